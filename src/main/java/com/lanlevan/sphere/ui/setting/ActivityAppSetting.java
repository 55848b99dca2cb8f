/*
 * Settings screen that lists account, version, language, convert-resolution and help entries and
 * opens a sub-screen for each. refreshSettingValues fills every label and right-hand value, and it
 * runs again when a language-refresh broadcast arrives or when the login or user-setting screens
 * return. The convert value is read from the preferences that ActivitySettingConvert writes. The
 * problem, document, terms and feedback entries open their pages only after
 * NetworkChecker.checkFirmwareValidity reports valid; otherwise a dialog offers the Wi-Fi
 * settings. The receiver registered in setupContent is unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package com.lanlevan.sphere.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.application.NetworkChecker;
import com.lanlevan.sphere.application.UrlConfig;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.cameras.update.ActivityCameraFwDownLoad_;
import com.lanlevan.sphere.ui.find.ActivityWebView;
import com.lanlevan.sphere.ui.find.ActivityWebView_;
import com.lanlevan.sphere.ui.login.ActivityLogin_;
import com.lanlevan.sphere.ui.widget.SetMenuView;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting)
public class ActivityAppSetting extends ActivityBase implements OnClickListener {
    private final static String TAG = ActivityAppSetting.class.getSimpleName();

    /**
     * Request codes that onActivityResult matches to decide what to refresh; they must stay
     * distinct from each other and from the 1000 and 0 used for the Wi-Fi and feedback launches.
     */
    private final static int REQUEST_LOGIN = 1002;
    private final static int REQUEST_USER_SETTING = 1003;
    private final static int REQUEST_CONVERT = 1004;

    @ViewById(R.id.setting_user)
    SetMenuView userItem;
    @ViewById(R.id.setting_version)
    SetMenuView versionItem;
    @ViewById(R.id.setting_language)
    SetMenuView languageItem;
    @ViewById(R.id.setting_problem)
    SetMenuView problemItem;
    @ViewById(R.id.setting_feedback)
    SetMenuView feedbackItem;
    @ViewById(R.id.setting_document_Sphere800)
    SetMenuView documentItem;
    @ViewById(R.id.setting_account)
    SetMenuView accountItem;
    @ViewById(R.id.setting_CameraUpdate)
    SetMenuView cameraUpdateItem;
    @ViewById(R.id.setting_detuterms)
    TextView detutermsText;
    @ViewById(R.id.setting_copyrighy)
    TextView copyrightText;
    @ViewById(R.id.setting_convert)
    SetMenuView convertItem;

    /**
     * Snapshot of the current user taken in refreshSettingValues; onClick reads it to choose
     * between the user-setting screen and login, so it is only as fresh as the last refresh.
     */
    private DataUserInfo userInfo;

    /**
     * The annotated view fields must already be assigned here, because every step below
     * dereferences them; ActivityAppSetting_ assigns them in onViewChanged.
     */
    @Override
    protected void setupContent() {
        Log.i(TAG,"initViews()");
        refreshSettingValues();
        // The action string comes from a resource, so the receiver's equality check must use the
        // same resource; the matching unregister is in onDestroy.
        registerReceiver(languageRefreshReceiver,new IntentFilter(getString(R.string.BROAD_ACTION_LANGUAGE_REFRESH)));

        userItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        problemItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        detutermsText.setOnClickListener(this);
        languageItem.setOnClickListener(this);
        documentItem.setOnClickListener(this);
        convertItem.setOnClickListener(this);
        // Camera update uses its own listener rather than this class's switch, so onClick has no
        // case for its id and it starts with no request code.
        cameraUpdateItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityAppSetting.this, ActivityCameraFwDownLoad_.class));
            }
        });
        // Runs separately from refreshSettingValues, so a language refresh does not re-read the
        // stored resolution text.
        refreshConvertValue();
    }

    /**
     * Shows the back icon on the base class's menu item; returning true marks it visible.
     */
    @Override
    protected boolean isBackVisible(DTMenuItem menuItem) {
        menuItem.setIconResource(R.drawable.back);
        return true;
    }

    /**
     * Resets every label from resources so that text follows the current language, then fills the
     * dynamic right-hand values. It is safe to call repeatedly, and it also re-reads the current
     * user, which is why login and user-setting results call it.
     */
    private void refreshSettingValues(){
        setTitle(R.string.setting);
        cameraUpdateItem.setLeftTvInfo(R.string.spCameraUpdata);
        userItem.setLeftTvInfo(R.string.setting_user);
        versionItem.setLeftTvInfo(R.string.setting_version);
        problemItem.setLeftTvInfo(R.string.setting_problem);
        documentItem.setLeftTvInfo(R.string.setting_document_Sphere800);
        feedbackItem.setLeftTvInfo(R.string.setting_feedback);
        accountItem.setLeftTvInfo(R.string.usersetting_account);
        detutermsText.setText(R.string.setting_detuterms);
        copyrightText.setText(R.string.setting_copyrighy);
        languageItem.setLeftTvInfo(R.string.setting_language);
        // LanguageSettings supplies the display name of the active language, so this value changes
        // after the language screen sends its broadcast.
        languageItem.setRightTvInfo(LanguageSettings.getLanguageName());
        convertItem.setLeftTvInfo(R.string.setting_convert);

        // A null user means nobody is logged in; the right-hand text then falls back to the
        // not-logged-in string, and onClick sends both user entries to login.
        userInfo = UserManager.getCurrentUser();
        if(userInfo != null){
            userItem.setRightTvInfo(userInfo.getNickname());
        }else {
            userItem.setRightTvInfo(getString(R.string.appsetting_unlogin));
        }
        versionItem.setRightTvInfo(App.getVersionName());
    }

    /**
     * Dispatches on view id for every item registered with this listener. The web and feedback
     * entries share one pattern: check validity asynchronously through NetworkChecker, then either
     * open the target or show the Wi-Fi prompt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_user:
                // Logged-in users go to user settings, and others go to login; the request code
                // decides whether onActivityResult refreshes unconditionally (user setting) or
                // only on resultCode 2003 (login).
                if(userInfo != null){
                    ActivityUserSetting_.intentBuilder(asContext()).startForResult(REQUEST_USER_SETTING);
                }else {
                    ActivityLogin_.intentBuilder(asContext()).startForResult(REQUEST_LOGIN);
                }
                break;
            case R.id.setting_feedback:
                // The feedback screen opens only when the check calls onValid; onInvalid builds a
                // two-button tip dialog instead.
                NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
                                                         @Override
                                                         public void onValid() {
                                                             // Request code 0 matches none of the constants
                                                             // above, so only the RESULT_OK branch of
                                                             // onActivityResult reacts to the feedback result;
                                                             // the success dialog appears when the feedback
                                                             // screen finishes with RESULT_OK.
                                                             ActivityAppSetting_FeedBack_.intentBuilder(asContext()).startForResult(0);
                                                         }

                                                         @Override
                                                         public void onInvalid() {
                                                             // The dialog is final so the button listeners can
                                                             // dismiss it; each button dismisses before acting,
                                                             // so it does not stay on top of the settings screen.
                                                             final DTTipDialog tipDialog = new DTTipDialog(ActivityAppSetting.this);
                                                             tipDialog.setTitle(R.string.tip);
                                                             tipDialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                                                             tipDialog.setOnPositiveClickListener(new OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     tipDialog.dismiss();
                                                                     // Opens the system Wi-Fi settings with request code
                                                                     // 1000, which onActivityResult does not match, so
                                                                     // returning only reaches the RESULT_OK check.
                                                                     startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1000);
                                                                 }
                                                             });
                                                             tipDialog.setOnNegativeClickListener(new OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     tipDialog.dismiss();
                                                                 }
                                                             });
                                                             tipDialog.show();
                                                         }
                                                     }
                );
                break;
            case R.id.setting_problem:
                NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
                                                         @Override
                                                         public void onValid() {
                                                             // Opens the in-app web view on the URL from
                                                             // UrlConfig, passed under
                                                             // ActivityWebView.URL_EXTRA_KEY; it uses start, so
                                                             // no result comes back.
                                                             ActivityWebView_.intentBuilder(asContext()).extra(ActivityWebView.URL_EXTRA_KEY, UrlConfig.getProblemUrl()).start();
                                                         }

                                                         @Override
                                                         public void onInvalid() {
                                                             final DTTipDialog tipDialog = new DTTipDialog(ActivityAppSetting.this);
                                                             tipDialog.setTitle(R.string.tip);
                                                             tipDialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                                                             tipDialog.setOnPositiveClickListener(new OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     tipDialog.dismiss();
                                                                     startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1000);
                                                                 }
                                                             });
                                                             tipDialog.setOnNegativeClickListener(new OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     tipDialog.dismiss();
                                                                 }
                                                             });
                                                             tipDialog.show();
                                                         }
                                                     }
                );
                break;
            case R.id.setting_document_Sphere800:
                NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
                                                         @Override
                                                         public void onValid() {
                                                             // Same web-view launch as the problem entry, with
                                                             // the document URL from UrlConfig.
                                                             ActivityWebView_.intentBuilder(asContext()).extra(ActivityWebView.URL_EXTRA_KEY, UrlConfig.getSphere800Url()).start();
                                                         }

                                                         @Override
                                                         public void onInvalid() {
                                                             final DTTipDialog tipDialog = new DTTipDialog(ActivityAppSetting.this);
                                                             tipDialog.setTitle(R.string.tip);
                                                             tipDialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                                                             tipDialog.setOnPositiveClickListener(new OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     tipDialog.dismiss();
                                                                     startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1000);
                                                                 }
                                                             });
                                                             tipDialog.setOnNegativeClickListener(new OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     tipDialog.dismiss();
                                                                 }
                                                             });
                                                             tipDialog.show();
                                                         }
                                                     }
                );
                break;
            case R.id.setting_language:
                // Launched without a result code; the labels here update through the
                // language-refresh broadcast, not through onActivityResult.
                ActivitySettingLanguage_.intentBuilder(asContext()).start();
                break;
            case R.id.setting_convert:
                // On return, onActivityResult re-reads the stored resolution through
                // refreshConvertValue, whatever the result code.
                ActivitySettingConvert_.intentBuilder(asContext()).startForResult(REQUEST_CONVERT);
                break;
            case R.id.setting_account:
                // The account entry behaves exactly like the user entry: user settings when logged
                // in, login otherwise.
                if(userInfo != null){
                    ActivityUserSetting_.intentBuilder(asContext()).startForResult(REQUEST_USER_SETTING);
                }else {
                    ActivityLogin_.intentBuilder(asContext()).startForResult(REQUEST_LOGIN);
                }
                break;
            case R.id.setting_detuterms:
                NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
                                                         @Override
                                                         public void onValid() {
                                                             // Terms text opens the service URL from UrlConfig in
                                                             // the web view after the same validity check.
                                                             ActivityWebView_.intentBuilder(asContext()).extra(ActivityWebView.URL_EXTRA_KEY, UrlConfig.getServiceUrl()).start();
                                                         }

                                                         @Override
                                                         public void onInvalid() {
                                                             final DTTipDialog tipDialog = new DTTipDialog(ActivityAppSetting.this);
                                                             tipDialog.setTitle(R.string.tip);
                                                             tipDialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                                                             tipDialog.setOnPositiveClickListener(new OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     tipDialog.dismiss();
                                                                     startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1000);
                                                                 }
                                                             });
                                                             tipDialog.setOnNegativeClickListener(new OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     tipDialog.dismiss();
                                                                 }
                                                             });
                                                             tipDialog.show();
                                                         }
                                                     }
                );
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies all labels when the language changes while this screen stays alive, so its text
     * does not keep the old language.
     */
    BroadcastReceiver languageRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the same resource string used for the IntentFilter in setupContent.
            if(intent.getAction().equals(getString(R.string.BROAD_ACTION_LANGUAGE_REFRESH))){
                refreshSettingValues();
            }
        }
    };

    /**
     * Checks are independent, so one result can trigger several; for example, RESULT_OK from user
     * settings shows the success dialog and also refreshes the values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code that returns RESULT_OK, and the feedback screen is the one
        // that sets it after a successful send.
        if (resultCode == RESULT_OK) {
            DialogAppSetting_FeedBack_Success success = new DialogAppSetting_FeedBack_Success(this);
            success.show();
        }
        // Login refreshes the values only when it returns resultCode 2003; any other code leaves
        // the not-logged-in text in place.
        if(requestCode ==REQUEST_LOGIN && resultCode == 2003){
            refreshSettingValues();
        }
        // User settings refresh regardless of result code, since the user may have logged out or
        // renamed.
        if(requestCode == REQUEST_USER_SETTING){
            refreshSettingValues();
        }
        if(requestCode == REQUEST_CONVERT){
            refreshConvertValue();
        }

    }

    /**
     * Reads the resolution ActivitySettingConvert stored, defaulting to RESOLUTION_THREE_K (1)
     * when the key is absent. A stored 0 shows the 2K text and 1 shows the 3K text. Any other
     * value leaves the previous right-hand text unchanged.
     */
    private void refreshConvertValue(){
        // The file name and mode 0 (Context.MODE_PRIVATE) must match what ActivitySettingConvert
        // uses, or the two screens read different stores.
        SharedPreferences prefs = getSharedPreferences(ActivitySettingConvert.PREFS_NAME, 0);
        int resIndex = prefs.getInt(ActivitySettingConvert.KEY_RESOLUTION, ActivitySettingConvert.RESOLUTION_THREE_K);
        if(resIndex == ActivitySettingConvert.RESOLUTION_THREE_K){
            convertItem.setRightTvInfo(getString(R.string.resolution_three_k));
        }else if(resIndex == ActivitySettingConvert.RESOLUTION_TWO_K){
            convertItem.setRightTvInfo(getString(R.string.resolution_two_k));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // Pairs with the registerReceiver in setupContent; unregistering a receiver that was never
        // registered throws, so both must run on the same path.
        unregisterReceiver(languageRefreshReceiver);
    }
}
