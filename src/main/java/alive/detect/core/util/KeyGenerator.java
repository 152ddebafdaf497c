package alive.detect.core.util;

import app.util.CommonUtils;

/**
 * Per-request key: 32 random letters and digits. The first 16 are the AES key and the last 16
 * the IV; the whole key travels with the request so the server can decrypt it.
 */
public class KeyGenerator {

    public static String generateKey() {
        return CommonUtils.randomAlphaNumeric(32);
    }
}
