/*
 * Turns connectivity broadcasts into onNetworkStateChanged calls on the constructor's listener.
 * The first argument is always false and the second is the result of ConfigUtil.isConnected. On
 * Lollipop and later, every broadcast is reported. On older platforms, a static flag suppresses
 * repeated reports.
 */
package com.config.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.config.util.ConfigUtil;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance: one instance reporting "connected" mutes
     * later connected broadcasts for all of them until a disconnect resets it.
     */
    private static Boolean mLastState = false;
    private ConnectivityListener mConnectivityReceiverListener;

    public ConnectivityReceiver(ConnectivityListener listener) {
        mConnectivityReceiverListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isConnected = ConfigUtil.isConnected(context);
            mConnectivityReceiverListener.onNetworkStateChanged(false, isConnected);
        } else {
            // Older platforms: repeated "connected" broadcasts are only reported once
            if (ConfigUtil.isConnected(context)) {
                isConnected = true;
            } else {
                mLastState = false;
                isConnected = false;
            }
            // Example: broadcasts of connected, connected, disconnected, connected are reported as
            // true, nothing, false, true.
            if (mLastState) {
                return;
            }
            mLastState = isConnected;
            mConnectivityReceiverListener.onNetworkStateChanged(false, isConnected);
        }
    }
}
