/*
 * Feedback form with content and contact fields and a submit button. The button's enabled state
 * follows both fields' text, and a click sends both values through NetIdentity.setFeedBackData. On
 * success the fields are cleared and the activity finishes with RESULT_OK, which
 * ActivityAppSetting reads to show its success dialog. On failure only the progress dialog closes
 * and the form stays open.
 */
package com.lanlevan.sphere.ui.setting;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.ActivityBase;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_feed_back)
public class ActivityAppSetting_FeedBack extends ActivityBase  {

    /**
     * Plain fields found in setupContent instead of by annotation, so the companion subclass has
     * nothing to assign to them.
     */
    private EditText contentEdit;
    private EditText contactEdit;
    private Button submitButton;

    @Override
    protected void setupContent() {
        setTitle(R.string.setting_feedback);
        // Views must exist before bindListeners, which dereferences all three.
        contentEdit = (EditText) ViewUtils.findView(this, R.id.feedback_content);
        contactEdit = (EditText) ViewUtils.findView(this, R.id.feedback_contact);
        submitButton = (Button) ViewUtils.findView(this, R.id.feedback_do);
        bindListeners();
    }

    private void bindListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is disabled only when both fields are empty; for example, content "a"
                // and contact "" leaves it enabled.
                if (contentEdit.getText().toString().equals("") && contactEdit.getText().toString().equals("")) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the content watcher, so typing in either field re-evaluates the
                // button.
                if (contentEdit.getText().toString().equals("") && contactEdit.getText().toString().equals("")) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                String contact = contactEdit.getText().toString();
                // Sending needs both fields non-empty as judged by StringUtils.isEmpty; with
                // content "a" and contact "", the click shows the unempty toast and sends nothing.
                if (StringUtils.isEmpty(content) || StringUtils.isEmpty(contact)) {
                    showToast(R.string.unempty);
                } else {
                    // The loading indicator shown here is dismissed in both callbacks below, so
                    // every outcome closes it.
                    showLoading();
                    NetIdentity.setFeedBackData(content, contact, new NetBase.JsonToDataListener<Void>() {
                        @Override
                        public void onSuccess(int statusCode, NetBase.NetData<Void> netData) {
                            dismissProgressDialog();
                            contentEdit.setText("");
                            contactEdit.setText("");
                            // RESULT_OK is the signal ActivityAppSetting uses to show its
                            // feedback-success dialog.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }

                        @Override
                        public void onFailure(int errorCode, Throwable throwable) {
                            // Keeps the listener's default failure handling, then closes the
                            // loading dialog; the typed text is kept so the user can retry.
                            super.onFailure(errorCode, throwable);
                            dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }
}
