// Stand-in for the app's backend (the identity, cloud/feed, vendor, firmware and app-update hosts
// under .example in UrlConfig, NetConstants, NetIdentity, NetUserCloud, NetChannels, NetFind,
// NetworkChecker and AppUpdater): a small HTTP server on loopback, written from what the client
// sends and parses. Replies use the {code,msg,data} envelope (code 1 is success). Records live in
// JSON files of a data folder: users.json, collections.json, channels.json, carousel.json,
// firmware.json ({cameraId:{time,info,path,version}}), versionupdate.json
// ({cameraId:{fw_max,fw_min,app_latest_version}}), appversion.json ({version,info,info_en,must,apk})
// and feedback.json. SMS codes are "sent" by writing sms/<mobile>.txt. Any other GET path is a file
// of the folder (firmware images, APKs). get_video_sign issues a Qiniu upload token for
// CloudStorageStandIn, whose callback (upload_callback) adds the upload to collections.json as a
// finished upload, synced and linked to the storage's URL (setStorageUrl, or the third argument): a
// photo's app_config is its sphere scene, a video's is /video/app/<key>, whose /<quality> serves its
// video scene. Point the app at it with
// NetConstants.BACKEND_HOST or the system property sphere.backend = "http://127.0.0.1:<port>".
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Every request goes through one synchronized handle, so requests run one at a time even though
 * the server's executor is a cached thread pool, and any exception thrown is answered as a 500
 * carrying its text. handle routes by path. A path containing /api/mobile goes to api by its last
 * segment. A few fixed paths build JSON or XML on the fly. Every other path, whatever the method,
 * is read as a file under the folder. Each api action reloads its JSON file from disk and writes
 * the whole file back after a change, so edits made to the folder by hand show on the next
 * request. SMS codes are kept only in memory and are lost when the process stops.
 */
