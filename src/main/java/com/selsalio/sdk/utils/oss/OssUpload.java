/*
 * Uploads a byte array in two asynchronous HTTP steps through one shared instance. upload() checks
 * that a listener is set, and getPolicySign() POSTs to the UploadObj's URL and parses the reply
 * into Signatures. uploadAction() then posts a multipart form built from those signature fields
 * and the file bytes to the host named in the reply. Callers must call setObject and setListener
 * before upload(): both steps read the object, and every outcome is reported only through the
 * listener, on OkHttp's callback thread. The instance, its listener and its object are shared, so
 * a later setObject or setListener changes what an upload still in flight reads.
 */
package com.selsalio.sdk.utils.oss;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OssUpload {
    private static final String TAG = OssUpload.class.getName();
    private IOssUploadListener mIOssUploadListener = null;
    private static volatile OssUpload mInstance;
    private OkHttpClient client = null;

    /**
     * Builds the client lazily on first use and reuses it for both requests. It bypasses any
     * system proxy and allows 15 seconds each for connect, write and read.
     */
    private OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public interface IOssUploadListener {
        void onFail(String err);

        void onSuccess();
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock makes sure only one instance is created.
     */
    public static OssUpload getInstance() {
        if (mInstance == null) {
            synchronized (OssUpload.class) {
                if (mInstance == null) {
                    mInstance = new OssUpload();
                }
            }
        }
        return mInstance;
    }

    /**
     * Set by setObject and read by both request steps. It is not cleared when an upload finishes.
     */
    private UploadObj mUploadObj = null;

    /**
     * Step one fetches the upload credentials. A missing object throws on the caller's thread,
     * while every later result arrives on OkHttp's callback thread.
     */
    private void getPolicySign() {
        if (mUploadObj == null) {
            throw new NullPointerException("UploadObj is null");
        }
        // The POST body is an empty string labelled as JSON, so the request carries no data beyond
        // the call itself.
        Request request = new Request.Builder().url(mUploadObj.getUrl()).post(RequestBody.create("", MediaType.parse("application/json; charset=utf-8"))).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (mIOssUploadListener != null) {
                    mIOssUploadListener.onFail(String.format("getPolicySign onFailure:%s", Log.getStackTraceString(e)));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    try {
                        // Parse errors, a null body and exceptions thrown while building the
                        // upload request all land in the catch below. They are reported through
                        // onFail instead of escaping the callback.
                        Signatures result = JSON.parseObject(response.body().string(), Signatures.class);
                        uploadAction(result);
                    } catch (Exception e) {
                        if (mIOssUploadListener != null) {
                            mIOssUploadListener.onFail(String.format("getPolicySign onResponse:%s",
                                    Log.getStackTraceString(e)));
                        }
                    }
                } else {
                    // For a non-2xx reply, the response is closed to release the connection before
                    // its status message is passed to onFail.
                    response.close();
                    if (mIOssUploadListener != null) {
                        mIOssUploadListener.onFail(String.format("getPolicySign onResponse:%s", response.message()));
                    }
                }
            }
        });
    }

    private void uploadAction(Signatures result) {
        if (mUploadObj == null) {
            throw new NullPointerException("UploadObj is null");
        }
        // The object key is direct/temporary/15/ followed by directory and file name; for example,
        // directory img and file a.png give direct/temporary/15/img/a.png. The file part is added
        // after all the text fields and is sent with the file name as its filename.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", String.format("direct/temporary/15/%s/%s", mUploadObj.getDirectory(), mUploadObj.getFileName()))
                .addFormDataPart("policy", result.getPolicy())
                .addFormDataPart("OSSAccessKeyId", result.getAccessid())
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart("signature", result.getSignature())
                .addFormDataPart("file", mUploadObj.getFileName(), RequestBody.create(mUploadObj.getBytes(), MediaType.parse("application/octet-stream")))
                .build();

        // The upload goes to the host taken from the signature reply, not to the UploadObj URL.
        Request request = new Request.Builder()
                .url(result.getHost())
                .post(body)
                .build();

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (mIOssUploadListener != null) {
                    mIOssUploadListener.onFail(String.format("upload onFailure:%s", Log.getStackTraceString(e)));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Only the status is used, so the body is closed at once. isSuccessful and message
                // still read the already received status line after the close.
                response.close();
                if (response.isSuccessful()) {
                    if (mIOssUploadListener != null) {
                        mIOssUploadListener.onSuccess();
                    }
                } else {
                    if (mIOssUploadListener != null) {
                        mIOssUploadListener.onFail(String.format("upload onResponse:%s", response.message()));
                    }
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained, e.g.
     * getInstance().setListener(l).setObject(o).upload().
     */
    public OssUpload setListener(IOssUploadListener listener) {
        this.mIOssUploadListener = listener;
        return this;
    }

    public OssUpload setObject(UploadObj uploadObj) {
        this.mUploadObj = uploadObj;
        return this;
    }

    /**
     * Only the listener is checked here; a missing object surfaces as the NullPointerException
     * thrown in getPolicySign.
     */
    public void upload() {
        if (mIOssUploadListener == null) {
            throw new NullPointerException("IOssUploadListener is null");
        }
        getPolicySign();
    }

}
