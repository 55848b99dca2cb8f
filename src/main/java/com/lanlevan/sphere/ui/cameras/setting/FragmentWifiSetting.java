/*
 * Shared base for the camera Wi-Fi form. It holds the form widgets, and in setupContent it fetches
 * the connected camera and wires the show-password box. It also offers helpers that the
 * camera-specific subclasses use. Subclasses call applyWifiSettings through super first, so the
 * blocking progress dialog is up before they send commands, and they report results through
 * showErrorMessage or showTipDialog. A tip whose text equals the SSID-changed success string
 * cannot be cancelled, and confirming it calls finishSetup, which subclasses may override.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.sp800.ErrorCodes;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.ui.cameras.FragmentBaseCamera;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class FragmentWifiSetting extends FragmentBaseCamera
{
    @ViewById(R.id.camerasetting_wifi_name)
    EditText wifiNameInput;
    @ViewById(R.id.camerasetting_wifi_password)
    EditText wifiPasswordInput;
    @ViewById(R.id.camerasetting_wifi_confirm_password)
    EditText confirmPasswordInput;
    @ViewById(R.id.camerasetting_wifi_show)
    CheckBox showPasswordBox;
    @ViewById(R.id.camerasetting_wifi_ok)
    Button okButton;
    @ViewById(R.id.tv_prefix)
    TextView prefixLabel;
    @ViewById(R.id.ll_set_ssid)
    View ssidContainer;

    /**
     * Taken from NetControl in setupContent. matchPrefix reads it, so it must be set before that
     * method runs.
     */
    ICamera camera;

    @Override
    protected void setupContent() {
        camera = NetControl.getInstance().getCamera();
        initListener();
    }

    protected void initListener(){
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both password fields switch together, so the entry and its confirmation are
                // always shown the same way.
                if(b) {
                    wifiPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }else{
                    wifiPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            }
        });
        // Starts checked so the passwords are visible. The listener fires only if this call
        // actually changes the box's state.
        showPasswordBox.setChecked(true);
    }

    protected void applyWifiSettings(final String ssid, final String passphrase){
        // Only raises the non-cancellable progress dialog. Subclasses extend this method and must
        // dismiss the dialog on every outcome.
        showProgressDialogNotCancelable();
    }

    public void showErrorMessage(int code){
        if(getActivity() != null || isAdded()) {
            showTipDialog(ErrorCodes.getErrorMessage(code));
        }
    }

    /**
     * Returns the first prefix in the camera's list order that the SSID starts with, or an empty
     * string if none matches. With prefixes CAM and CAM-X and SSID CAM-X12, the result is CAM
     * because it comes first.
     */
    public String matchPrefix(String ssid){
        String prefixes[] = camera.getNamePrefixes();
        for(String prefix : prefixes){
            if(ssid.startsWith(prefix)){
                return prefix;
            }
        }
        return "";
    }

    public void showTipDialog(final String message){
        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(message);
        // The success case is recognised by comparing the text with the localised string. Only
        // that dialog is non-cancellable and leads to finishSetup.
        if(message.equals(getResources().getString(R.string.ModifySSIDSuccess))) {
            dialog.setCancelable(false);
        }
        dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(message.equals(getResources().getString(R.string.ModifySSIDSuccess))){
                    finishSetup();
                }
            }
        });
        dialog.show();
    }

    protected void finishSetup(){
        // Default end of the flow: closes the hosting activity.
        getActivity().finish();
    }

}
