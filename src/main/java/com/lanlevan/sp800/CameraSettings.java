/*
 * Keeps the camera's user settings in a private SharedPreferences file and exposes typed getters
 * and setters over it through one shared instance. Most setters that take an int turn a menu or
 * command index into a string picked from a SettingOptions array, then store that string. Boolean
 * and plain int settings are stored as they are. Every setter commits at once through the single
 * editor made in the constructor, so the value is written when the call returns. getSettingValue
 * and setSettingValue route a numeric setting command id to the matching getter or setter.
 */
package com.lanlevan.sp800;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Camera 设置
 *
 */
public class CameraSettings {
    /**
     * Log tag; in this class only setExposure logs with it.
     */
    private static final String TAG = CameraSettings.class.getSimpleName();

    /**
     * This key is public while every other key is private, so code outside this class can refer to
     * the firmware version entry by name.
     */
    public static final String FW_VERSION_KEY = "spCamera_FwVersion";
    private static final String MODE_LIGHT_KEY = "mode_light";
    /**
     * Name of the SharedPreferences file itself, not a key inside it.
     */
    private static final String CAMERA_SETTING_KEY = "camerasetting";
    private static final String VIDEO_LIVE_SIZE_KEY = "videolivesize";
    private static final String DEF_SHOOTING_MODE_KEY = "defshootingmode";
    private static final String AUTO_OFF_KEY = "autooff";
    /**
     * Key spellings vary in case and prefix. The exact strings are what is stored, so renaming any
     * of them leaves values already saved under the old name unreadable.
     */
    private static final String EXPOSURE_INDEX_KEY = "KEY_EXPOSURE_INDEX";
    private static final String EXPOSURE_KEY = "exposure";
    private static final String BALANCE_INDEX_KEY = "balanceIndex";
    private static final String BALANCE_KEY = "balance";
    private static final String ISO_INDEX_KEY = "KEY_ISO_INDEX";
    private static final String ISO_KEY = "ISO";
    private static final String PHOTO_QUALITY_KEY = "photoquality";
    private static final String VIDEO_QUALITY_KEY = "videoquality";
    private static final String HDR_KEY = "HDR";
    private static final String BURST_CAPTURE_KEY = "BURST_CAPTURE";
    private static final String VIDEO_TIMESTAMP_KEY = "videotimestamp";
    private static final String VIDEO_TAPE_KEY = "videotape";
    private static final String BEEP_KEY = "beep";
    private static final String MOTION_KEY = "MOTION";
    private static final String WDR_KEY = "WDR";
    private static final String CAPTURE_DELAY_KEY = "CAPTURE_DELAY";
    private static final String ANTISHAKE_KEY = "ANTISHAKE";
    private static final String FREQUENCY_KEY = "FREQUENCY";

    /**
     * These two keys are instance constants rather than static ones, but they are fixed strings
     * used the same way as the static keys.
     */
    private final String PHOTO_SIZE_KEY = "photosize";
    private final String MOVIE_CYCLIC_RECORD_KEY = "MovieCyclicRecord";

    /**
     * initialize always replaces this instance, while getInstance fills it only when it is empty.
     */
    private static CameraSettings instance;
    private SharedPreferences preferences;
    /**
     * One editor is shared by every setter. Each put is followed straight away by commit, so no
     * edit is left pending between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * Static, yet assigned only inside the constructor. So initialize must run before the first
     * getInstance, or the lazy path has no Application to build from.
     */
    private static Application application;

    /**
     * Builds the instance lazily from the static application field when none exists yet. This
     * works only after initialize has stored an Application in that field.
     */
    public static CameraSettings getInstance() {
        if (instance == null) {
            instance = new CameraSettings(application);
        }
        return instance;
    }

