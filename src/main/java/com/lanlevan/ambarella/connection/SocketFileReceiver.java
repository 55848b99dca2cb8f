/*
 * Downloads a fixed number of bytes from the data channel into a file, running on the SDK stream
 * pool. A plain file is written as its bytes arrive. For a movie, the bytes are collected in
 * memory, decoded by the native tool into a fixed-size bitmap, and saved as a JPEG instead.
 * Progress, then success or failure, then onFinish are posted to the listener on the main thread.
 */
package com.lanlevan.ambarella.connection;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.FileDownloadListener;
import com.lanlevan.tool.native_tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketFileReceiver {

    private SocketManager socketManager;
    private SocketChannel socketChannel;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    SocketFileReceiver(SocketManager socketManager, SocketChannel socketChannel) {
        this.socketManager = socketManager;
        this.socketChannel = socketChannel;
    }

    public void executeDownloadTask(final long fetchSize, final File saveAbsoluteName,
                                    final FileDownloadListener listener, final boolean isMovie) {
        // Without a listener, or with the stream pool stopped, nothing runs and no callback is
        // made.
        if (listener != null && AmbaSdk.getInstance().isStreamThreadPoolRunning()) {
            AmbaSdk.getInstance().getStreamThreadPool().execute(new Runnable() {
                public void run() {
                    downloadFile(fetchSize, saveAbsoluteName, listener,isMovie);
                }
            });
        }
    }

    private void downloadFile(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener) {
        downloadFile(fetchSize,saveAbsoluteName,listener,false);
    }

    private void downloadFile(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener, boolean isMovie) {
        FileOutputStream fileOutputStream = null;
        try {
            File parentDir = saveAbsoluteName.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            // The upper bound keeps the movie buffer's int size within array limits. Both a
            // too-large and a negative size take the failure path.
            if (fetchSize < 0 || fetchSize > Integer.MAX_VALUE - 8) {
                throw new IOException("invalid fetch size: " + fetchSize);
            }
            final String fileName = saveAbsoluteName.getName();
            // Opened with append false, so an existing file is overwritten.
            fileOutputStream = new FileOutputStream(saveAbsoluteName, false);
            byte[] tempBs = isMovie ? new byte[(int) fetchSize] : null;
            ByteBuffer bytesIn = ByteBuffer.allocate(4096);
            int index = 0;
            int len = 0;
            // A fetchSize of 0 skips the loop and leaves an empty file reported as a success.
            while (index < fetchSize) {
                // The limit caps each read at the bytes still owed, so bytes past fetchSize stay
                // on the channel. For example, fetchSize 5000 is read as 4096 bytes and then 904.
                bytesIn.limit((int) Math.min(bytesIn.capacity(), fetchSize - index));
                // End of stream, or a zero-byte read, stops early. The download is then reported
                // as a failure.
                if ((len = socketChannel.read(bytesIn)) <= 0) {
                    throw new IOException("stream ended at " + index + " of " + fetchSize + " bytes");
                }
                // Moves the position back to 0 so the len bytes just read are copied from the
                // start.
                bytesIn.rewind();
                if (tempBs != null) {
                    bytesIn.get(tempBs, index, len);
                } else {
                    fileOutputStream.write(bytesIn.array(), 0, len);
                }
                index += len;
                bytesIn.clear();
                final long offsetTemp = index;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The percent is truncated. For example, 4096 bytes of 10000 reports 40.
                        listener.onProgress(fileName, offsetTemp, fetchSize, (int)((fetchSize > 0 ) ? offsetTemp/(double)fetchSize*100 :-1));
                    }
                });
            }
            if (isMovie){
                // 将 IDR 数据解码为图片
                Bitmap bitmap = Bitmap.createBitmap(440, 220, Bitmap.Config.ARGB_8888);
                native_tool.decodeIdrData(tempBs,bitmap);
                // For a movie nothing else was written to the stream, so the file holds only the
                // JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
            }
            fileOutputStream.flush();

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(saveAbsoluteName);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        } finally {
            // Runs on both paths, and since it is posted to the same handler, onFinish follows
            // onSuccess or onFailure.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(saveAbsoluteName.getName());
                }
            });

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
