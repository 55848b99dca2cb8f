/*
 * Sends JSON commands to the camera on the SDK executor, one at a time. Each send holds the
 * manager's command lock for the whole exchange. A synchronous command then waits up to five
 * seconds on that lock, which SocketCommandReceiver notifies when the reply with the awaited id
 * arrives. The stored reply is passed to the request, and it is null on timeout.
 */
package com.lanlevan.ambarella.connection;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.utils.LogUtil;
import com.lanlevan.crashException.entity.CrashLogger;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

public class SocketCommandSender {

    private SocketManager socketManager;
    private SocketChannel socketChannel;

    SocketCommandSender(SocketManager socketManager, SocketChannel socketChannel) {
        this.socketManager = socketManager;
        this.socketChannel = socketChannel;
    }

    void sendJson(SocketRequest request, boolean sync) {
        if (AmbaSdk.getInstance().isThreadPoolRunning()) {
            // If the pool is not running, the request is dropped and no callback is made.
            AmbaSdk.getInstance().getExecutorService().submit(new SendCommandRunnable(request, sync));
        }
    }

    private class SendCommandRunnable implements Runnable {

        private SocketRequest request;
        private boolean needReturn;

        SendCommandRunnable(SocketRequest request, boolean sync) {
            this.request = request;
            this.needReturn = sync;
        }

        @Override
        public void run() {
            // The lock serializes commands, so a second command waits until the first gets its
            // reply or times out. wait releases the lock, which lets the receiver enter to store
            // the reply.
            synchronized (socketManager.getCommandLock()) {
                try {
                    // Commands go out only once the session token is positive. Starting a session
                    // is exempt because that command is what obtains the token.
                    if (socketManager.getSessionToken() > 0 || request.getMsgId().equals(MsgId.SESSION_START_SESSION)) {
                        // The awaited id is set and the result cleared before the write, so a
                        // reply that comes back at once is kept, and a late reply to an earlier
                        // command of another id is not taken as this one's.
                        socketManager.setCurrentMsgId(needReturn ? request.getMsgId().msgId : -1);
                        socketManager.getCommandLock().setResult(null);
                        // The token is stamped just before the write, so each command carries the
                        // token current at send time.
                        request.setToken(socketManager.getSessionToken());
                        ByteBuffer bytesOut = ByteBuffer.wrap(request.getJson().getBytes(Charset.forName("utf-8")));
                        socketChannel.write(bytesOut);
                        bytesOut.clear();
                        LogUtil.i("send:" + request.getJson());
                        CrashLogger.getInstance().logSent(request.getJson());
                        if (needReturn) {
                            // 这里开始等待接收结果
                            socketManager.getCommandLock().wait(5000);
                            // The result was cleared before the write, so after a 5000 ms timeout
                            // with no reply this passes null.
                            request.handlerResult(socketManager.getCommandLock().getResult());
                        }
                    } else {
                        request.onFailed();
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait ends with no callback to the request.
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Failure is reported only while the pool runs, so no callbacks fire after
                    // shutdown.
                    if (AmbaSdk.getInstance().isThreadPoolRunning()) {
                        request.onFailed();
                    }
                }
            }
        }
    }
}
