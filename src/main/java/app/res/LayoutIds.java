/*
 * Fixed layout resource IDs; LoadingDialog inflates the dialogLoading layout.
 */
package app.res;

public final class LayoutIds {
    public static final int layoutFirst = 2131492904;
    public static final int dialogLoading = 2131492905;
}
