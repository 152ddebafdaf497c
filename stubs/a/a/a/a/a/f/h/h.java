// Stands in for the Alibaba OSS Android SDK's StsTokenCredentialProvider (obfuscated name h, as
// app.util.OssUploader uses it): a temporary key pair with its security token.
package a.a.a.a.a.f.h;

public class h extends g {
    public final String securityToken;

    public h(String accessKeyId, String accessKeySecret, String securityToken) {
        super(accessKeyId, accessKeySecret);
        this.securityToken = securityToken;
    }
}
