package lib.async;

/** Work for app.module.TaskRunner: P are the parameters, Pr the progress, R the result. */
public abstract class BackgroundTask<P, Pr, R> {
    @SuppressWarnings("unchecked")
    public abstract R doInBackground(P... params);
}
