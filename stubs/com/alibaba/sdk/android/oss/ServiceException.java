// Stands in for the Alibaba OSS Android SDK's ServiceException (its methods under the obfuscated
// names app.util.OssUploader calls): the error the OSS server answered.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    public ServiceException(String message, String errorCode, String requestId, String hostId, String rawMessage) {
        super(message);
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    /** The error code. */
    public String a() {
        return errorCode;
    }

    /** The request id. */
    public String h() {
        return requestId;
    }

    /** The host id. */
    public String c() {
        return hostId;
    }

    /** The server's error body. */
    public String f() {
        return rawMessage;
    }
}
