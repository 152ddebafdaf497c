package app.identity.util;

import alive.detect.app.AliveDetectedApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher for personal data (names, ID numbers) between the SDK and the identity service: AES/CBC
 * keyed by the MD5 of the app key both sides know, a random IV in front, Base64. An empty text
 * stays empty.
 */
public class InfoEncryptor {

    public static String encryptInfo(String text) {
        return encrypt(text, AliveDetectedApp.getAppId());
    }

    public static String decryptInfo(String text) {
        return decrypt(text, AliveDetectedApp.getAppId());
    }

    public static String encrypt(String text, String appKey) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, appKey, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + data.length);
            System.arraycopy(data, 0, out, 16, data.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String appKey) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.getDecoder().decode(text);
            byte[] data = cipher(Cipher.DECRYPT_MODE, appKey, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String appKey, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
