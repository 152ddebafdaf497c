// Stands in for the Alibaba OSS Android SDK's PlainTextAKSKCredentialProvider (obfuscated name g,
// as app.util.OssUploader uses it): an access key pair.
package a.a.a.a.a.f.h;

public class g {
    public final String accessKeyId;
    public final String accessKeySecret;

    public g(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
