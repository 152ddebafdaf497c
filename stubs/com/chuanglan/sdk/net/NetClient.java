// Stand-in for com.chuanglan.sdk.net.NetClient (the liveness vendor's base library, not served): posts a JSON body with
// OkHttp, on the caller's thread, or in the background with the listener called on the main thread when the config asks
// for an asynchronous request. The identity service's hosts are sent to the base URL in the system property
// "identity.server.url" when it is set (tests and the example point it at the local stand-in).
package com.chuanglan.sdk.net;

import com.chuanglan.sdk.async.MainHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetClient {
    public static final String SERVER_PROPERTY = "identity.server.url";
    private static final List<String> HOSTS = Arrays.asList("api.identity.example", "sdk.idauth.example", "api.example");
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient BASE = new OkHttpClient();

    private final String url;

    public NetClient(String url) {
        this.url = url;
    }

    static String resolve(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        URI uri = URI.create(url);
        if (base == null || !HOSTS.contains(uri.getHost())) {
            return url;
        }
        return base.replaceAll("/+$", "") + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    public void post(Map<String, ?> body, Map<String, String> headers, NetConfig config, final NetListener listener) {
        OkHttpClient client = BASE.newBuilder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(resolve(url))
                .post(RequestBody.create(new JSONObject(body).toString(), JSON));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        Call call = client.newCall(request.build());
        if (!config.asynchronous) {
            try (Response response = call.execute()) {
                deliver(response.code(), response.body().string(), listener);
            } catch (IOException e) {
                listener.onFailure(-1, e.toString());
            }
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MainHandler.post(() -> listener.onFailure(-1, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text = response.body().string();
                response.close();
                MainHandler.post(() -> deliver(code, text, listener));
            }
        });
    }

    private static void deliver(int code, String body, NetListener listener) {
        if (code >= 200 && code < 300) {
            listener.onSuccess(body);
        } else {
            listener.onFailure(code, body);
        }
    }
}
