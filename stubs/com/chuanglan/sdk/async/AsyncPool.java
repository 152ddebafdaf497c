// Stand-in for com.chuanglan.sdk.async.AsyncPool (the liveness vendor's base library, not served): runs commands one after
// another on a worker thread (so the event log's database calls never overlap) and hands each result to onComplete on
// the main thread; schedulers get their own thread.
package com.chuanglan.sdk.async;

import android.os.SystemClock;

import com.chuanglan.sdk.tools.KVPair;
import com.chuanglan.sdk.tools.LogTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class AsyncPool {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(factory("AsyncPool"));

    private static ThreadFactory factory(final String name) {
        return r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    public static void newThreadCommand(final AsyncCommand command) {
        POOL.execute(() -> {
            long start = SystemClock.uptimeMillis();
            final KVPair<Integer, String> result = new KVPair<>(-1, null);
            try {
                command.execute(result);
            } catch (Throwable th) {
                LogTool.e("AsyncPool", command.name, th.toString());
                result.setValue(-1, th.toString());
            }
            final long elapsed = SystemClock.uptimeMillis() - start;
            MainHandler.post(() -> command.onComplete(elapsed, result));
        });
    }

    public static ScheduledExecutorService newScheduleExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(factory(name));
    }

    public static abstract class AsyncCommand {
        public final String name;

        public AsyncCommand(String name) {
            this.name = name;
        }

        /** Runs on a worker thread; puts its outcome into result. */
        public abstract void execute(KVPair<Integer, String> result);

        /** Runs on the main thread after execute. */
        public void onComplete(long elapsedMillis, KVPair<Integer, String> result) {
        }
    }
}
