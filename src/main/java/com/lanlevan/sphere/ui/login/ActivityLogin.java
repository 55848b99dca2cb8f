/*
 * Drives the login screen: account login with a phone number or e-mail address plus a password,
 * and third-party login through DTShareManager for five SHARE_MEDIA platforms. Every login path
 * reports back through the DTLoginCallback methods here. Those methods show progress and toasts,
 * store the returned user and finish with RESULT_LOGIN_OK. Account login first checks the fields
 * locally, then calls NetworkChecker.checkFirmwareValidity, and calls loginWithAccount only from
 * its onValid branch. onActivityResult keeps results from the register screen and hands every
 * other result to DTShareManager.
 */
package com.lanlevan.sphere.ui.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.NetworkChecker;
import com.lanlevan.sphere.application.db.common.UserInfoHelper;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.application.share.core.DTLoginCallback;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class ActivityLogin extends ActivityBase implements DTLoginCallback {
    private static String TAG = ActivityLogin.class.getSimpleName();
    /**
     * Result code handed back to the caller after a successful login, both from onSuccess and when
     * the register screen returns this same value.
     */
    public static final int RESULT_LOGIN_OK = 2003;
    /**
     * Request code for the register screen. onActivityResult compares against it, so it must
     * differ from the request codes whose results go to DTShareManager, including the 1000 used
     * for the Wi-Fi settings screen.
     */
    public static final int REQUEST_REGISTER = 2004;
    public static final int RESULT_REGISTERED = 3003;

    /**
     * Set by ActivityLogin_.onViewChanged once the layout is in place; both fields are null before
     * that, so the click handlers must not run earlier.
     */
    @ViewById(R.id.et_account)
    EditText accountInput;

    @ViewById(R.id.et_pwd)
    EditText passwordInput;

    private void updateLoginState(boolean needLogin) {

    }

    /**
     * Each third-party button passes this activity as the callback, so onLoginStart, onSuccess,
     * onCancel, onError or onAuthorized report the outcome.
     */
    @Click(R.id.tv_weibo)
    void onWeiboClick() {
        Logger.log(TAG, "onWeiboClicked");
        DTShareManager.getInstance(this).login(SHARE_MEDIA.SINA, this);
    }

    @Click(R.id.tv_weixin)
    void onWeixinClick() {
        Logger.log(TAG, "onWeixinClicked");
        DTShareManager.getInstance(this).login(SHARE_MEDIA.WEIXIN, this);
    }

    @Click(R.id.tv_qq)
    void onQQClick() {
        Logger.log(TAG, "onQQClicked");
        DTShareManager.getInstance(this).login(SHARE_MEDIA.QQ, this);
    }

    @Click(R.id.tv_facebook)
    void onFacebookClick() {
        Logger.log(TAG, "onFacebookClicked");
        DTShareManager.getInstance(this).login(SHARE_MEDIA.FACEBOOK, this);
    }

    @Click(R.id.tv_Twitter)
    void onTwitterClick() {
        Logger.log(TAG, "onTwitterClicked");
        DTShareManager.getInstance(this).login(SHARE_MEDIA.TWITTER, this);
    }

    @Click(R.id.bt_login)
    void onLoginClick() {

        // The password length is checked before the account is read, so a short password is
        // reported first: an empty account with a 3-character password shows register_pwd_role,
        // not login_name_null.
        if (passwordInput.length() < 6) {
            showToast(R.string.register_pwd_role);
            return;
        }
        final String accountText = accountInput.getText().toString();
        final String passwordText = passwordInput.getText().toString();

        if (StringUtils.isEmpty(accountText)) {
            showToast(R.string.login_name_null);
            return;
        }

        // The account must be either a phone number or an e-mail address
        boolean loginNameCorrect = StringUtils.isPhone(accountText) || StringUtils.isEmail(accountText);
        if (!loginNameCorrect) {
            showToast(R.string.login_name_format_error);
            return;
        }
        // The network login runs only inside onValid; onInvalid offers the Wi-Fi settings screen
        // instead and never starts a login.
        NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
            @Override
            public void onValid() {
                showLoading();
                // Called before the login request, the same as in onLoginStart, so the progress UI is
                // made uncancellable the same way for account and third-party logins.
                setProgressCancelable(false);
                DTShareManager.getInstance(ActivityLogin.this).loginWithAccount(accountText, passwordText, ActivityLogin.this);
            }

            @Override
            public void onInvalid() {

                final DTTipDialog dialog = new DTTipDialog(ActivityLogin.this);

                dialog.setTitle(R.string.tip);
                dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_WIFI_SETTINGS);
                        // Request code 1000 is not REQUEST_REGISTER, so the result from this
                        // screen falls into the else branch of onActivityResult and goes to
                        // DTShareManager.
                        startActivityForResult(intent, 1000);
                    }
                });
                dialog.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Click(R.id.tv_forget_pwd)
    void onForgetPasswordClick() {
        startActivity(new Intent(this, ActivityRetrievePassword_.class));
    }

    @Click(R.id.tv_register)
    void onRegisterClick() {
        // Started for a result so onActivityResult can close this screen when registration ends
        // with RESULT_LOGIN_OK.
        startActivityForResult(new Intent(this, ActivityRegister_.class), REQUEST_REGISTER);
    }

    @Override
    protected void setupContent() {
        setTitle(R.string.login);
    }

    private void saveUserInfo(DataUserInfo user) {
        // deleteAll runs before insert; swapping the two calls would remove the user that was just
        // inserted.
        UserInfoHelper helper = DatabaseManager.getInstance().getUserHelper();
        helper.deleteAll();
        helper.insert(user);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult--->");
        if (requestCode == REQUEST_REGISTER) {
            Logger.log(TAG, "登录页去注册账号,注册成功后,登录页面关闭");
            // Any other result from the register screen, including a cancel, leaves the login
            // screen open.
            if (resultCode == RESULT_LOGIN_OK) {
                setResult(RESULT_LOGIN_OK);
                this.finish();
            }
        } else {
            // Every other request code goes to DTShareManager, which needs these results to finish
            // third-party logins started by login.
            DTShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(DataUserInfo dataUserInfo) {
        // The user is stored and also sent in the "userInfo" extra of the result Intent; the
        // progress dialog is closed before finish.
        saveUserInfo(dataUserInfo);
        showToast(R.string.login_success);
        setResult(RESULT_LOGIN_OK, new Intent().putExtra("userInfo", dataUserInfo));
        dismissProgressDialog();
        this.finish();

    }

    @Override
    public void onLoginStart() {
        setProgressCancelable(false);
        showLoading(R.string.loginOnLoadingUserInfo);
    }

    @Override
    public void onCancel() {
        showToast(R.string.login_cancle);
        dismissProgressDialog();
    }

    @Override
    public void onError(Error error) {
        dismissProgressDialog();
        // Errors are matched by identity against three Error constants; any other value, including
        // null, falls back to login_failure.
        if (error == Error.ERROR_NETWORK_OFFLINE) {
            showToast(R.string.net_error_nonet);
        } else if (error == Error.ERROR_ACCOUNT) {
            showToast(R.string.account_error);
        } else if (error == Error.ERROR_PASSWORD) {
            showToast(R.string.password_error);
        } else {
            showToast(R.string.login_failure);
        }
        updateLoginState(true);
    }

    @Override
    public void onAuthorized(SHARE_MEDIA platform) {
        dismissProgressDialog();
        showToast(R.string.platformNotInstall);
    }

}
