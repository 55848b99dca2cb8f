/*
 * Downloads one firmware image per intent on the IntentService worker thread. The url extra is
 * resolved through NetConstants.backendUrl, streamed to the path extra plus ".tmp", then renamed
 * to the path extra. Progress, completion and failure are reported by rebroadcasting the same
 * incoming intent with its action and progress extra changed. After a successful rename, the
 * matching firmware row is marked downloaded and given its final path.
 */
package com.lanlevan.sphere.ui.cameras.update;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.libs.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 固件下载服务
 * Action:com.lanlevan.main.fw.action.download
 * getStringExtra(EXTRA_URL):下载地址
 * getStringExtra(EXTRA_PATH):下载存放路径
 * 下载广播通知Action:
 * com.lanlevan.main.action.fw.downloadprogerss
 * getIntExtra(EXTRA_PROGRESS):下载进度
 */
public class ServiceDownLoadFw extends IntentService {
    public static final String ACTION_DOWNLOAD = "com.lanlevan.main.fw.action.download";
   /**
    * 下载进度广播通知Action
    */
   public static final String ACTION_DOWNLOAD_PROGRESS = "com.lanlevan.main.action.fw.downloadprogerss";
    public static final  String ACTION_DOWNLOAD_ONE_ERROR="com.lanlevan.main.fw.download_one_error";
    public static final  String ACTION_DOWNLOAD_ONE_FINISH="com.lanlevan.main.fw.download_one_finish";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_PROGRESS = "progress";

    /**
     * Holds the connection of the download in progress; being static, it is shared by every
     * instance.
     */
    private static HttpURLConnection connection;

    private static final String TAG = "DownLoadFwService";

    public ServiceDownLoadFw() {
        super("UpDateFwService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; work arrives only through started intents.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with any other action are ignored.
        if(intent.getAction().equals(ACTION_DOWNLOAD)){
            downloadFirmware(intent);
        }
    }

    private void downloadFirmware(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        String absoultePath = intent.getStringExtra(EXTRA_PATH);
        // Writing to a ".tmp" sibling keeps a partial download away from the final path that the
        // firmware row is later pointed at.
        absoultePath = absoultePath + ".tmp";
        Logger.log(TAG, "开始下载...");

        File saveFle = new File(absoultePath);
        InputStream in = null;
        OutputStream output = null;
        try {
            URL realUrl = null;

            realUrl = new URL(NetConstants.backendUrl(url));
            connection = (HttpURLConnection) realUrl.openConnection();
            in = connection.getInputStream();
            // getContentLength gives -1 when no length is sent; percent is then negative and no
            // progress broadcasts go out.
            final int contentLength = connection.getContentLength();
            byte data[] = new byte[1024];
            int count = 0;
            // A leftover temp file from an earlier attempt is deleted and recreated empty.
            if (saveFle.exists()) {
                saveFle.delete();
            }
            saveFle.createNewFile();
            output = new BufferedOutputStream(new FileOutputStream(saveFle));
            double percent = 0;
            double floatcontentLength = Double.parseDouble(contentLength + "");
            int lastProgress = 0;
            int total = 0;
            while ((count = in.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                percent = total / floatcontentLength;
                int progress=(int)(percent*100);
                // lastProgress moves up by only 2 per broadcast. For 1000 bytes, a first read of
                // 30 gives progress 3, which is above 0+2, so 3 is sent and lastProgress becomes
                // 2. A progress that jumps ahead keeps being sent on each later read until
                // lastProgress is within 2 of it.
                if ((progress- 2) >lastProgress) {
                    Logger.log(TAG, "固件下载进度:" + progress);
                    lastProgress += 2;
                    // The same intent object is changed and sent, so receivers also see its url
                    // and path extras.
                    intent.setAction(ACTION_DOWNLOAD_PROGRESS);
                    intent.putExtra(EXTRA_PROGRESS, progress);
                    sendBroadcast(intent);
                }

            }
            // Closed before renameTo so every buffered byte is on disk; the finally block closes
            // it again.
            output.close();
            //下载完成后将临时文件重命名
            if (saveFle.renameTo(new File(intent.getStringExtra(EXTRA_PATH)))){
                Logger.log(TAG, "固件下载完成:" + intent.getStringExtra(EXTRA_URL));
                intent.setAction(ACTION_DOWNLOAD_ONE_FINISH);
                intent.putExtra(EXTRA_PROGRESS, 100);
                sendBroadcast(intent);
                /**
                 * 更新数据库
                 */
                DBFirmwareHelper helper= DatabaseManager.getInstance().getFirmwareHelper();
                // The row is looked up by the url extra as received, not by its backendUrl form.
                final DBFirmwareHelper.DataFirmware firmware=helper.findByUrl(intent.getStringExtra(EXTRA_URL));
                       if (firmware!=null) {
                           firmware.setDownloaded(true);
                           firmware.setPath(intent.getStringExtra(EXTRA_PATH));
                           Logger.log(TAG, "下载完成添加到数据库：" + firmware.getVersion() + "," + firmware.getCamera() + "," + firmware.getPath());
                           helper.update(firmware.getCamera(), firmware);
                       }
                else{
                    Logger.log(TAG,"下载完成找不到数据库");
                }

            }else {
                // A failed rename only logs; no finish or error broadcast is sent and the temp
                // file stays.
                Logger.log(TAG,"下载失败");
            }

        } catch (Exception e) {

            Logger.log(TAG, "固件下载出错");
            e.printStackTrace();
            //出错进行删除
            intent.setAction(ACTION_DOWNLOAD_ONE_ERROR);
            intent.putExtra(EXTRA_PROGRESS, -1);
            sendBroadcast(intent);
            saveFle.delete();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }




}
