/*
 * Callback contract that receives progress as a whole-number percentage.
 */
package com.config.network.progress;

public interface ProgressCallback {
    void onProgress(int progressPercent);
}
