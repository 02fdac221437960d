/*
 * Adapts the ProgressListener callback, which may come on any thread, to main-thread callbacks:
 * each report posts one Runnable to the main looper with that report's values captured in it.
 */
package com.sz.propertyapp.utils.updateapp.listener.impl;

import android.os.Handler;
import android.os.Looper;

import com.sz.propertyapp.utils.updateapp.listener.ProgressListener;

/**
 * Hands each progress report to the main thread: onUIStart once at the first, onUIProgress every
 * time, onUIFinish when done.
 */
public abstract class UIProgressListener implements ProgressListener {

    /**
     * Bound to the main looper, so the callbacks can touch views whatever thread reads the body.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and set only inside the posted Runnable, so only the main thread touches it; it is
     * never reset, so one instance calls onUIStart once.
     */
    private boolean isStarted = false;

    @Override
    public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted) {
                    isStarted = true;
                    onUIStart(bytesRead, contentLength, done);
                }
                onUIProgress(bytesRead, contentLength, done);
                if (done) {
                    onUIFinish(bytesRead, contentLength, done);
                }
            }
        });
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
