package com.selsalio.sdk.lib;

public class Constants {

    /** Result codes: the server's success responseCode, and the local network failure. */
    public enum HttpStatus {
        HTTP_STATUS_OK("200", "成功"),
        HTTP_STATUS_NETWORK_FAIL("-1", "网络连接失败，请检查网络后重试");

        private final String code;
        private final String message;

        HttpStatus(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
