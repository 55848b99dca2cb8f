/*
 * Keeps one TCP channel open to a device's command port, sends command packets on it, and hands
 * each decoded reply to a callback on the main thread. Commands and connection attempts run in
 * order on one worker HandlerThread. A separate reader thread blocks on the channel, gathers bytes
 * until a frame passes isPackageValid, splits the frame by its length fields and passes each piece
 * to dispatchPacket. A ready packet updates state and calls the ReadyListener; any other packet is
 * decoded into responseHolder, where the waiting worker picks it up. init must run before commands
 * are sent, since it creates the channel, the main handler and the reader thread; close ends reuse
 * by quitting the worker looper.
 */
package com.lanlevan.otussdk;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanlevan.otussdk.state.BaseBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  处理socket连接、初始化、断开；
 *
 * 连接socket并保持可长时间运行。
 *建立监听线程：监听socket服务器下发的数据（指令执行结果或设备状态等）。
 */
public class SocketManager2 {


    private Socket socket;
    private static final String TAG = "SocketWorker";
    /**
     * Public and mutable; connect reads it anew on every attempt, so a change takes effect at the
     * next connection.
     */
    public static String HOST = "192.168.1.1";
    public static final int PORT = 9002;
    /**
     * Serves both as the connect timeout and as the longest time a command waits for its reply, in
     * milliseconds.
     */
    private static final int TIMEOUT_MS = 5000;
    private static final int DEFAULT_FLAGS = 0;
    private Application application;
    /**
     * Set once by close; the reader loop checks it only at the start of each pass.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Holds byte 9 of the last ready packet, widened with its sign, so a byte 0xFF reads back as
     * -1; it stays -1 until the first ready packet arrives.
     */
    private int state = -1;

    private SocketChannel channel;
    private ReadyListener listener;
    private int pendingCount = 0;
    private Thread readerThread;
    /**
     * Guards connect, and is the monitor the reader thread sleeps on until connect calls
     * notifyAll.
     */
    private Object connectLock = new Object();
    private Object responseLock = new Object();
    /**
     * Hand-off slot between the two threads: the reader stores a decoded reply and calls notify,
     * and the worker waiting in sendCommandOnWorker reads it. Its monitor guards both sides.
     */
    private ResponseHolder responseHolder = new ResponseHolder();
    private Handler mainHandler;
    private AtomicInteger sequence = new AtomicInteger(0);
    /**
     * add, remove and notifyListeners also synchronize on this manager, so iteration cannot
     * overlap an add or a remove made from another thread.
     */
    private Set<NotificationListener2> listeners = Collections.synchronizedSet(new HashSet());
    private Looper workerLooper;
    private Handler workerHandler;
    /**
     * getLooper blocks until the started thread has its looper, so workerHandler is ready by the
     * time the constructor returns.
     */
    public SocketManager2() {
        HandlerThread socketHandlerThread = new HandlerThread("otus");

        //启动一个线程
        socketHandlerThread.start();

        //初始化Looper
        workerLooper = socketHandlerThread.getLooper();

        //初始化
        workerHandler = new Handler(workerLooper);
    }

