package com.mivato.network.callback;

/**
 * Download progress in bytes; total is -1 when the server gives no length.
 */
public interface OnProgressListener {
    void onProgress(long current, long total);
}
