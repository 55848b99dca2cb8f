/*
 * Serves one phone at a time. A daemon thread reads JSON requests from the command socket,
 * handle() answers each from in-memory state and the folder, and queued msg 7 notices follow the
 * reply. A second thread keeps only the newest data socket, which thumbnails and uploads use. When
 * the command connection ends, or after msg 2061, the token, working folder and data socket are
 * reset, so the next phone must start a session with msg 257 again.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for an Ambarella-based Twin camera (a device) on loopback, for
 * com.lanlevan.ambarella.api.AmbaSdk: JSON commands on the command port (one object per write, the
 * session token from msg 257), file bytes on the data port and an HTTP file server. A folder plays
 * the camera's card /tmp/SD0: listing, deleting, thumbnails, uploads, photos and recordings all work
 * on it. Settings with their options, Wi-Fi values, the session, the viewfinder and a running
 * recording are kept in memory, beside the fixed lens calibration. It also answers the factory
 * screen's camera search (DeviceSearcher, UDP 7877). Start: main(command port, data port, HTTP port,
 * folder).
 */
public class AmbarellaCameraStandIn {

    /** The camera's name for its card; the folder stands for it. */
    private static final String CARD = "/tmp/SD0";
    private static final String FIRMWARE = "1.0.5";
    /**
     * The lens calibration written at the factory, read by msg 2050: label 3, then each lens's radius, centre x, y
     * and yaw, pitch, roll, then the frame's width, height, crop width, height and the two lenses' fields of view.
     */
    private static final String LENS_PARAM = "3_940_960_960_0_0_0_940_2880_960_0_0_0_3840_1920_3840_1920_190_190";
    /** Pause between two writes on the command channel, so the phone never reads two objects at once. */
    private static final long WRITE_GAP_MS = 30;
    /** The port that the factory screen's camera search (DeviceSearcher) sends "detu_app_find" to. */
    private static final int SEARCH_PORT = 7877;
    // rval codes, as in com.lanlevan.ambarella.type.RvalCode
    private static final int INVALID_TOKEN = -4, INVALID_OPTION_VALUE = -13, INVALID_OPERATION = -14,
            OPERATION_UNSUPPORTED = -23, INVALID_TYPE = -24, INVALID_PATH = -26;

    private final int commandPort, dataPort, httpPort;
    private final File folder;
    private final Map<String, List<String>> options = new LinkedHashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> wifi = new LinkedHashMap<>();
    private String rtmpServer = "";
    private final List<JsonObject> notices = new ArrayList<>();
    private ServerSocket commandServer, dataServer;
    private HttpServer httpServer;
    private DatagramSocket search;
    private volatile Socket command, data;
    private int lastToken, token;
    private String cwd = "/";
    private boolean viewfinder;
    private long recordStart = -1, lastWrite;

    public AmbarellaCameraStandIn(int commandPort, int dataPort, int httpPort, File folder) {
        this.commandPort = commandPort;
        this.dataPort = dataPort;
        this.httpPort = httpPort;
        this.folder = folder;
        // the first option of each is its default
        options.put("video_resolution", Arrays.asList("3840x1920 30P", "2880x1440 30P", "1920x960 30P"));
        options.put("video_quality", Arrays.asList("S.Fine", "Fine", "Normal"));
        options.put("dt_vf_resolution", Arrays.asList("1920x960", "1280x640"));
        options.put("dt_photo_size", Arrays.asList("16M", "8M"));
        options.put("dt_photo_quality", Arrays.asList("S.Fine", "Fine", "Normal"));
        options.put("default_setting", Arrays.asList("on", "off"));
        options.put("dt_hdr", Arrays.asList("on", "off"));
        options.put("dt_metering", Arrays.asList("center", "average", "spot"));
        options.put("dt_iso", Arrays.asList("auto", "100", "200", "400", "800", "1600"));
        options.put("dt_wb", Arrays.asList("auto", "daylight", "cloudy", "incandescent", "fluorescent"));
        options.put("dt_video_split_time", Arrays.asList("3 minutes", "5 minutes", "10 minutes"));
        options.put("dt_mic_switch", Arrays.asList("on", "off"));
        options.put("dt_spk_switch", Arrays.asList("on", "off"));
        options.put("dt_loop_enc_switch", Arrays.asList("on", "off"));
        options.put("dt_long_time_record", Arrays.asList("on", "off"));
        options.put("power_freq", Arrays.asList("50Hz", "60Hz"));
        options.put("work_mode", Arrays.asList("normal", "live"));
        restoreDefaults();
        // The SSID and machine id come from a hash of the folder's path, so each folder gives its
        // own fixed name rather than one tied to a device.
        wifi.put("AP_SSID", "Twin_" + machineId());
        wifi.put("AP_PASSWD", "1234567890");
        wifi.put("AP_CHANNEL", "0"); // 2.4G, one of EnumWifiChannel's values
    }

