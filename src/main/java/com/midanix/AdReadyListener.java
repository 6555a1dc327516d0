/*
 * Callback with one method, onReady, which takes no arguments.
 */
package com.midanix;

public interface AdReadyListener {
    void onReady();
}
