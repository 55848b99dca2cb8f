/*
 * Decides whether the preview should prompt an app upgrade, a forced firmware upgrade, an optional
 * firmware upgrade or nothing, given a camera's firmware version and type. getUpgradeStatus reads
 * the app-firmware row for this camera type and app version. It compares the camera version
 * against that row's earliest and latest supported firmware. It reports a firmware upgrade only
 * when the firmware table lists a downloaded, non-empty file for the type. The optional path is
 * throttled by shouldShowTip, which keeps a counter, a timestamp and the last tipped version in
 * LanguageSettings.
 */
package com.lanlevan.sphere.ui.cameras.update;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.application.db.appfirmware.DBAppFirmwareHelper;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.cameras.preview.FragmentPreview;

import java.io.File;
import java.util.List;

public class FirmwareUpgradeChecker {

    /**
     * 记录上次提示过的固件版本
     */
    public static final String KEY_TIP_VERSION = "fw_last_check_tip_version";

    /**
     * 记录在当前版本是否看过tip的次数
     */
    public static final String KEY_LAST_CHECK_TIME = "fw_last_check_time";

    /**
     * 记录上次检测时间
     */
    public static final String KEY_CHECK_TIMES = "fw_check_times";

    private static final String TAG = FirmwareUpgradeChecker.class.getSimpleName();

    public static FragmentPreview.FW_APP_UPGRADE getUpgradeStatus(String cameraCurrentVersion, int cameraType) {

        // Rows are filtered by both the camera type, as a string, and the running app's version
        // name; only the first row returned is used.
        List<DBAppFirmwareHelper.DataAppFirmware> dataAppFirmwareList = DatabaseManager.getInstance().getAppFirmwareHelper().query(new DBOperationParam()
                .equalTo("camera", String.valueOf(cameraType)).and().equalTo("app_version", App.getVersionName()));
        DBFirmwareHelper firmwareHelper = DatabaseManager.getInstance().getFirmwareHelper();

        //1、先根据相机类型查找关于升级信息的数据。（存在，即表示本地有数据）
        if (dataAppFirmwareList == null || dataAppFirmwareList.size() <= 0) {
            return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
        }

        Logger.log(TAG, "dataAppFirmwareList size" + dataAppFirmwareList.size());

        //2、取出最新数据，其中包含该版本的app信息、该APP支持的固件此时最低版本、该APP支持的固件此时最高版本
        DBAppFirmwareHelper.DataAppFirmware dataAppFirmware = dataAppFirmwareList.get(0);
        String firmwareEarliestVersion = dataAppFirmware.getFirmwareEarliestVersion();
        String firmwareLatestVersion = dataAppFirmware.getFirmwareLatestVersion();
        String appVersion = dataAppFirmware.getAppVersion();


        //3、如果服务器中app最低版本大于本地app版本的话，则表示需要升级app，提示他去升级app
        if (StringUtils.isNewerVersion(App.getVersionName(), appVersion)) {
            return FragmentPreview.FW_APP_UPGRADE.APP_UPGRADE;
        }

        //4、此时比较服务器app版本和当前正在使用的版本是否一致，如果一致，则表示当前app是没问题的，需要进行固件的更新，例如注入相机当前时2.5，当前app支持的固件最低版本是2.8，则提升需要进行固件的更新
        if (!App.getVersionName().equals(appVersion)) {
            return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
        }

        //5、拿到当前app正在使用版本的最低支持固件版本firmwareEarliestVersion，并且没有超过最高支持版本firmwareLatestVersion，如2.8<2.5<4.0则提示固件需要提醒更新，否则固件版本比较新，但提醒不预更新，让其选择
        //小于[较小，进行升级]
        if (StringUtils.isNewerVersion(cameraCurrentVersion, firmwareEarliestVersion)) {
            //小于[较小，进行升级]
            List<DBFirmwareHelper.DataFirmware> dbFirmwareList = firmwareHelper.query(new DBOperationParam().equalTo("camera", String.valueOf(cameraType)));
            // An empty firmware table for this camera type means there is nothing local to
            // install, whatever the version comparison said.
            if (dbFirmwareList == null || dbFirmwareList.size() <= 0) {
                return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
            }


            DBFirmwareHelper.DataFirmware dataFirmware = dbFirmwareList.get(0);
            String path = dataFirmware.getPath();
            //这表示当前本地没有固件需要升级
            if (!(StringUtils.isNewerVersion(cameraCurrentVersion, dataFirmware.getVersion()) && dataFirmware.getDownloaded() && path != null)) {
                return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
            } else {
                File file = new File(path);
                if (!file.exists() || file.length() == 0) {
                    return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
                }
                // Forced because the camera version matched the earliest-supported check above.
                return FragmentPreview.FW_APP_UPGRADE.FIRMWARE_FORCE_UPGRADE;
            }

        } else if (StringUtils.isNewerVersion(cameraCurrentVersion, firmwareLatestVersion)) {
            //大于小于[较大，提醒，根据策略]
            if (!shouldShowTip(firmwareLatestVersion)) {
                return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
            }


            List<DBFirmwareHelper.DataFirmware> dbFirmwareList = firmwareHelper.query(new DBOperationParam().equalTo("camera", String.valueOf(cameraType)));
            if (dbFirmwareList == null || dbFirmwareList.size() <= 0) {
                return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
            }


            DBFirmwareHelper.DataFirmware dataFirmware = dbFirmwareList.get(0);
            String path = dataFirmware.getPath();
            //这表示当前本地没有固件需要升级
            if (!(StringUtils.isNewerVersion(cameraCurrentVersion, dataFirmware.getVersion()) && dataFirmware.getDownloaded() && path != null)) {
                return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
            } else {
                File file = new File(path);
                if (!file.exists() || file.length() == 0) {
                    return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;
                }
                // Same file checks as the forced branch, but this result lets the user decline.
                return FragmentPreview.FW_APP_UPGRADE.FIRMWARE_UPGRADE;
            }

        }

        // Reached when the camera version matches neither comparison.
        return FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE;

    }


