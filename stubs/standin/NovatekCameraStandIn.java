/*
 * Stands in for a Novatek-based 360° camera (a device, not rebuilt) on loopback. It answers the
 * HTTP protocol that com.lanlevan.sp800 and com.lanlevan.novatek send, GET /?custom=1&cmd=N
 * [&par=V][&str=S] with an XML reply, by working on a folder that plays the camera's card "A:\":
 * file list, file and thumbnail download, delete, photo capture, video recording, settings kept in
 * memory and their factory reset, card format, status, lens calibration, Wi-Fi credentials, firmware
 * upload and update. It pushes
 * <Function><Cmd/><Status/></Function> notifications to the clients of its notification port.
 * Start: java -cp <classes> standin.NovatekCameraStandIn HTTP_PORT NOTIFICATION_PORT FOLDER
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class NovatekCameraStandIn {
    /** The firmware file that the update command installs; the upload-path command names it. */
    static final String FIRMWARE_NAME = "FW96658A.bin";

    private static final int OK = 0, NO_FILE = -1, FILE_LOCKED = -4, FILE_ERROR = -5,
            STATE_ERROR = -22, UNKNOWN_COMMAND = -256;
    private static final int NOTIFY = 3020, RECORD_STARTED = 1, RECORD_STOPPED = 2;
    /** Battery level 0 (full) .. 4 (low), 5 charging: the stand-in runs on the host's power. */
    private static final int CHARGING = 5;

    private final int httpPort;
    private final int notificationPort;
    private final File folder;
    private ServerSocket http;
    private ServerSocket notification;
    private final List<Socket> listeners = new CopyOnWriteArrayList<Socket>();
    /** Setting command number to its value, as set by the par of that command. */
    private final Map<Integer, String> settings = new TreeMap<Integer, String>();
    private String ssid = "NTK_STANDIN";
    private String passphrase = "12345678";
    private final String model = "NT96658";
    private final String version = "1.0.0";
    /** The lens calibration written at the factory, which cmd 8009 reports, in the twin-lens form. */
    private final String calibration = "3_940_960_960_0_0_0_940_2880_960_0_0_0_3840_1920_3840_1920_190_190";
    /** The camera clock runs this far from the host's; set by the date and time commands. */
    private long clockOffset;
    /** Camera time when the running recording started, or -1. */
    private long recordStart = -1;

    public NovatekCameraStandIn(int httpPort, int notificationPort, File folder) {
        this.httpPort = httpPort;
        this.notificationPort = notificationPort;
        this.folder = folder;
        restoreDefaults();
    }

    /** The factory settings, which cmd 3011 brings back. */
    private void restoreDefaults() {
        settings.clear();
        for (int cmd : new int[] {1002, 1004, 1005, 1007, 1009, 1010, 1011, 2002, 2003, 2004, 2005, 2006,
                2007, 2008, 2010, 2011, 2019, 2020, 2021, 3007, 3030, 3031, 3033, 8002, 8007, 8019}) {
            settings.put(cmd, "0");
        }
        settings.put(3001, "1");
    }

    public static void main(String[] args) throws Exception {
        NovatekCameraStandIn camera = new NovatekCameraStandIn(Integer.parseInt(args[0]),
                Integer.parseInt(args[1]), new File(args[2]));
        camera.start();
        System.out.println("Novatek camera stand-in: http://127.0.0.1:" + camera.port()
                + "/?custom=1, notifications on port " + args[1] + ", card " + args[2]);
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        http = listen(httpPort);
        notification = listen(notificationPort);
        spawn(() -> {
            while (true) {
                Socket client = http.accept();
                spawn(() -> serve(client));
            }
        });
        spawn(() -> {
            while (true) {
                Socket listener = notification.accept();
                listener.setTcpNoDelay(true);
                listeners.add(listener);
                spawn(() -> {
                    while (listener.getInputStream().read() != -1) {
                        // the app sends nothing; the end of the stream is its leaving
                    }
                    listeners.remove(listener);
                });
            }
        });
    }

    public void stop() throws IOException {
        http.close();
        notification.close();
        for (Socket listener : listeners) {
            listener.close();
        }
    }

    /** The HTTP port, chosen by the system when 0 was asked for. */
    public int port() {
        return http.getLocalPort();
    }

    public int notificationClients() {
        return listeners.size();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void spawn(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // a closed socket ends the job
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return socket;
    }

    private void serve(Socket client) throws IOException {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line = readLine(in);
            String method = line.substring(0, line.indexOf(' '));
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            int length = 0;
            String type = "";
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                String name = header.substring(0, header.indexOf(':')).trim().toLowerCase(Locale.ROOT);
                String value = header.substring(header.indexOf(':') + 1).trim();
                if (name.equals("content-length")) {
                    length = Integer.parseInt(value);
                } else if (name.equals("content-type")) {
                    type = value;
                }
            }
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> query = new HashMap<String, String>();
            for (String pair : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
                int e = pair.indexOf('=');
                query.put(e < 0 ? pair : pair.substring(0, e), e < 0 ? "" : pair.substring(e + 1));
            }
            byte[] reply = null;
            if (method.equals("POST")) {
                reply = receive(path, type, body);
            } else if (path.equals("/") && query.containsKey("cmd")) {
                reply = command(Integer.parseInt(query.get("cmd")), query.get("par"), query.get("str"), socket)
                        .getBytes("UTF-8");
            } else if (local(path).isFile()) {
                // a file, or with cmd 4001/4002 its thumbnail or screennail: a JPEG frame is its own
                reply = Files.readAllBytes(local(path).toPath());
            }
            OutputStream out = socket.getOutputStream();
            out.write(((reply != null ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: "
                    + (reply != null ? reply.length : 0) + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            if (reply != null) {
                out.write(reply);
            }
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private synchronized String command(int cmd, String par, String str, Socket socket) throws IOException {
        switch (cmd) {
            case 1001:
                return capture();
            case 2001:
                return record("1".equals(par));
            case 2016:
                return value(cmd, recordStart < 0 ? 0 : (now() - recordStart) / 1000);
            case 3003:
                ssid = str;
                return reply(cmd, OK, "");
            case 3004:
                passphrase = str;
                return reply(cmd, OK, "");
            case 3005:
            case 3006:
                setClock(cmd, str.split("[-:]"));
                return reply(cmd, OK, "");
            case 3010: // format the card
                clear(folder);
                return reply(cmd, OK, "");
            case 3011: // factory reset
                restoreDefaults();
                return reply(cmd, OK, "");
            case 3012:
                return reply(cmd, OK, "<String>" + version + "</String>");
            case 3013:
                return reply(cmd, new File(folder, FIRMWARE_NAME).delete() ? OK : NO_FILE, "");
            case 3014:
                StringBuilder all = new StringBuilder("<Function>");
                for (Map.Entry<Integer, String> setting : settings.entrySet()) {
                    all.append("<Cmd>").append(setting.getKey()).append("</Cmd><Status>").append(setting.getValue())
                            .append("</Status>");
                }
                return all.append("</Function>").toString();
            case 3015:
                return list();
            case 3016: // heartbeat
            case 3021: // apply the Wi-Fi settings, which are already in force
                return reply(cmd, OK, "");
            case 3017:
                return value(cmd, folder.getUsableSpace());
            case 3019:
                return value(cmd, CHARGING);
            case 3024: // card removed, inserted, locked
                return value(cmd, !folder.isDirectory() ? 0 : folder.canWrite() ? 1 : 2);
            case 3026:
                return reply(cmd, OK, "<String>http://" + socket.getLocalAddress().getHostAddress() + ":"
                        + socket.getLocalPort() + "/" + FIRMWARE_NAME + "</String>");
            case 3029:
                return "<List><SSID>" + ssid + "</SSID><PASSPHRASE>" + passphrase + "</PASSPHRASE></List>";
            case 3032:
            case 8004:
                return reply(cmd, OK, "<String>" + model + "</String>");
            case 8009:
                return reply(cmd, OK, "<String>" + calibration + "</String>");
            case 3037: // preview, recording, -, playback, photo
                int mode = Integer.parseInt(settings.get(3001));
                return value(cmd, recordStart >= 0 ? 1 : mode == 0 ? 4 : mode == 2 ? 3 : 0);
            case 4003:
                File file = card(str);
                return reply(cmd, !file.isFile() ? NO_FILE : !file.canWrite() ? FILE_LOCKED
                        : file.delete() ? OK : FILE_ERROR, "");
            default:
                if (par == null) {
                    return reply(cmd, UNKNOWN_COMMAND, "");
                }
                settings.put(cmd, par);
                return reply(cmd, OK, "");
        }
    }

    private static String reply(int cmd, int status, String content) {
        return "<Function><Cmd>" + cmd + "</Cmd><Status>" + status + "</Status>" + content + "</Function>";
    }

    private static String value(int cmd, long value) {
        return reply(cmd, OK, "<Value>" + value + "</Value>");
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private void setClock(int cmd, String[] fields) {
        int a = Integer.parseInt(fields[0]), b = Integer.parseInt(fields[1]), c = Integer.parseInt(fields[2]);
        Calendar clock = Calendar.getInstance();
        clock.setTimeInMillis(now());
        if (cmd == 3005) {
            clock.set(a, b - 1, c);
        } else {
            clock.set(Calendar.HOUR_OF_DAY, a);
            clock.set(Calendar.MINUTE, b);
            clock.set(Calendar.SECOND, c);
        }
        clockOffset = clock.getTimeInMillis() - System.currentTimeMillis();
    }

    private String capture() throws IOException {
        if (recordStart >= 0) {
            return reply(1001, STATE_ERROR, "");
        }
        File photo = newFile("PHOTO", ".JPG", now());
        Files.write(photo.toPath(), frame());
        photo.setLastModified(now());
        return reply(1001, OK, "<File><NAME>" + photo.getName() + "</NAME><FPATH>" + card(photo)
                + "</FPATH></File><FREEPICNUM>" + folder.getUsableSpace() / photo.length() + "</FREEPICNUM>");
    }

    /** Recording writes one frame for each second recorded, at least one. */
    private String record(boolean start) throws IOException {
        if (start == recordStart >= 0) {
            return reply(2001, STATE_ERROR, "");
        }
        if (start) {
            recordStart = now();
        } else {
            File video = newFile("MOVIE", ".MOV", recordStart);
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            // The .MOV file gets only JPEG frames written one after another, not a QuickTime movie
            // like the ones a real camera records, so a player or parser that expects a real MOV
            // file will not read it.
            for (long second = recordStart; second <= now(); second += 1000) {
                frames.write(frame());
            }
            Files.write(video.toPath(), frames.toByteArray());
            video.setLastModified(recordStart);
            recordStart = -1;
        }
        push(start ? RECORD_STARTED : RECORD_STOPPED);
        return reply(2001, OK, "");
    }

    /** What the sensor sees: a plain dark 2:1 panorama frame. */
    private static byte[] frame() throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private File newFile(String kind, String extension, long time) {
        File dir = new File(folder, "DCIM" + File.separator + kind);
        dir.mkdirs();
        for (int n = 1; ; n++) {
            File file = new File(dir, String.format(Locale.ROOT, "%tY_%<tm%<td_%<tH%<tM%<tS_%03d%s", time, n, extension));
            if (!file.exists()) {
                return file;
            }
        }
    }

    private void push(int status) {
        for (Socket listener : listeners) {
            try {
                listener.getOutputStream().write(reply(NOTIFY, status, "").getBytes("UTF-8"));
            } catch (IOException e) {
                listeners.remove(listener);
            }
        }
    }

    private String list() {
        List<File> files = new ArrayList<File>();
        collect(folder, files);
        Collections.sort(files);
        StringBuilder xml = new StringBuilder("<LIST>");
        for (File file : files) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(file.lastModified());
            // FAT date and time: years since 1980, month, day, hour, minute, seconds / 2
            long timeCode = (time.get(Calendar.YEAR) - 1980L) << 25 | (time.get(Calendar.MONTH) + 1) << 21
                    | time.get(Calendar.DAY_OF_MONTH) << 16 | time.get(Calendar.HOUR_OF_DAY) << 11
                    | time.get(Calendar.MINUTE) << 5 | time.get(Calendar.SECOND) / 2;
            xml.append("<ALLFile><File><NAME>").append(file.getName()).append("</NAME><FPATH>").append(card(file))
                    .append("</FPATH><SIZE>").append((int) file.length()).append("</SIZE><TIMECODE>").append(timeCode)
                    .append("</TIMECODE><TIME>").append(String.format(Locale.ROOT, "%tY/%<tm/%<td %<tH:%<tM:%<tS", time))
                    .append("</TIME><ATTR>").append(file.canWrite() ? 32 : 33).append("</ATTR></File></ALLFile>");
        }
        return xml.append("</LIST>").toString();
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        for (File child : children != null ? children : new File[0]) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static void clear(File dir) {
        File[] children = dir.listFiles();
        for (File child : children != null ? children : new File[0]) {
            clear(child);
            child.delete();
        }
    }

    /** A:\DCIM\x.JPG is folder/DCIM/x.JPG. */
    private File card(String path) {
        return new File(folder, path.substring(2).replace('\\', File.separatorChar));
    }

    private String card(File file) {
        return "A:" + file.getAbsolutePath().substring(folder.getAbsolutePath().length()).replace(File.separatorChar, '\\');
    }

    /** An HTTP path: /DCIM/x.JPG is folder/DCIM/x.JPG. */
    private File local(String path) {
        return new File(folder, path.replace('/', File.separatorChar));
    }

    /** Takes the file of a multipart/form-data upload into the folder the path names. */
    private byte[] receive(String path, String type, byte[] body) throws IOException {
        String text = new String(body, "ISO-8859-1");
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        int name = text.indexOf("filename=\"") + 10;
        int start = text.indexOf("\r\n\r\n", name) + 4;
        File file = new File(local(path), text.substring(name, text.indexOf('"', name)));
        Files.write(file.toPath(), Arrays.copyOfRange(body, start, text.indexOf(boundary, start)));
        return new byte[0];
    }
}
