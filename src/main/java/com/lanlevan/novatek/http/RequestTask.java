/*
 * Runs one HTTP GET on the worker handler's thread, binds the XML body to the callback's type T
 * with Simple XML, and posts the outcome as a Message to a ResultHandler on the given looper. In
 * that Message, what holds SUCCESS or FAILURE, arg1 the status or error code, arg2 the cmd and obj
 * the parsed entity. handleMessage then calls onSuccess or onFailure, followed by onDone. A body
 * that does not bind to T is read again as a CmdStatusResponse, so device error codes still reach
 * the callback.
 */
package com.lanlevan.novatek.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanlevan.novatek.Logger;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.protocol.ErrorCodes;
import com.lanlevan.novatek.http.HttpManager.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 网络请求任务对象
 * 
 * 
 * @param <T>
 *            返回数据所要绑定的XML对象
 */
 class RequestTask<T> {

    private Request request;

    private ResultCallback<T> callback;

    /**
     * SUCCESS and FAILURE are the msg.what values that ResultHandler switches on.
     */
    private static final int SUCCESS = 0;

    private static final int FAILURE = 1;

    private Handler handler;

    private ResultHandler resultHandler;

    public RequestTask(Handler handler, Looper looper, Request request,
                       ResultCallback<T> callback) {
        this.request = request;
        this.callback = callback;
        this.handler = handler;
        // Bound to the looper argument, so handleMessage runs on that looper's thread whatever
        // thread builds the task.
        this.resultHandler = new ResultHandler(looper);
    }

    public void execute() {
        // The blocking network call runs on the handler's thread, queued behind any task posted
        // earlier.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchResult();
            }
        });
    }

    public Request getRequest() {
        return request;
    }

    public ResultCallback<T> getCallback() {
        return callback;
    }

    private void dispatchResult() {
        // null when the request threw and empty when the body was empty; both take the FAILURE
        // branch below.
        String result = fetchResponse();

        // With no callback the response is fetched but no message is sent.
        if (callback != null) {
            // Obtaining with resultHandler as target lets sendToTarget deliver to it; the fields
            // start at zero, so what defaults to SUCCESS.
            Message msg = Message.obtain(resultHandler);
            if (TextUtils.isEmpty(result)) {
                msg.what = FAILURE;
                msg.arg1 = ErrorCodes.NETWORK_EXCEPTION;
                msg.arg2 = request.getCmd();
                msg.sendToTarget();
            } else {

                Logger.debug("recevie data" + result);
                Serializer serializer = new Persister();
                // T is taken from the callback's generic superclass, so the callback must be an
                // instance of a subclass that names a concrete type, such as new
                // ResultCallback<X>() {...}.
                ParameterizedType type = (ParameterizedType) callback
                        .getClass().getGenericSuperclass();
                Class<T> target = (Class<T>) type.getActualTypeArguments()[0];
                try {
                    T entity = serializer.read(target, result);
                    if (entity != null) {
                        msg.what = SUCCESS;
                        msg.arg2 = request.getCmd();
                        msg.obj = entity;
                        // A CmdStatusResponse with non-zero status becomes FAILURE and carries its
                        // status in arg1: status 0 gives SUCCESS with arg1 0, status -5 gives
                        // FAILURE with arg1 -5 and the entity is not passed on.
                        if (entity instanceof CmdStatusResponse) {
                            CmdStatusResponse resp = (CmdStatusResponse) entity;
                            if (resp.status != 0) {
                                msg.what = FAILURE;
                            }
                            msg.arg1 = resp.status;
                        }
                    } else {
                        msg.what = FAILURE;
                        msg.arg1 = ErrorCodes.NETWORK_EXCEPTION;
                        msg.arg2 = request.getCmd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // When the body does not bind to T, it is tried as a CmdStatusResponse so the
                    // device's error status and cmd still reach the callback; if that also fails,
                    // the message goes out as FAILURE with error -1000 and the request's cmd.
                    try { // 有可能是错误的返回
                        // 返回错误中的错误码
                        CmdStatusResponse csr = serializer.read(
                                CmdStatusResponse.class, result);
                        // When status is 0, what keeps its default 0, which equals SUCCESS, so
                        // onSuccess is called with a null result.
                        if (csr.status != 0) {
                            msg.what = FAILURE;
                        }
                        msg.arg1 = csr.status;
                        // arg2 here is the cmd from the response body, not the request's.
                        msg.arg2 = csr.cmd;
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        msg.what = FAILURE;
                        msg.arg1 = ErrorCodes.NETWORK_EXCEPTION;
                        msg.arg2 = request.getCmd();
                    }
                }
                msg.sendToTarget();
            }

        }
    }

    private String fetchResponse() {

        // Stays null if any step throws.
        String response = null;

        InputStream is = null;
        ByteArrayOutputStream buffer = null;

        try {
            String url = request.getUrl();
            // The query already starts with "&", so it is joined straight onto the URL, e.g. url +
            // "&cmd=3001".
            url = url + request.toQueryString();
            Logger.debug("request url-->" + url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            // The read timeout matches the connect timeout, so a stalled read cannot block the
            // worker thread with no limit.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();

            is = conn.getInputStream();
            buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = -1;
            while ((len = is.read(b)) > 0) {
                buffer.write(b, 0, len);
            }
            // Decoded with the platform default charset.
            response = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }

    /**
     * Inner class, so it reads the enclosing task's callback and type T.
     */
    private class ResultHandler extends Handler {

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int status = msg.arg1;
            int cmd = msg.arg2;
            // A what value other than the two constants calls neither callback, but onDone still
            // runs.
            switch (msg.what) {
            case SUCCESS:
                T result = (T) msg.obj;
                if (callback != null) {
                    callback.onSuccess(cmd, status, result);
                }
                break;
            case FAILURE:
                if (callback != null) {
                    callback.onFailure(cmd, status);
                }
                break;
            }

            // onDone follows onSuccess or onFailure for every delivered message.
            if (callback != null) {
                callback.onDone(cmd);
            }
        }
    }
}
