/*
 * Fixed style resource ID used as the loading dialog's theme.
 */
package app.res;

public final class StyleIds {
    public static final int loadingDialogStyle = 2131886321;
}
