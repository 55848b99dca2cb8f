/*
 * Keeps camera settings in a private SharedPreferences file, with every value stored as a string
 * and keys usually given as the decimal text of a numeric property id. Typed getters parse those
 * strings, and getOptionLabel turns a stored value into a display label. setApplication must run
 * before the first getInstance, because the constructor reads the static application to open the
 * file. Both ways of using a key reach the same entry, since putInt, putStringByKey and
 * getIntByKey all convert the int key with String.valueOf.
 */
package com.lanlevan.novatek;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import com.lanlevan.novatek.protocol.Protocol;

public class CameraSettings {
    private final static String PREFS_NAME = "camera_setting";
    private static Application application;

    private SharedPreferences preferences;
    /**
     * One Editor is reused for all writes; commit writes synchronously and returns whether the
     * write succeeded.
     */
    private Editor editor;

    private CameraSettings(){
        preferences = application.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        editor = preferences.edit();
    }
    private static CameraSettings instance;

    public static void setApplication(Application app){
        application = app;
    }

    public static CameraSettings getInstance(){
        // The single instance is created on the first call and reused after that.
        if (instance == null)
            instance = new CameraSettings();
        return  instance;
    }

    public boolean putString(String name, String value){
        editor.putString(name, value);
        return editor.commit();
    }

    public boolean putInt(int name, int value){
        // For example, putInt(2002, 5) stores key "2002" with value "5", which getIntByKey(2002)
        // reads back as 5.
        return this.putString(String.valueOf(name), String.valueOf(value));
    }

    public boolean putStringByKey(int name, String value){
        return this.putString(String.valueOf(name), value);
    }

    public String getString(String key){
        // Missing keys read as "0", so numeric getters return 0 and getBoolean returns false for
        // unset ids; a stored non-numeric string makes the parse calls throw
        // NumberFormatException.
        return preferences.getString(key, "0");
    }

    public String getStringByKey(int key){
        return this.getString(String.valueOf(key));
    }

    public int getInt(String key){
        return Integer.parseInt(this.getString(key));
    }

    public int getIntByKey(int key){
        return Integer.parseInt(this.getStringByKey(key));
    }

    public long getLong(int key){
        return Long.parseLong(this.getStringByKey(key));
    }

    public boolean getBoolean(int key){
        int value = this.getIntByKey(key);
        // Only exactly 1 counts as true; 0, 2 and every other value give false.
        return value == 1 ? true : false;
    }

    /**
     * Ids not listed in the switch return an empty string without reading any label array.
     */
    public String getOptionLabel(int propertyId){
        Resources resources = application.getResources();

        int value = this.getIntByKey(propertyId);
        String[] labels = null;
        switch (propertyId){
            // For 2002 and 1002 the stored value is a device code, which indexOfCode turns into a
            // position in the size names; the other cases use the stored value directly as the
            // array index.
            case 2002:
                labels = Protocol.VideoSizeSetting.getSizeNames();
                value = Protocol.VideoSizeSetting.indexOfCode(value);
                break;

            case 2010:
                labels = resources.getStringArray(R.array.camerasetting_videoliveViewsize_array);
                break;

            case 1002:
                labels = Protocol.PhotoSizeSetting.getSizeNames();
                value = Protocol.PhotoSizeSetting.indexOfCode(value);
                break;

            case 1005:
                labels = resources.getStringArray(R.array.camerasetting_photoquality_array);
                break;

            // 1004 and 9000 share the delay capture labels, and 8019 and 9002 share the time-lapse
            // labels.
            case 1004:
            case 9000:
                labels = resources.getStringArray(R.array.camerasetting_delaycapture);
                break;

            case 2003:
                labels = resources.getStringArray(R.array.camerasetting_cyclicRecord);
                break;

            case 9001:
                labels = resources.getStringArray(R.array.camerasetting_cycliccapture);
                break;

            case 1007:
                labels = resources.getStringArray(R.array.camerasetting_balance_array);
                break;

            case 1010:
                labels = resources.getStringArray(R.array.camerasetting_exposure_array);
                break;

            case 1009:
                labels = resources.getStringArray(R.array.camerasetting_ISO_array);
                break;

            case 8019:
                labels = resources.getStringArray(R.array.camerasetting_videotimelapse);
                break;

            case 9002:
                labels = resources.getStringArray(R.array.camerasetting_videotimelapse);
                break;

            case 8002:
                labels = resources.getStringArray(R.array.camerasetting_defmode_array);
                break;

            case 3007:
                labels = resources.getStringArray(R.array.camerasetting_autooff_array);
                break;

            case 8007:
                labels = resources.getStringArray(R.array.camerasetting_frequency);
                break;

            case 2011:
                labels = resources.getStringArray(R.array.camerasetting_gsensor);
                break;

            default:
                return "";
        }

        // An index outside the array falls back to the first label; for example, a value of 7 with
        // 5 labels returns labels[0].
        if (value >= labels.length || value < 0){
            value = 0;
        }

        return labels[value];

    }

}
