// Stand-in for Qiniu's cloud storage upload hosts, the service behind the Qiniu Android SDK 7.3.15
// that DTUploadManager uploads through (DTUploadManager.UPLOAD_HOST points the SDK at it): a small
// HTTP server on loopback, written from what the SDK sends and parses. It takes the SDK's form
// upload (POST / multipart: key, token, x: variables, file) and its block upload for files over the
// put threshold (POST /mkblk/<blockSize> and /bput/<ctx>/<offset> with each chunk, answered with the
// block's ctx and the chunk's crc32, then /mkfile/<size>/key/<base64>/<name>/<base64>... with the
// blocks' contexts as its body; the token in "Authorization: UpToken ..."). It checks the upload
// token (accessKey:sign:policy, the policy signed with HMAC-SHA1 by the secret key of its one
// account ACCESS_KEY/SECRET_KEY, its deadline not past, its scope BUCKET or BUCKET:key), keeps the
// file as <folder>/<key> and answers {"hash","key"} (hash is Qiniu's etag of the file); when the
// policy names a callbackUrl it posts there the policy's callbackBody with its $(...) variables
// filled in and answers what the callback answers. GET /<key> serves a kept file.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every request goes through one synchronized handle, so the in-memory block map is touched by one
 * request at a time. A GET is served from the folder. Any other method needs a valid token, taken
 * from the form for POST / or from the Authorization header otherwise, or it gets 401. Block
 * uploads grow one buffer per ctx. mkfile then joins the contexts named in its body, in that
 * order, drops them and checks the total against the size in its path. Both upload paths end in
 * store, which enforces the scope, writes the file and answers either the hash and key or the
 * callback's own answer.
 */
public class CloudStorageStandIn {

