/*
 * Edits a camera's Wi-Fi name and passphrase through CameraController. setupContent pre-fills the
 * name field from the phone's current SSID, then asks the camera for its credentials to fill both
 * password fields and the prefix label. submitForm validates the input. applyWifiSettings then
 * sends the SSID, the passphrase and a settings query in turn, each only after the previous call
 * succeeds, and ends with the base class's success dialog.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import com.lanlevan.novatek.CameraController;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.entity.WifiCredentials;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_camerasetting_wifi)
public class FragmentWifiSettingNovatek extends FragmentWifiSetting{

    @Override
    protected void setupContent() {
        super.setupContent();

        // SSID带“-”时的处理方式
        String ssid = NetControl.getInstance().getCurrentSsid();
        // Keeps the text after the first hyphen: CAM-1234 gives 1234. With no hyphen, indexOf
        // returns -1, the start index becomes 0, and the whole SSID is used.
        String suffix =ssid.substring(ssid.indexOf("-")+1);
        wifiNameInput.setHint(suffix);
        wifiNameInput.setText(suffix);
        wifiNameInput.setSelection(suffix.length());

        // Blocks the form until the credentials request ends. Both callbacks dismiss the dialog.
        showProgressDialogNotCancelable();
        CameraController.getInstance().getWifiCredentials(new ResultCallback<WifiCredentials>() {
            @Override
            public void onSuccess(int cmd, int type, WifiCredentials credentials) {
                    wifiPasswordInput.setText(credentials.passphrase);
                    confirmPasswordInput.setText(credentials.passphrase);

                    String ssid = credentials.ssid;
                    Logger.log("devlog","ssid :"+ ssid);
                    // The prefix comes from the camera's reported SSID, not the phone's, while the
                    // name field keeps the suffix set above. Submitting joins the two.
                    String begin = matchPrefix(ssid);
                    prefixLabel.setText(begin);
                    Logger.log("devlog","ssid2 :" + ssid.replace(begin, ""));
                    dismissProgressDialog();
            }

            @Override
            public void onFailure(int cmd, int errorCode) {
                showErrorMessage(errorCode);
                dismissProgressDialog();
            }
        });
    }

    @Click(R.id.camerasetting_wifi_ok)
    void submitForm(){
        // Checks run in order and stop at the first failure: an empty name, then a passphrase
        // under 8 characters, then a mismatch with the confirmation.
        if(wifiNameInput.getText().toString().equals("")){
            showToast(R.string.camerasetting_wifi_name_tip);
        }else{
            if(wifiPasswordInput.getText().length() < 8){
                showToast(R.string.camerasetting_wifi_password_tip);
            }else{
                if(!wifiPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                    showToast(R.string.password_conflict);
                }else{
                    // The prefix label's text goes back in front of the name: prefix CAM- and name
                    // 1234 send CAM-1234.
                    applyWifiSettings(prefixLabel.getText()+wifiNameInput.getText().toString(),wifiPasswordInput.getText().toString());
                }
            }
        }
    }

    @Override
    protected void applyWifiSettings(final String ssid,final String passphrase) {
        super.applyWifiSettings(ssid, passphrase);

        // Each command is sent only from the previous command's success callback. A failure at any
        // step shows the error, dismisses the dialog and stops the chain. If the passphrase step
        // fails, the SSID command has already been accepted.
        CameraController.getInstance().setSsid(ssid, new ResultCallback<CmdStatusResponse>() {
            @Override
            public void onSuccess(int cmd, int type, CmdStatusResponse response) {
                CameraController.getInstance().setPassphrase(passphrase, new ResultCallback<CmdStatusResponse>() {
                    @Override
                    public void onSuccess(int cmd, int type, CmdStatusResponse response) {
                        // Final step. Only its success shows the success dialog, whose OK button
                        // calls finishSetup.
                        CameraController.getInstance().getSettings(new ResultCallback<CmdStatusResponse>() {
                            @Override
                            public void onSuccess(int cmd, int type, CmdStatusResponse response) {
                                dismissProgressDialog();
                                showTipDialog(getActivity().getResources().getString(R.string.ModifySSIDSuccess));
                            }

                            @Override
                            public void onFailure(int cmd, int errorCode) {
                                dismissProgressDialog();
                                showErrorMessage(errorCode);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int cmd, int errorCode) {
                        showErrorMessage(errorCode);
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailure(int cmd, int errorCode) {
                showErrorMessage(errorCode);
                dismissProgressDialog();
            }
        });

    }
}
