/*
 * Fixed string resource IDs for the file provider authority and the loading text.
 */
package app.res;

public final class StringIds {
    public static final int stringFirst = 2131820579;
    public static final int fileProviderAuthority = 2131820629;
    public static final int loadingMessage = 2131820731;
}
