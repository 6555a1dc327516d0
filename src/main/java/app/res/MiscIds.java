/*
 * Holds one fixed integer resource ID constant for the app.
 */
package app.res;

public final class MiscIds {
    public static final int miscId = 2131558400;
}
