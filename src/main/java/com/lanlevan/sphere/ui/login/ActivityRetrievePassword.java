/*
 * First step of password recovery: the user enters a phone number or email and asks for a
 * verification code. On click, the input is stored in the static account field, checked for being
 * empty and for phone or email format, and then sent through NetIdentity.getIdentifySms. Success
 * opens the reset screen. The static instance and account fields let ActivityResetpassword read
 * the account and close this screen after a successful reset. Failures show a dialog only for
 * status 0 and 502.
 */
package com.lanlevan.sphere.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.lanlevan.sphere.libs.Logger;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_retrievepassword)
public class ActivityRetrievePassword extends ActivityBase {

    /**
     * setupContent sets this to the latest created screen; the reset screen calls finish on it
     * after a successful reset.
     */
    public static ActivityRetrievePassword instance=null;
    /**
     * Holds the last account typed here; ActivityResetpassword reads it to resend the code and to
     * send the reset request.
     */
    public static String account;

    private Button actionButton;

    private EditText accountInput;
    private TextView tipView;

    /**
     * setupContent sets this to 0; the click handler branches on its value.
     */
    int step;

    @Override
    protected void setupContent() {
        ActivityRetrievePassword.instance=this;
        this.setTitle(R.string.retrievepassword_title);

        tipView = (TextView) ViewUtils.findView(this, R.id.retrievepassword_tv);
        accountInput = (EditText) ViewUtils.findView(this, R.id.retrievepassword_et);
        actionButton = (Button) ViewUtils.findView(this, R.id.retrievepassword_btn);
        step = 0;

        setupListeners();
    }

    private void setupListeners() {

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early on a double click, so only one code request starts per tap.
                if (isDoubleClick()) {
                    return;
                }
                if (step == 0) {

                    // The input is stored before the checks run, so the field holds whatever was
                    // typed even when the checks below reject it.
                    account = accountInput.getText().toString();

                    // Empty input gets its own toast. A non-empty value must pass either
                    // StringUtils.isPhone or StringUtils.isEmail, otherwise the format-error toast
                    // is shown.
                    if (StringUtils.isEmpty(account))
                    {
                        ActivityRetrievePassword.this.showToast(R.string.login_name_null);
                    }else
                    {
                        boolean res = false;
                        if (StringUtils.isPhone(account))
                        {
                            res=true;
                        }else if (StringUtils.isEmail(account))
                        {
                            res=true;
                        }
                        if (res)
                        {
                            ActivityRetrievePassword.this.showLoading();
                            // This is the same call the reset screen uses for resending, here with
                            // the account just entered.
                            NetIdentity.getIdentifySms(account, new NetBase.JsonToDataListener<DataUserInfo>() {


                                @Override
                                public void onSuccess(int statusCode, NetBase.NetData<DataUserInfo> data) {

                                    ActivityRetrievePassword.this.dismissProgressDialog();

                                    // Opens the reset screen through its subclass builder; this
                                    // screen stays open underneath until the reset succeeds.
                                    ActivityResetpassword_.intentBuilder(ActivityRetrievePassword.this.asContext()).start();
                                }


                                @Override
                                public void onFailure(int statusCode, Throwable e) {
                                    super.onFailure(statusCode, e);
                                    ActivityRetrievePassword.this.dismissProgressDialog();

                                    // Every failure is logged with its status and exception
                                    // message; only two statuses also show a dialog.
                                    Logger.error("jdoe", "find password error :" + statusCode + ",throw :" + e.getMessage());

                                    // Status 0 shows the account error message and 502 shows the
                                    // network error; any other status shows no dialog here.
                                    if (statusCode == 0) {
                                        final DTTipDialog tipDialog = new DTTipDialog(ActivityRetrievePassword.this.asContext());
                                        tipDialog.updataMessage(R.string.account_error);
                                        // The OK button only dismisses the dialog, leaving the
                                        // user on this screen to edit the account.
                                        tipDialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                tipDialog.dismiss();
                                            }
                                        });
                                        tipDialog.show();
                                    } else if (statusCode == 502) {
                                        final DTTipDialog tipDialog = new DTTipDialog(ActivityRetrievePassword.this.asContext());
                                        tipDialog.updataMessage(R.string.net_error);
                                        tipDialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                tipDialog.dismiss();
                                            }
                                        });
                                        tipDialog.show();
                                    }
                                }
                            });
                        }else
                        {
                            ActivityRetrievePassword.this.showToast(R.string.login_name_format_error);
                        }
                    }
                } else if (step == 1) {
                    accountInput.setVisibility(View.GONE);
                    tipView.setVisibility(View.VISIBLE);
                    actionButton.setText(R.string.resetpassword_title);
                    step = 1;
                }
            }
        });

    }

}
