/*
 * Resolution chooser with two radio buttons bound to one integer in the private preferences file.
 * setupContent checks the radio button matching the stored value, or 3K when none is stored, and
 * each click writes its constant at once. ActivityAppSetting reads the same name, key and
 * constants to show the current choice.
 */
package com.lanlevan.sphere.ui.setting;

import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.ActivityBase;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_convert)
public class ActivitySettingConvert extends ActivityBase {
    /**
     * Public and shared with ActivityAppSetting.refreshConvertValue; changing any of these values
     * changes what both screens read.
     */
    public static String PREFS_NAME = "convert_resolution";
    public static String KEY_RESOLUTION = "resolution";
    public static int RESOLUTION_TWO_K = 0;
    public static int RESOLUTION_THREE_K = 1;


    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @ViewById(R.id.rb_convert_two)
    RadioButton twoKRadio;
    @ViewById(R.id.rb_convert_three)
    RadioButton threeKRadio;

    @Override
    protected void setupContent() {
        setTitle(R.string.setting_convert);

        prefs = getSharedPreferences(PREFS_NAME,0);
        // One Editor is kept for both click handlers, so setupContent must run before any click.
        prefsEditor = prefs.edit();
        int resolution = prefs.getInt(KEY_RESOLUTION,RESOLUTION_THREE_K);
        if(resolution == RESOLUTION_TWO_K){
            twoKRadio.setChecked(true);
        }else if(resolution == RESOLUTION_THREE_K){
            threeKRadio.setChecked(true);
        }
    }

    @Click(R.id.rb_convert_two)
    public void onTwoKSelected(){
        prefsEditor.putInt(KEY_RESOLUTION,RESOLUTION_TWO_K);
        // commit writes synchronously, so the value is stored before ActivityAppSetting re-reads
        // it on return.
        prefsEditor.commit();
    }
    @Click(R.id.rb_convert_three)
    public void onThreeKSelected(){
        prefsEditor.putInt(KEY_RESOLUTION,RESOLUTION_THREE_K);
        prefsEditor.commit();
    }
}
