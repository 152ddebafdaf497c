// Stands in for the Alibaba OSS Android SDK's PutObjectRequest (obfuscated name o1, as
// app.util.OssUploader uses it): one byte array to put as bucket/key.
package a.a.a.a.a.h;

public class o1 {
    public final String bucket;
    public final String key;
    public final byte[] data;
    public Progress progress;

    public interface Progress {
        void onProgress(o1 request, long currentSize, long totalSize);
    }

    public o1(String bucket, String key, byte[] data) {
        this.bucket = bucket;
        this.key = key;
        this.data = data;
    }

    /** Sets the progress callback. */
    public void a(Progress progress) {
        this.progress = progress;
    }
}
