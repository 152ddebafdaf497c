/*
 * Lazily created singleton holding one OkHttpClient for plain GET requests made outside Retrofit.
 * The blocking methods run the call on the calling thread and return null when it fails, so
 * callers must check for null and keep these calls off the Android main thread. enqueue instead
 * runs the call on OkHttp's dispatcher and reports to the given Callback. Every request and
 * response body is logged at debug level.
 */
package app.network;

import com.alibaba.fastjson.JSON;
import com.selsalio.sdk.lib.model.Result;

import java.io.IOException;
import java.net.Proxy;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import app.scan.log.Logger;

public class SimpleHttpClient {
    public static final String TAG = "SimpleHttpUtils";
    public OkHttpClient client = null;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed client.
     */
    public static volatile SimpleHttpClient instance;

    public static SimpleHttpClient getInstance() {
        if (instance == null) {
            synchronized (SimpleHttpClient.class){
                if (instance == null) {
                    instance = new SimpleHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 创建带日志拦截器的 OkHttpClient
     */
    public SimpleHttpClient() {

        // 打印网络请求日志的拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.logDebug(TAG, message);
            }
        });
        // The level is fixed at BODY, unlike RetrofitClient, so full bodies are logged in every
        // build.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);//显示日志

        // Connect, write and read each get 15 seconds; NO_PROXY bypasses any system proxy.
        client = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor)
                .build();
    }


    /**
     * 基于OkHttp3的Get方法，参数直接拼接在url地址后，失败时返回 null
     */
    public Response get(String url) {

        Request.Builder builder = new Request.Builder().url(url);
        builder.get();
        Request request = builder.build();

        Call call = client.newCall(request);

        try {
            // The caller owns the returned Response and must close it or read its body so the
            // connection is released.
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only IOException is caught, so null means the call itself failed; an HTTP error status
        // still returns a Response.
        return null;

    }

    public Result getResult(String url) {

        Request.Builder builder = new Request.Builder().url(url);
        builder.get();
        Request request = builder.build();

        Call call = client.newCall(request);

        try {
            Response response = call.execute();
            // string() reads and closes the body. A response with an error status is still parsed,
            // and any exception from the call, the read or the parse yields null.
            return JSON.parseObject(response.body().string(), Result.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public Response get(String url, Map<String, String> headers) {

        Request.Builder builder = new Request.Builder().url(url);
        // A null or empty map sends the request with no extra headers.
        if (headers != null && !headers.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterators = headers.entrySet().iterator();
            while (iterators.hasNext()) {
                Map.Entry<String, String> entry = iterators.next();
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        builder.get();
        Request request = builder.build();

        Call call = client.newCall(request);

        try {
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    public void enqueue(String url, Callback responseCallback){
        Request.Builder builder = new Request.Builder().url(url);
        builder.get();
        Request request = builder.build();
        // The callback runs on an OkHttp background thread, not the main thread.
        client.newCall(request).enqueue(responseCallback);
    }
}
