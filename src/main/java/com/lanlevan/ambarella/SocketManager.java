/*
 * Manages the two TCP connections to the camera: JSON commands on port 7878 and file data on port
 * 8787. It also owns one background HandlerThread, and all socket work runs there, one task at a
 * time. connect opens both channels and queues the stream connection before the command
 * connection. After the command socket connects, it creates the command reader and writer, opens a
 * session and sends cd to the root. The sender uses the shared session token, message id and lock,
 * and notifications are passed to every registered listener. destroy stops the thread and closes
 * both sockets.
 */
package com.lanlevan.ambarella;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.type.Notification;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.ambarella.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接管理类
 */
public class SocketManager {
    /**
     * JSON接入端口
     */
    private SocketChannel socketJson;
    /**
     * 流接入端口
     */
    private SocketChannel socketStream;

    private SocketCommandReceiver socketCommandReceiver;

    private SocketCommandSender socketCommandSender;

    private SocketFileReceiver socketFileReceiver;

    private SocketFileSender socketFileSender;

    /**
     * -1 means no session. The field takes the number parsed from a successful open-session reply,
     * and destroy sets it back to -1.
     */
    private AtomicInteger sessionToken = new AtomicInteger(-1);
    private static final int DEFAULT_SOCKET_CONNECT_TIME_OUT = 5000;
    /**
     * A read timeout of 0 makes reads block without limit.
     */
    private static final int DEFAULT_SOCKET_READ_TIME_OUT = 0;

    /**
     * Monitor and result holder that the command sender waits on for a reply.
     */
    private CommondLock commondLock = new CommondLock();
    private AtomicInteger currentMsgId = new AtomicInteger(0);
    /**
     * The register methods and notifyNotifications all synchronize on this manager, so the set
     * cannot change during a notification pass.
     */
    private Set<NotificationListener> notificationListenerSet = Collections.synchronizedSet(new HashSet<NotificationListener>());
    private Looper taskLooper;
    private Handler taskHandler;
    private OnInitializeListener initializeListener;

    public static void setPathCamera(String pathCamera1) {
        pathCamera = pathCamera1;
    }

    public static String getPathCamera() {
        return pathCamera;
    }

    /**
     * Default camera host for both connections; setPathCamera changes it for later connect
     * attempts.
     */
    private static String pathCamera = "192.168.42.1";

