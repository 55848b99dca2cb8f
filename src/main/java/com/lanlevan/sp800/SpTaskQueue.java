/*
 * Runs each request from SpCommandClient through its own loader, and every loader shares one
 * background HandlerThread looper plus the main looper. The first obtain call creates the single
 * instance; later calls only replace the weak context reference. Request holds the command and its
 * parameters in a key-sorted map and renders them as a query string.
 */
package com.lanlevan.sp800;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanlevan.sp800.protocol.NetworkCommands;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通过线程消息队列实现客户端命令的发送者和消费者分离
 * <p/>
 * 发送端:{@link SpCommandClient} 定义的每个方法,对应执行一次命令操作,发出一条请求.
 * <p/>
 * 消费端:每一条请求交给一个 {@code HttpResponseLoader},它关联工作线程的 Looper 和主线程的 Looper.
 */
class SpTaskQueue {

    // 为了支持 context 的弱引用
    public static WeakReference<Context> contextRef;
    private static SpTaskQueue instance;
    private Looper mainLooper;
    private Looper workerLooper;

    /**
     * start() must run before getLooper(), which blocks until the new thread has prepared its
     * looper.
     */
    private SpTaskQueue(Context context) {
        // 获取 handler 关联的 looper
        HandlerThread task = new HandlerThread("sp_task");
        task.start();
        contextRef = new WeakReference<Context>(context);
        mainLooper = context.getMainLooper();
        workerLooper = task.getLooper();
    }

    public static synchronized SpTaskQueue obtain(Context context) {
        if (instance == null) {
            instance = new SpTaskQueue(context);
        } else {
            // The loopers still come from the first context; only the weak reference changes.
            contextRef  = new WeakReference<Context>(context);
        }
        return instance;
    }


    /**
     * 为请求创建加载器并启动
     *
     * @param request 等待加载的请求
     */
    public <T> void execute(Request request, ResponseCallback2<T> callback2) {
        // Each call creates a new loader with the same worker and main loopers; the callback may
        // be null, as formatStorage passes.
        HttpResponseLoader loader = new HttpResponseLoader<T>(workerLooper, mainLooper, request, callback2);
        loader.start();
    }

    public static class Request {

        private String url = NetworkCommands.CUSTOM_BASE_URL;
        /**
         * A TreeMap keeps the keys sorted, so the parameter order is fixed: cmd, par, str.
         */
        private Map<String, String> params = new TreeMap<String, String>();
        private int command;

        public Request(int command) {
            this.command = command;
            addIntParam("cmd", command);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Request addParam(String key, String value) {
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public void addIntParam(String key, int value) {
            if (key != null) {
                params.put(key, String.valueOf(value));
            }
        }

        public void addLongParam(String key, long value) {
            if (key != null) {
                params.put(key, String.valueOf(value));
            }
        }

        public int getCommand() {
            return command;
        }

        public String buildQueryString() {
            StringBuffer buffer = new StringBuffer();
            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // Every pair, the first included, is prefixed with "&" and appended as stored,
                // with no encoding; for example, "&cmd=2002&par=3".
                buffer.append("&" + key + "=" + params.get(key));
            }
            return buffer.toString();
        }

    }

}