public class BackendStandIn {

    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private final File folder;
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Random random = new Random();
    private String storageUrl = "";

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port) over the records of folder. */
    public static BackendStandIn start(int port, File folder) throws IOException {
        return new BackendStandIn(port, folder);
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = start(Integer.parseInt(args[0]), new File(args[1]));
        if (args.length > 2) backend.setStorageUrl(args[2]);
        System.out.println("backend stand-in on " + backend.getUrl());
    }

    private BackendStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Where the cloud storage serves uploaded files (CloudStorageStandIn.getUrl()); cloud items link there. */
    public void setStorageUrl(String url) {
        storageUrl = url;
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseParams(exchange);
        if (path.contains("/api/mobile")) {
            String action = path.substring(path.lastIndexOf('/') + 1);
            reply(exchange, 200, "application/json", gson.toJson(api(action, params)).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/versionupdate.json")) {
            reply(exchange, 200, "application/json", gson.toJson(load("versionupdate.json", new JsonObject())).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/android.xml")) {
            reply(exchange, 200, "text/xml", appVersionXml().getBytes(StandardCharsets.UTF_8));
        } else if (path.contains("/live/app/")) {
            JsonObject live = load("lives.json", new JsonObject()).getAsJsonObject(path.substring(path.lastIndexOf('/') + 1));
            if (live == null) {
                reply(exchange, 404, "text/plain", "live show not found".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "text/xml", sceneXml("video", str(live, "url")).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.contains("/video/app/")) {
            // An uploaded video's scene, asked for as app_config/<quality>: each quality plays the file as stored.
            String key = path.substring(path.indexOf("/video/app/") + 11, path.lastIndexOf('/'));
            reply(exchange, 200, "text/xml", sceneXml("video", storageUrl + "/" + key).getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(folder, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private JsonObject api(String action, Map<String, String> p) throws IOException {
        switch (action) {
            // identity
            case "get_register_mobile_code":
                if (findUser(p.get("mobile")) != null) return fail("该手机号已注册");
                return sendSms(p.get("mobile"));
            case "check_register_mobile_code":
                return codeMatches(p.get("mobile"), p.get("code")) ? ok(null) : fail("验证码错误");
            case "mobile_register": {
                if (!codeMatches(p.get("mobile"), p.get("code"))) return fail("验证码错误");
                if (findUser(p.get("mobile")) != null) return fail("该手机号已注册");
                JsonObject user = new JsonObject();
                user.addProperty("mobile", p.get("mobile"));
                user.addProperty("nickname", p.get("mobile"));
                user.addProperty("password", p.get("password"));
                user.addProperty("usercode", UUID.randomUUID().toString().replace("-", ""));
                user.addProperty("ismobilevalid", true);
                JsonArray users = load("users.json", new JsonArray());
                users.add(user);
                save("users.json", users);
                smsCodes.remove(p.get("mobile"));
                return ok(publicUser(user));
            }
            case "login": {
                JsonObject user = findUser(p.get("username"));
                if (user == null) return fail("系统提示：用户不存在!");
                if (!str(user, "password").equals(p.get("password"))) return fail("系统提示：密码不正确!");
                return ok(publicUser(user));
            }
            case "find_password": {
                JsonObject user = findUser(p.get("username"));
                if (user == null) return fail("系统提示：用户不存在!");
                sendSms(str(user, "mobile"));
                return ok(publicUser(user));
            }
            case "find_reset_password": {
                JsonObject user = findUser(p.get("username"));
                if (user == null) return fail("系统提示：用户不存在!");
                if (!codeMatches(str(user, "mobile"), p.get("code"))) return fail("验证码错误");
                return ok(publicUser(updateUser(user, "password", p.get("password"))));
            }
            case "set_password": {
                JsonObject user = userByCode(p.get("usercode"));
                if (user == null) return fail("请先登录");
                if (!str(user, "password").equals(p.get("oldpassword"))) return fail("系统提示：密码不正确!");
                updateUser(user, "password", p.get("password"));
                return ok(null);
            }
            case "set_user_info": {
                JsonObject user = userByCode(p.get("usercode"));
                if (user == null) return fail("请先登录");
                for (String key : new String[]{"nickname", "sex", "address", "domainname", "headphoto"}) {
                    if (p.containsKey(key)) user = updateUser(user, key, p.get(key));
                }
                return ok(publicUser(user));
            }
            case "thirdpart_callback": {
                TreeMap<String, String> signed = new TreeMap<String, String>(p);
                String sign = signed.remove("sign");
                signed.remove("usercode");
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, String> e : signed.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
                if (!md5(text.append(SIGN_SALT).toString().getBytes(StandardCharsets.UTF_8)).equals(sign)) return fail("签名错误");
                String openId = p.get("type") + ":" + p.get("openid");
                JsonObject user = null;
                for (JsonElement e : load("users.json", new JsonArray())) if (openId.equals(str(e.getAsJsonObject(), "openid"))) user = e.getAsJsonObject();
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("openid", openId);
                    user.addProperty("usercode", UUID.randomUUID().toString().replace("-", ""));
                    JsonArray users = load("users.json", new JsonArray());
                    users.add(user);
                    save("users.json", users);
                }
                updateUser(user, "nickname", p.get("nickname"));
                updateUser(user, "headphoto", p.get("headphoto"));
                return ok(publicUser(updateUser(user, "is_" + p.get("type") + "_user", "true")));
            }
            case "set_feedback": {
                JsonObject item = new JsonObject();
                item.addProperty("content", p.get("content"));
                item.addProperty("contact", p.get("contact"));
                item.addProperty("usercode", p.get("usercode"));
                JsonArray feedback = load("feedback.json", new JsonArray());
                feedback.add(item);
                save("feedback.json", feedback);
                return ok(null);
            }
            // cloud and feed
            case "get_user_all_collection": {
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject c : collections()) {
                    if (str(c, "usercode").equals(p.get("usercode")) && (!p.containsKey("picmode") || str(c, "picmode").equals(p.get("picmode")))) mine.add(c);
                }
                return ok(page(mine, num(p.get("lastid")), (int) num(p.get("pagesize"))));
            }
            case "zzn_home":
                return ok(page(collections(), num(p.get("lastid")), (int) num(p.get("pagesize"))));
            case "get_collection_by_id":
            case "check_collection_exsits": {
                JsonObject c = collection(p.get("id"));
                return c == null ? fail("作品不存在") : ok(action.equals("get_collection_by_id") ? c : null);
            }
            case "delete_collection":
            case "delete_collections": {
                String ids = p.containsKey("ids") ? p.get("ids") : p.get("id");
                JsonArray all = load("collections.json", new JsonArray());
                int before = all.size();
                for (String id : ids.split(",")) {
                    JsonObject c = collection(id.trim());
                    if (c != null && str(c, "usercode").equals(p.get("usercode"))) all.remove(indexOf(all, c));
                }
                if (all.size() == before) return fail("作品不存在");
                save("collections.json", all);
                return ok(null);
            }
            case "set_collection_name": {
                JsonArray all = load("collections.json", new JsonArray());
                JsonObject c = collection(p.get("id"));
                if (c == null || !str(c, "usercode").equals(p.get("usercode"))) return fail("作品不存在");
                all.get(indexOf(all, c)).getAsJsonObject().addProperty("name", p.get("name"));
                save("collections.json", all);
                return ok(null);
            }
            case "get_channels":
                return ok(load("channels.json", new JsonArray()));
            case "get_collection_by_channel": {
                List<JsonObject> inChannel = new ArrayList<JsonObject>();
                for (JsonObject c : collections()) if (str(c, "channelid").equals(p.get("channelid"))) inChannel.add(c);
                final String order = p.get("order");
                if ("hot".equals(order) || "uploadtime".equals(order)) {
                    Collections.sort(inChannel, new Comparator<JsonObject>() {
                        public int compare(JsonObject a, JsonObject b) {
                            String key = "hot".equals(order) ? "like_count" : "uploadtime";
                            return Long.compare(num(str(b, key)), num(str(a, key)));
                        }
                    });
                }
                int size = (int) num(p.get("pagesize"));
                int from = (int) (Math.max(num(p.get("pageindex")), 1) - 1) * size; // pages count from 1; 0 is the first too
                return ok(toArray(inChannel.subList(Math.min(from, inChannel.size()), Math.min(from + size, inChannel.size()))));
            }
            case "get_zzn_carousel":
                return ok(load("carousel.json", new JsonArray()));
            // vendor
            case "get_video_sign": {
                if (userByCode(p.get("usercode")) == null) return fail("请先登录");
                JsonObject sign = new JsonObject();
                sign.addProperty("key", p.get("usercode") + "/" + System.currentTimeMillis() + "_" + p.get("filename"));
                // A Qiniu upload token for that key; the storage calls back upload_callback with the upload's x: variables.
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", CloudStorageStandIn.BUCKET + ":" + sign.get("key").getAsString());
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                policy.addProperty("callbackUrl", getUrl() + "/api/mobile2/upload_callback");
                policy.addProperty("callbackBody", "key=$(key)&hash=$(etag)&usercode=$(x:usercode)&name=$(x:name)&devicename=$(x:devicename)");
                sign.addProperty("token", CloudStorageStandIn.uploadToken(policy));
                return ok(sign);
            }
            case "upload_callback": {
                long id = 0;
                for (JsonObject c : collections()) id = Math.max(id, num(str(c, "id")));
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(id + 1));
                for (String key : new String[]{"usercode", "name", "devicename", "hash"}) item.addProperty(key, p.get(key));
                boolean video = p.get("name").toLowerCase().matches(".*\\.(mp4|mov|avi|mkv|3gp|ts)");
                item.addProperty("picmode", video ? "6" : "3");
                item.addProperty("uploadtime", System.currentTimeMillis() / 1000);
                item.addProperty("syncstatus", 2);
                String stored = storageUrl + "/" + p.get("key");
                for (String key : new String[]{"thumburl", "html5_path"}) item.addProperty(key, stored);
                item.addProperty("app_config", video ? getUrl() + "/video/app/" + p.get("key") : sceneXml("sphere", stored));
                if (video) {
                    // one quality, the file as stored
                    item.addProperty("default_quality", 1);
                    item.addProperty("max_quality", 1);
                }
                JsonArray all = load("collections.json", new JsonArray());
                all.add(item);
                save("collections.json", all);
                JsonObject uploaded = new JsonObject();
                uploaded.addProperty("id", id + 1);
                return ok(uploaded);
            }
            case "get_firmware_by_appversion":
                return ok(load("firmware.json", new JsonObject()));
            default:
                return fail("unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- records

    private <T extends JsonElement> T load(String name, T empty) throws IOException {
        File file = new File(folder, name);
        if (!file.isFile()) return empty;
        @SuppressWarnings("unchecked")
        T value = (T) JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return value;
    }

    private void save(String name, JsonElement value) throws IOException {
        Files.write(new File(folder, name).toPath(), gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject findUser(String name) throws IOException {
        for (JsonElement e : load("users.json", new JsonArray())) {
            JsonObject u = e.getAsJsonObject();
            if (name != null && (name.equals(str(u, "mobile")) || name.equals(str(u, "nickname")))) return u;
        }
        return null;
    }

    private JsonObject userByCode(String usercode) throws IOException {
        for (JsonElement e : load("users.json", new JsonArray())) {
            if (usercode != null && usercode.equals(str(e.getAsJsonObject(), "usercode"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject updateUser(JsonObject user, String key, String value) throws IOException {
        JsonArray users = load("users.json", new JsonArray());
        JsonObject stored = users.get(indexOf(users, user)).getAsJsonObject();
        stored.addProperty(key, value);
        save("users.json", users);
        return stored;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("openid");
        return copy;
    }

    private List<JsonObject> collections() throws IOException {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : load("collections.json", new JsonArray())) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject collection(String id) throws IOException {
        for (JsonObject c : collections()) if (str(c, "id").equals(id)) return c;
        return null;
    }

    /** Newest first (highest id), those below lastid when it is given, at most pagesize. */
    private static JsonArray page(List<JsonObject> items, long lastId, int pageSize) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(items);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(str(b, "id")), num(str(a, "id")));
            }
        });
        JsonArray page = new JsonArray();
        for (JsonObject c : sorted) {
            if ((lastId <= 0 || num(str(c, "id")) < lastId) && (pageSize <= 0 || page.size() < pageSize)) page.add(c);
        }
        return page;
    }

    private JsonObject sendSms(String mobile) throws IOException {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        File sms = new File(folder, "sms");
        sms.mkdirs();
        Files.write(new File(sms, mobile + ".txt").toPath(), code.getBytes(StandardCharsets.UTF_8));
        return ok(null);
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private String appVersionXml() throws IOException {
        JsonObject v = load("appversion.json", new JsonObject());
        String apk = str(v, "apk");
        File apkFile = new File(folder, apk);
        String md5 = apkFile.isFile() ? md5(Files.readAllBytes(apkFile.toPath())) : "";
        return "<dict><key>" + str(v, "version") + "</key><string>" + str(v, "info") + "</string><string-en>" + str(v, "info_en")
                + "</string-en><md5>" + md5 + "</md5><must>" + (v.has("must") ? v.get("must").getAsInt() : 0) + "</must><url>"
                + getUrl() + "/" + apk + "</url></dict>";
    }

    /** The player's scene of one image of type (video for a live show of lives.json ({id:{url}}) or an uploaded video, sphere for a photo) at url. */
    private static String sceneXml(String type, String url) {
        return "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes>"
                + "<scene name='pano1' title='' thumburl=''><preview url='' /><image type='" + type + "' url='" + url
                + "' device='0' gamma='1.87'/><view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='sphere' />"
                + "</scene></scenes></DetuVr>";
    }

    // ---------------------------------------------------------------- http

    private static Map<String, String> parseParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
                int nameAt = part.indexOf("name=\"");
                int bodyAt = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || bodyAt < 0) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(bodyAt + 4, part.lastIndexOf("\r\n"));
                params.put(name, part.contains("filename=\"") ? "file:" + value.length() : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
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

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("msg", "ok");
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }

    private static int indexOf(JsonArray array, JsonObject item) {
        for (int i = 0; i < array.size(); i++) if (array.get(i).equals(item)) return i;
        return -1;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