    SocketManager() {
        // Every posted task runs on this one thread in posting order, which lets the command
        // connection check the stream connection's outcome.
        HandlerThread handlerThread = new HandlerThread("SocketManager");
        handlerThread.start();
        taskLooper = handlerThread.getLooper();
        taskHandler = new Handler(taskLooper);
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

    public void setCurrentMsgId(int currentMsgId) {
        this.currentMsgId.set(currentMsgId);
    }

    public synchronized void registerNotificationListener(NotificationListener notificationListener) {
        if (notificationListenerSet != null) {
            notificationListenerSet.add(notificationListener);
        }
    }

    public synchronized void unRegisterNotificationListener(NotificationListener notificationListener) {
        if (notificationListenerSet != null) {
            notificationListenerSet.remove(notificationListener);
        }
    }

    CommondLock getCommondLock() {
        return commondLock;
    }

    /**
     * 根据IP打开Socket
     */
    void connect(OnInitializeListener listener) {
        /*查看Socket是否已打开*/
        this.initializeListener = listener;
        try {
            // When both channels are already connected, no new sockets are made. The field is
            // cleared before a new session opens, so the session reply does not notify the
            // listener a second time.
            if (socketJson != null && socketJson.isConnected() && socketStream != null && socketStream.isConnected()) {/*已经打开*/
                this.initializeListener = null;
                updateNewToken();//更新新的token
                listener.onInitialized();
            } else {/*未打开*/
                    LogUtil.i("start coccent socket.");
                    // The channels are only opened here; the blocking connects run later on the
                    // task thread.
                    socketJson = SocketChannel.open();
                    socketJson.socket().setTcpNoDelay(true);
                    socketJson.socket().setKeepAlive(true);
                    socketJson.socket().setSoTimeout(DEFAULT_SOCKET_READ_TIME_OUT);
                    socketStream = SocketChannel.open();
                    socketStream.socket().setSoTimeout(DEFAULT_SOCKET_READ_TIME_OUT);
                // The stream task is queued first, so connectSocketCommand runs after it and can
                // see whether it connected.
                connectSocketStream();
                connectSocketCommand();
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
        }
    }

    private void connectSocketCommand() {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                // If the stream socket did not connect, its own task has already reported failure,
                // so this returns without a second report.
                if (!socketStream.isConnected()) {
                    return;
                }
                try {
                    LogUtil.i("开始连接socket:" + "7878");
                    socketJson.socket().connect(new InetSocketAddress(getPathCamera(), 7878), DEFAULT_SOCKET_CONNECT_TIME_OUT);
                    LogUtil.i("socket" + 7878 + "连接成功!");
                    socketCommandReceiver = new SocketCommandReceiver(SocketManager.this, socketJson.socket().getInputStream());
                    socketCommandSender = new SocketCommandSender(SocketManager.this, socketJson.socket().getOutputStream());
                    // The initialize listener is notified from openSessionListener when the
                    // session reply arrives.
                    updateNewToken();
                    AmbaSdk.getInstance().cd("/", null);
                } catch (IOException e) {
                    e.printStackTrace();
                    initializeListener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
                }
            }
        });
    }

    private void connectSocketStream() {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.i("开始连接socket:" + "8787");
                    socketStream.socket().connect(new InetSocketAddress(getPathCamera(), 8787), DEFAULT_SOCKET_CONNECT_TIME_OUT);
                    LogUtil.i("连接成功socket:" + 8787);
                    socketFileReceiver = new SocketFileReceiver(SocketManager.this, socketStream.socket().getInputStream());
                    socketFileSender = new SocketFileSender(SocketManager.this, socketStream.socket().getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                    initializeListener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
                }

            }
        });
    }

    /**
     * 发送Json指令
     *
     * @param request
     * @param listener
     * @param needReturn
     */
    public <T extends AResBase> void executeJsonTask(final SocketRequest request, final JsonToDataListener<T> listener, final boolean needReturn) {
        // Without a command sender, it connects first and sends from onInitialized; if the connect
        // fails, the request's listener gets onFailure.
        if (socketCommandSender == null) {
            LogUtil.e("SocketCommandSender is null.");
            AmbaSdk.getInstance().connect(new OnInitializeListener() {
                @Override
                public void onInitialized() {
                    socketCommandSender.sendJson(request, listener, needReturn);
                }

                @Override
                public void onInitializeFailed(RvalCode reason) {
                    listener.onFailure();
                }
            });
        } else {
            socketCommandSender.sendJson(request, listener, needReturn);
        }
    }

    /**
     * 发送文件
     *
     * @param filePath
     * @param fileSendListener
     */
    public void executeFileSendTask(String filePath, FileSendListener fileSendListener) {
        // Needs a completed connect, because socketFileSender is set only after port 8787
        // connects.
        socketFileSender.sendFile(filePath, fileSendListener);
    }

    /**
     * 下载文件
     * 文件下载到sd卡路径
     */
    public void executeDownloadTask(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener, final boolean isMovie) {
        socketFileReceiver.executeDownloadTask(fetchSize, saveAbsoluteName, listener, isMovie);
    }

    /**
     * Listeners run on the caller's thread while this manager's lock is held.
     */
    synchronized void notifyNotifications(Notification notification, String path, String fileName) {
        for (NotificationListener listener : notificationListenerSet) {
            listener.onReceive(notification, path, fileName);
        }
    }

    /**
     * Holds the latest reply string and also serves as the monitor the sender waits on.
     */
    class CommondLock {
        String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }


    /**
     * The reply is handled by openSessionListener.
     */
    void updateNewToken() {
        AmbaSdk.getInstance().openSession(openSessionListener);
    }

    private JsonToDataListener<AResParam> openSessionListener = new JsonToDataListener<AResParam>() {
        @Override
        public void onSuccess(AResParam aResParam) {
            // An rval of zero means success. The param is parsed as the integer token, so a param
            // that is not a number throws NumberFormatException.
            if (aResParam.getRval() == 0) {
                sessionToken.set(Integer.parseInt(aResParam.getParam()));
                // Notified once and then cleared, so later session refreshes do not notify it
                // again.
                if (initializeListener != null) {
                    initializeListener.onInitialized();
                    initializeListener = null;
                }
            }
        }

        @Override
        public void onFailure() {
            super.onFailure();
            if (initializeListener != null) {
                // A failed session open is reported as another camera being connected.
                initializeListener.onInitializeFailed(RvalCode.ANOTHER_CAMERA_CONNECTED);
                initializeListener = null;
            }
        }
    };


    Handler getTaskHandler() {
        return taskHandler;
    }

    public boolean destroy() {
        // Quitting the looper first discards tasks still queued and makes later posts to the task
        // handler do nothing.
        taskLooper.quit();
        if (socketCommandReceiver != null) {
            socketCommandReceiver.destroy();
        }
        // Resetting to -1 makes getSessionToken report no session.
        sessionToken.set(-1);
        if (socketJson != null && socketJson.isConnected()) {
            try {
                socketJson.close();
                LogUtil.i("socket json close success.");
            } catch (IOException e) {
                LogUtil.i("socket json close failed." + e.getMessage());
                e.printStackTrace();
            }
        }
        socketJson = null;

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
