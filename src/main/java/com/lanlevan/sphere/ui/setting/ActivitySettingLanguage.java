package com.lanlevan.sphere.ui.setting;

import android.widget.RadioButton;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.ui.ActivityBase;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.Locale;

/**
 * Lets the user pick the app language: follow the system, simplified Chinese, traditional Chinese
 * or English. The choice is saved and applied at once; LanguageSettings then broadcasts the
 * language refresh that ActivityAppSetting listens for.
 */
@EActivity(R.layout.activity_setting_language)
public class ActivitySettingLanguage extends ActivityBase {

    @ViewById(R.id.rb_language_auto)
    RadioButton autoRadio;
    @ViewById(R.id.rb_language_zh_cn)
    RadioButton zhCnRadio;
    @ViewById(R.id.rb_language_zh_tw)
    RadioButton zhTwRadio;
    @ViewById(R.id.rb_language_en)
    RadioButton enRadio;

    @Override
    protected void setupContent() {
        setTitle(R.string.setting_language);
        // The saved code is one of zh_CN, zh_TW, en or auto (see LanguageSettings.saveLocale);
        // nothing saved counts as following the system.
        String saved = LanguageSettings.getSavedLanguage();
        // Locale.CHINA, TAIWAN and ENGLISH print as "zh_CN", "zh_TW" and "en". Case is ignored, so
        // "ZH_cn" also matches. A null or "auto" value falls through to the system option.
        if (Locale.CHINA.toString().equalsIgnoreCase(saved)) {
            zhCnRadio.setChecked(true);
        } else if (Locale.TAIWAN.toString().equalsIgnoreCase(saved)) {
            zhTwRadio.setChecked(true);
        } else if (Locale.ENGLISH.toString().equalsIgnoreCase(saved)) {
            enRadio.setChecked(true);
        } else {
            autoRadio.setChecked(true);
        }
    }

    @Click(R.id.rb_language_auto)
    void onAutoSelected() {
        selectLanguage(null);
    }

    @Click(R.id.rb_language_zh_cn)
    void onZhCnSelected() {
        selectLanguage(Locale.CHINA);
    }

    @Click(R.id.rb_language_zh_tw)
    void onZhTwSelected() {
        selectLanguage(Locale.TAIWAN);
    }

    @Click(R.id.rb_language_en)
    void onEnSelected() {
        selectLanguage(Locale.ENGLISH);
    }

    /**
     * A null locale saves "auto", which applySavedLanguage resolves against the system locale.
     */
    private void selectLanguage(Locale locale) {
        // Save before applying, because applySavedLanguage reads back what was saved.
        LanguageSettings.saveLocale(locale);
        LanguageSettings.applySavedLanguage();
        // The title is set again after the language is applied, so its string is looked up in the
        // new language.
        setTitle(R.string.setting_language);
    }
}
