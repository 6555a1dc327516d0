package app.res;

import app.R;

/**
 * View ids of the loading dialog layout (LayoutIds.dialogLoading).
 */
public final class ViewIds {
    public static final int messageView = R.id.message;
}
