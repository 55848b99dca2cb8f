/*
 * Reads JSON messages from the camera's command channel on its own thread and dispatches them.
 * Bytes are buffered until they form a complete JSON object, and when several messages share one
 * buffer, handleEach splits them by brace depth. handleResult stores the session token, forwards
 * notifications to the main thread, and answers session queries and heartbeats. When a message's
 * id is the one SocketCommandSender is waiting for, handleResult puts the raw text in the
 * manager's command lock and wakes the waiting sender.
 */
package com.lanlevan.ambarella.connection;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.utils.JsonValidator;
import com.lanlevan.ambarella.utils.LogUtil;
import com.lanlevan.ambarella.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketCommandReceiver {

    private SocketManager socketManager;
    public SocketChannel socketChannel;
    private JsonValidator jsonValidator;
    private Thread threadJsonReceiver;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The only stop signal. It is set by destroy, at end of stream or on an IOException, and is
     * checked before each message, so a read already under way finishes first.
     */
    private AtomicBoolean interruptReceiveThread = new AtomicBoolean(false);

    SocketCommandReceiver(SocketManager socketManager, SocketChannel socketChannel) {
        this.socketManager = socketManager;
        this.socketChannel = socketChannel;
        this.jsonValidator = new JsonValidator();
        this.threadJsonReceiver = new Thread(new RunnableReceive());
        // Reading begins as soon as the receiver is constructed.
        threadJsonReceiver.start();
    }

    void destroy() {
        interruptReceiveThread.set(true);
    }

    private class RunnableReceive implements Runnable {

        /**
         * The buffer is reused for every read. Each chunk is copied into the message buffer, so
         * one message can be longer than 1024 bytes.
         */
        private ByteBuffer bytesInput = ByteBuffer.allocate(1024);

        @Override
        public void run() {
            while (!interruptReceiveThread.get()) {
                // Each outer pass starts with an empty buffer. Only text carried over inside the
                // inner loop survives from one message to the next.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    int i;
                    String result = null;
                    while ((i = socketChannel.read(bytesInput)) != -1) {
                        // After read, the position equals i. rewind moves it to 0 so get copies
                        // exactly the i bytes just read, and clear readies the buffer for the next
                        // read.
                        bytesInput.rewind();
                        byte[] buffer = new byte[i];
                        bytesInput.get(buffer);
                        baos.write(buffer);
                        bytesInput.clear();
                        // The whole text gathered so far is decoded after each read, so a message
                        // split across reads is checked as a whole.
                        result = new String(baos.toByteArray());
                        // Messages that arrive glued together are handled one by one; an unfinished
                        // last one stays in the buffer for the next read, and with none left i = 0
                        // keeps the text from being handled again below.
                        if (Utils.count(result, "msg_id") > 1) { // 包含多个 msg_id 时逐条处理
                            result = handleEach(result);
                            baos.reset();
                            baos.write(result.getBytes());
                            if (result.isEmpty()) {
                                i = 0;
                                break;
                            }
                            continue;
                        }
                        if (jsonValidator.validate(result)) { // 收到完整json后结束读取
                            break;
                        }
                    }
                    // At end of stream i is -1, so a last complete message is still handled. The
                    // outer loop then stops, since the channel is closed.
                    if (result != null && i != 0) {
                        LogUtil.i("recv:" + result);
                        handleResult(result);
                    }
                    if (i == -1) {
                        interruptReceiveThread.set(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    interruptReceiveThread.set(true);
                } finally {
                    try {
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles each whole JSON object in text, in order, and returns what follows the last one.
     */
    private String handleEach(String text) {
        // Depth counts braces outside quoted strings only. Inside a quote, a backslash skips the
        // next character so \" does not end the string. Example: for
        // {"msg_id":7,"param":"a}b"}{"msg_id": the brace inside "a}b" is ignored. The first object
        // is handled when depth returns to 0, start moves past it, and {"msg_id": is returned.
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            if (quoted) {
                if (c == '\\') {
                    k++;
                } else if (c == '"') {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                // The substring starts just after the previous object, so any characters between
                // two objects are included at the front of the next one.
                LogUtil.i("recv:" + text.substring(start, k + 1));
                handleResult(text.substring(start, k + 1));
                start = k + 1;
            }
        }
        return text.substring(start);
    }

    private void handleResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int msgId = json.getInt("msg_id");
            // An id unknown to MsgId skips the switch when msg is null, but can still match the
            // awaited id below.
            MsgId msg = MsgId.valueOf(msgId);
            if (msg != null) {
                switch (msg) {
                    case SESSION_START_SESSION:
                        if (json.has("param")) {
                            // This token is stamped onto later commands, and the sender checks it
                            // before allowing them.
                            int token = json.getInt("param");
                            socketManager.setSessionToken(token);
                        }
                        break;
                    case SYSTEM_NOTIFICATION:
                        // getString throws when "type" is missing. The JSONException then skips
                        // the rest of this method, including the wake-up below.
                        final String type = json.getString("type");
                        final String param = json.has("param") ? json.getString("param") : null;
                        final String server = json.has("server") ? json.getString("server") : null;
                        // Posted so NotificationListener implementations run on the main thread.
                        uiHandler.post(new Runnable() {
                            public void run() {
                                socketManager.notifyNotifications(type, param, server);
                            }
                        });
                        break;
                    case QUERY_SESSION_HOLDER:
                        // -1 means no session is held; the query is answered only when one is.
                        if (socketManager.getSessionToken() != -1) {
                            AmbaSdk.getInstance().responseSessionQuery(new CommandRequestListener<AResBase>() {
                                @Override
                                public void onSuccess(AResBase data) {
                                }
                            });
                        }
                        break;
                    case HEARTBEAT:
                        // Heartbeats are answered whether or not a session is held, and the reply
                        // to that answer is ignored.
                        AmbaSdk.getInstance().responseHEARTBEAT(new CommandRequestListener<AResBase>() {
                            @Override
                            public void onSuccess(AResBase data) {
                            }
                        });
                        break;
                }
            }
            // Only the awaited id is routed. An asynchronous send sets the awaited id to -1, so no
            // reply matches it. notify runs under the lock and wakes a sender blocked in
            // wait(5000).
            if (msgId == socketManager.getCurrentMsgId()) {
                synchronized (socketManager.getCommandLock()) {
                    socketManager.getCommandLock().setResult(result);
                    socketManager.getCommandLock().notify();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
