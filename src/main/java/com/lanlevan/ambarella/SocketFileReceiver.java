/*
 * Downloads a known number of bytes from the stream socket into a file, working on the manager's
 * task thread. executeDownloadTask queues the work only when a listener is given. downloadFile
 * reads exactly fetchSize bytes into memory and posts progress to the main thread after each
 * chunk. It then writes the bytes as they are, or, for movies, as a JPEG made by native decoding
 * into a 440x220 bitmap. Success or failure is posted to the listener, then onFinish.
 */
package com.lanlevan.ambarella;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanlevan.tool.native_tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class SocketFileReceiver {

    private InputStream inputStream;
    private SocketManager socketManager;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    SocketFileReceiver(SocketManager socketManager,InputStream inputStream){
        this.socketManager = socketManager;
        this.inputStream = inputStream;
    }

    /**
     * Without a listener nothing is queued, so no data is read from the socket.
     */
    public void executeDownloadTask(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener,final boolean isMovie){
        if(listener!=null){
            socketManager.getTaskHandler().post(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fetchSize, saveAbsoluteName, listener,isMovie);
                }
            });
        }
    }

    /**
     * Overload that treats the data as a plain file rather than a movie.
     */
    private void downloadFile(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener){
        downloadFile(fetchSize, saveAbsoluteName, listener,false);
    }

    private void downloadFile(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener,boolean isMovie){
        FileOutputStream fileOutputStream=null;
        try {
            File parentFile = saveAbsoluteName.getParentFile();
            // The mkdirs result is not checked; a failure surfaces when the FileOutputStream is
            // opened, as an IOException that reaches onFailure.
            if(!parentFile.exists()){
                parentFile.mkdirs();
            }
            // The output file is opened next without append, so an existing file is truncated even
            // if the download later fails.
            final String fileName = saveAbsoluteName.getName();
            //创建文件
            fileOutputStream = new FileOutputStream(saveAbsoluteName, false);
            long offset;//保存到文件内的流移动偏移值

            //接收流byte
            if (fetchSize < 0 || fetchSize > Integer.MAX_VALUE - 8) {
                // Negative sizes and sizes above Integer.MAX_VALUE - 8, which cannot back one
                // array, become IOException and reach onFailure.
                throw new IOException("Invalid fetch size: " + fetchSize);
            }
            byte[] streamBuffer;
            try {
                // The whole payload is buffered, which the single native decode call needs;
                // running out of memory is turned into IOException, so the listener still gets
                // onFailure.
                streamBuffer = new byte[(int)fetchSize];
            } catch (OutOfMemoryError e) {
                throw new IOException("Cannot buffer " + fetchSize + " bytes", e);
            }
            byte[] temp = new byte[1024 * 4];
            int readCount;
            offset = 0;
            // Each read is capped at the bytes still owed, so nothing past fetchSize is taken from
            // the shared stream; a read returning 0 or -1 ends the loop early. For example,
            // fetchSize 10000 reads 4096, 4096, then 1808.
            while ((offset < fetchSize) && (readCount = inputStream.read(temp, 0, (int) Math.min(temp.length, fetchSize - offset))) > 0) {
                ByteBuffer byteBuffer;

                byteBuffer = ByteBuffer.wrap(temp);
                byte[] destByte = new byte[readCount];
                byteBuffer.get(destByte, 0, readCount);
                System.arraycopy(destByte, 0, streamBuffer, (int)offset, readCount);
                offset += readCount;
                byteBuffer.clear();

                // The runnable needs a final copy because offset keeps changing before the posted
                // runnable runs.
                final long offsetTemp = offset;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The percent is truncated to an int, so 5000 of 10000 bytes gives 50.
                        listener.onProgress(fileName, offsetTemp, fetchSize, (int) ((fetchSize > 0) ? offsetTemp * 1.0 / fetchSize * 100 : -1));
                    }
                });
            }
            // A short stream counts as a failure instead of a truncated file being reported as a
            // success.
            if (offset < fetchSize) {
                throw new IOException("Stream ended after " + offset + " of " + fetchSize + " bytes");
            }
            if(isMovie){
                // Movie data is decoded natively into a fixed 440x220 ARGB bitmap and saved as a
                // JPEG at quality 100 instead of the raw bytes.
                Bitmap bitmap = Bitmap.createBitmap(440,220,Bitmap.Config.ARGB_8888);
                native_tool.decodeIdrData(streamBuffer, bitmap);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }else{
                fileOutputStream.write(streamBuffer);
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
        }finally {
            // Posted after the success or failure callback on the same looper, so listeners
            // receive onFinish last. An unchecked exception also ends up here, but then only
            // onFinish is posted.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(saveAbsoluteName.getName());
                }
            });
            if(fileOutputStream!=null){
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
