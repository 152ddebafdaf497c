package alive.detect.core.util;

import java.security.SecureRandom;

/**
 * Per-request key: 32 random letters and digits. The first 16 are the AES key and the last 16
 * the IV; the whole key travels with the request so the server can decrypt it.
 */
public class KeyGenerator {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateKey() {
        StringBuilder key = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
