package com.config.network;

/**
 * Told by ConnectivityReceiver whenever the network state changes.
 */
public interface ConnectivityListener {
    void onNetworkStateChanged(boolean isFirstTime, boolean isConnected);
}
