/*
 * Second step of password recovery: the user enters the SMS code, a new password and its repeat,
 * and submits them with the account held in ActivityRetrievePassword.account. setupContent binds
 * the views and starts a 60-second SmsCountdown that keeps the resend button disabled until the
 * count reaches zero. Resending restarts that same countdown and asks for a new code. Submitting
 * runs local checks before calling NetIdentity.resetPassword, and success closes both this screen
 * and the retrieve screen through its static instance. onDestroy detaches the countdown so that
 * later ticks no longer touch this screen's views.
 */
package com.lanlevan.sphere.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.ActivityBase;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_resetpassword)
public class ActivityResetpassword extends ActivityBase implements View.OnClickListener {
    /**
     * The initial countdown and every resend click share this one countdown; calling start while
     * it runs restarts it from the new total instead of running a second one.
     */
    private SmsCountdown countdown;

    private EditText codeInput, passwordInput, repasswordInput;
    private Button submitButton, recodeButton;

    @Override
    protected void setupContent() {
        this.setTitle(R.string.resetpassword_title);

        codeInput = (EditText) ViewUtils.findView(this, R.id.resetpassword_code);
        passwordInput = (EditText) ViewUtils.findView(this, R.id.resetpassword_password);
        recodeButton = (Button) ViewUtils.findView(this, R.id.resetpassword_recode);
        submitButton = (Button) ViewUtils.findView(this, R.id.resetpassword_password_ok);
        repasswordInput = (EditText) ViewUtils.findView(this, R.id.resetpassword_repassword);

        recodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        // Must run after the views are bound, since the tick listener and the text watcher use
        // recodeButton, codeInput and the password fields.
        setupCountdown();
    }

    private void setupCountdown() {
        countdown = new SmsCountdown(this, new SmsCountdown.OnTickListener() {
            @Override
            public void onTick(int time) {
                // The label shows the seconds left between brackets, followed by the unit and
                // resend strings. Ticks arrive on the main looper, so changing the button here is
                // allowed.
                recodeButton.setText("(" + time
                        + getString(R.string.resetpassword_time_unit)
                        + getString(R.string.resetpassword_recode) + ")");
                // The last tick is 0, so the button is re-enabled and the countdown part of the
                // label is dropped.
                if (time == 0) {
                    recodeButton.setEnabled(true);
                    recodeButton.setText(R.string.resetpassword_recode);
                }
            }
        });
        // The button stays disabled from here until the tick for 0 arrives.
        recodeButton.setEnabled(false);
        countdown.start(60, 1000);

        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The password fields are enabled once the code reaches exactly 6 characters;
                // nothing here disables them again if the code is later shortened.
                if (codeInput.length() == 6) {
                    passwordInput.setEnabled(true);
                    repasswordInput.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override

    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.resetpassword_recode:
                // The button is disabled and the countdown restarted before the request, so
                // further resends are blocked for another 60 seconds whatever the request returns.
                recodeButton.setEnabled(false);
                countdown.start(60, 1000);
                showLoading();
                // Uses the account stored by the previous screen. No returned data is used here,
                // so both outcomes only hide the progress dialog.
                NetIdentity.getIdentifySms(ActivityRetrievePassword.account, new NetBase.JsonToDataListener<DataUserInfo>() {


                    @Override
                    public void onSuccess(int statusCode, NetBase.NetData<DataUserInfo> data) {

                        dismissProgressDialog();

                    }


                    @Override
                    public void onFailure(int statusCode, Throwable e) {
                        super.onFailure(statusCode, e);
                        dismissProgressDialog();

                    }
                });
                break;
            case R.id.resetpassword_password_ok: {
                // Returns out of onClick entirely, skipping validation and the request.
                if (isDoubleClick()) {
                    return;
                }

                // The checks run in order and stop at the first failure with a toast: the code
                // must be exactly 6 characters, the password at least 6 characters, and both
                // password fields equal.
                if (codeInput.length() != 6) {
                    showToast(R.string.register_verification_code_error);
                    break;
                }

                if (passwordInput.length() < 6) {
                    showToast(R.string.register_pwd_role);
                    break;
                }

                if (!passwordInput.getText().toString().equals(repasswordInput.getText().toString())) {
                    showToast(R.string.register_pwd_error);
                    break;
                }
                showLoading();
                // repasswordInput is sent as the new password; the equality check above makes it
                // the same text as passwordInput.
                NetIdentity.resetPassword(ActivityRetrievePassword.account, repasswordInput.getText().toString(), codeInput.getText().toString(), new NetBase.JsonToDataListener<DataUserInfo>() {


                    @Override
                    public void onSuccess(int statusCode, NetBase.NetData<DataUserInfo> data) {
                        dismissProgressDialog();
                        showToast(R.string.resetpassword_success);
                        // The first recovery screen is closed through its static reference too, so
                        // the user does not land back on the account entry.
                        ActivityRetrievePassword.instance.finish();
                        ActivityResetpassword.this.finish();
                    }


                    @Override
                    public void onFailure(int statusCode, Throwable e) {
                        super.onFailure(statusCode, e);
                        dismissProgressDialog();
                    }
                });


                break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Swaps in a handler that ignores messages; the countdown thread keeps running, but its
        // later ticks no longer reach the listener.
        countdown.resetHandler();
    }
}
