/*
 * Password-only Wi-Fi form for cameras driven through AmbaSdk. setupContent hides the SSID row and
 * pre-fills both password fields from the AP_PASSWD value kept in CameraSettingState. After
 * validation, applyWifiSettings sends only the passphrase. On success it stores the passphrase
 * back in CameraSettingState and shows the success dialog. That dialog's OK button reaches the
 * overridden finishSetup, which restarts the camera and sends a broadcast instead of finishing the
 * activity.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.content.Intent;
import android.view.View;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.sphere.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_camerasetting_wifi)
public class FragmentWifiSettingTwinsAmba extends FragmentWifiSetting{

    @Override
    protected void setupContent() {
        super.setupContent();
        // Only the passphrase can change here, so the name row is hidden.
        ssidContainer.setVisibility(View.GONE);
        wifiPasswordInput.setText(CameraSettingState.getSetting("AP_PASSWD"));
        confirmPasswordInput.setText(CameraSettingState.getSetting("AP_PASSWD"));
    }

    @Click(R.id.camerasetting_wifi_ok)
    void submitForm(){
        // Accepted passphrases are 8 to 16 characters inclusive: 7 shows the length tip, 17 shows
        // the failure toast, and the two entries must then match.
        if(wifiPasswordInput.getText().length() < 8){
            showToast(R.string.camerasetting_wifi_password_tip);
        }else{
            if(wifiPasswordInput.getText().length() > 16){
                showToast(R.string.failure);
            }else {
                if (!wifiPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    showToast(R.string.password_conflict);
                } else {
                    // The SSID argument is built but never sent. Only the passphrase reaches the
                    // camera.
                    applyWifiSettings(prefixLabel.getText() + wifiNameInput.getText().toString(), wifiPasswordInput.getText().toString());
                }
            }
        }
    }

    @Override
    protected void applyWifiSettings(final String ssid,final String passphrase) {
        super.applyWifiSettings(ssid, passphrase);
        AmbaSdk.getInstance().setWifiApSetting(passphrase, new CommandRequestListener<AResBase>(){
            @Override
            public void onSuccess(AResBase entity) {
                super.onSuccess(entity);
                // Saved locally so the form shows the new passphrase the next time it opens.
                CameraSettingState.saveSetting("AP_PASSWD",passphrase);
                // The dialog needs the activity's resources, so nothing is shown once the fragment
                // is detached.
                if (getActivity() != null) {
                    showTipDialog(getActivity().getResources().getString(R.string.ModifySSIDSuccess));
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showToast(R.string.camerasetting_failed);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The progress dialog is dismissed here rather than in each outcome callback.
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void finishSetup() {
        AmbaSdk.getInstance().systemRestart(new CommandRequestListener<AResBase>(){
            @Override
            public void onSuccess(AResBase entity) {
                super.onSuccess(entity);
                // The broadcast is sent only from the restart's success callback.
                Intent it = new Intent("com.lanlevan.quanjingpai.ui.cameras.finish");
                activityContext.sendBroadcast(it);
            }
        });
    }
}
