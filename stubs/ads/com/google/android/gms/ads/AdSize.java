/*
 * Stand-in for the Google Mobile Ads SDK: a banner size in density-independent pixels, the fixed
 * BANNER size and the anchored adaptive banner size for a given width.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive banner for the current orientation: the given width, and a height that
     * keeps the 320x50 banner's proportion, never below 50 dp and never above the lesser of 90 dp
     * and 15% of the screen height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int maxHeight = Math.min(90, (int) (screenHeightDp * 0.15f));
        int height = Math.max(50, Math.min(maxHeight, Math.round(width * 50f / 320f)));
        return new AdSize(width, height);
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
