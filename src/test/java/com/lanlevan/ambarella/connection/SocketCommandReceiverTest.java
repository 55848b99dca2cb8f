/*
 * Checks that the command channel's reader handles a reply and an unsolicited notification that
 * arrive in a single read. A loopback server socket plays the camera: the phone channel connects
 * to it and is handed, with a SocketManager, to SocketCommandReceiver. The test then writes both
 * JSON messages at once and expects the reply on the manager's command lock and the notification
 * on the registered listener.
 */
package com.lanlevan.ambarella.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.ambarella.api.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The Ambarella command channel's reader, on a loopback channel that the test writes as the camera. */
@RunWith(RobolectricTestRunner.class)
public class SocketCommandReceiverTest {

    @Test
    public void aReplyAndANotificationReadTogetherAreBothHandled() throws Exception {
        String reply = "{\"rval\":0,\"msg_id\":1282,\"param\":\"/tmp/SD0/DCIM/\"}";
        String notice = "{\"msg_id\":7,\"type\":\"photo_taken\",\"param\":\"/tmp/SD0/DCIM/A.JPG\"}";
        try (ServerSocketChannel camera = ServerSocketChannel.open()) {
            // Port 0 lets the system pick a free port, so the bind never collides with another
            // listener.
            camera.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            SocketChannel phone = SocketChannel.open(camera.getLocalAddress());
            SocketChannel cameraSide = camera.accept();
            SocketManager manager = new SocketManager();
            final AtomicReference<String> noticed = new AtomicReference<>();
            manager.registerNotificationListener(new NotificationListener() {
                public void onReceive(String type, String param, String server) {
                    noticed.set(type + " " + param);
                }
            });
            // Matches the reply's msg_id, 1282; the notice carries msg_id 7 instead.
            manager.setCurrentMsgId(1282);
            SocketCommandReceiver receiver = new SocketCommandReceiver(manager, phone);
            // Writing while holding the lock means any notify on it from the reader thread cannot
            // run before wait starts; wait then releases the lock and gives up after 5000 ms.
            synchronized (manager.getCommandLock()) {
                // the reply and a notification in one write, as the phone may read them
                cameraSide.write(ByteBuffer.wrap((reply + notice).getBytes(StandardCharsets.UTF_8)));
                manager.getCommandLock().wait(5000);
            }
            assertEquals(reply, manager.getCommandLock().getResult());
            // Idles the main looper, where the notice may be posted, for up to 500 rounds of 10 ms
            // until the listener has seen it.
            for (int i = 0; i < 500 && noticed.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("photo_taken /tmp/SD0/DCIM/A.JPG", noticed.get());
            // Stops the reader before the channels it reads are closed.
            receiver.destroy();
            cameraSide.close();
            phone.close();
        }
    }
}
