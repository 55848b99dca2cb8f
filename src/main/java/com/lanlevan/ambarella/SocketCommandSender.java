/*
 * Sends JSON command requests over the command socket on the manager's task thread and reports
 * results to listeners on the main thread. sendJson wraps a SendCommandCallable in a
 * SendCommandFutureTask and posts it to the task handler. The callable fills in the session token
 * and writes the bytes. When a reply is wanted, it waits up to three seconds on the manager's
 * shared lock and then reads the lock's result. When the callable finishes, done() posts either
 * handleMessage with the reply or onFailure to the UI handler.
 */
package com.lanlevan.ambarella;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.utils.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SocketCommandSender {

    private OutputStream outputStream;
    private SocketManager socketManager;
    /**
     * Bound to the main looper, so every listener callback from this class runs on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    SocketCommandSender(SocketManager socketManager,OutputStream outputStream){
        this.socketManager = socketManager;
        this.outputStream = outputStream;
    }

    /**
     * A null listener means the failure goes unreported.
     */
    private void execTaskError(final JsonToDataListener listener){
        if(listener!=null){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }

    <T extends AResBase> void sendJson(final SocketRequest request, final JsonToDataListener<T> listener, boolean needReturn){
        socketManager.getTaskHandler()
                .post(new SendCommandFutureTask(request, listener, new SendCommandCallable(request, needReturn)));
    }

    private class SendCommandCallable implements Callable<String> {

        private SocketRequest request;
        private boolean needReturn;

        SendCommandCallable(SocketRequest request, boolean needReturn){
            this.request = request;
            this.needReturn = needReturn;
        }

        @Override
        public String call() throws Exception {
            String returnStr = null;
            try {
                // Zero means no token was set, so the manager's current session token is used,
                // which stays -1 until a session is opened.
                if(request.getToken() == 0){
                    request.setToken(socketManager.getSessionToken());
                }
                // The string is encoded as UTF-8, and wrap covers the whole byte array, so array()
                // returns exactly those bytes.
                ByteBuffer byteBuffer = ByteBuffer.wrap(request.getJson().getBytes(Charset.forName("utf-8")));
                outputStream.write(byteBuffer.array());
                LogUtil.i("sendJsonSuccess:"+request.getJson());
                if(needReturn) {
                    // Set before blocking, so anything reading the manager's current message id
                    // sees this request's id while the call waits.
                    socketManager.setCurrentMsgId(request.getMsgId().msgId);
                    synchronized (socketManager.getCommondLock()) {
                        // Waits at most 3000 ms; the result is read whether the wait was woken or
                        // timed out, and it is not reset here beforehand.
                        socketManager.getCommondLock().wait(3000);
                        returnStr = socketManager.getCommondLock().getResult();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Null is returned when no reply is wanted, or on an I/O error or interrupt. done()
            // treats null as failure, so a command sent with needReturn false also ends in
            // onFailure.
            return returnStr;
        }
    }

    /**
     * FutureTask whose done() hook turns the callable's string into a listener callback on the UI
     * thread.
     */
    private class SendCommandFutureTask extends FutureTask<String>{

        private SocketRequest request;
        private JsonToDataListener listener;

        SendCommandFutureTask(SocketRequest request, JsonToDataListener listener, SendCommandCallable callable){
            super(callable);
            this.request = request;
            this.listener = listener;
        }

        @Override
        protected void done() {
            super.done();
            try {
                if(this!=null) {
                    // get() does not block because done() runs only after the task completes; an
                    // exception from the callable comes out as ExecutionException and is reported
                    // as a failure.
                    String result = get();
                    if(!TextUtils.isEmpty(result)) {
                        if (listener != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener gets the message id and the raw reply text;
                                    // parsing is left to the listener.
                                    listener.handleMessage(request.getMsgId().msgId, result);
                                }
                            });
                        }
                    }else{
                        execTaskError(listener);
                    }
                }else{
                    execTaskError(listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                execTaskError(listener);
            }
        }
    }
}
