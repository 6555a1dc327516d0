/*
 * Holds the value AdsPagerAdapter passes to LayoutInflater.inflate for native ad pages.
 */
package com.midanix;

public final class LayoutIds {
    public static final int nativeAdLayoutId = 2131493018;
}
