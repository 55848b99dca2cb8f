/*
 * Sends a text message repeatedly by UDP to port 7877 and reports each reply to a callback on the
 * main thread. startBroadcast opens one DatagramSocket, starts a receive thread on that same
 * socket, then resends the packet about once a second. The volatile socket and broadcasting flag
 * are shared by the send thread, the receive thread and stop(); stop() clears the flag and closes
 * the socket, which ends both loops. The destination is BROADCAST_HOST when set, otherwise a
 * x.x.x.255 address derived from the local interfaces.
 */
package com.lanlevan.sphere.ui.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.module.libs.DTLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;



public class DeviceSearcher {

    private static final String TAG = "BroadCastPacket";
    private static DeviceSearcher instance;
    /**
     * Written by the send thread and read by the receive thread and stop(), so volatile keeps all
     * three seeing the same socket.
     */
    private volatile DatagramSocket socket;
    private volatile boolean broadcasting = false;
    /**
     * Bound to the main looper so both callback methods run on the UI thread, never on the network
     * threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // When set (e.g. "127.0.0.1"), the search is sent to this address instead of the subnet's
    // broadcast address.
    public static String BROADCAST_HOST;

    private DeviceSearcher() {

    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static DeviceSearcher getInstance() {
        if (instance == null) {
            instance = new DeviceSearcher();
        }
        return instance;
    }

    public boolean isBroadcasting() {
        return broadcasting;
    }

    /**
     * A call made while a search is already running is ignored, so the message and callback of the
     * first call stay in effect until stop().
     */
    public void startBroadcast(final String message, final SearchCallback callback) {
        if (!broadcasting) {
            broadcasting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] data = message.getBytes();
                        // No port is given, so the socket binds to a free local port; replies come
                        // back to that port and are read by the receive thread on this same
                        // socket.
                        final DatagramSocket sendSocket = new DatagramSocket();
                        socket = sendSocket;
                        sendSocket.setBroadcast(true);


                        String address = BROADCAST_HOST != null ? BROADCAST_HOST : getBroadcastAddress();
                        Log.i(TAG, "send " + message + " to --- " + address);
                        DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(address), 7877);
                        // Receiving starts before the first send so a quick reply is not missed.
                        startReceiving(callback);

                        // Each pass sends once and then waits about a second, so the loop ends
                        // within about a second after broadcasting turns false.
                        while (broadcasting) {
                            sendSocket.send(packet);
                            try {
                                Thread.sleep(1000);
                                Log.i(TAG, "send " + message + " to --- " + address);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        DTLog.info(TAG, "send exception");

                        // Any IOException, including one from a failed address lookup, is reported
                        // on the main thread and then shuts the search down.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSendError();
                                }
                            }
                        });
                        stop();
                    }
                }
            }).start();
        }
    }

    /**
     * Must run only after socket is set, because the loop below exits at once if socket is null.
     */
    private void startReceiving(final SearchCallback callback)

    {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // receive() blocks, so the loop ends when stop() closes the socket, which
                    // makes receive throw into the catch below.
                    while (broadcasting && socket != null && !socket.isClosed()) {
                        byte[] buf = new byte[1024];
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        // Replies are capped at 1024 bytes, decoded with the platform default
                        // charset and lowercased before they reach the callback.
                        final String packetData = new String(packet.getData(), 0, packet.getLength()).toLowerCase();

                        DTLog.info(TAG, "receive " + packetData);

                        if (!TextUtils.isEmpty(packetData)) {
                            final String senderAddress = packet.getAddress().toString().replace("/", "");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onReceive(senderAddress, packetData);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DTLog.info(TAG, "receive exception");
                    stop();
                }
                DTLog.info(TAG, "receive over");
            }
        }).start();
    }

    /**
     * Closing the socket is also what unblocks a pending receive().
     */
    public void stop() {
        broadcasting = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    // Derives the x.x.x.255 broadcast address from the IPv4 address of a usable interface.
    private String getBroadcastAddress() {
        // Returned unchanged when no interface qualifies or when listing the interfaces throws.
        String broadcast = "192.168.43.255";
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {

                NetworkInterface networkInterface = interfaces.nextElement();

                // Only physical, running, non-loopback, non-point-to-point interfaces with a
                // hardware address are used.
                if (networkInterface.isLoopback())
                    continue;
                if (networkInterface.isVirtual())
                    continue;
                if (!networkInterface.isUp())
                    continue;
                if (networkInterface.isPointToPoint())
                    continue;
                if (networkInterface.getHardwareAddress() == null)
                    continue;

                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    // A 4-byte address is IPv4; IPv6 addresses are skipped.
                    if (address.getAddress().length != 4) {
                        continue;
                    }
                    broadcast = address.getHostAddress().substring(0, address.getHostAddress().lastIndexOf('.')) + ".255";
                    break;
                }
            }
        } catch (Exception e) {
        }
        return broadcast;
    }

    /**
     * Both methods are called on the main thread.
     */
    public interface SearchCallback {

        void onReceive(String senderAddress, String message);

        void onSendError();
    }


}
