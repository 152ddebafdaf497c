package app.identity.util;

/**
 * Same key as alive.detect.core.util.KeyGenerator.
 */
public class KeyGenerator {

    public static String generate() {
        return alive.detect.core.util.KeyGenerator.generateKey();
    }
}
