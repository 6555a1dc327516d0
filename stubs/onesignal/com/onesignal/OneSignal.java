/*
 * Stand-in for the OneSignal push SDK (3.x init builder): the push service can't be had here, so
 * this keeps the options the app's builder sets and, on init(), records that the push service has
 * started with them. No notifications are received or shown.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    /** How a notification arriving while the app is in front is shown. */
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    private static Builder started;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribeWhenDisabled;
        private boolean promptLocation;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        public Builder autoPromptLocation(boolean enable) {
            promptLocation = enable;
            return this;
        }

        /** Starts the (stand-in) push service once; later calls keep the first start. */
        public void init() {
            synchronized (OneSignal.class) {
                if (started != null) return;
                started = this;
            }
            Log.i("OneSignal", "push stand-in started for " + context.getPackageName()
                    + " (inFocus=" + displayOption + ", unsubscribeWhenDisabled=" + unsubscribeWhenDisabled
                    + ", autoPromptLocation=" + promptLocation + ")");
        }
    }
}
