/*
 * Registers an account by phone number in three steps that share state: request an SMS code,
 * verify it, then submit phone, code and password. Sending the SMS records the number in
 * sentPhone, enables the code field and starts the SmsCountdown that later re-enables the send
 * button. Verification and registration both use sentPhone rather than the current text. Typing
 * the sixth code character triggers the check, and a successful check disables the code field,
 * which updateOkButton requires before it enables registration. On success the user is stored and
 * the screen finishes with RESULT_REGISTER_OK.
 */
package com.lanlevan.sphere.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UrlConfig;
import com.lanlevan.sphere.application.db.common.UserInfoHelper;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.find.ActivityWebView;
import com.lanlevan.sphere.ui.find.ActivityWebView_;

import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_register)
public class ActivityRegister extends ActivityBase implements View.OnClickListener {
    public static final int RESULT_LOGIN_OK = 2003;
    /**
     * Result set just before finish after a successful registration.
     */
    public static final int RESULT_REGISTER_OK = 3003;

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button okButton;
    private Button codeButton;
    private TextView agreementLink;
    private TextView backLink;

    /**
     * Created in setupContent and reset in onDestroy, so setupContent must have run before the
     * activity is destroyed.
     */
    private SmsCountdown countdownTimer;

    /**
     * Number the last code was sent to; null until a send succeeds, and unchanged if the phone
     * field is edited afterwards.
     */
    private String sentPhone;

    @Override
    protected void setupContent() {
        setTitle(R.string.register_title);

        phoneInput = ViewUtils.findView(this, R.id.register_phonenum);
        codeInput = ViewUtils.findView(this, R.id.register_recode);
        passwordInput = ViewUtils.findView(this, R.id.register_password);
        codeButton = ViewUtils.findView(this, R.id.register_code);
        okButton = ViewUtils.findView(this, R.id.register_ok);
        agreementLink = ViewUtils.findView(this, R.id.register_2);
        backLink = ViewUtils.findView(this, R.id.register_4);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Verify the SMS code as soon as all six digits are entered
                if (codeInput.getText().toString().length() == 6) {
                    showLoading();
                    NetIdentity.check_sendIdentifySms(sentPhone, codeInput.getText().toString(), new NetBase.JsonToDataListener<Void>() {
                        @Override
                        public void onSuccess(int responseCode, NetBase.NetData<Void> data) {
                            dismissProgressDialog();
                            // Disabling the field both stops further edits and marks the code as
                            // verified for updateOkButton.
                            codeInput.setEnabled(false);
                            updateOkButton();
                        }

                        @Override
                        public void onFailure(int code, Throwable error) {

                            super.onFailure(code, error);

                            // Only code 0 with a message shows the server text; any other code, or
                            // a null message, shows net_error_nonet.
                            if (code == 0 && error.getMessage() != null) {
                                showToastText(error.getMessage());
                            } else {
                                showToast(R.string.net_error_nonet);
                            }
                            dismissProgressDialog();
                        }
                    });

                }
                // Runs on every change, including the one that starts verification. At that moment
                // the field is still enabled, so the button stays off until onSuccess calls
                // updateOkButton again.
                updateOkButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is on length only: 11 characters enable the send button, while 10 or
                // 12 disable it.
                if (phoneInput.length() == 11) {
                    codeButton.setEnabled(true);
                } else {

                    codeButton.setEnabled(false);
                }
                updateOkButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateOkButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        backLink.setOnClickListener(this);
        countdownTimer = new SmsCountdown(this, new SmsCountdown.OnTickListener() {
            @Override
            public void onTick(int time) {
                // Each tick shows the time left; at time == 0 the button is enabled again and its
                // normal label comes back.
                codeButton.setText("(" + time + getString(R.string.resetpassword_time_unit)
                        + getString(R.string.resetpassword_recode) + ")");
                if (time == 0) {
                    codeButton.setEnabled(true);
                    codeButton.setText(R.string.register_code);
                }
            }
        });

    }

    // Registration is only possible once the code has been verified (field disabled)
    private void updateOkButton() {
        // Example: after verification with an 11-character phone, a 6-character password enables
        // the button, and deleting one password character disables it again.
        if (codeInput.getText().toString().length() == 6 &&
                phoneInput.length() == 11 &&
                passwordInput.length() >= 6
                && codeInput.isEnabled() == false) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    private boolean isFormValid() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_code:
                // Rechecked here because the countdown re-enables the button at 0 whatever the
                // phone field then holds.
                if (phoneInput.getText().toString().length() == 11) {
                    showLoading();
                    NetIdentity.sendIdentifySms(phoneInput.getText().toString(), new NetBase.JsonToDataListener<Void>() {
                        @Override
                        public void onSuccess(int responseCode, NetBase.NetData<Void> data) {
                            dismissProgressDialog();
                            showToast(R.string.register_SMS);
                            // sentPhone is set only on success, so a failed send leaves any
                            // previous number in place.
                            sentPhone = phoneInput.getText().toString();
                            codeInput.setEnabled(true);
                            codeButton.setEnabled(false);
                            // Passes 60 and 1000 to the countdown; its onTick listener restores
                            // the button when the time reaches 0.
                            countdownTimer.start(60, 1000);
                        }

                        @Override
                        public void onFailure(int code, Throwable error) {
                            super.onFailure(code, error);

                            if (code == 0 && error.getMessage() != null) {
                                showToastText(error.getMessage());
                            } else {
                                showToast(R.string.net_error_nonet);
                            }
                            dismissProgressDialog();
                        }
                    });
                }
                break;
            case R.id.register_ok:
                // The password length is checked again on click, even though updateOkButton
                // already requires six characters.
                if (passwordInput.length() < 6) {
                    showToast(R.string.register_pwd_role);
                    return;
                }
                // isDoubleClick, from ActivityBase, turns away a repeated tap before a second
                // request starts.
                if (isDoubleClick())
                    return;
                showLoading();
                NetIdentity.registerByNumber(sentPhone, codeInput.getText().toString(),
                        passwordInput.getText().toString(), new NetBase.JsonToDataListener<DataUserInfo>() {
                            @Override
                            public void onSuccess(int responseCode, NetBase.NetData<DataUserInfo> data) {
                                List<DataUserInfo> datas = data.getData();
                                // The response is acted on only when it holds exactly one user.
                                if (datas != null && datas.size() == 1) {
                                    DataUserInfo user = datas.get(0);
                                    saveUserInfo(user);
                                    dismissProgressDialog();
                                    showToast(R.string.login_success);
                                    setResult(RESULT_REGISTER_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(int code, Throwable error) {
                                super.onFailure(code, error);
                                dismissProgressDialog();
                                // Unlike the SMS calls, a registration failure always shows
                                // net_error_unknown, whatever the code.
                                showToast(R.string.net_error_unknown);
                            }
                        });
                break;
            case R.id.register_2:
                if (isDoubleClick())
                    return;
                // Opens the agreement page in ActivityWebView_, passing the UrlConfig URL under
                // URL_EXTRA_KEY.
                ActivityWebView_.intentBuilder(asContext()).extra(ActivityWebView.URL_EXTRA_KEY, UrlConfig.getAgreementUrl()).start();
                break;
            case R.id.register_4:
                this.finish();
                break;
        }
    }

    /**
     * Same as ActivityLogin.saveUserInfo: existing rows are deleted before the new user is
     * inserted, so this order must be kept.
     */
    private void saveUserInfo(DataUserInfo user) {
        UserInfoHelper helper = DatabaseManager.getInstance().getUserHelper();
        helper.deleteAll();
        helper.insert(user);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownTimer.resetHandler();
    }

}