    /**
     * Opens the private preferences file through the application context. Because it writes the
     * static application field, the most recently constructed instance decides which Application
     * any later lazy build uses.
     */
    private CameraSettings(Application application) {
        this.application = application;
        preferences = application.getApplicationContext().getSharedPreferences(CAMERA_SETTING_KEY, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Builds a fresh instance every time, dropping any earlier one; call it at start-up before
     * getInstance.
     */
    public static void initialize(Application application) {
        instance = new CameraSettings(application);
    }

    //移动感应,默认关
    public boolean isMotion() {
        return preferences.getBoolean(MOTION_KEY, false);
    }

    public void setMotion(boolean motion) {
        editor.putBoolean(MOTION_KEY, motion).commit();
    }

    //WDR（宽动态范围）,默认关
    public boolean isWdr() {
        return preferences.getBoolean(WDR_KEY, false);
    }

    public void setWdr(boolean wdr) {
        editor.putBoolean(WDR_KEY, wdr).commit();
    }

    // 自动抗抖动,默认关
    public boolean isAntishake() {
        return preferences.getBoolean(ANTISHAKE_KEY, false);
    }

    public void setAntishake(boolean antishake) {
        editor.putBoolean(ANTISHAKE_KEY, antishake).commit();
    }


    //照明设置
    public void setLightMode(int mode) {
        // The light mode is stored as a raw int with no range check, and it reads back as 0 until
        // first set.
        editor.putInt(MODE_LIGHT_KEY, mode).commit();
    }

    public int getLightMode() {
        return preferences.getInt(MODE_LIGHT_KEY, 0);
    }

    //照片HDR,默认是开
    public boolean isHdr() {
        // Defaults to true when no HDR value has been stored yet.
        return preferences.getBoolean(HDR_KEY, true);
    }

    public void setHdr(boolean hdr) {
        editor.putBoolean(HDR_KEY, hdr).commit();
    }

    /**
     * Reads the same HDR key as isHdr but defaults to false. The two methods agree once any HDR
     * value has been written.
     */
    public boolean isHdrFlag() {
        return preferences.getBoolean(HDR_KEY, false);
    }

    public void setHdrIndex(int index) {
        // Only index 1 means on; 0, 2 or -1 all store false.
        boolean hdr = index == 1 ? true : false;
        editor.putBoolean(HDR_KEY, hdr).commit();
    }

    //多重连拍,默认关
    public void setBurstCapture(boolean burstCapture) {
        editor.putBoolean(BURST_CAPTURE_KEY, burstCapture).commit();
    }

    public boolean isBurstCapture() {
        return preferences.getBoolean(BURST_CAPTURE_KEY, false);
    }

    //按键音
    public void setBeep(boolean beep) {
        editor.putBoolean(BEEP_KEY, beep).commit();
    }

    public boolean isBeep() {
        return preferences.getBoolean(BEEP_KEY, false);
    }

    //视频时间戳
    public void setVideoTimestamp(boolean videoTimestamp) {
        editor.putBoolean(VIDEO_TIMESTAMP_KEY, videoTimestamp).commit();
    }

    public boolean isVideoTimestamp() {
        return preferences.getBoolean(VIDEO_TIMESTAMP_KEY, false);
    }

    public void setVideoTimestampIndex(int index) {
        // As in setHdrIndex, index 1 stores true and every other index stores false.
        boolean timsstamp = index == 1 ? true : false;
        editor.putBoolean(VIDEO_TIMESTAMP_KEY, timsstamp).commit();
    }

    //视频磁带,默认关
    public void setVideoTape(boolean videoTape) {
        editor.putBoolean(VIDEO_TAPE_KEY, videoTape).commit();
    }

    public boolean isVideoTape() {
        return preferences.getBoolean(VIDEO_TAPE_KEY, false);
    }

    //照片尺寸
    public void setPhotoSize(int index) {
        String[] photosizes = SettingOptions.getPhotoSizes();
        String photosize = "";
        // Folds nine indices onto three sizes: 0–2 pick the first entry, 3 the second, and 4–8 the
        // third. Any other index also picks the first. For example, index 6 stores photosizes[2],
        // so the size array needs at least three entries.
        switch (index) {
            case 0:
                photosize = photosizes[0];
                break;
            case 1:
                photosize = photosizes[0];
                break;
            case 2:
                photosize = photosizes[0];
                break;
            case 3:
                photosize = photosizes[1];
                break;
            case 4:
                photosize = photosizes[2];
                break;
            case 5:
                photosize = photosizes[2];
                break;
            case 6:
                photosize = photosizes[2];
                break;
            case 7:
                photosize = photosizes[2];
                break;
            case 8:
                photosize = photosizes[2];
                break;
            default:
                photosize = photosizes[0];
                break;
        }
        editor.putString(PHOTO_SIZE_KEY, photosize).commit();
    }

    public void setPhotoSizeChecked(int index) {
        String[] photosizes = SettingOptions.getPhotoSizes();
        // Only the upper bound is checked. An index past the end resets to 0, so on a three-entry
        // array index 5 stores the first size.
        if (index >= photosizes.length) {
            index = 0;
        }
        editor.putString(PHOTO_SIZE_KEY, photosizes[index]).commit();
    }

    public void setPhotoSizeAt(int position) {
        // The position indexes the size array directly, without setPhotoSize's remapping or
        // setPhotoSizeChecked's reset. It must be a valid index, or the array access throws.
        editor.putString(PHOTO_SIZE_KEY, SettingOptions.getPhotoSizes()[position]).commit();
    }

    public String getPhotoSize() {
        // Returns an empty string until some size has been stored.
        return preferences.getString(PHOTO_SIZE_KEY, "");
    }

    public void setFrequency(int position) {
        // Stores the frequency label at the given list position, with no bounds check.
        editor.putString(FREQUENCY_KEY, SettingOptions.getFrequencies()[position]).commit();
    }

    public String getFrequency() {
        return preferences.getString(FREQUENCY_KEY, "");
    }

    public void setVideoQuality(int index) {
        String[] videoQualities = SettingOptions.getVideoRecordSizes();
        String videoQuality = "";
        // Indices 0 and 1 pick the first two qualities, and 2 and 3 both pick the third. Any other
        // index falls back to the first, so the array needs three entries.
        switch (index) {
            case 0:
                videoQuality = videoQualities[0];
                break;
            case 1:
                videoQuality = videoQualities[1];
                break;
            case 2:
                videoQuality = videoQualities[2];
                break;
            case 3:
                videoQuality = videoQualities[2];
                break;
            default:
                videoQuality = videoQualities[0];
                break;

        }
        editor.putString(VIDEO_QUALITY_KEY, videoQuality).commit();
    }

    public void setVideoQualityAt(int position) {
        // Direct position lookup with no folding of indices, unlike setVideoQuality.
        editor.putString(VIDEO_QUALITY_KEY, SettingOptions.getVideoRecordSizes()[position]).commit();
    }

    public String getVideoQuality() {
        return preferences.getString(VIDEO_QUALITY_KEY, "");
    }

    public void setMovieCyclicRecord(int position) {
        String[] movieCyleRecord = SettingOptions.getCyclicRecordModes();
        String cycleRecord = "";
        // Positions 0–3 map one to one onto the cyclic record modes, and anything else stores the
        // first mode. The modes array therefore needs four entries.
        switch (position) {
            case 0:
                cycleRecord = movieCyleRecord[0];
                break;
            case 1:
                cycleRecord = movieCyleRecord[1];
                break;
            case 2:
                cycleRecord = movieCyleRecord[2];
                break;
            case 3:
                cycleRecord = movieCyleRecord[3];
                break;
            default:
                cycleRecord = movieCyleRecord[0];
                break;
        }
        editor.putString(MOVIE_CYCLIC_RECORD_KEY, cycleRecord).commit();
    }

    public String getMovieCyclicRecord() {
        return preferences.getString(MOVIE_CYCLIC_RECORD_KEY, "");
    }

    public void setCaptureDelay(int position) {
        // Stores the delay label at the given position directly, with no fallback for a position
        // outside the array.
        editor.putString(CAPTURE_DELAY_KEY, SettingOptions.getDelayCaptureValues()[position]).commit();
    }

    public String getCaptureDelay() {
        // Unlike the other string settings, the default here is a fixed label rather than an empty
        // string. Callers therefore get a displayable value before the first write.
        return preferences.getString(CAPTURE_DELAY_KEY, "关闭");
    }

    //照片质量
    public void setPhotoQuality(int index) {
        String[] photoQualities = SettingOptions.getPhotoQualities();
        String photoquality = "";
        // Indices 0–2 select matching entries, and any other index stores the first quality.
        switch (index) {
            case 0:
                photoquality = photoQualities[0];
                break;
            case 1:
                photoquality = photoQualities[1];
                break;
            case 2:
                photoquality = photoQualities[2];
                break;
            default:
                photoquality = photoQualities[0];
                break;
        }
        editor.putString(PHOTO_QUALITY_KEY, photoquality).commit();
    }

    //照片质量,索引顺序相反
    public void setPhotoQualityReversed(int index) {
        String[] photoQualities = SettingOptions.getPhotoQualities();
        String photoquality = "";
        // Reverses the order for 0–2: index 0 stores photoQualities[2] and index 2 stores
        // photoQualities[0]. Any other index stores photoQualities[0], the same as index 2.
        // setSettingValue uses this form for command 2021.
        switch (index) {
            case 0:
                photoquality = photoQualities[2];
                break;
            case 1:
                photoquality = photoQualities[1];
                break;
            case 2:
                photoquality = photoQualities[0];
                break;
            default:
                photoquality = photoQualities[0];
                break;
        }
        editor.putString(PHOTO_QUALITY_KEY, photoquality).commit();
    }


    public String getPhotoQuality() {

        return preferences.getString(PHOTO_QUALITY_KEY, "");
    }

    public void setIso(int index) {
        // The raw index is saved before the range fallback below. An index such as 9 therefore
        // leaves ISO index 9 next to the value of isoValues[0]. The index and the value are
        // committed as two separate writes.
        setIsoIndex(index);
        String[] isoValues = SettingOptions.getIsoValues();
        String iso = "";
        // Indices 0–5 select matching ISO entries, so the array needs six.
        switch (index) {
            case 0:
                iso = isoValues[0];
                break;
            case 1:
                iso = isoValues[1];
                break;
            case 2:
                iso = isoValues[2];
                break;
            case 3:
                iso = isoValues[3];
                break;
            case 4:
                iso = isoValues[4];
                break;
            case 5:
                iso = isoValues[5];
                break;
            default:
                iso = isoValues[0];
                break;
        }
        editor.putString(ISO_KEY, iso).commit();
    }

    public String getIso() {
        return preferences.getString(ISO_KEY, "");
    }

    public int getIsoIndex() {
        return preferences.getInt(ISO_INDEX_KEY, 0);
    }

    private void setIsoIndex(int index) {
        editor.putInt(ISO_INDEX_KEY, index).commit();
    }

    public void setBalance(int index) {
        // Same pattern as setIso: the index is stored unchanged first, then the value for 0–4, or
        // entry 0 for anything else.
        setBalanceIndex(index);
        String[] balanceValues = SettingOptions.getBalanceValues();
        String balance = "";
        switch (index) {
            case 0:
                balance = balanceValues[0];
                break;
            case 1:
                balance = balanceValues[1];
                break;
            case 2:
                balance = balanceValues[2];
                break;
            case 3:
                balance = balanceValues[3];
                break;
            case 4:
                balance = balanceValues[4];
                break;
            default:
                balance = balanceValues[0];
                break;
        }
        editor.putString(BALANCE_KEY, balance).commit();
    }

    public String getBalance() {
        return preferences.getString(BALANCE_KEY, "");
    }

    private void setBalanceIndex(int index) {
        editor.putInt(BALANCE_INDEX_KEY, index).commit();
    }

    public int getBalanceIndex() {
        return preferences.getInt(BALANCE_INDEX_KEY, 0);
    }

    public void setExposure(int index) {
        // Logs the incoming index before any fallback, so the log shows exactly what the caller
        // passed.
        DebugLog.log(TAG, "设置曝光--->" + index);

        // As with ISO, the index is stored unchanged, then the value for 0–12 or entry 0 for
        // anything else. Index 12 needs an exposure array of 13 entries.
        setExposureIndex(index);
        String[] exposureValues = SettingOptions.getExposureValues();
        String exposure = "";
        switch (index) {
            case 0:
                exposure = exposureValues[0];
                break;
            case 1:
                exposure = exposureValues[1];
                break;
            case 2:
                exposure = exposureValues[2];
                break;
            case 3:
                exposure = exposureValues[3];
                break;
            case 4:
                exposure = exposureValues[4];
                break;
            case 5:
                exposure = exposureValues[5];
                break;
            case 6:
                exposure = exposureValues[6];
                break;
            case 7:
                exposure = exposureValues[7];
                break;
            case 8:
                exposure = exposureValues[8];
                break;
            case 9:
                exposure = exposureValues[9];
                break;
            case 10:
                exposure = exposureValues[10];
                break;
            case 11:
                exposure = exposureValues[11];
                break;
            case 12:
                exposure = exposureValues[12];
                break;
            default:
                exposure = exposureValues[0];
                break;
        }
        editor.putString(EXPOSURE_KEY, exposure).commit();
    }

    public String getExposure() {
        return preferences.getString(EXPOSURE_KEY, "");
    }

    public int getExposureIndex() {
        // Reads 0 when unset, which is also the entry setExposure stores for an out-of-range
        // index.
        return preferences.getInt(EXPOSURE_INDEX_KEY, 0);
    }

    private void setExposureIndex(int index) {
        editor.putInt(EXPOSURE_INDEX_KEY, index).commit();
    }

    public void setAutoOff(int index) {
        String[] autoffValues = SettingOptions.getAutoOffTimes();
        String autooff = "";
        // Indices 0–3 select matching auto-off times; any other index stores the first.
        switch (index) {
            case 0:
                autooff = autoffValues[0];
                break;
            case 1:
                autooff = autoffValues[1];
                break;
            case 2:
                autooff = autoffValues[2];
                break;
            case 3:
                autooff = autoffValues[3];
                break;
            default:
                autooff = autoffValues[0];
                break;
        }
        editor.putString(AUTO_OFF_KEY, autooff).commit();
    }

    public void setAutoOffAt(int posittion) {
        // Direct position lookup with no fallback, unlike setAutoOff.
        editor.putString(AUTO_OFF_KEY, SettingOptions.getAutoOffTimes()[posittion]).commit();
    }

    public String getAutoOff() {
        return preferences.getString(AUTO_OFF_KEY, "");
    }

    public void setDefShootingMode(int index) {
        String[] defaultModes = SettingOptions.getDefaultModes();
        String defShootingmode = "";
        // Only 0 and 1 are distinct choices; every other index stores the first mode.
        switch (index) {
            case 0:
                defShootingmode = defaultModes[0];
                break;
            case 1:
                defShootingmode = defaultModes[1];
                break;
            default:
                defShootingmode = defaultModes[0];
                break;
        }
        editor.putString(DEF_SHOOTING_MODE_KEY, defShootingmode).commit();
    }

    public String getDefShootingMode() {
        return preferences.getString(DEF_SHOOTING_MODE_KEY, "");
    }

    public void setVideoLiveSize(int index) {
        String[] videoLiveViewSizes = SettingOptions.getVideoLiveViewSizes();
        String videoLiveSize = "";
        // Four indices fold onto two live-view sizes: 0 and 1 pick the first, 2 and 3 the second,
        // and anything else the first.
        switch (index) {
            case 0:
                videoLiveSize = videoLiveViewSizes[0];
                break;
            case 1:
                videoLiveSize = videoLiveViewSizes[0];
                break;
            case 2:
                videoLiveSize = videoLiveViewSizes[1];
                break;
            case 3:
                videoLiveSize = videoLiveViewSizes[1];
                break;
            default:
                videoLiveSize = videoLiveViewSizes[0];
                break;
        }
        editor.putString(VIDEO_LIVE_SIZE_KEY, videoLiveSize).commit();
    }

    public void setVideoLiveSizeAt(int position) {
        // Direct position lookup, without the folding that setVideoLiveSize applies.
        editor.putString(VIDEO_LIVE_SIZE_KEY, SettingOptions.getVideoLiveViewSizes()[position]).commit();
    }

    public String getVideoLiveSize() {
        return preferences.getString(VIDEO_LIVE_SIZE_KEY, "");
    }

    public void setFwVersion(String fwVersion) {
        // Stores the firmware version string exactly as given, with no checks.
        editor.putString(FW_VERSION_KEY, fwVersion).commit();

    }

    public String getFwVersion() {
        return preferences.getString(FW_VERSION_KEY, "");
    }

    //按设置命令编号读取对应的值
    public String getSettingValue(int id) {
        // Returns null for any id with no branch here. For example, 3007 can be set through
        // setSettingValue but has no branch, so reading it returns null. Boolean settings come
        // back as "true" or "false" through String.valueOf.
        String value = null;
        if (id == 2002) {
            value = getVideoQuality();
        } else if (id == 2010) {
            value = getVideoLiveSize();
        } else if (id == 2008) {
            value = String.valueOf(isVideoTimestamp());
        } else if (id == 2021) {
            value = getPhotoQuality();
        } else if (id == 1002) {
            value = getPhotoSize();
        } else if (id == 2004) {
            // Uses isHdr, so an HDR value never stored reads as "true".
            value = String.valueOf(isHdr());
        } else if (id == 2005) {
            value = getExposure();
        } else if (id == 2020) {
            value = getIso();
        } else if (id == 2019) {
            value = getBalance();
        } else if (id == 1004) {
            value = getCaptureDelay();
        } else if (id == 2004) {
            value = String.valueOf(isWdr());
        } else if (id == 2007) {
            value = String.valueOf(isVideoTape());
        } else if (id == 2006) {
            value = String.valueOf(isMotion());
        } else if (id == 1011) {
            value = String.valueOf(isAntishake());
        } else if (id == 8007) {
            value = getFrequency();
        }

        return value;
    }

    //按设置命令编号保存对应的值
    public void setSettingValue(int id, int values) {
        // Ids not listed are ignored without any effect. The int is a command index passed to the
        // index-mapping setters. For example, id 1002 with value 4 stores the third photo size,
        // and id 2021 with value 0 stores the third photo quality through the reversed mapping.
        if (id == 2002) {
            setVideoQuality(values);
        } else if (id == 2010) {
            setVideoLiveSize(values);
        } else if (id == 2003) {
            setMovieCyclicRecord(values);
        } else if (id == 2008) {
            setVideoTimestampIndex(values);
        } else if (id == 2021) {
            setPhotoQualityReversed(values);
        } else if (id == 1002) {
            setPhotoSize(values);
        } else if (id == 2004) {
            setHdrIndex(values);
        } else if (id == 2005) {
            setExposure(values);
        } else if (id == 2020) {
            setIso(values);
        } else if (id == 2019) {
            setBalance(values);
        } else if (id == 3007) {
            setAutoOff(values);
        } else if (id == 3030) {
            setDefShootingMode(values);
        } else if (id == 3031) {
            // Value 1 means on and any other value means off, as in the other index-to-boolean
            // setters.
            boolean yes = values == 1 ? true : false;
            setBeep(yes);
        } else if (id == 3033) {
            setLightMode(values);
        } else if (id == 2007) {
            boolean yes = values == 1 ? true : false;
            setVideoTape(yes);
        }
    }
}
