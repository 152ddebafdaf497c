package app.build;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import app.build.env.EnvResult;
import app.util.TaskExecutor;

/**
 * Reads the device's key attestation: a key made in the Android keystore with a challenge, whose
 * certificate carries the KeyDescription (security level, authorization lists, root of trust).
 */
public class EnvChecker {
    private static final String ALIAS = "env_check";
    private static final String KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17";
    private static final int TAG_ROOT_OF_TRUST = 704;

    private volatile boolean released;

    public interface Callback {
        /** stop: the checker was released before the result came, so the flow ends. */
        void onResult(EnvResult envResult, boolean stop);
    }

    public void check(PackageManager packageManager, Callback callback) {
        released = false;
        Handler main = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(() -> {
            EnvResult result;
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_HARDWARE_KEYSTORE)) {
                result = EnvResult.error("no hardware keystore");
            } else {
                result = attest();
            }
            main.post(() -> callback.onResult(result, released));
        });
    }

    public void release() {
        released = true;
    }

    private static EnvResult attest() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setAttestationChallenge(Long.toString(System.currentTimeMillis()).getBytes())
                    .build());
            generator.generateKeyPair();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Certificate[] chain = keyStore.getCertificateChain(ALIAS);
            StringBuilder certificates = new StringBuilder();
            for (Certificate certificate : chain) {
                if (certificates.length() > 0) {
                    certificates.append(',');
                }
                certificates.append(Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
            }
            byte[] extension = ((X509Certificate) chain[0]).getExtensionValue(KEY_DESCRIPTION_OID);
            // the extension value is an OCTET STRING holding the KeyDescription SEQUENCE
            List<byte[]> description = children(content(extension));
            int securityLevel = description.get(1)[description.get(1).length - 1];
            byte[] softwareEnforced = description.get(6);
            byte[] teeEnforced = description.get(7);
            boolean locked = false;
            for (byte[] item : children(content(teeEnforced))) {
                if (tagNumber(item) == TAG_ROOT_OF_TRUST) {
                    // RootOfTrust: verifiedBootKey, deviceLocked, verifiedBootState
                    List<byte[]> rootOfTrust = children(content(content(item)));
                    locked = content(rootOfTrust.get(1))[0] != 0;
                }
            }
            return new EnvResult(locked ? 3 : 2, securityLevel, hex(teeEnforced), hex(softwareEnforced), certificates.toString());
        } catch (Exception e) {
            return EnvResult.error(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    private static int headerLength(byte[] der) {
        int i = 1;
        if ((der[0] & 0x1f) == 0x1f) {
            while ((der[i++] & 0x80) != 0) {
                // high tag number, base 128
            }
        }
        int first = der[i] & 0xff;
        return i + 1 + (first > 0x80 ? first - 0x80 : 0);
    }

    private static int contentLength(byte[] der, int offset) {
        int i = offset + 1;
        if ((der[offset] & 0x1f) == 0x1f) {
            while ((der[i++] & 0x80) != 0) {
                // high tag number, base 128
            }
        }
        int first = der[i] & 0xff;
        if (first < 0x80) {
            return first;
        }
        int length = 0;
        for (int k = 1; k <= first - 0x80; k++) {
            length = (length << 8) | (der[i + k] & 0xff);
        }
        return length;
    }

    private static int tagNumber(byte[] der) {
        if ((der[0] & 0x1f) != 0x1f) {
            return der[0] & 0x1f;
        }
        int number = 0;
        int i = 1;
        do {
            number = (number << 7) | (der[i] & 0x7f);
        } while ((der[i++] & 0x80) != 0);
        return number;
    }

    private static byte[] content(byte[] der) {
        int start = headerLength(der);
        byte[] out = new byte[contentLength(der, 0)];
        System.arraycopy(der, start, out, 0, out.length);
        return out;
    }

    private static List<byte[]> children(byte[] content) {
        List<byte[]> items = new ArrayList<>();
        int offset = 0;
        while (offset < content.length) {
            byte[] rest = new byte[content.length - offset];
            System.arraycopy(content, offset, rest, 0, rest.length);
            int size = headerLength(rest) + contentLength(rest, 0);
            byte[] item = new byte[size];
            System.arraycopy(content, offset, item, 0, size);
            items.add(item);
            offset += size;
        }
        return items;
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
