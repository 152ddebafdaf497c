// Stands in for the rental platform's servers, which cannot be had: the API and CAPI behind
// app.network.api.LoginApi, the key file at PluginConstants.ServerUrls.KEY_FILE_URL, and the OSS
// signing endpoint and object store that OssUpload and OssUploader upload to.
package rental.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalio.autoapp.KSModule;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.lib.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HTTP server on 127.0.0.1 at a free port. It answers from the data file
 * stubs/rental/server/rental-data.json (or the file named by the system property
 * "rental.server.data") and from what the client sends; see the README for the paths.
 */
public class RentalServer {
    private static HttpServer server;
    private static String base;
    private static JSONObject data;
    /** Bodies received, by path. */
    private static final Map<String, List<String>> received = new HashMap<>();
    /** The object store, by "bucket/key". */
    private static final Map<String, byte[]> objects = new HashMap<>();
    /** Polls answered, by order or task. */
    private static final Map<String, Integer> polls = new HashMap<>();
    /** The env tokens and code ids handed out, by order id. */
    private static final Map<String, Set<String>> issued = new HashMap<>();
    /** Safeguard, face and QR-cloud tasks: their steps, by task id. */
    private static final Map<String, JSONArray> tasks = new HashMap<>();

    /** The answer for a path this server does not serve: HTTP 404. */
    private static final Object UNKNOWN = new Object();