    /**
     * Written by the reader thread in dispatchPacket; it stays -1 until a ready packet has been
     * seen.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public synchronized void addListener(NotificationListener2 notificationListener) {
        listeners.add(notificationListener);
    }

    public synchronized void removeListener(NotificationListener2 notificationListener) {
        listeners.remove(notificationListener);
    }


    /**
     * Sets mainHandler, listener and channel, which sendCommandOnWorker and dispatchPacket then
     * use directly. If opening or setting up the channel throws, the error is only printed, and
     * neither the reader thread nor the connection is started.
     */
    void init(Application application, ReadyListener listener) {

        //保存app上下文
        this.application = application;
        TokenStore.init(this.application);

        // Every callback is posted here, so callers get them on the main thread in the order they
        // were posted.
        mainHandler = new Handler(this.application.getMainLooper());//主handler
        this.listener = listener;
        try {
            channel = SocketChannel.open();//未绑定任何特定的远程地址。新的套接字通道的 socket 将处于未连接状态
            channel.socket().setTcpNoDelay(true);//禁用Nagle算法（包合并），提高响应速度
            channel.socket().setKeepAlive(true);//开启keepalive时（SO_KEEPALIVE），TCP会主动探测空闲连接的有效性
            channel.socket().setSoTimeout(0);//0表示读取时一直等待，直到可以从套接字读取
            readerThread = new Thread(new SocketReader());//读线程
            readerThread.start();//进入run方法

            // Starting the reader before connecting does not race the connect: the reader sees no
            // connection and waits on connectLock until connect wakes it.
            connectAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once. The work is queued on the worker thread, and results come back through
     * callback on the main thread.
     */
    public <T extends BaseBean> void sendCommand(final byte[] bytes, final AbstractCallback<T> callback) {
        sendCommandOnWorker(bytes,callback);
    }
    private <T extends BaseBean> void sendCommandOnWorker(final byte[] bytes, final AbstractCallback<T> callback) {
        // Every command runs on the single worker thread, so at most one command waits for a reply
        // at a time. A reply is matched to its command only by this order, not by any id.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Posted before any result, so on the main thread onStart runs before any
                // onSuccess or onFailure for this command.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //开始回调
                        callback.onStart();
                    }
                });
                if (channel.isConnected()) {
                    try {
                        ByteBuffer buffer = ByteBuffer.wrap(bytes);
                        // The lock is held from the write on, so a reply that comes back at once
                        // cannot be notified before wait() runs, which would block this worker.
                        synchronized (responseHolder) {
                            // Clears the slot so that a reply left over from an earlier command is
                            // not taken for this one.
                            responseHolder.setResponse(null);
                            channel.write(buffer);
                            // Bytes 7 and 8 of the packet are logged as its type and command, so
                            // bytes must hold at least 9 bytes.
                            Logger.debug(TAG, "sendCmd type :" + (bytes[7]&0xFF) + ",command :" + (bytes[8]&0xFF));
                            Logger.debug(TAG, bytes);
                            try {
                                // wait releases the responseHolder monitor, which lets
                                // dispatchPacket store the reply and call notify. It returns after
                                // that notify or after TIMEOUT_MS, and does not say which.
                                responseHolder.wait(TIMEOUT_MS);
                                // Runs on the main thread and picks a parser for the payload by
                                // the reply's index.
                                ResponseTask task = new ResponseTask() {
                                    @Override
                                    public void run() {
                                        Response  response = this.getData();
                                        // After a timeout with no reply the holder still holds
                                        // null, so the task ends here without calling the
                                        // callback; the same happens for any subType other than 1.
                                        if(response == null || response.subType != 1) {
                                            return;
                                        }
                                        // A result of 0 counts as success; any other value goes to
                                        // onFailure with a plain error.
                                        if(response.result == 0) {
                                            // The index is compared with each reply id in turn.
                                            // Most settings are read with parseUint8, and an index
                                            // with no branch gets the raw Response.
                                            if(response.index == MsgId.Respond_Support_Folder_Name.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseFileInfo(response));
                                            } else if(response.index == MsgId.Respond_Support_Command_Lists.getCmdId()){
                                                getCallback().onSuccess(PacketCodec.parseVersionTriplet(response));
                                            } else if(response.index == MsgId.Respond_RTSP_Live_View_Status.getCmdId()){
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_System_Settings.getCmdId()){
                                                getCallback().onSuccess(PacketCodec.parseSettings(response));
                                            } else if(response.index == MsgId.Respond_System_Status.getCmdId()){
                                                getCallback().onSuccess(PacketCodec.parseSettingsTlvs(response));
                                            } else if(response.index == MsgId.Respond_System_Mode.getCmdId()){
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Record_Status.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseCounter(response));
                                            } else if(response.index == MsgId.Respond_Video_Fisheye_mode.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Resolution.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseSize(response));
                                            } else if(response.index == MsgId.Respond_Video_Quality.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Time_Stamp.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Loop_Record_On_Off.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Loop_Record_Duration.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint16(response));
                                            } else if(response.index == MsgId.Respond_Video_Record_Audio_mute.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_WDR.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_EV.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Motion_Detection.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_GSensor_Level.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseGsensorState(response));
                                            } else if(response.index == MsgId.Respond_Video_Auto_Recording.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Delay_Time_To_Power_Off.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Time_Lapse_On_Off.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Video_Time_Lapse_Interval.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint32(response));
                                            } else if(response.index == MsgId.Respond_Snapshot_Shoot_Status.getCmdId()) {
                                                // Like the firmware update reply and unknown
                                                // indexes, this reply reaches the callback
                                                // undecoded.
                                                getCallback().onSuccess(response);
                                            } else if(response.index == MsgId.Respond_Snapshot_Fisheye_Mode.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Snapshot_Resolution.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Snapshot_Burst.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Snapshot_Quality.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Snapshot_WDR.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Snapshot_EV.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Snapshot_Time_Stamp.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Snapshot_Self_Timer.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Device_Time.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseSensorConfig(response));
                                            } else if(response.index == MsgId.Respond_Device_Power_Off.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint16(response));
                                            } else if(response.index == MsgId.Respond_Device_Panel_Power_Off.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint16(response));
                                            } else if(response.index == MsgId.Respond_Device_Language.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Device_Key_Tone.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Device_Rotate_Screen.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_WiFi_SSID.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseName(response));
                                            } else if(response.index == MsgId.Respond_WiFi_Password.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseSecretKey(response));
                                            } else if(response.index == MsgId.Respond_Delete_One_File.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseNameAndPath(response));
                                            } else if(response.index == MsgId.Respond_Delete_All_Files_in_the_Folder.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseName(response));
                                            } else if(response.index == MsgId.Respond_Battery_Info.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseStatusPair(response));
                                            } else if(response.index == MsgId.Respond_SDCard_Status.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseSdCardInfo(response));
                                            } else if(response.index == MsgId.Respond_Format_SDCard.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseSdCardInfo(response));
                                            } else if(response.index == MsgId.Respond_Update_Firmware.getCmdId()) {
                                                getCallback().onSuccess(response);
                                            } else if(response.index == MsgId.Respond_Reset_Settings_To_Factory_Default.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseUint8(response));
                                            } else if(response.index == MsgId.Respond_Device_Info.getCmdId()) {
                                                getCallback().onSuccess(PacketCodec.parseAuthInfo(response));
                                            } else {
                                                getCallback().onSuccess(response);
                                            }
                                        } else {
                                            getCallback().onFailure(new Throwable("error"));
                                        }
                                    }
                                };
                                // Both are set before posting, while the worker still holds the
                                // holder's lock. The task keeps its own reference to the reply, so
                                // a later setResponse does not change what it delivers.
                                task.setCallback(callback);
                                task.setData(responseHolder.getResponse());
                                mainHandler.post(task);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // An interrupted wait is reported to onFailure on the main thread,
                                // after the onStart already queued.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(e);
                                    }
                                });
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write is only reported; the channel is not closed or reopened
                        // here, so the next command sees whatever state it is left in.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //失败回调
                                callback.onFailure(e);
                            }
                        });
                    }
                } else {
                    //重连
                    if (!channel.isConnectionPending()) {
                        // connectAsync posts to this same worker queue, so the connect runs only
                        // after this command has already failed. The command itself is not queued
                        // again, so the caller has to send it again once the channel is connected.
                        connectAsync();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new Throwable("socket is not connected!"));
                        }
                    });
                }
            }
        });
    }
    /**
     * Carries one command's callback and reply from the worker to the main thread. Both fields are
     * set before the task is posted and are only read when it runs.
     */
    private abstract class ResponseTask<T extends Response> implements Runnable {

        T data;
        AbstractCallback<T> callback;
        public AbstractCallback<T> getCallback() {
            return callback;
        }

        public void setCallback(AbstractCallback<T> callback) {
            this.callback = callback;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
    /**
     * 在工作线程上异步连接socket
     */
    private void connectAsync() {
        // Runs connect on the worker thread, so it is ordered with the commands there and never
        // runs on the caller's thread.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    private void connect() {
        // The open check, the connected or pending check and notifyAll all run under connectLock,
        // so the reader never tests isConnected in the middle of a reconnect.
        synchronized ( connectLock ) {
            try {
                if (!channel.isOpen()) {
                    // Replaces a channel closed by the reader at end of stream. The reader reads
                    // the channel field afresh on each pass, so it picks up the new channel.
                    reopenChannel();
                }
                if (!channel.isConnected() && !channel.isConnectionPending()) {
                    Logger.debug(TAG, "开始连接socket:" + PORT);
                    // A blocking connect through the socket adaptor: it returns connected or
                    // throws, and gives up after TIMEOUT_MS.
                    channel.socket().connect(new InetSocketAddress(HOST, PORT), TIMEOUT_MS);//指定远程端口地址

                    if (channel.isConnected()) {
                        Logger.debug(TAG, "socket9002连接成功!");
                    }
                    // Reached only when connect did not throw, so after a failed attempt the
                    // reader keeps waiting until a later connect succeeds.
                    connectLock.notifyAll();//唤醒等待connectLock锁的线程
                    onConnected();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the socket options set in init; the two places must stay in step when those settings
     * change.
     */
    private void reopenChannel() throws IOException {
        channel = SocketChannel.open();
        channel.socket().setTcpNoDelay(true);
        channel.socket().setKeepAlive(true);
        channel.socket().setSoTimeout(0);
    }



    /**
     * Runs on its own thread for the life of the manager and handles one complete frame per pass
     * of the outer loop.
     */
    private class SocketReader implements Runnable{

        /**
         * Takes at most 10240 bytes per read; a longer frame is gathered across several reads in
         * bos.
         */
        private ByteBuffer readBuffer = ByteBuffer.allocate(10240);

        @Override
        public void run() {
            while(!closed.get()) {
                synchronized (connectLock){
                	if (!channel.isConnected()){
                        try {
                            connectLock.wait();//阻塞，直到连接完成后被唤醒
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A new stream for each pass, so bytes from a pass that ended without a complete
                // frame do not carry into the next one.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try{
                    byte packet[] = null;
                    boolean complete = false;
                    while(true) {
                         // The channel is in blocking mode with SoTimeout 0, so this read waits
                         // until data arrives, the stream ends or an error occurs.
                         int  count = channel.read(readBuffer);// 开始读取socket 返回读入到缓冲区的字节数

                        // 读到流末尾时退出这个循环
                        if(count ==-1) {
                            // The pass then ends with complete still false, so nothing is
                            // dispatched.
                            channel.close();
                            break;
                        }
                        // position = 0; limit = 读入的字节数; 为读方法进行准备
				        readBuffer.flip();
                        byte[] body = new byte[readBuffer.remaining()];
                        // count equals remaining here, because the buffer was empty before this
                        // read.
                        readBuffer.get(body, 0, count);
                        bos.write(body);
				        readBuffer.clear();// position = 0; limit = 缓冲区的容量. 清除此缓冲区, 即将它返回到创建时的初始状态; 调用这个方法，为下一次读取或放数据
                        // The whole gathered stream is checked on each read. For example, a frame
                        // that arrives as 6000 bytes and then 5000 passes only after the second
                        // read brings its trailer.
                        packet = bos.toByteArray();//获取创建的byte数组的一个副本。数据被复制到其中。
                        // Only the header bytes and the last four bytes are checked, so a read
                        // that happens to end on a trailer ends the frame.
                        if(isPackageValid(packet)) {
                            // 检查包是否完整
                            complete = true;
                            Logger.debug(TAG,"package is correct.");
                            break;
                        }
                    }

                    if(packet !=null && complete){
                        // Packets read together, such as a reply and a notice, are dispatched one
                        // by one, each as long as its little-endian length field says.
                        for (int start = 0; start + PacketCodec.LENGTH_FIELD_SIZE <= packet.length; ) {
                            // For example, bytes 0x2C,0x01 at start give 0x2C | 0x01<<8 = 300, so
                            // end is start + LENGTH_FIELD_SIZE + 300, cut back to packet.length if
                            // fewer bytes are left. The loop stops once fewer than
                            // LENGTH_FIELD_SIZE bytes remain.
                            int end = Math.min(packet.length, start + PacketCodec.LENGTH_FIELD_SIZE
                                    + ((packet[start] & 0xff) | (packet[start + 1] & 0xff) << 8));
                            dispatchPacket(Arrays.copyOfRange(packet, start, end));//把响应的状态返回给监听器
                            start = end;
                        }
				    }
			    }catch(IOException e){
				    e.printStackTrace();
			    } finally {
                    if (bos != null){
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Also resets the buffer when a read threw partway through a frame, so the
                    // next pass starts empty.
                    readBuffer.clear();
                }
            }

        }

    }

    /**
     * 校验数据包
     * @param data 收到的数据
     * @return 包头和包尾是否合法
     */
    public boolean isPackageValid(byte[] data){
        if(data != null){

            int index = data.length;
            // 数据不足时继续读取
            if(index < 6){
                return false;
            }
            // 第2~5字节必须为{'O','t','u','s'}
            if( data[2] != 'O'|| data[3]!='t' || data[4]!='u' || data[5]!='s'){
                return false;
            }
            // 末4字节必须为{'a','b','c','d'}
            if(data[index-4] != 'a' || data[index-3] != 'b' || data[index-2] != 'c' || data[index-1] != 'd'){
                return false;
            }
            return true;

        }
        
        return false;
       
    }
    /**
     * Called on the reader thread with one length-delimited piece; bytes 7 and 8 decide whether
     * the piece is a ready packet or a reply.
     */
    private void dispatchPacket(byte[] data) {
        if(data[7] == (byte)0x02 && data[8] == 0) {
            // The ready path never touches responseHolder, so it does not wake a waiting command.
            // onReady is called right on the reader thread, not posted through mainHandler like
            // command callbacks.
            setState(data[9]);
            //回调ready状态监听器
            listener.onReady();
        } else {
            Logger.debug(TAG, "recvCmd type :" + (data[7]&0xFF) + ",command :" + (data[8]&0xFF));
            Logger.debug(TAG, data);
            Logger.debug(TAG, "===================================================================");
            Response response = PacketCodec.decodeResponse(data);
            synchronized (responseHolder) {
                // The reply is stored before notify while the lock is held, so the woken worker
                // reads it once it gets the monitor back.
                responseHolder.setResponse(response);
                // Wakes the single worker waiting in sendCommandOnWorker. If none is waiting, the
                // reply stays in the holder until the next command clears it.
                responseHolder.notify();//唤醒
            }
        }
    }

    /**
     * Calls each listener in turn on the caller's thread while holding this manager's lock, so an
     * addListener or removeListener from another thread waits until the loop ends.
     */
    private synchronized void notifyListeners(Notification notification, String command, String body){
        for(NotificationListener2 l:listeners) {
            l.onNotify(notification,command,body);
        }
    }
    // 连接完成后的处理，目前为空
    private void onConnected(){
    }
    /**
     * Its field is neither volatile nor locked on its own; reads and writes reach the other thread
     * because both sides touch it only while holding the holder's monitor.
     */
    private class ResponseHolder {
        Response response;

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
    }
    
    /**
     * Compiles regex without regard to case and counts non-overlapping matches from left to right;
     * for example, text "abAB" with regex "ab" gives 2, and "aaa" with "aa" gives 1.
     */
    private int countMatches(String text, String regex){
        Pattern pattern = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }



    /**
     * 关闭整个连接器
     */
    public void close(){
        // Set first, so the reader leaves its loop the next time it checks the flag.
        closed.set(true);
        TokenStore.saveToken(-1);
        try{
            if (channel!=null && channel.isConnected()){
                channel.close();
            }
        }catch(IOException e){
            e.printStackTrace();
        } finally {
            // The field is cleared even if close threw, so the old channel is not used again.
            channel=null;
        }

        // Once the looper has quit, posts to workerHandler are dropped, so later sendCommand calls
        // get neither onStart nor any result.
        workerLooper.quit();
    }
}
