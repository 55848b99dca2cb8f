/*
 * Runs one command request as an HTTP GET and delivers the parsed result to a callback on a chosen
 * thread. start posts the work to callbackLooper's thread. There fetchResponse reads the whole
 * body, and handleResponse parses it as XML with Simple's Persister into the callback's type
 * argument. Each outcome becomes a Message: what marks success or error, arg1 holds the status
 * code and arg2 the command id. ResultHandler delivers that message on methodLooper by calling
 * onSuccess or onFailure. A CommandResponse with a non-zero status is delivered as a failure.
 */
package com.lanlevan.sp800;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import com.lanlevan.sp800.entity.CommandResponse;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

class HttpResponseLoader<T> {

    private SpTaskQueue.Request request;
    private ResponseCallback2<T> callback;
    /**
     * The network fetch and the parsing run on this looper's thread, while the callback methods
     * run on methodLooper through resultHandler.
     */
    private Looper callbackLooper;
    private HttpResponseLoader<T>.ResultHandler resultHandler;

    private static final int MSG_WHAT_SUCCESS = 0;
    private static final int MSG_WHAT_ERROR = 1;

    public HttpResponseLoader(Looper callbackLooper, Looper methodLooper, SpTaskQueue.Request request,
                              ResponseCallback2<T> callback) {
        this.request = request;
        this.callback = callback;
        this.callbackLooper = callbackLooper;
        resultHandler = new ResultHandler(methodLooper);
    }

    public void start() {
        // Posted rather than run inline, so the blocking GET happens on callbackLooper's thread
        // instead of the caller's.
        new Handler(callbackLooper).post(new Runnable() {

            @Override
            public void run() {
                handleResponse();
            }
        });
    }

    public SpTaskQueue.Request getRequest() {
        return request;
    }
    public ResponseCallback2<T> getCallback() {
        return callback;
    }


    private void handleResponse() {
        String json = fetchResponse();
        // A null body means the fetch failed. It is reported as a network error under the
        // request's own command id.
        if (json == null) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_ERROR;
            msg.arg1 = ErrorCodes.RET_NETWORK_EXCEPTION;
            msg.arg2 = request.getCommand();
            resultHandler.sendMessage(msg);
        } else {
            DebugLog.log("recevie data" + json);
            Serializer serializer = new Persister();
            if (callback != null) {
                // The parse target is the first type argument of the callback class's generic
                // superclass. So the callback's class must directly extend a parameterized type
                // with T fixed. This lookup and cast sit outside the try block below.
                Type[] types = ((ParameterizedType) callback.getClass().getGenericSuperclass())
                        .getActualTypeArguments();
                Class<T> claz = (Class<T>) types[0];
                Message msg = Message.obtain();
                try {
                    Object obj = serializer.read(claz, json);
                    // For a command reply the status decides between success and error. Any other
                    // parsed type counts as success with RET_OK.
                    if (obj != null) {
                        if (obj instanceof CommandResponse) {
                            //0: SUCCESS, others: FAIL
                            CommandResponse response = (CommandResponse) obj;
                            if (response != null && response.status == 0) {
                                msg.what = MSG_WHAT_SUCCESS;
                            } else {
                                msg.what = MSG_WHAT_ERROR;
                            }
                            msg.arg1 = response.status;
                        } else {
                            msg.what = MSG_WHAT_SUCCESS;
                            msg.arg1 = ErrorCodes.RET_OK;
                        }
                        msg.arg2 = request.getCommand();
                        msg.obj = obj;
                        resultHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When parsing into T fails, the body is tried again as a plain
                    // CommandResponse. This lets an error reply still reach onFailure, with the
                    // status and command id taken from the reply rather than from the request.
                    try {
                        //解析非标准错误
                        CommandResponse errorResponse = serializer.read(CommandResponse.class, json);
                        msg.what = MSG_WHAT_ERROR;
                        msg.arg1 = errorResponse.status;
                        msg.arg2 = errorResponse.cmd;
                        resultHandler.sendMessage(msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        msg.what = MSG_WHAT_ERROR;
                        msg.arg1 = ErrorCodes.RET_NETWORK_EXCEPTION;
                        msg.arg2 = request.getCommand();
                        resultHandler.sendMessage(msg);
                    }
                }
            }
        }
    }


    private String fetchResponse() {
        InputStream in = null;
        ByteArrayOutputStream os = null;
        String result = null;
        String url = request.getUrl();
        try {
            if (request != null) {
                url += request.buildQueryString();
                DebugLog.log("request url-->" + url);
            }
            URL u = new URL(url);
            int len = -1;
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // Both the connect timeout and the read timeout are bounded at 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();
            in = conn.getInputStream();
            os = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop. The body is collected
            // whole, and toString decodes it with the platform default charset.
            while ((len = in.read(buff)) > 0) {
                os.write(buff, 0, len);
            }
            result = os.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // handleResponse reports the failure for the null result
            return null;
        } finally {
            try {
                if (os != null)
                    os.close();
                if (in != null)
                    in.close();

            } catch (IOException e) {
                // A failure to close either stream is reported to the callback as a network error
                // directly from here.
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ERROR;
                msg.arg1 = ErrorCodes.RET_NETWORK_EXCEPTION;
                msg.arg2 = request.getCommand();
                resultHandler.sendMessage(msg);
            }
        }
        return result;
    }

    private class ResultHandler extends Handler {
        public ResultHandler(Looper methodLooper) {
            super(methodLooper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the status or error code and arg2 the command id, as filled in by
            // handleResponse.
            int errCode = msg.arg1;
            int cmd = msg.arg2;
            switch (msg.what) {
                case MSG_WHAT_SUCCESS:
                    if (callback != null) {
                        // The cast to T is unchecked. obj was parsed into the class taken from the
                        // callback's own type argument, so it matches that type.
                        callback.onSuccess(cmd, errCode, (T) msg.obj);
                    }
                    break;
                case MSG_WHAT_ERROR:
                    if (callback != null) {
                        callback.onFailure(cmd, errCode);
                    }
                    break;
            }
        }
    }
}
