// Stands in for the Alibaba OSS Android SDK's OSSCompletedCallback (obfuscated name, as
// app.util.OssUploader uses it).
package a.a.a.a.a.e;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface a_2<Req, Res> {
    /** Success. */
    void a(Req request, Res result);

    /** Failure: a local one, or the server's answer. */
    void a(Req request, ClientException clientException, ServiceException serviceException);
}
