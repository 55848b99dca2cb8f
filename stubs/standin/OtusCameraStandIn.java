package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for an Otus 360° camera (a device) on loopback. It answers the binary command frames
 * of com.lanlevan.otussdk.CameraSdk on a TCP port (9002 on the camera) and serves the camera's
 * HTTP index pages and files on another port. A folder plays the SD card: videos are kept in
 * vrecord/ and photos in vrecord/snapshots/.
 *
 * Start: java -cp CLASSES standin.OtusCameraStandIn TCP_PORT HTTP_PORT FOLDER
 */
public class OtusCameraStandIn {

    // Reply indices (Respond_X - 256) whose commands do more than keep a setting.
    private static final int SUPPORT_FOLDER_NAME = 0, SUPPORT_COMMAND_LISTS = 1, SYSTEM_SETTINGS = 3,
            SYSTEM_STATUS = 4, SYSTEM_MODE = 5, RECORD = 6, SNAPSHOT = 22, DELETE_ONE_FILE = 39,
            DELETE_ALL_FILES = 40, BATTERY = 41, SD_CARD = 42, FORMAT_SD_CARD = 43, UPDATE_FIRMWARE = 44,
            RESET = 45, DEVICE_INFO = 46;

    /**
     * TLV type in the system settings reply, and the reply index of the setting that it reports,
     * as VideoConfig and the settings screen read them.
     */
    private static final int[][] SETTINGS_TLVS = {{0, 7}, {2, 8}, {3, 14}, {6, 16}, {7, 11}, {8, 12},
            {9, 13}, {11, 20}, {12, 21}, {13, 23}, {15, 24}, {19, 26}, {21, 30}, {26, 35}, {27, 32}};
    /**
     * The photo sizes (width, height) that TLV 14 lists and TLV 15 indexes: 12M, 10M, 8M, 5M, 3M.
     * Each is two little-endian shorts; the SDK reads the first width's low byte (32 here) as the
     * number of bytes to read.
     */
    private static final int[] PHOTO_SIZES = {4896, 2448, 4480, 2240, 4000, 2000, 3200, 1600, 2448, 1224};

    private final int port;
    private final int httpPort;
    private final File folder;
    public String firmwareVersion = "OTUS-STANDIN-1.0.0";
    public int batteryLevel = 100;
    public int temperature = 30;
    private final Map<Integer, byte[]> settings = new HashMap<Integer, byte[]>();
    private File recording;
    private long recordingStart;
    private int connections;
    private ServerSocket server;
    private HttpServer http;

    public OtusCameraStandIn(int port, int httpPort, File folder) {
        this.port = port;
        this.httpPort = httpPort;
        this.folder = folder;
        resetSettings();
    }

