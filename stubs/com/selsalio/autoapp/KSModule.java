// Stand-in for com.selsalio.autoapp.KSModule, the maker's native library (its native methods cannot be
// had): the encoding between the SDK and the rental server, the env info and the QR-login payload. Its
// cipher is its own, not the protocol's; the rental-server stand-in decodes with the same class.
package com.selsalio.autoapp;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A mode picks the key: AES/CBC/PKCS5 with a random IV sent ahead of the cipher text, all in base64.
 */
public class KSModule {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static SecretKeySpec key(int mode) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("ksmodule-" + mode).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String text, int mode) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(mode), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when the text was not encrypted with this mode. */
    public static String decrypt(String text, int mode) {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(mode), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The env info of the report: the digest of the key file the server handed out, and the build. */
    public static String getEnvInfoPro(String keyFile) {
        JSONObject info = new JSONObject(true);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(keyFile).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            info.put("keyFile", hex.toString());
        } catch (Exception e) {
            info.put("keyFile", "");
        }
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        return info.toJSONString();
    }

    /** The QR-login check payload, encrypted with mode 0. */
    public static String getNativeData(String signMd5, String gameId, String gameName, String uniqueId, String orderId, String verifyCode) {
        JSONObject data = new JSONObject(true);
        data.put("signMd5", signMd5);
        data.put("gameId", gameId);
        data.put("gameName", gameName);
        data.put("uniqueId", uniqueId);
        data.put("orderId", orderId);
        data.put("verifyCode", verifyCode);
        return encrypt(data.toJSONString(), 0);
    }
}
