/*
 * Edits a camera's Wi-Fi name and passphrase through SpCommandClient. setupContent sets a hint
 * from the phone's SSID and fetches the camera's credentials to fill the prefix label, name and
 * both password fields. submitForm validates the input. applyWifiSettings then sends the SSID, the
 * passphrase and a device reboot, each only after the previous call succeeds, and finishes with
 * the base class's success dialog.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import com.lanlevan.sp800.ResponseCallback2;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.entity.CommandResponse;
import com.lanlevan.sp800.entity.WifiCredentials;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_camerasetting_wifi)
public class FragmentWifiSettingSphere800 extends FragmentWifiSetting{

    @Override
    protected void setupContent() {
        super.setupContent();

        String ssid = NetControl.getInstance().getCurrentSsid();
        // Keeps the hyphen itself: CAM-1234 gives -1234 as the hint. An SSID without a hyphen is
        // used whole.
        String suffix =ssid.indexOf("-") >= 0 ? ssid.substring(ssid.indexOf("-")) : ssid;
        // Only the hint is set here. The field's text comes from the camera's reply below.
        wifiNameInput.setHint(suffix);

        // Blocks the form until the credentials request ends. Both callbacks dismiss the dialog.
        showProgressDialogNotCancelable();
        SpCommandClient.getInstance().getWifiCredentials(new ResponseCallback2<WifiCredentials>() {
            @Override
            public void onSuccess(int cmd, int status, WifiCredentials credentials) {
                wifiPasswordInput.setText(credentials.passphrase);
                confirmPasswordInput.setText(credentials.passphrase);

                String ssid = credentials.ssid;
                // String.replace removes every occurrence of the prefix, not just the leading one:
                // prefix CAM- and SSID CAM-1234 leave 1234 in the name field.
                String begin = matchPrefix(ssid);
                prefixLabel.setText(begin);
                String suffix = ssid.replace(begin,"");
                wifiNameInput.setText(suffix);
                // Places the cursor after the filled-in name.
                wifiNameInput.setSelection(suffix.length());

                dismissProgressDialog();
            }

            @Override
            public void onFailure(int cmd,int errorCode){
                showErrorMessage(errorCode);
                dismissProgressDialog();
            }
        });
    }

    @Click(R.id.camerasetting_wifi_ok)
    void submitForm(){
        // Stops at the first failed check: an empty name, then a passphrase under 8 characters,
        // then a mismatched confirmation.
        if(wifiNameInput.getText().toString().equals("")){
            showToast(R.string.camerasetting_wifi_name_tip);
        }else{
            if(wifiPasswordInput.getText().length() < 8){
                showToast(R.string.camerasetting_wifi_password_tip);
            }else{
                if(!wifiPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                    showToast(R.string.password_conflict);
                }else{
                    // Rejoins prefix and name, so prefix CAM- and name 1234 send CAM-1234.
                    applyWifiSettings(prefixLabel.getText()+wifiNameInput.getText().toString(),wifiPasswordInput.getText().toString());
                }
            }
        }
    }

    @Override
    protected void applyWifiSettings(final String ssid,final String passphrase) {
        super.applyWifiSettings(ssid, passphrase);
        // Each command is sent only from the previous command's success callback. A failure at any
        // step shows the error, dismisses the dialog and ends the chain, even if earlier commands
        // were already accepted.
        SpCommandClient.getInstance().setSsid(ssid, new ResponseCallback2<CommandResponse>() {
            @Override
            public void onSuccess(int cmd, int status, CommandResponse commandResponse) {
                SpCommandClient.getInstance().setPassphrase(passphrase, new ResponseCallback2<CommandResponse>() {
                    @Override
                    public void onSuccess(int cmd, int status, CommandResponse commandResponse) {
                        // The reboot is the final step. The success dialog appears only after the
                        // reboot command is acknowledged.
                        SpCommandClient.getInstance().rebootDevice(new ResponseCallback2<CommandResponse>() {
                            @Override
                            public void onSuccess(int cmd, int status, CommandResponse commandResponse) {
                                dismissProgressDialog();
                                showTipDialog(getActivity().getResources().getString(R.string.ModifySSIDSuccess));
                            }

                            @Override
                            public void onFailure(int cmd,int errorCode){
                                dismissProgressDialog();
                                showErrorMessage(errorCode);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int cmd,int errorCode){
                        showErrorMessage(errorCode);
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailure(int cmd,int errorCode){
                showErrorMessage(errorCode);
                dismissProgressDialog();
            }
        });

    }
}
