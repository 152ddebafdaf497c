// Stands in for the Alibaba OSS Android SDK's OSS interface (obfuscated name, as
// app.util.OssUploader uses it).
package a.a.a.a.a;

import a.a.a.a.a.e.a_2;
import a.a.a.a.a.h.o1;
import a.a.a.a.a.h.p1;

public interface b_2 {
    /** Puts an object asynchronously; the outcome goes to the callback. */
    a.a.a.a.a.g.h a(o1 request, a_2<o1, p1> callback);
}
