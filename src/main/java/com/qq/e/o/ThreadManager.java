/*
 * Gives one shared instance with two executors: a cached thread pool for blocking work such as
 * report posts, and a main-thread executor used by BridgeWebView.
 */
package com.qq.e.o;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService background = Executors.newCachedThreadPool();
    private final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posts rather than runs, so even a caller already on the main thread gets the task
            // only after its current work ends.
            handler.post(command);
        }
    };

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public void runOnBackground(Runnable runnable) {
        background.execute(runnable);
    }
}
