/*
 * Lazily created singleton that runs background work on a fixed pool of 16 threads and hands work
 * to the Android main thread, running it at once when the caller is already there.
 */
package com.wa.sdk.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WAExecutor {

    private static final int THREAD_POOL_SIZE = 16;

    private final ExecutorService mExecutorNetwork;
    private final Handler mHandlerMain;

    private WAExecutor() {
        mExecutorNetwork = Executors.newFixedThreadPool(THREAD_POOL_SIZE, (runnable) -> new Thread(runnable));
        mHandlerMain = new Handler(Looper.getMainLooper());
    }

    private static class SingletonHolder {

        private static final WAExecutor INSTANCE = new WAExecutor();

    }

    public static WAExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void addExecTask(Runnable task) {
        mExecutorNetwork.submit(task);
    }

    public void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread. There the task runs
        // synchronously before returning; from other threads it is queued through the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandlerMain.post(runnable);
        }
    }

    public void postDelayOnMainThread(Runnable runnable, long delay) {
        mHandlerMain.postDelayed(runnable, delay);
    }

    public ExecutorService getExecutorNetwork() {
        return mExecutorNetwork;
    }

}
