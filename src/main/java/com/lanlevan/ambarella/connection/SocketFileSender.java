/*
 * Streams a local file to the camera's data channel in 10 KB chunks, running on the SDK stream
 * pool. Progress is posted to the main thread as a whole percent of a total taken from available()
 * before the first read. Success or failure is reported once reading ends.
 */
package com.lanlevan.ambarella.connection;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.FileSendListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketFileSender {

    private SocketChannel socketChannel;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public SocketFileSender(SocketChannel socketChannel) {
        this.socketChannel = socketChannel;
    }

    public void sendFile(String fileAbsoluteName, FileSendListener fileSendListener) {
        // With the stream pool stopped, the file is not sent and no callback is made.
        if (AmbaSdk.getInstance().isStreamThreadPoolRunning()) {
            AmbaSdk.getInstance().getStreamThreadPool().execute(new SendFileRunnable(fileAbsoluteName, fileSendListener));
        }
    }

    private class SendFileRunnable implements Runnable {

        private String filePath;
        private FileSendListener fileSendListener;

        public SendFileRunnable(String filePath, FileSendListener fileSendListener) {
            this.filePath = filePath;
            this.fileSendListener = fileSendListener;
        }

        @Override
        public void run() {

            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(filePath);
                // The byte count available() gives before reading is used as 100 percent.
                int total = fileInputStream.available();
                byte[] buffer = new byte[1024 * 10];
                int i = 0;
                int writeCount = 0;
                int loopCount = 0;
                while ((i = fileInputStream.read(buffer)) != -1) {
                    ByteBuffer wrap = ByteBuffer.wrap(buffer);
                    // The limit of i makes a short final chunk send only the bytes just read, not
                    // stale bytes left from the previous chunk.
                    wrap.limit(i);
                    socketChannel.write(wrap);
                    wrap.clear();
                    writeCount += i;
                    // 每写 100 块上报一次进度
                    if (loopCount++ % 100 == 0) {
                        // Copied into a final local because writeCount keeps changing before the
                        // posted runnable runs.
                        final double dWriteCount = writeCount;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fileSendListener.onProgress((int) (dWriteCount * 100 / total));
                            }
                        });
                    }
                }
                fileSendListener.onSuccess();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileSendListener.onFailed();
            } catch (IOException e) {
                e.printStackTrace();
                fileSendListener.onFailed();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
