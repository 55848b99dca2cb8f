/*
 * Manages the two TCP links to the camera: a JSON command channel and a file stream channel.
 * connect() opens both channels but connects only the command one, then initializeWithCamera runs
 * an asynchronous handshake through AmbaSdk (open session, change to the root directory, check
 * storage status, send client info). Only after that does it connect the stream channel. Command
 * and file traffic is passed to the sender and receiver objects built on each channel, and
 * notifications fan out to registered listeners. Initialization results always reach the
 * OnInitializeListener on the Android main thread.
 */
package com.lanlevan.ambarella.connection;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.FileDownloadListener;
import com.lanlevan.ambarella.api.FileSendListener;
import com.lanlevan.ambarella.api.NotificationListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.type.Constant;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.ambarella.utils.LogUtil;
import com.lanlevan.ambarella.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketManager {

    private SocketChannel socketJson;//消息通道
    private SocketChannel socketStream;//文件通道

    //处理命令的Socket
    private SocketCommandSender socketCommandSender;
    private SocketCommandReceiver socketCommandReceiver;

    //处理文件的Socket
    private SocketFileSender socketFileSender;
    private SocketFileReceiver socketFileReceiver;

    /**
     * -1 means no session: openSession success sets it from the reply and destroy resets it, and
     * SocketRequest.getJson adds a token only when it is above zero.
     */
    private AtomicInteger sessionToken = new AtomicInteger(-1);

    /**
     * One shared result holder, handed to other classes in this package through getCommandLock; it
     * has no synchronization of its own.
     */
    private CommandLock commandLock = new CommandLock();
    private AtomicInteger currentMsgId = new AtomicInteger(0);

    private static final int DEFAULT_SOCKET_CONNECT_TIME_OUT = 5000;
    /**
     * Zero is the java.net.Socket value for no read timeout, so reads may block indefinitely.
     */
    private static final int DEFAULT_SOCKET_READ_TIME_OUT = 0;

    /**
     * Synchronized set, but its iteration in notifyNotifications is guarded by this manager's
     * monitor; register and unregister take the same monitor so they cannot change the set
     * mid-loop.
     */
    private Set<NotificationListener> notificationListenerSet;

    class CommandLock {
        String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * Static, so the host is shared by every instance and a change applies only from the next
     * connect onward.
     */
    private static String pathCamera = "192.168.42.1";

    public static void setPathCamera(String pathCamera) {
        SocketManager.pathCamera = pathCamera;
    }

    public static String getPathCamera() {
        return pathCamera;
    }

    public int getSessionToken() {
        return sessionToken.get();
    }

    public void setSessionToken(int sessionToken) {
        this.sessionToken.set(sessionToken);
    }

    public int getCurrentMsgId() {
        return currentMsgId.get();
    }

    public void setCurrentMsgId(int msgId) {
        this.currentMsgId.set(msgId);
    }

    public SocketManager() {
        this.notificationListenerSet = Collections.synchronizedSet(new HashSet<NotificationListener>());
    }

    /**
     * A duplicate registration is ignored because the backing store is a set.
     */
    public synchronized void registerNotificationListener(NotificationListener listener){
        if(notificationListenerSet != null){
            notificationListenerSet.add(listener);
        }
    }

    public synchronized void unRegisterNotificationListener(NotificationListener listener){
        if(notificationListenerSet != null){
            notificationListenerSet.remove(listener);
        }
    }

    CommandLock getCommandLock() {
        return commandLock;
    }

    //连接socket
    public synchronized void connect(@NonNull OnInitializeListener listener) {

        try {
            // Reconnects when either channel is missing or down; both channels are then reopened
            // even if one was still connected, and the old ones are closed first.
            if (socketJson == null || !socketJson.isConnected() || socketStream == null || !socketStream.isConnected()) {
                //命令接口是7878，数据接口是8787
                LogUtil.i("start connect socket.");
                // Closes any previous channels and resets the session token, so a half-open pair
                // is never reused.
                destroy();
                socketJson = SocketChannel.open();
                // Disables Nagle batching so short JSON commands are sent at once.
                socketJson.socket().setTcpNoDelay(true);
                socketJson.socket().setKeepAlive(true);
                socketJson.socket().setSoTimeout(DEFAULT_SOCKET_READ_TIME_OUT);

                // Opened here but connected only later in initializeWithCamera, after the camera
                // accepts the client.
                socketStream = SocketChannel.open();
                socketStream.socket().setSoTimeout(DEFAULT_SOCKET_READ_TIME_OUT);

                // A failed or timed-out connect throws IOException, which is reported as
                // SOCKET_CONNECT_FAILED below.
                connectSocketCommand();
                initializeWithCamera(listener);

            } else {
                // Both channels are still up, so only the session handshake is repeated.
                initializeWithCamera(listener);
            }

        } catch (IOException e) {
            e.printStackTrace();
            initFailed(listener, RvalCode.SOCKET_CONNECT_FAILED);
        }

    }

    private void connectSocketCommand() throws IOException {
        LogUtil.i("开始连接socket:7878");
        // Gives up after 5000 ms; the receiver and sender are rebuilt on each connect so they
        // always wrap the current channel.
        socketJson.socket().connect(new InetSocketAddress(getPathCamera(), Constant.PORT_JSON), DEFAULT_SOCKET_CONNECT_TIME_OUT);
        LogUtil.i("socket7878连接成功!");
        //初始化命令操作的实例
        socketCommandReceiver = new SocketCommandReceiver(this, socketJson);
        socketCommandSender = new SocketCommandSender(this, socketJson);
    }

    private void connectSocketStream() throws IOException {
        //发起连接文件的socket
        LogUtil.i("开始连接socket:8787");
        socketStream.socket().connect(new InetSocketAddress(getPathCamera(), Constant.PORT_STREAM),
                DEFAULT_SOCKET_CONNECT_TIME_OUT);
        LogUtil.i("连接成功socket:8787");
        //初始化文件接收的实例
        socketFileReceiver = new SocketFileReceiver(this, socketStream);
        socketFileSender = new SocketFileSender(socketStream);
    }


    /**
     * Does nothing until connectSocketCommand has created the sender.
     */
    public void executeJsonTask(final SocketRequest request, final boolean expectRes) {
        if (socketCommandSender != null) {
            socketCommandSender.sendJson(request, expectRes);
        }
    }

    /**
     * Requires the stream channel to be connected by initialization; before that socketFileSender
     * is null.
     */
    public void executeFileSendTask(String sourcePath, FileSendListener fileSendListener) {
        socketFileSender.sendFile(sourcePath, fileSendListener);
    }

    /**
     * Same precondition as executeFileSendTask: socketFileReceiver exists only after the stream
     * channel connects.
     */
    public void executeDownloadTask(long fileId, File localFile, FileDownloadListener downloadListener, boolean notify) {
        socketFileReceiver.executeDownloadTask(fileId, localFile, downloadListener, notify);
    }


    //通知所有的监听者
    synchronized void notifyNotifications(String notificationName, String msgId, String param) {
        // Listeners are called on whatever thread delivers the notification, while this monitor is
        // held.
        for (NotificationListener notificationListener : notificationListenerSet) {
            notificationListener.onReceive(notificationName, msgId, param);
        }
    }

    //开始初始化
    void initializeWithCamera(final OnInitializeListener onInitializeListener) {
        // Each step starts only from the previous step's success callback; each failure maps to
        // its own code: openSession to ANOTHER_CAMERA_CONNECTED, storage query to STORAGE_MODE,
        // non-"rec" status or client info failure to SYSTEM_BUSY.
        final AmbaSdk ambaSdk = AmbaSdk.getInstance();
        ambaSdk.openSession(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam aRvalInt) {
                // A non-numeric param would throw NumberFormatException inside this callback.
                sessionToken.set(Integer.parseInt(aRvalInt.getParam()));
                // Passed a null listener, so its outcome is not awaited before the storage query.
                ambaSdk.cd("/", null);
                ambaSdk.getStorageStatus(new CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam aResParam) {
                        super.onSuccess(aResParam);
                        // Any storage status other than exactly "rec" ends initialization with
                        // SYSTEM_BUSY.
                        if ("rec".equals(aResParam.getParam())) {
                            //尝试连接socket   以及设定socket
                            ambaSdk.setClientInfo(Utils.getlocalip(AmbaSdk.getApplication().getApplicationContext()),
                                    new CommandRequestListener<AResBase>() {
                                        @Override
                                        public void onSuccess(AResBase aResBase) {
                                            super.onSuccess(aResBase);
                                            // If the SDK thread pool is not running, the stream is
                                            // not connected and the listener receives neither
                                            // callback.
                                            if (AmbaSdk.getInstance().isThreadPoolRunning()) {
                                                AmbaSdk.getInstance().getExecutorService().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Runs off the caller's thread because the blocking
                                                            // connect may take up to the connect timeout; an
                                                            // already connected stream is reused.
                                                            if (!socketStream.isConnected()) {
                                                                connectSocketStream();
                                                            }
                                                            initSuccess(onInitializeListener);
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            initFailed(onInitializeListener, RvalCode.SOCKET_CONNECT_FAILED);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            super.onFailure();
                                            initFailed(onInitializeListener, RvalCode.SYSTEM_BUSY);
                                        }
                                    });
                        } else {
                            initFailed(onInitializeListener, RvalCode.SYSTEM_BUSY);
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        initFailed(onInitializeListener, RvalCode.STORAGE_MODE);
                    }
                });
            }

            @Override
            public void onFailure() {
                super.onFailure();
                initFailed(onInitializeListener, RvalCode.ANOTHER_CAMERA_CONNECTED);
            }
        });
    }

    private void initSuccess(final OnInitializeListener onInitializeListener) {
        // Posting to the main looper lets UI code in the listener run no matter which thread
        // finished the handshake.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onInitializeListener.onInitialized();
            }
        });
    }

    private void initFailed(final OnInitializeListener onInitializeListener, final RvalCode rvalCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onInitializeListener.onInitializeFailed(rvalCode);
            }
        });
    }

    /**
     * Always returns true; close failures are only logged.
     */
    public synchronized boolean destroy() {
        if (socketCommandReceiver != null) {
            socketCommandReceiver.destroy();
        }
        sessionToken.set(-1);
        //消息通道
        if (socketJson != null && socketJson.isConnected()) {
            try {
                socketJson.close();
                LogUtil.i("socket json close success.");
            } catch (IOException e) {
                LogUtil.i("socket json close failed." + e.getMessage());
                e.printStackTrace();
            }
        }
        // Nulling both channels makes the next connect take the reopen branch.
        socketJson = null;
        //文件通道
        if (socketStream != null && socketStream.isConnected()) {
            try {
                socketStream.close();
                LogUtil.i("socket stream close success.");
            } catch (IOException e) {
                LogUtil.i("socket stream close failed." + e.getMessage());
                e.printStackTrace();
            }
        }
        socketStream = null;
        return true;
    }
}