    /** A business error, answered in the Result envelope. */
    private static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts the server (once) and returns its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            String file = System.getProperty("rental.server.data", "stubs/rental/server/rental-data.json");
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", RentalServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return base;
    }

    /** Stops the server and forgets everything it was sent. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        received.clear();
        objects.clear();
        polls.clear();
        issued.clear();
        tasks.clear();
    }

    /** The bodies received on a path (no leading "/"), oldest first. */
    public static synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /** An object of the store, by "bucket/key"; null if none. */
    public static synchronized byte[] object(String key) {
        return objects.get(key);
    }

    public static void main(String[] args) throws IOException {
        String url = start();
        System.out.println("rental server stand-in at " + url);
        System.out.println("-Drental.api.url=" + url + " -Drental.capi.url=" + url + " -Drental.keyfile.url=" + url + "keyfile");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        synchronized (RentalServer.class) {
            // The bucket's own domain (localhost): the OSS client sends no bucket in the path there.
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Host")).startsWith("localhost:")) {
                store(exchange, data.getJSONObject("oss").getString("bucket") + "/" + path, body);
                return;
            }
            if (path.startsWith("oss/")) {
                store(exchange, path.substring(4), body);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(text);
            if (path.equals("keyfile")) {
                send(exchange, 200, "text/plain; charset=UTF-8", data.getString("keyFile").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("api/oss/policy")) {
                send(exchange, 200, "application/json; charset=UTF-8", policy().toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject result = new JSONObject();
            try {
                Object object = answer(path, text, exchange.getRequestURI().getQuery());
                if (object == UNKNOWN) {
                    send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                result.put("object", object);
                result.put("responseCode", Constants.HttpStatus.HTTP_STATUS_OK.getCode());
                result.put("responseMsg", Constants.HttpStatus.HTTP_STATUS_OK.getMessage());
                result.put("success", true);
            } catch (Refusal refusal) {
                result.put("responseCode", refusal.code);
                result.put("responseMsg", refusal.getMessage());
                result.put("success", false);
            } catch (RuntimeException e) {
                result.put("responseCode", "500");
                result.put("responseMsg", "请求无法处理：" + e);
                result.put("success", false);
            }
            send(exchange, 200, "application/json; charset=UTF-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The object of the Result for a LoginApi path. */
    private static Object answer(String path, String text, String query) {
        switch (path.replaceFirst("^api/order/loginClient/", "")) {
            case "qqAuth":
                return order(text).get("qqAuth");
            case "retryAuth": {
                String id = JSON.parseObject(text).getString("loginPassword");
                polls.remove("start:" + id);
                return startInfo(id);
            }
            case "envCheck":
                return envCheck(text);
            case "selectOrderInformation":
            case "selectRentingOrder":
                return order(JSON.parseObject(text).getString("loginPassword")).get("game");
            case "api/order/getGameTipsConf/client":
                return new JSONObject().fluentPut("gameTipsText", order(JSON.parseObject(text).getString("loginPassword")).getString("gameTips"));
            case "api/wxAuth/wxProtoEncryption":
                return new JSONObject().fluentPut("data", KSModule.encrypt(JSON.parseObject(text).getString("device"), 0));
            case "qrCodeLoginCheck":
                return qrCodeLoginCheck(text);
            case "loginApp":
                return loginApp(JSON.parseObject(text));
            case "getBackData":
                return step(JSON.parseObject(text).getString("loginPassword"), "backData");
            case "removeFace":
                return new JSONObject().fluentPut("taskId", task(order(text).getJSONArray("face")));
            case "pollingRemoveFaceTask":
                return poll(JSON.parseObject(text).getString("taskId"));
            case "addQrCode2CloudTask":
                return new JSONObject().fluentPut("id", task(data.getJSONArray("qrCloud")));
            case "pollQrCode2CloudTask": {
                String id = JSON.parseObject(text).getString("id");
                return poll(id).fluentPut("id", id);
            }
            case "smartService": {
                JSONObject safeguard = order(JSON.parseObject(text).getString("loginPassword")).getJSONObject("safeguard");
                if (safeguard == null) {
                    return new JSONObject().fluentPut("code", 305).fluentPut("msg", "该订单不支持维权截图").toJSONString();
                }
                JSONObject task = new JSONObject().fluentPut("total", safeguard.get("total"))
                        .fluentPut("interval", safeguard.get("interval")).fluentPut("taskId", task(safeguard.getJSONArray("results")));
                return new JSONObject().fluentPut("code", 200).fluentPut("data", task).toJSONString();
            }
            case "smartResult":
                return poll(query == null ? null : query.replaceFirst("^.*taskId=([^&]*).*$", "$1")).toJSONString();
            case "recordMobileLoginResult":
            case "recordSmarkComplainLog":
                order(JSON.parseObject(text).getString("loginPassword"));
                return true;
            case "cloudGameOrderCheckNew":
                return order(JSON.parseObject(text).getString("loginPassword")).get("cloudCheck");
            case "cloudGameUploadLogs":
                order(JSON.parseObject(text).getString("loginPassword"));
                return null;
            case "recordSmartLogs":
                return null;
            case "api/goods/loginClient/cloudGameLogin":
                return order(JSON.parseObject(text).getString("loginPassword")).get("cloudGame");
            case "api/shouyou/file/upload": {
                String key = "files/" + UUID.randomUUID();
                try {
                    objects.put(key, Base64.getDecoder().decode(text.trim()));
                } catch (IllegalArgumentException e) {
                    throw new Refusal("400", "文件不是 base64");
                }
                return base + "oss/" + key;
            }
            default:
                return UNKNOWN;
        }
    }

    private static JSONObject order(String id) {
        JSONObject order = data.getJSONObject("orders").getJSONObject(id);
        if (order == null) {
            throw new Refusal("404", "商品不存在：" + id);
        }
        return order;
    }

    /** The next of an order's steps (the last one repeats). */
    private static JSONObject step(String id, String name) {
        return next(name + ":" + id, order(id).getJSONArray(name));
    }

    private static JSONObject next(String counter, JSONArray steps) {
        if (steps == null || steps.isEmpty()) {
            throw new Refusal("404", "没有可用的数据");
        }
        int n = polls.merge(counter, 1, Integer::sum) - 1;
        return (JSONObject) steps.getJSONObject(Math.min(n, steps.size() - 1)).clone();
    }

    private static String task(JSONArray steps) {
        if (steps == null || steps.isEmpty()) {
            throw new Refusal("404", "没有可用的数据");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        tasks.put(id, steps);
        return id;
    }

    private static JSONObject poll(String taskId) {
        JSONArray steps = tasks.get(taskId);
        if (steps == null) {
            throw new Refusal("404", "任务不存在：" + taskId);
        }
        return next("task:" + taskId, steps);
    }

    private static String issue(String orderId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        issued.computeIfAbsent(orderId, k -> new HashSet<>()).add(token);
        return token;
    }

    /** Decrypts the env report and checks its digest of the key file; answers the env token. */
    private static String envCheck(String text) {
        String report = KSModule.decrypt(text, PluginConstants.getInitMode());
        if (report == null) {
            throw new Refusal("400", "环境数据无法解密");
        }
        JSONObject bean = JSON.parseObject(report);
        String id = bean.getString("loginPassword");
        order(id);
        String envInfo = bean.getString("envInfo");
        if (envInfo == null || !digest("SHA-256", data.getString("keyFile").getBytes(StandardCharsets.UTF_8)).equals(JSON.parseObject(envInfo).getString("keyFile"))) {
            throw new Refusal("403", "密钥文件校验失败");
        }
        return issue(id);
    }

    /** Decrypts the check payload and echoes its verifyCode in a CodeBean, encrypted with mode 0
     * (an order's "staleVerifyCode" is answered instead: a reply that is not for this request). */
    private static String qrCodeLoginCheck(String text) {
        String payload = KSModule.decrypt(text, 0);
        if (payload == null) {
            throw new Refusal("400", "校验数据无法解密");
        }
        JSONObject check = JSON.parseObject(payload);
        String id = check.getString("orderId");
        if (!Objects.equals(order(id).getJSONObject("game").getString("gameId"), check.getString("gameId"))) {
            throw new Refusal("403", "游戏校验失败");
        }
        String verifyCode = order(id).getString("staleVerifyCode");
        JSONObject code = new JSONObject().fluentPut("id", issue(id)).fluentPut("verifyCode", verifyCode != null ? verifyCode : check.getString("verifyCode"));
        return KSModule.encrypt(code.toJSONString(), 0);
    }

    /** Needs the env token and a code id handed out for the order; answers its next status. */
    private static JSONObject loginApp(JSONObject params) {
        String id = params.getString("loginPassword");
        order(id);
        Set<String> tokens = issued.getOrDefault(id, new HashSet<>());
        if (!tokens.contains(params.getString("envStr")) || !tokens.contains(params.getString("requestCode"))) {
            throw new Refusal("403", "环境校验未通过，请重新上号");
        }
        return startInfo(id);
    }

    /** The order's start info with its next status; the enter code goes out encrypted, except the
     * JSON of sub-status 320 (the WeChat slide), which the client reads as it is. */
    private static JSONObject startInfo(String id) {
        JSONObject start = order(id).getJSONObject("start");
        JSONObject info = (JSONObject) start.clone();
        info.remove("statuses");
        info.putAll(next("start:" + id, start.getJSONArray("statuses")));
        if (info.getString("enterCode") != null && info.getIntValue("subStatus") != 320) {
            info.put("enterCode", KSModule.encrypt(info.getString("enterCode"), PluginConstants.getInitMode()));
        }
        return info;
    }

    /** A Signatures policy for a form post to the store, signed with the first OSS key. */
    private static JSONObject policy() {
        JSONObject oss = data.getJSONObject("oss");
        JSONObject key = oss.getJSONArray("keys").getJSONObject(0);
        long expire = System.currentTimeMillis() / 1000 + 900;
        JSONObject conditions = new JSONObject().fluentPut("expiration", expire).fluentPut("bucket", oss.getString("bucket"));
        String policy = Base64.getEncoder().encodeToString(conditions.toJSONString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().fluentPut("code", "200").fluentPut("accessid", key.getString("accessKeyId"))
                .fluentPut("host", base + "oss/" + oss.getString("bucket")).fluentPut("dir", "direct/")
                .fluentPut("expire", expire).fluentPut("policy", policy).fluentPut("signature", hmac(key.getString("accessKeySecret"), policy));
    }

    /** The object store: GET bucket/key, PUT bucket/key (OSS header signature), POST bucket (form). */
    private static void store(HttpExchange exchange, String path, byte[] body) throws IOException {
        JSONObject oss = data.getJSONObject("oss");
        String method = exchange.getRequestMethod();
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        if (method.equals("GET")) {
            byte[] object = objects.get(path);
            if (object == null) {
                ossError(exchange, 404, "NoSuchKey", "The specified key does not exist.");
            } else {
                send(exchange, 200, "application/octet-stream", object);
            }
            return;
        }
        String bucket = path.split("/")[0];
        if (!bucket.equals(oss.getString("bucket"))) {
            ossError(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.");
            return;
        }
        String key;
        String accessKeyId;
        String signature;
        String signed;
        String token = null;
        // The Date header is signed but never checked against the clock; OSS refuses header-signed
        // requests more than 15 minutes off with RequestTimeTooSkewed.
        if (method.equals("PUT")) {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            key = path;
            accessKeyId = authorization.replaceFirst("^OSS ([^:]*):.*$", "$1");
            signature = authorization.replaceFirst("^OSS [^:]*:", "");
            token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
            // The signed text always has an empty Content-MD5 and only the x-oss-security-token
            // header; OSS signs the Content-MD5 that was sent and every x-oss- header, so a client
            // that sends others fails here though OSS would take it.
            signed = "PUT\n\n" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + exchange.getRequestHeaders().getFirst("Date") + "\n"
                    + (token == null ? "" : "x-oss-security-token:" + token + "\n") + "/" + path;
        } else {
            Map<String, String> form = form(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            key = bucket + "/" + new String(String.valueOf(form.get("key")).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            accessKeyId = form.get("OSSAccessKeyId");
            signature = form.get("signature");
            // Only the signature over the policy is checked; OSS also decodes the policy, expects
            // an ISO 8601 expiration and a conditions list, which policy() does not write, and
            // refuses an expired policy or a field that breaks its conditions.
            signed = form.get("policy");
            body = String.valueOf(form.get("file")).getBytes(StandardCharsets.ISO_8859_1);
        }
        JSONObject credential = null;
        for (int i = 0; i < oss.getJSONArray("keys").size(); i++) {
            if (oss.getJSONArray("keys").getJSONObject(i).getString("accessKeyId").equals(accessKeyId)) {
                credential = oss.getJSONArray("keys").getJSONObject(i);
            }
        }
        if (credential == null) {
            ossError(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist.");
        } else if (!Objects.equals(credential.getString("securityToken"), token) && method.equals("PUT")) {
            ossError(exchange, 403, "InvalidSecurityToken", "The security token you provided is invalid.");
        } else if (signed == null || !hmac(credential.getString("accessKeySecret"), signed).equals(signature)) {
            ossError(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match.");
        } else {
            objects.put(key, body);
            // This is a lowercase hex MD5; OSS gives the ETag of a simple upload in uppercase hex.
            exchange.getResponseHeaders().add("ETag", "\"" + digest("MD5", body) + "\"");
            // Both PUT and POST get 200 with no body; OSS answers a form POST with 204 unless
            // success_action_status asks for 200 or 201.
            send(exchange, 200, "text/plain", new byte[0]);
        }
    }

    /** The fields of a multipart form, as ISO-8859-1 text (so a file keeps its bytes). */
    private static Map<String, String> form(String contentType, byte[] body) {
        Map<String, String> form = new HashMap<>();
        String boundary = "--" + String.valueOf(contentType).replaceFirst("^.*boundary=\"?([^\";]*)\"?.*$", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher matcher = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (matcher.find() && part.endsWith("\r\n")) {
                // Fields are taken in any order here; OSS requires the file field to be the last
                // one in the form.
                form.put(matcher.group(1), part.substring(split + 4, part.length() - 2));
            }
        }
        return form;
    }

    private static void ossError(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + exchange.getResponseHeaders().getFirst("x-oss-request-id")
                + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String digest(String algorithm, byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