    public static void main(String[] args) throws Exception {
        AmbarellaCameraStandIn camera = new AmbarellaCameraStandIn(
                args.length > 0 ? Integer.parseInt(args[0]) : 7878, args.length > 1 ? Integer.parseInt(args[1]) : 8787,
                args.length > 2 ? Integer.parseInt(args[2]) : 8989, new File(args.length > 3 ? args[3] : "camera"));
        camera.start();
        System.out.println("Ambarella camera stand-in on 127.0.0.1:" + camera.commandPort + "/" + camera.dataPort
                + "/" + camera.httpPort + ", card " + camera.folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        folder.mkdirs();
        // Every listener binds only the loopback address, so only clients on the same machine
        // reach it, unlike the camera, which serves phones over its own Wi-Fi network.
        commandServer = listen(commandPort);
        dataServer = listen(dataPort);
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        httpServer.createContext("/", this::serveHttp);
        httpServer.start();
        thread(this::serveCommands);
        thread(this::serveData);
        search = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), SEARCH_PORT));
        thread(this::answerSearches);
    }

    public void stop() {
        close(commandServer);
        close(dataServer);
        close(command);
        close(data);
        close(search);
        if (httpServer != null) {
            httpServer.stop(0);
        }
    }

    private void serveCommands() {
        while (!commandServer.isClosed()) {
            try (Socket socket = commandServer.accept()) {
                command = socket;
                JsonStreamParser requests = new JsonStreamParser(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                while (requests.hasNext()) {
                    JsonObject reply = handle(requests.next().getAsJsonObject());
                    send(socket, reply);
                    for (JsonObject notice : notices) {
                        send(socket, notice);
                    }
                    notices.clear();
                    if (reply.get("msg_id").getAsInt() == 2061) {
                        break; // restarting: the session ends
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the phone left, or the stand-in was stopped
            }
            token = 0;
            cwd = "/";
            close(data);
        }
    }

    private void serveData() {
        while (!dataServer.isClosed()) {
            try {
                Socket socket = dataServer.accept();
                close(data);
                data = socket;
            } catch (IOException e) {
                // stopped
            }
        }
    }

    /** Answers each search from the camera's address with its product name, as DeviceSearcher reads it. */
    private void answerSearches() {
        byte[] buffer = new byte[1024];
        while (!search.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                search.receive(request);
                if ("detu_app_find".equals(new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8))) {
                    byte[] name = "Twin".getBytes(StandardCharsets.UTF_8);
                    search.send(new DatagramPacket(name, name.length, request.getSocketAddress()));
                }
            } catch (IOException e) {
                // stopped
            }
        }
    }

    private JsonObject handle(JsonObject request) throws IOException {
        int msgId = request.get("msg_id").getAsInt();
        String type = string(request, "type"), param = string(request, "param");
        JsonObject reply = new JsonObject();
        reply.addProperty("rval", 0);
        reply.addProperty("msg_id", msgId);
        if (msgId != 257 && (token == 0 || !request.has("token") || request.get("token").getAsInt() != token)) {
            return fail(reply, INVALID_TOKEN);
        }
        switch (msgId) {
            case 257: // start session
                token = ++lastToken;
                reply.addProperty("param", token);
                break;
            case 258: // stop session
                token = 0;
                break;
            case 259: // reset viewfinder
                viewfinder = true;
                break;
            case 260: // stop viewfinder
                viewfinder = false;
                break;
            case 261: // the phone's address; it opens the data channel next
                break;
            case 1: // get setting
                if (setting(type) == null) {
                    return fail(reply, INVALID_TYPE);
                }
                reply.addProperty("type", type);
                reply.addProperty("param", setting(type));
                break;
            case 2: { // set setting
                List<String> allowed = options.get(type);
                if ("app_status".equals(type) || param == null) {
                    return fail(reply, INVALID_OPERATION);
                }
                if (allowed != null && !allowed.contains(param)) {
                    return fail(reply, INVALID_OPTION_VALUE);
                }
                settings.put(type, param);
                if ("default_setting".equals(type) && allowed.indexOf(param) == 0) {
                    restoreDefaults();
                }
                reply.addProperty("type", type);
                reply.addProperty("param", param);
                break;
            }
            case 3: { // all settings
                JsonArray all = new JsonArray();
                Map<String, String> current = new LinkedHashMap<>(settings);
                current.put("app_status", setting("app_status"));
                for (Map.Entry<String, String> entry : current.entrySet()) {
                    JsonObject one = new JsonObject();
                    one.addProperty(entry.getKey(), entry.getValue());
                    all.add(one);
                }
                reply.add("param", all);
                break;
            }
            case 9: { // options of one setting
                if (!options.containsKey(param)) {
                    return fail(reply, INVALID_TYPE);
                }
                JsonArray list = new JsonArray();
                for (String option : options.get(param)) {
                    list.add(option);
                }
                reply.addProperty("param", param);
                reply.add("options", list);
                break;
            }
            case 4: // format the card
                clear(folder);
                break;
            case 5: // space in KB
                // Total and free space are those of the host disk that holds the folder, not of a
                // memory card; e.g. 8 GiB free gives 8388608.
                reply.addProperty("param", String.valueOf(("total".equals(type) ? folder.getTotalSpace() : folder.getUsableSpace()) / 1024));
                break;
            case 11: // device info
                reply.addProperty("brand", "standin");
                reply.addProperty("model", "twin");
                reply.addProperty("chip", "ambarella");
                reply.addProperty("app_type", "360");
                reply.addProperty("api_ver", "1.0");
                reply.addProperty("media_folder", CARD + "/DCIM/");
                reply.addProperty("http", "on");
                reply.addProperty("auth", "off");
                reply.addProperty("manufacturer", "standin");
                reply.addProperty("camera_type", "Twin");
                reply.addProperty("machine_id", machineId());
                reply.addProperty("fw_version", FIRMWARE);
                reply.addProperty("fw_build_date", "2017-01-01");
                break;
            case 2050: // lens calibration
                reply.addProperty("param", LENS_PARAM);
                break;
            case 2054: // the RTMP server that live mode pushes to
                if (param == null) {
                    return fail(reply, INVALID_OPERATION);
                }
                rtmpServer = param;
                reply.addProperty("param", param);
                break;
            case 2055: // and that server back
                reply.addProperty("param", rtmpServer);
                break;
            case 12: // power management
                break;
            case 13: // battery
                battery(reply);
                break;
            case 2064: // storage status
                reply.addProperty("param", folder.canWrite() ? "rec" : "other");
                break;
            case 513: // start recording
                if (recordStart >= 0) {
                    return fail(reply, INVALID_OPERATION);
                }
                // Starting a recording only notes the time and captures no frames; 514, 515 and
                // 516 all work from this start time.
                recordStart = System.currentTimeMillis();
                notice("starting_video_record", null);
                break;
            case 514: // stop recording
            case 516: { // split: this part ends, the next begins
                if (recordStart < 0) {
                    return fail(reply, INVALID_OPERATION);
                }
                String video = writeVideo();
                recordStart = msgId == 514 ? -1 : System.currentTimeMillis();
                reply.addProperty("param", video);
                notice("video_record_complete", video);
                break;
            }
            case 515: // seconds recorded
                if (recordStart < 0) {
                    return fail(reply, INVALID_OPERATION);
                }
                reply.addProperty("param", String.valueOf((System.currentTimeMillis() - recordStart) / 1000));
                break;
            case 769: { // take a photo
                File photo = media("IMG_" + stamp() + ".JPG");
                // The photo is an all-black 440 by 220 JPEG, not a picture from the lenses, named
                // by the current time to the millisecond.
                ImageIO.write(new BufferedImage(440, 220, BufferedImage.TYPE_INT_RGB), "jpg", photo);
                reply.addProperty("param", cameraPath(photo));
                notice("photo_taken", cameraPath(photo));
                break;
            }
            case 1025: { // thumbnail: the file's bytes on the data channel
                File file = file(path(param));
                Socket channel = dataChannel();
                if (file == null || !file.isFile() || channel == null) {
                    return fail(reply, INVALID_PATH);
                }
                byte[] bytes = Files.readAllBytes(file.toPath());
                reply.addProperty("size", bytes.length);
                thread(() -> {
                    try {
                        channel.getOutputStream().write(bytes);
                    } catch (IOException e) {
                        // the phone closed the data channel
                    }
                });
                break;
            }
            case 1281: { // delete
                File file = file(path(param));
                if (file == null || !file.isFile() || !file.delete()) {
                    return fail(reply, INVALID_PATH);
                }
                break;
            }
            case 1282: { // list the working folder: {"NAME":"<size> bytes|<date>"}, folders end in "/"
                JsonArray listing = new JsonArray();
                File dir = file(cwd);
                File[] children = dir == null ? null : dir.listFiles();
                if (children != null) {
                    Arrays.sort(children);
                    for (File child : children) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty(child.getName() + (child.isDirectory() ? "/" : ""), (child.isDirectory() ? 0 : child.length())
                                + " bytes|" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(child.lastModified())));
                        listing.add(entry);
                    }
                }
                reply.add("listing", listing);
                break;
            }
            case 1283: { // cd: a folder of the card, or one of the folders above it
                String target = path(param);
                File dir = file(target);
                if ((dir == null || !dir.isDirectory()) && !(CARD + "/").startsWith(target.equals("/") ? target : target + "/")) {
                    return fail(reply, INVALID_PATH);
                }
                cwd = target;
                break;
            }
            case 1286: { // upload: the bytes follow on the data channel, kept if their md5 matches
                File target = file(path(param));
                Socket channel = dataChannel();
                if (target == null || channel == null || !request.has("size")) {
                    return fail(reply, INVALID_PATH);
                }
                long size = request.get("size").getAsLong();
                String md5 = string(request, "md5sum");
                thread(() -> receive(channel, target, size, md5));
                break;
            }
            case 1537: // Wi-Fi restart
            case 1540: // Wi-Fi stop
            case 1541: // Wi-Fi start
            // These return success and change nothing: the Wi-Fi is not restarted, stopped or
            // started, and 2061 only ends the command session after its reply instead of
            // restarting the device.
            case 2061: // restart
                break;
            case 1538: // Wi-Fi setting "KEY=value"
            case 2060: { // Wi-Fi channel "AP_CHANNEL=n"
                int equals = param == null ? -1 : param.indexOf('=');
                if (equals < 0) {
                    return fail(reply, INVALID_TYPE);
                }
                // The pair is only kept for msg 1539 to report back; no network changes its name,
                // password or channel.
                wifi.put(param.substring(0, equals), param.substring(equals + 1));
                break;
            }
            case 1539: { // Wi-Fi settings, one "KEY=value" a line
                StringBuilder lines = new StringBuilder();
                for (Map.Entry<String, String> entry : wifi.entrySet()) {
                    lines.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
                }
                reply.addProperty("param", lines.toString());
                break;
            }
            default:
                return fail(reply, OPERATION_UNSUPPORTED);
        }
        return reply;
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        // file URLs are the card path without "/tmp"; thumbnail URLs end in filename=<path on the card>
        String path = exchange.getRequestURI().getPath();
        int name = path.indexOf("filename=");
        String cameraPath = name >= 0 ? path.substring(name + "filename=".length()) : "/tmp" + path;
        File file = file(Paths.get(cameraPath.startsWith(CARD) ? cameraPath : CARD + cameraPath).normalize().toString());
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }

    private void receive(Socket channel, File target, long size, String md5) {
        File part = new File(target.getPath() + ".part");
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (OutputStream out = new FileOutputStream(part)) {
                InputStream in = channel.getInputStream();
                byte[] buffer = new byte[8192];
                for (long left = size; left > 0; ) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    digest.update(buffer, 0, read);
                    left -= read;
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            if (!hex.toString().equals(md5) || !part.renameTo(target)) {
                part.delete();
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            part.delete();
        }
    }

    private void send(Socket socket, JsonObject message) throws IOException {
        long gap = lastWrite + WRITE_GAP_MS - System.currentTimeMillis();
        if (gap > 0) {
            pause(gap);
        }
        OutputStream out = socket.getOutputStream();
        out.write(message.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
        lastWrite = System.currentTimeMillis();
    }

    /** A notification (msg 7), sent after the reply. */
    private void notice(String type, String param) {
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_id", 7);
        notice.addProperty("type", type);
        if (param != null) {
            notice.addProperty("param", param);
        }
        notices.add(notice);
    }

    private String setting(String key) {
        return "app_status".equals(key) ? (recordStart >= 0 ? "record" : viewfinder ? "vf" : "idle") : settings.get(key);
    }

    private void restoreDefaults() {
        for (Map.Entry<String, List<String>> entry : options.entrySet()) {
            settings.put(entry.getKey(), entry.getValue().get(0));
        }
    }

    private void battery(JsonObject reply) throws IOException {
        // the machine's own battery when it has one, else the adapter
        File[] supplies = new File("/sys/class/power_supply").listFiles();
        for (File supply : supplies == null ? new File[0] : supplies) {
            File capacity = new File(supply, "capacity");
            if (capacity.isFile()) {
                reply.addProperty("type", "battery");
                reply.addProperty("param", new String(Files.readAllBytes(capacity.toPath()), StandardCharsets.US_ASCII).trim());
                return;
            }
        }
        reply.addProperty("type", "adapter");
        reply.addProperty("param", "100");
    }

    /** Both streams of a recording: AA is the full one, AB the small one the phone plays and shows. */
    private String writeVideo() throws IOException {
        String stamp = stamp();
        byte[] info = ("duration=" + (System.currentTimeMillis() - recordStart) / 1000 + "\nresolution="
                + settings.get("video_resolution") + "\n").getBytes(StandardCharsets.US_ASCII);
        File video = media("VID_" + stamp + "AA.MP4");
        // Both files hold only two ASCII lines, the duration in whole seconds and the resolution
        // setting, so despite the .MP4 name no player can open them as video; e.g. a 95 s take
        // with the defaults writes duration=95 and resolution=3840x1920 30P.
        Files.write(video.toPath(), info);
        Files.write(media("VID_" + stamp + "AB.MP4").toPath(), info);
        return cameraPath(video);
    }

    private File media(String name) {
        File dir = new File(folder, "DCIM/100MEDIA");
        dir.mkdirs();
        return new File(dir, name);
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    private String machineId() {
        return Integer.toHexString(folder.getAbsolutePath().hashCode());
    }

    /** A camera path made absolute against the working folder, e.g. "/tmp/SD0/DCIM/". */
    private String path(String cameraPath) {
        return Paths.get(cameraPath == null ? cwd : cameraPath.startsWith("/") ? cameraPath : cwd + "/" + cameraPath).normalize().toString();
    }

    /** The folder's file for a camera path, or null outside the card. */
    private File file(String cameraPath) {
        if (cameraPath.equals(CARD)) {
            return folder;
        }
        return cameraPath.startsWith(CARD + "/") ? new File(folder, cameraPath.substring(CARD.length() + 1)) : null;
    }

    private String cameraPath(File file) {
        return CARD + "/" + folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** The data channel; the phone opens it right after the handshake, so it may still be on its way. */
    private Socket dataChannel() {
        for (int i = 0; data == null && i < 100; i++) {
            pause(10);
        }
        return data;
    }

    private static JsonObject fail(JsonObject reply, int rval) {
        reply.addProperty("rval", rval);
        return reply;
    }

    private static String string(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : null;
    }

    private static void clear(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                clear(child);
                child.delete();
            }
        }
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return server;
    }

    private static void thread(Runnable task) {
        Thread thread = new Thread(task, "ambarella-standin");
        thread.setDaemon(true);
        thread.start();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
