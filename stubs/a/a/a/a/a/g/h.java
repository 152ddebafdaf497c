// Stands in for the Alibaba OSS Android SDK's OSSAsyncTask (obfuscated name h, as
// app.util.OssUploader uses it): a running upload that can be cancelled.
package a.a.a.a.a.g;

import java.util.concurrent.Future;

public class h {
    public volatile Future<?> future;
    public volatile boolean canceled;
    public volatile boolean completed;

    /** Cancels the upload. */
    public void a() {
        canceled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    /** Whether it was cancelled. */
    public boolean c() {
        return canceled;
    }

    /** Whether it has finished. */
    public boolean d() {
        return completed;
    }
}