    public static final String ACCESS_KEY = "standin-access-key";
    public static final String SECRET_KEY = "standin-secret-key";
    public static final String BUCKET = "sphere";
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    private final File folder;
    private final HttpServer server;
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<String, ByteArrayOutputStream>();

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port), keeping files in folder. */
    public static CloudStorageStandIn start(int port, File folder) throws IOException {
        return new CloudStorageStandIn(port, folder);
    }

    public static void main(String[] args) throws IOException {
        CloudStorageStandIn storage = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("cloud storage stand-in on " + storage.getUrl());
    }

    private CloudStorageStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, error(String.valueOf(e)));
            }
        });
        server.start();
    }

    /** The upload host as the SDK's zone takes it, host:port. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://" + getHost();
    }

    public void stop() {
        server.stop(0);
    }

    /** An upload token for policy, signed as the SDK's server side signs it: accessKey:sign:policy. */
    public static String uploadToken(JsonObject policy) {
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- uploads

    private synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (exchange.getRequestMethod().equals("GET")) {
            // Qiniu's upload hosts do not hand back stored files, since downloads go through a
            // bucket's domain; this stub serves any kept file straight from the upload host by GET
            // /<key>.
            File file = new File(folder, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, error("no such file or directory"));
            }
            return;
        }
        String[] parts = path.substring(1).split("/");
        Map<String, String> fields = new HashMap<String, String>();
        byte[] file = parts[0].isEmpty() ? parseForm(exchange, body, fields) : null;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject policy = policy(parts[0].isEmpty() ? fields.get("token") : auth == null ? null : auth.replaceFirst("^UpToken ", ""));
        if (policy == null) {
            reply(exchange, 401, error("bad token"));
            return;
        }
        switch (parts[0]) {
            case "mkblk": {
                // The blockSize segment of /mkblk/<blockSize> is ignored here, whereas Qiniu takes
                // it as the block's length; a block in this stub is simply whatever its chunks add
                // up to.
                String ctx = UUID.randomUUID().toString();
                blocks.put(ctx, new ByteArrayOutputStream());
                chunk(exchange, ctx, body);
                return;
            }
            case "bput": {
                ByteArrayOutputStream block = blocks.get(parts[1]);
                if (block == null || block.size() != Integer.parseInt(parts[2])) {
                    reply(exchange, 701, error("unmatched ctx or offset"));
                } else {
                    chunk(exchange, parts[1], body);
                }
                return;
            }
            case "mkfile": {
                for (int i = 2; i < parts.length; i += 2) {
                    fields.put(parts[i], i + 1 < parts.length ? new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8) : "");
                }
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream block = blocks.remove(ctx);
                    if (block != null) whole.write(block.toByteArray());
                }
                file = whole.toByteArray();
                if (file.length != Long.parseLong(parts[1])) {
                    reply(exchange, 701, error("blocks do not make the file's size"));
                    return;
                }
                break;
            }
            case "":
                break;
            default:
                reply(exchange, 404, error("no such action"));
                return;
        }
        store(exchange, policy, fields, file);
    }

    private void chunk(HttpExchange exchange, String ctx, byte[] chunk) throws IOException {
        blocks.get(ctx).write(chunk);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JsonObject reply = new JsonObject();
        reply.addProperty("ctx", ctx);
        reply.addProperty("crc32", crc.getValue());
        reply.addProperty("offset", blocks.get(ctx).size());
        reply(exchange, 200, reply);
    }

    private void store(HttpExchange exchange, JsonObject policy, Map<String, String> fields, byte[] data) throws Exception {
        String key = fields.get("key");
        String scope = policy.get("scope").getAsString();
        if (key == null || data == null || !(scope.equals(BUCKET) || scope.equals(BUCKET + ":" + key))) {
            reply(exchange, 403, error("key doesn't match with scope"));
            return;
        }
        File target = new File(folder, key);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), data);
        String hash = etag(data);
        if (!policy.has("callbackUrl")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("hash", hash);
            reply.addProperty("key", key);
            reply(exchange, 200, reply);
            return;
        }
        Map<String, String> vars = new HashMap<String, String>(fields);
        vars.put("etag", hash);
        vars.put("fsize", String.valueOf(data.length));
        vars.put("bucket", BUCKET);
        Matcher m = Pattern.compile("\\$\\(([^)]*)\\)").matcher(policy.get("callbackBody").getAsString());
        StringBuffer callbackBody = new StringBuffer();
        while (m.find()) {
            String value = vars.get(m.group(1));
            m.appendReplacement(callbackBody, Matcher.quoteReplacement(URLEncoder.encode(value == null ? "" : value, "UTF-8")));
        }
        m.appendTail(callbackBody);
        try {
            // Qiniu signs its callback request with an Authorization header derived from the
            // account's keys, so the receiving server can check it; this stub posts the body with
            // no Authorization header at all.
            HttpURLConnection callback = (HttpURLConnection) new URL(policy.get("callbackUrl").getAsString()).openConnection();
            callback.setDoOutput(true);
            callback.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            callback.getOutputStream().write(callbackBody.toString().getBytes(StandardCharsets.UTF_8));
            if (callback.getResponseCode() != 200) throw new IOException("callback answered " + callback.getResponseCode());
            reply(exchange, 200, "application/json", readAll(callback.getInputStream()));
        } catch (IOException e) {
            reply(exchange, 579, error("callback failed: " + e.getMessage()));
        }
    }

    /** The token's policy when the token is this account's, signed right and not expired; else null. */
    private static JsonObject policy(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(sign(t[2]))) return null;
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.has("scope") && policy.get("deadline").getAsLong() * 1000 > System.currentTimeMillis() ? policy : null;
    }

    /** Qiniu's etag: 0x16 and the SHA-1 of a file of one 4 MB block or less, else 0x96 and the SHA-1 of its blocks' SHA-1s. */
    private static String etag(byte[] data) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest;
        byte prefix = 0x16;
        if (data.length <= BLOCK_SIZE) {
            digest = sha1.digest(data);
        } else {
            prefix = (byte) 0x96;
            for (int off = 0; off < data.length; off += BLOCK_SIZE) {
                sha1.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, off, Math.min(off + BLOCK_SIZE, data.length))));
            }
            digest = sha1.digest();
        }
        byte[] etag = new byte[digest.length + 1];
        etag[0] = prefix;
        System.arraycopy(digest, 0, etag, 1, digest.length);
        return Base64.getUrlEncoder().encodeToString(etag);
    }

    // ---------------------------------------------------------------- http

    /** Puts the form's text fields in fields and returns the file part's bytes. */
    private static byte[] parseForm(HttpExchange exchange, byte[] body, Map<String, String> fields) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) return null;
        byte[] file = null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int nameAt = part.indexOf("name=\"");
            int bodyAt = part.indexOf("\r\n\r\n");
            if (nameAt < 0 || bodyAt < 0) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            byte[] value = part.substring(bodyAt + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            int fileNameAt = part.indexOf("filename=\"");
            if (fileNameAt >= 0 && fileNameAt < bodyAt) {
                file = value;
                fields.put("fname", part.substring(fileNameAt + 10, part.indexOf('"', fileNameAt + 10)));
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        reply(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
