// Stands in for the Alibaba OSS Android SDK's OSSClient (obfuscated name c, as app.util.OssUploader
// uses it): puts the bytes to <endpoint>/<bucket>/<key> with an OSS header signature, reporting
// progress, success and failure to the callbacks on its own thread.
package a.a.a.a.a;

import android.content.Context;

import a.a.a.a.a.e.a_2;
import a.a.a.a.a.f.h.g;
import a.a.a.a.a.h.o1;
import a.a.a.a.a.h.p1;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class c implements b_2 {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final String endpoint;
    private final g credentials;

    public c(Context context, String endpoint, g credentials) {
        this.endpoint = (endpoint.contains("://") ? endpoint : "https://" + endpoint).replaceAll("/+$", "");
        this.credentials = credentials;
    }

    @Override
    public a.a.a.a.a.g.h a(o1 request, a_2<o1, p1> callback) {
        a.a.a.a.a.g.h task = new a.a.a.a.a.g.h();
        task.future = POOL.submit(() -> put(request, callback, task));
        return task;
    }

    private void put(o1 request, a_2<o1, p1> callback, a.a.a.a.a.g.h task) {
        String resource = "/" + request.bucket + "/" + request.key;
        String type = "application/octet-stream";
        String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
        String token = credentials instanceof a.a.a.a.a.f.h.h ? ((a.a.a.a.a.f.h.h) credentials).securityToken : null;
        String signed = "PUT\n\n" + type + "\n" + date + "\n" + (token == null ? "" : "x-oss-security-token:" + token + "\n") + resource;
        p1 result = null;
        ClientException clientException = null;
        ServiceException serviceException = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + resource).openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(request.data.length);
            connection.setRequestProperty("Content-Type", type);
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("Authorization", "OSS " + credentials.accessKeyId + ":" + signature);
            if (token != null) {
                connection.setRequestProperty("x-oss-security-token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                for (int done = 0; done < request.data.length; ) {
                    int n = Math.min(8192, request.data.length - done);
                    out.write(request.data, done, n);
                    done += n;
                    if (request.progress != null) {
                        request.progress.onProgress(request, done, request.data.length);
                    }
                }
            }
            int status = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-oss-request-id");
            if (status / 100 == 2) {
                result = new p1(connection.getHeaderField("ETag"), requestId);
            } else {
                String raw;
                try (InputStream in = connection.getErrorStream()) {
                    raw = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                serviceException = new ServiceException(tag(raw, "Message"), tag(raw, "Code"), tag(raw, "RequestId"), tag(raw, "HostId"), raw);
            }
        } catch (Exception e) {
            clientException = new ClientException(task.c() ? "canceled" : e.getMessage(), e);
        }
        task.completed = true;
        if (result != null) {
            callback.a(request, result);
        } else {
            callback.a(request, clientException, serviceException);
        }
    }

    private static String tag(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start < 0 || end < start ? null : xml.substring(start + name.length() + 2, end);
    }
}
