// Stands in for the Alibaba OSS Android SDK's PutObjectResult (obfuscated name p1, as
// app.util.OssUploader uses it).
package a.a.a.a.a.h;

public class p1 {
    private final String eTag;
    private final String requestId;

    public p1(String eTag, String requestId) {
        this.eTag = eTag;
        this.requestId = requestId;
    }

    /** The ETag of the stored object. */
    public String f() {
        return eTag;
    }

    /** The request id. */
    public String b() {
        return requestId;
    }
}
