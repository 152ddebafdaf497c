package app.module;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

import app.util.TaskExecutor;
import lib.async.BackgroundTask;

/** Runs a BackgroundTask on a worker thread and hands its result to then() on the main thread. */
public class TaskRunner {
    public static final TaskRunner instance = new TaskRunner();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <R> Pending<R> submit(BackgroundTask<?, ?, R> task) {
        Pending<R> pending = new Pending<>();
        TaskExecutor.getInstance().execute(() -> {
            // no parameters: an empty array would be an Object[], which a task's Void... refuses
            R result = task.doInBackground(null);
            mainHandler.post(() -> pending.deliver(result));
        });
        return pending;
    }

    public static class Pending<R> {
        private Consumer<R> consumer;
        private R result;
        private boolean done;

        public synchronized void then(Consumer<R> consumer) {
            this.consumer = consumer;
            if (done) {
                consumer.accept(result);
            }
        }

        private synchronized void deliver(R result) {
            this.result = result;
            this.done = true;
            if (consumer != null) {
                consumer.accept(result);
            }
        }
    }
}
