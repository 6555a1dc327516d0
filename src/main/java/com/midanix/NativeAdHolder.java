package com.midanix;

import android.view.View;

/**
 * Holder of an inflated native ad layout; the root must be a RelativeLayout.
 */
public class NativeAdHolder extends NativeAdViewHolder {

    public NativeAdHolder(View itemView) {
        super(itemView);
    }
}
