/*
 * Pairs each reported error with a fixed numeric code and a user-facing message; both are fixed
 * per constant and read through the getters.
 */
package com.chuanglan.alivedetected.constants;

/**
 * Errors the SDK reports to the host's ResultCallback.onResult.
 */
public enum ErrorCode {
    NETWORK_EXCEPTION(1002, "网络异常"),
    REQUEST_TIMEOUT(1003, "请求超时");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
