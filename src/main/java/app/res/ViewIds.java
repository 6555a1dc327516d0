package app.res;

import app.R;

/**
 * View ids of the loading dialog layout (LayoutIds.layoutSecond).
 */
public final class ViewIds {
    public static final int messageView = R.id.message;
}
