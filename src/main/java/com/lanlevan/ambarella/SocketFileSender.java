/*
 * Streams a local file over the stream socket on the manager's task thread. It posts progress to
 * the main thread every 100 chunks of up to 4 KB, then calls onSuccess, or onFailed on an I/O
 * error.
 */
package com.lanlevan.ambarella;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class SocketFileSender {
    private OutputStream outputStream;
    private SocketManager socketManager;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public SocketFileSender(SocketManager socketManager, OutputStream outputStream){
        this.socketManager = socketManager;
        this.outputStream = outputStream;
    }

    public void sendFile(String filePath, FileSendListener fileSendListener){
        socketManager.getTaskHandler().post(new SendFileRunnable(filePath,fileSendListener));
    }

    private class SendFileRunnable implements Runnable{

        private String filePath;
        private FileSendListener fileSendListener;

        public SendFileRunnable(String filePath,FileSendListener fileSendListener){
            this.filePath = filePath;
            this.fileSendListener = fileSendListener;
        }

        @Override
        public void run() {
            try {
                FileInputStream fileInputStream = new FileInputStream(filePath);
                // available() is taken as the file's total size and is the denominator of every
                // percentage.
                final int avgSize = fileInputStream.available();
                int hasWriteSize = 0;
                int count = 0;
                byte[] fileBuffer = new byte[4 * 1024];
                int n;
                while ((n = fileInputStream.read(fileBuffer)) != -1) {
                    outputStream.write(fileBuffer, 0, n);
                    hasWriteSize += n;
                    // count++ is checked before it increments, so progress is posted after chunks
                    // 0, 100, 200 and so on. For example, after chunk 100, 413696 bytes written of
                    // 1048576 gives 39.
                    if((count++)%100==0) {//更新界面,100次更新一次
                        final int finalHasWriteSize = hasWriteSize;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fileSendListener.onProgerss((int) (finalHasWriteSize * 100.0 / avgSize));
                            }
                        });
                    }
                }
                // Unlike progress, onSuccess and onFailed are called directly on the task thread,
                // not posted to the main thread.
                fileSendListener.onSuccess();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileSendListener.onFailed();
            } catch (IOException e) {
                e.printStackTrace();
                fileSendListener.onFailed();
            }
        }

    }
}