    public static void main(String[] args) throws Exception {
        new OtusCameraStandIn(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2])).start();
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        snapshots().mkdirs();
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::serve);
        http.start();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    Thread session = new Thread(() -> talk(client), "otus-session");
                    session.setDaemon(true);
                    session.start();
                }
            } catch (IOException closed) {
                // stop() closed the server socket
            }
        }, "otus-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        server.close();
        http.stop(0);
    }

    /** The port the HTTP server listens on, which the system picks when 0 was asked for. */
    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** Sends the ready notice with this connection's socket id, then answers one frame at a time. */
    private void talk(Socket client) {
        try {
            OutputStream out = client.getOutputStream();
            DataInputStream in = new DataInputStream(client.getInputStream());
            byte id;
            synchronized (this) {
                id = (byte) ++connections;
            }
            out.write(frame((byte) 0, 2, 0, id, new byte[0]));
            while (true) {
                int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                byte[] request = new byte[length + 2];
                in.readFully(request, 2, length);
                if (request.length < 13 || !"Otus".equals(new String(request, 2, 4, StandardCharsets.US_ASCII))) {
                    continue;
                }
                int msgId = (request[7] & 0xff) << 8 | request[8] & 0xff;
                out.write(answer(request[6], msgId, Arrays.copyOfRange(request, 9, request.length - 4)));
            }
        } catch (IOException gone) {
            // the app closed the connection
        }
    }

    private synchronized byte[] answer(byte state, int msgId, byte[] in) throws IOException {
        int index = replyIndex(msgId);
        int result = 0;
        byte[] out;
        switch (index) {
            case SYSTEM_SETTINGS:
                ByteArrayOutputStream tlvs = new ByteArrayOutputStream();
                for (int[] tlv : SETTINGS_TLVS) {
                    byte[] value = setting(tlv[1]);
                    tlvs.write(tlv[0]);
                    tlvs.write(value.length);
                    tlvs.write(value);
                }
                tlvs.write(new byte[] {30, 1, 50}); // anti-flicker, for 50 Hz mains
                tlvs.write(14);
                tlvs.write(PHOTO_SIZES.length * 2);
                for (int size : PHOTO_SIZES) {
                    tlvs.write(size);
                    tlvs.write(size >> 8);
                }
                out = tlvs.toByteArray();
                break;
            case RECORD:
                boolean start = in.length > 0 && in[0] == 1, stop = in.length > 0 && in[0] == 0;
                if (start && recording == null) {
                    recording = newFile(videos(), "VID_", ".mp4");
                    recordingStart = System.currentTimeMillis();
                    FileOutputStream video = new FileOutputStream(recording);
                    video.write(new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
                    video.close();
                } else if (stop && recording != null) {
                    recording = null;
                } else if (start || stop) {
                    result = 1; // already recording, or nothing to stop
                }
                int seconds = recording == null ? 0 : (int) ((System.currentTimeMillis() - recordingStart) / 1000);
                out = new byte[] {(byte) (recording == null ? 0 : 1), (byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)};
                break;
            case SNAPSHOT:
                File photo = newFile(snapshots(), "IMG_", ".jpg");
                BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                int[] gray = new int[64 * 32];
                Arrays.fill(gray, 0x808080);
                image.setRGB(0, 0, 64, 32, gray, 0, 64);
                ImageIO.write(image, "jpg", photo);
                out = Arrays.copyOf(photo.getName().getBytes(StandardCharsets.US_ASCII), 64);
                break;
            case DELETE_ONE_FILE:
                File file = new File(new File(videos(), text(in, 64, 64)), text(in, 0, 64));
                result = file.isFile() && file.delete() ? 0 : 1;
                out = in;
                break;
            case BATTERY:
                out = new byte[] {(byte) batteryLevel, (byte) temperature};
                break;
            case FORMAT_SD_CARD:
                delete(videos());
                snapshots().mkdirs();
                // fall through: the reply is the card's state after formatting
            case SD_CARD:
                int total = (int) (folder.getTotalSpace() >> 20);
                int free = (int) (folder.getUsableSpace() >> 20);
                out = new byte[] {(byte) (free == 0 ? 2 : 0), (byte) total, (byte) (total >> 8), (byte) (total >> 16), (byte) (total >> 24),
                        (byte) free, (byte) (free >> 8), (byte) (free >> 16), (byte) (free >> 24)};
                break;
            case RESET:
                resetSettings();
                out = setting(SYSTEM_MODE);
                break;
            case DEVICE_INFO:
                out = Arrays.copyOf(Arrays.copyOf(firmwareVersion.getBytes(StandardCharsets.US_ASCII), 32), 40);
                break;
            case SUPPORT_FOLDER_NAME:
            case SUPPORT_COMMAND_LISTS:
            case SYSTEM_STATUS:
            case DELETE_ALL_FILES:
            case UPDATE_FIRMWARE:
                result = 1; // not supported by this camera
                out = new byte[0];
                break;
            default:
                // a setting: a set command carries the new value, a get command none
                if (in.length > 0) {
                    settings.put(index, in);
                }
                out = setting(index);
        }
        return frame(state, 1, index, result, out);
    }

    /**
     * The reply index for a request number: a setting's set and get commands share one reply,
     * and the request bands 0-23, 24-48, 49-62 and 63-78 each lie at a fixed offset from it.
     */
    private static int replyIndex(int msgId) {
        if (msgId <= 1) {
            return msgId;
        } else if (msgId <= 3) {
            return 2;
        } else if (msgId <= 5) {
            return msgId - 1;
        } else if (msgId <= 7) {
            return SYSTEM_MODE;
        } else if (msgId <= 23) {
            return msgId - 2;
        } else if (msgId == 24) {
            return RECORD;
        } else if (msgId <= 48) {
            return msgId - 18;
        } else if (msgId <= 62) {
            return msgId - 26;
        }
        return msgId - 32;
    }

    /** Factory settings; a setting not named here starts as zero. */
    private synchronized void resetSettings() {
        settings.clear();
        settings.put(7, new byte[] {1});                                  // video fisheye: P360 all
        settings.put(8, new byte[] {(byte) 3840, 3840 >> 8, (byte) 1920, 1920 >> 8}); // video size
        settings.put(12, new byte[] {(byte) 180, 0});                     // loop record seconds
        settings.put(23, new byte[] {1});                                 // photo fisheye: P360 all
        settings.put(26, new byte[] {50});                                // photo quality
        settings.put(35, new byte[] {1});                                 // key tone on
    }

    /** A setting's value, wide enough for any of the SDK's readers when it was never set. */
    private byte[] setting(int index) {
        return settings.containsKey(index) ? settings.get(index) : new byte[8];
    }

    private static byte[] frame(byte state, int subType, int index, int result, byte[] payload) {
        byte[] frame = new byte[14 + payload.length];
        frame[0] = (byte) (frame.length - 2);
        frame[1] = (byte) ((frame.length - 2) >> 8);
        System.arraycopy("Otus".getBytes(StandardCharsets.US_ASCII), 0, frame, 2, 4);
        frame[6] = state;
        frame[7] = (byte) subType;
        frame[8] = (byte) index;
        frame[9] = (byte) result;
        System.arraycopy(payload, 0, frame, 10, payload.length);
        System.arraycopy("abcd".getBytes(StandardCharsets.US_ASCII), 0, frame, frame.length - 4, 4);
        return frame;
    }

    private static String text(byte[] data, int offset, int length) {
        return new String(data, offset, Math.min(length, data.length - offset), StandardCharsets.UTF_8).trim();
    }

    private File videos() {
        return new File(folder, "vrecord");
    }

    private File snapshots() {
        return new File(videos(), "snapshots");
    }

    private static File newFile(File dir, String prefix, String extension) {
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + extension);
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, name + "_" + n + extension);
        }
        return file;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Serves a folder as an index page in the form the album reads, and a file as itself. */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path);
        byte[] body;
        if (file.isDirectory()) {
            body = index(path, file).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", type(file));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** One row a file: cells of class n (name), m (modified), s (size) and t (type). */
    private static String index(String path, File dir) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.US);
        StringBuilder page = new StringBuilder("<html><head><title>Index of " + path + "</title></head><body>\n"
                + "<h2>Index of " + path + "</h2>\n<table>\n"
                + "<tr><th class=\"n\">Name</th><th class=\"m\">Last Modified</th><th class=\"s\">Size</th><th class=\"t\">Type</th></tr>\n");
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName() + (file.isDirectory() ? "/" : "");
            long size = file.length();
            page.append("<tr><td class=\"n\"><a href=\"").append(name).append("\">").append(name).append("</a></td>")
                    .append("<td class=\"m\">").append(date.format(new Date(file.lastModified()))).append("</td>")
                    .append("<td class=\"s\">").append(file.isDirectory() ? "-" : size < 1024 ? size + ""
                            : String.format(Locale.US, "%.1f%s", size < 1 << 20 ? size / 1024.0 : size / 1048576.0, size < 1 << 20 ? "K" : "M"))
                    .append("</td><td class=\"t\">").append(file.isDirectory() ? "Directory" : type(file)).append("</td></tr>\n");
        }
        return page.append("</table>\n</body></html>\n").toString();
    }

    private static String type(File file) {
        String name = file.getName();
        return name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }
}
