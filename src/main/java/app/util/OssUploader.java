/*
 * Uploads one in-memory byte array as an object to an OSS bucket through the OSS Android SDK.
 * Configuration comes from the constructor or the Builder, and callbacks are set separately.
 * Either start method creates a client with its own credential provider and hands it to putObject.
 * putObject issues an asynchronous put, routes progress through onProgress, logs the outcome and
 * forwards it to the optional result callback. It keeps the returned task so cancel can stop it.
 * Callback fields are read when each event fires, not copied at start.
 */
package app.util;

import android.content.Context;

import app.scan.log.Logger;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OssUploader {
    public String logTag = "ossUploadTag";
    public Context context;
    public String accessKeyId;
    public String accessKeySecret;
    public String bucketName;
    public String endpoint;
    public String objectKey;
    public byte[] data;
    public ProgressCallback progressCallback;
    public ResultCallback resultCallback;
    public OSSAsyncTask<PutObjectResult> uploadTask;

    /**
     * Parameters are stored as given with no checks. In this parameter order bucketName comes
     * before accessKeyId.
     */
    public OssUploader(Context context, String bucketName, String accessKeyId, String accessKeySecret, String endpoint,
            String objectKey, byte[] data) {
        this.context = context;
        this.bucketName = bucketName;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = endpoint;
        this.objectKey = objectKey;
        this.data = data;

    }

    /**
     * Collects the same values as the constructor. Any setter left uncalled passes null through
     * build.
     */
    public static class Builder {
        public Context context;
        public String accessKeyId;
        public String accessKeySecret;
        public String bucketName;
        public String endpoint;
        public String objectKey;
        public byte[] data;

        /**
         * context is needed because both start methods call getApplicationContext on it.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Builder setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public Builder setBucketName(String bucketName) {
            this.bucketName = bucketName;
            return this;
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setObjectKey(String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public OssUploader build() {
            // Arguments follow the constructor's order, with bucketName ahead of the key pair.
            return new OssUploader(
                    context, bucketName, accessKeyId, accessKeySecret, endpoint, objectKey, data);
        }
    }

    /**
     * Called for each progress event reported by the SDK, after the event has been logged.
     */
    public interface ProgressCallback {
        void onProgress(PutObjectRequest request, long currentSize, long totalSize);
    }

    /**
     * Receives the outcome of an upload after it has been logged. In onFailure either exception
     * may be null.
     */
    public interface ResultCallback {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure(PutObjectRequest request,
                       ClientException clientException,
                       ServiceException serviceException);
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void startUpload() {

        // Builds the client from the key pair stored in the fields.
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(
                        this.accessKeyId,
                        this.accessKeySecret);

        // A new client is created on every start. It uses the application context, so the client
        // does not hold on to an Activity.
        putObject(
                new OSSClient(
                        context.getApplicationContext(),
                        endpoint,
                        credentialProvider));
    }

    public void startUploadWithToken(String accessKeyId, String accessKeySecret, String securityToken) {
        // Uses the parameters, not the stored key fields. If any of the three is null, nothing is
        // uploaded and no callback fires.
        if (accessKeyId == null || accessKeySecret == null || securityToken == null) {
            return;
        }
        OSSStsTokenCredentialProvider credentialProvider =
                new OSSStsTokenCredentialProvider(
                        accessKeyId,
                        accessKeySecret,
                        securityToken);

        putObject(
                new OSSClient(
                        context.getApplicationContext(),
                        endpoint,
                        credentialProvider));
    }

    public final void putObject(OSS oss) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, data);
        // 异步上传时可以设置进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> onProgress(request, currentSize, totalSize));
        // The task is stored so cancel can reach it. Starting again overwrites it, which leaves
        // earlier uploads out of cancel's reach.
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.logDebug(logTag, "PutObject：UploadSuccess");

                Logger.logDebug(logTag, "ETag：" + result.getETag());
                Logger.logDebug(logTag, "RequestId：" + result.getRequestId());
                if (OssUploader.this.resultCallback != null) {
                    OssUploader.this.resultCallback.onSuccess(request, result);
                }

            }

            @Override
            public void onFailure(PutObjectRequest request,
                                  ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常，如网络异常等
                    Logger.logDebug(logTag, clientException.getMessage());
                }
                // Client and service errors are logged separately because the SDK may pass either
                // one, and each may be null.
                if (serviceException != null) {
                    // 服务异常
                    Logger.logDebug(logTag, "ErrorCode：" + serviceException.getErrorCode());
                    Logger.logDebug(logTag, "RequestId：" + serviceException.getRequestId());
                    Logger.logDebug(logTag, "HostId：" + serviceException.getHostId());
                    Logger.logDebug(logTag, "RawMessage：" + serviceException.getRawMessage());
                }
                // The result callback runs after logging. With no callback set, the outcome is
                // only logged.
                if (OssUploader.this.resultCallback != null) {
                    OssUploader.this.resultCallback.onFailure(request, clientException, serviceException);
                }
            }
        });
    }

    public final void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        Logger.logDebug(logTag, "currentSize = " + currentSize + "，totalSize = " + totalSize);
        // progressCallback is optional; without it, progress is only logged.
        if (progressCallback != null) {
            progressCallback.onProgress(request, currentSize, totalSize);
        }
    }

    public void cancel() {
        // Does nothing before any upload starts, or once the latest task has finished or has
        // already been cancelled.
        if (uploadTask != null && !uploadTask.isCanceled() && !uploadTask.isCompleted()) {
            uploadTask.cancel();
        }
    }
}
