// Stand-in for the identity service the liveness / ID-card module calls (init, face frame check, actions, video check,
// ID-card OCR of one side and both, name + ID number check, and the vendor's event-log endpoint): an in-process HTTP
// server on 127.0.0.1. It decodes what the client encodes (Base64, AES with the key in the "randoms" header, gzip) and
// answers from that input: a frame is judged by its pixels, a card is read from the QR code printed on its picture,
// names and numbers travel encrypted with InfoEncryptor. Point NetClient at it with
// System.setProperty(NetClient.SERVER_PROPERTY, server.url()).
package com.chuanglan.sdk.server;

import app.identity.util.IdCardValidator;
import app.identity.util.InfoEncryptor;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class IdentityServer {
    public static final String INIT = "/identity_auth/LivingBodyCertification/sdk/init";
    public static final String IMAGE_VERIFY = "/identity_auth/faceAlive/v3/imageVerify";
    public static final String ACTIONS = "/identity_auth/faceAlive/v3/actions";
    public static final String VIDEO_VERIFY = "/identity_auth/faceAlive/v3/videoVerify";
    public static final String OCR = "/identity_auth/ocr/new/idCard/v3";
    public static final String OCR_DOUBLE = "/identity_auth/ocr/new/idCard/doubleSide/v3";
    public static final String ID_CARD_AUTH = "/identity_auth/idCardAuth/v3";
    public static final String REPORT = "/sdk/log/report";
    private static final String[] ACTION_CODES = {"0", "2", "3", "4", "5", "6", "7"};

    private final HttpServer server;
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final Map<String, List<String>> sessions = new ConcurrentHashMap<>();
    private final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<>());

    public IdentityServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests reached the path. */
    public int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** The event-log rows received so far. */
    public List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.merge(path, 1, Integer::sum);
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String key = exchange.getRequestHeaders().getFirst("randoms");
            answer = answer(path, body, key);
        } catch (Exception e) {
            answer = result("100400", "bad request: " + e, null);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject body, String key) throws Exception {
        switch (path) {
            case INIT:
                return init(body);
            case IMAGE_VERIFY:
                JSONObject image = body.getJSONArray("images").getJSONObject(0);
                return checkFrame(ImageIO.read(new ByteArrayInputStream(decode(image.getString("image"), key, true))));
            case ACTIONS:
                return actions(body);
            case VIDEO_VERIFY:
                return checkVideo(body, key);
            case OCR:
                return ocr(body.getString("app_key"), decode(body.getString("image"), key, true), body.getString("side"), "msg");
            case OCR_DOUBLE:
                return ocrBothSides(body, key);
            case ID_CARD_AUTH:
                return checkIdCard(body);
            case REPORT:
                return report(body);
            default:
                return null;
        }
    }

    private static JSONObject result(String code, String message, Object data) {
        try {
            JSONObject result = new JSONObject().put("code", code).put("message", message);
            return data == null ? result : result.put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Base64, then AES with the request's key (first 16 characters) and IV (last 16), then gunzip if zipped. */
    static byte[] decode(String base64, String key, boolean zipped) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
        byte[] data = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
        if (!zipped) {
            return data;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private JSONObject init(JSONObject body) throws Exception {
        String appId = body.optString("app_id");
        String packageName = body.optString("package_name");
        if (appId.isEmpty() || packageName.isEmpty() || !"alive_detected".equals(body.optString("sdk_name"))) {
            return result("100001", "app_id, package_name and sdk_name are required", null);
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((appId + ":" + packageName).getBytes(StandardCharsets.UTF_8));
        StringBuilder businessId = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            businessId.append(String.format("%02x", digest[i]));
        }
        return result("000000", "success", new JSONObject().put("business_id", businessId));
    }

    /**
     * The face is the box of bright pixels (luminance above 128) on the darker background: its size is the location,
     * its offset from the centre the pose, its mean luminance the illumination, the steepest step between neighbours
     * the sharpness, dark pixels inside it the occlusion; a box touching the edge is incomplete.
     */
    private JSONObject checkFrame(BufferedImage image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        int left = w, top = h, right = -1, bottom = -1;
        int[][] lum = new int[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                lum[y][x] = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                if (lum[y][x] > 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return result("222202", "pic not has face", null);
        }
        long sum = 0;
        int dark = 0, steepest = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                sum += lum[y][x];
                dark += lum[y][x] < 64 ? 1 : 0;
                if (x > 0) {
                    steepest = Math.max(steepest, Math.abs(lum[y][x] - lum[y][x - 1]));
                }
            }
        }
        int area = (right - left + 1) * (bottom - top + 1);
        boolean complete = left > 0 && top > 0 && right < w - 1 && bottom < h - 1;
        double occluded = dark / (double) area;
        JSONObject occlusion = new JSONObject();
        for (String part : new String[]{"left_eye", "right_eye", "nose", "mouth", "left_cheek", "right_cheek", "chin_contour"}) {
            occlusion.put(part, occluded);
        }
        JSONObject quality = new JSONObject().put("completeness", complete ? 1 : 0).put("illumination", sum / area)
                .put("blur", 1 - steepest / 255.0).put("occlusion", occlusion);
        JSONObject location = new JSONObject().put("left", left).put("top", top)
                .put("width", right - left + 1).put("height", bottom - top + 1);
        JSONObject angle = new JSONObject().put("yaw", ((left + right) / 2.0 - w / 2.0) / (w / 2.0) * 45)
                .put("pitch", ((top + bottom) / 2.0 - h / 2.0) / (h / 2.0) * 45).put("roll", 0);
        JSONObject face = new JSONObject().put("quality", quality).put("location", location).put("angle", angle);
        return result("000000", "success", new JSONObject().put("face_num", 1).put("face_list", new JSONArray().put(face)));
    }

    /** Issues the requested number of distinct actions (1 to 7) under a new session. */
    private JSONObject actions(JSONObject body) throws Exception {
        if (body.isNull("auth_token") || body.optString("auth_token").isEmpty()) {
            return result("216100", "auth_token is required", null);
        }
        int count = Math.max(1, Math.min(ACTION_CODES.length, Integer.parseInt(body.optString("actions_count", "1"))));
        List<String> codes = new ArrayList<>(List.of(ACTION_CODES));
        Collections.shuffle(codes);
        List<String> actions = new ArrayList<>(codes.subList(0, count));
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, actions);
        return result("000000", "success", new JSONObject().put("session_id", sessionId).put("actions", new JSONArray(actions)));
    }

    /** Passes a video of the issued session that holds data, or a video URL; each session is checked once. */
    private JSONObject checkVideo(JSONObject body, String key) throws Exception {
        List<String> actions = sessions.remove(body.optString("session_id"));
        if (actions == null) {
            return result("216434", "unknown session_id", null);
        }
        boolean base64 = "BASE64".equals(body.optString("video_type"));
        byte[] video = decode(body.getString("video"), key, base64);
        boolean pass = base64 ? video.length > 0 : new String(video, StandardCharsets.UTF_8).matches("https?://\\S+");
        return result("000000", "success", new JSONObject().put("action_verify", pass ? "pass" : "fail")
                .put("score", pass ? 1.0 : 0.0).put("actions", new JSONArray(actions)));
    }

    /** Reads "key=value" lines from the QR code on the card's picture; name and number go back encrypted. */
    private JSONObject readCard(String appKey, byte[] picture, String side, String messageKey) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))), hints).getText();
        JSONObject card = new JSONObject();
        for (String line : text.split("\n")) {
            String[] pair = line.split("=", 2);
            card.put(pair[0].trim(), pair.length > 1 ? pair[1].trim() : "");
        }
        if ("front".equals(side)) {
            boolean complete = !card.optString("name").isEmpty() && !card.optString("id_card_no").isEmpty();
            card.put("name", InfoEncryptor.encrypt(card.optString("name"), appKey));
            card.put("id_card_no", InfoEncryptor.encrypt(card.optString("id_card_no"), appKey));
            card.put(messageKey, complete ? "" : "不完整");
        } else {
            card.put(messageKey, "");
        }
        return card.put("side", side);
    }

    private JSONObject ocr(String appKey, byte[] picture, String side, String messageKey) throws Exception {
        try {
            return result("000000", "success", readCard(appKey, picture, side, messageKey));
        } catch (com.google.zxing.ReaderException e) {
            return result("216633", "no ID card found in the picture", null);
        }
    }

    private JSONObject ocrBothSides(JSONObject body, String key) throws Exception {
        String appKey = body.getString("app_key");
        try {
            JSONObject data = new JSONObject()
                    .put("front", readCard(appKey, decode(body.getString("front_image"), key, true), "front", "message"))
                    .put("back", readCard(appKey, decode(body.getString("back_image"), key, true), "back", "message"));
            return result("000000", "success", data);
        } catch (com.google.zxing.ReaderException e) {
            return result("216633", "no ID card found in the pictures", null);
        }
    }

    /** Decrypts name and number; a non-empty name with a valid number verifies. */
    private JSONObject checkIdCard(JSONObject body) throws Exception {
        String appKey = body.getString("app_key");
        String name = InfoEncryptor.decrypt(body.optString("name"), appKey);
        String idNum = InfoEncryptor.decrypt(body.optString("id_num"), appKey);
        boolean verify = !name.isEmpty() && IdCardValidator.isValid(idNum);
        return result("000000", "success", new JSONObject().put("verify", verify)
                .put("reason", verify ? "" : "姓名或身份证号码不正确"));
    }

    private JSONObject report(JSONObject body) throws Exception {
        JSONArray rows = body.getJSONArray("logs");
        for (int i = 0; i < rows.length(); i++) {
            logs.add(rows.getJSONObject(i));
        }
        return result("000000", "success", new JSONObject().put("count", rows.length()));
    }
}
