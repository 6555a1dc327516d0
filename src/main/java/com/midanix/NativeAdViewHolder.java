/*
 * Wraps a RelativeLayout-rooted item view and connects its tagged children to the
 * UnifiedNativeAdView tagged unifiedNativeAdView inside it. The media, headline and call-to-action
 * views are registered only when a view with the matching tag exists. Without the
 * unifiedNativeAdView tag nothing is registered and nativeAdView stays null.
 */
package com.midanix;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout adLayout;
    public UnifiedNativeAdView nativeAdView;

    public NativeAdViewHolder(View itemView){
        super(itemView);
        // itemView must be a RelativeLayout, or this cast throws.
        adLayout = (RelativeLayout) itemView;
        nativeAdView = itemView.findViewWithTag("unifiedNativeAdView");
        if (nativeAdView!=null){

            if (itemView.findViewWithTag("ad_media") != null)
                nativeAdView.setMediaView(itemView.findViewWithTag("ad_media"));
            else if (itemView.findViewWithTag("ad_media") != null)
                nativeAdView.setMediaView(itemView.findViewWithTag("ad_media"));

            if (itemView.findViewWithTag("ad_headline") != null)
                nativeAdView.setHeadlineView(itemView.findViewWithTag("ad_headline"));

            if (itemView.findViewWithTag("ad_call_to_action") != null)
                nativeAdView.setCallToActionView(itemView.findViewWithTag("ad_call_to_action"));
        }
    }
}