    /**
     * Returns whether the tip should show, and writes the current time on every call, so the
     * two-day window counts from the previous call rather than from the previous shown tip.
     */
    private static boolean shouldShowTip(String version) {
        boolean shouldShowTip=false;

        //当前版本下，提示的次数
        long currentTipTimes = LanguageSettings.getLong(KEY_LAST_CHECK_TIME);
        //检测的时间差距
        long lastCheckTime = LanguageSettings.getLong(KEY_CHECK_TIMES);
        //上次提示的版本
        String lastCheckTipVersion = LanguageSettings.getString(KEY_TIP_VERSION);

        //如果当前版本不一致，不管任何状态都提示，如果一致则按策略
        if (StringUtils.isNewerVersion(lastCheckTipVersion, version)) {
            // A version that passes isNewerVersion against the stored tip version forces a tip and
            // is recorded as the new tip version.
            shouldShowTip = true;
            //提示版本修改掉
            LanguageSettings.putLong(KEY_LAST_CHECK_TIME, 0);
            LanguageSettings.putString(KEY_TIP_VERSION, version);
        }

        //超过最大5次不提示，否则就是按时间
        if (currentTipTimes < 5) {
            //累积次数+1
            LanguageSettings.putLong(KEY_LAST_CHECK_TIME, currentTipTimes + 1);
            // The first five calls each raise the counter stored under KEY_LAST_CHECK_TIME and
            // show the tip; after that a tip shows only when the time check below passes.
            shouldShowTip = true;
        } else {
            //累积时间2天
            long times = System.currentTimeMillis() - lastCheckTime;
            // 2*24*60*60*1000 is 172,800,000 ms, two days, and fits in an int; a previous call
            // three days ago gives about 259,200,000, so the tip shows.
            if (times > 2*24 * 60 * 60 * 1000) {
                shouldShowTip = true;
            }
        }

        LanguageSettings.putLong(KEY_CHECK_TIMES, System.currentTimeMillis());
        return shouldShowTip;
    }
}
