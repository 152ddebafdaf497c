// Stands in for the Alibaba OSS Android SDK's ClientException: a local failure (network, I/O).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
