/*
 * Fills the nickname field from the stored user, then on save sends the new name to the server
 * with NetIdentity.setUseInfo. While the request runs, a loading indicator is shown. On success
 * the returned user is stored and the screen closes; on failure the screen stays open with an
 * error toast. Logout signs out of sharing through DTShareManager, clears the stored user and
 * closes.
 */
package com.lanlevan.sphere.ui.setting;

import android.widget.EditText;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.ui.ActivityBase;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * The logged-in user's profile: change the nickname on the server, or log out. It never returns
 * RESULT_OK, because ActivityAppSetting shows the feedback dialog for that; it reloads its labels
 * on any return from here.
 */
@EActivity(R.layout.activity_user_setting)
public class ActivityUserSetting extends ActivityBase {

    @ViewById(R.id.usersetting_nickname)
    EditText nicknameInput;

    @Override
    protected void setupContent() {
        setTitle(R.string.setting_user);
        DataUserInfo user = UserManager.getCurrentUser();
        // With no stored user the field stays empty.
        if (user != null) {
            nicknameInput.setText(user.getNickname());
        }
    }

    @Click(R.id.usersetting_save)
    void onSaveClicked() {
        String nickname = nicknameInput.getText().toString();
        // An empty nickname is refused before any request is made.
        if (StringUtils.isEmpty(nickname)) {
            showToast(R.string.unempty);
            return;
        }
        showLoading();
        // The request is asynchronous; both callbacks call dismissProgressDialog to end the
        // loading started by showLoading.
        NetIdentity.setUseInfo(nickname, 0, null, null, null, new NetBase.JsonToDataListener<DataUserInfo>() {
            @Override
            public void onSuccess(int statusCode, NetBase.NetData<DataUserInfo> data) {
                dismissProgressDialog();
                // The server answers with the updated user, which replaces the stored one.
                List<DataUserInfo> users = data.getData();
                // A null list, or one holding other than exactly one user, leaves the old stored
                // user in place; the success toast and finish still happen.
                if (users != null && users.size() == 1) {
                    UserManager.saveUser(users.get(0));
                }
                showToast(R.string.saveSuccess);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Unlike success, this path does not finish, so the user can edit the name and
                // retry.
                super.onFailure(statusCode, error);
                dismissProgressDialog();
                showToast(R.string.net_error_unknown);
            }
        });
    }

    @Click(R.id.usersetting_logout)
    void onLogoutClicked() {
        // Share sign-out comes before the stored user is cleared.
        DTShareManager.getInstance(this).logout();
        UserManager.clearUser();
        finish();
    }
}
