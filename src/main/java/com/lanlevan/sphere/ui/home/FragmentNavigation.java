package com.lanlevan.sphere.ui.home;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.ui.FragmentBase;
import com.lanlevan.sphere.ui.live.ActivityExtra_;
import com.lanlevan.sphere.ui.login.ActivityLogin_;
import com.lanlevan.sphere.ui.mine.camera.ActivityConnectCamera_;
import com.lanlevan.sphere.ui.mine.captured.ActivityMine_;
import com.lanlevan.sphere.ui.mine.cloud.ActivityMineCloudV2_;
import com.lanlevan.sphere.ui.mine.mobileResource.ActivityPlayer_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * The "Mine" tab of the main screen: the ways into the captured album, the phone's 360 media, the
 * camera album, the cloud album and the live hub. The cloud album needs an account, so without one the login
 * screen opens first and ActivityMain opens the cloud album when it reports RESULT_LOGIN_OK.
 */
@EFragment(R.layout.fragment_navigation)
public class FragmentNavigation extends FragmentBase {

    /**
     * Nothing to set up; every entry is a click handler.
     */
    @Override
    protected void setupContent() {
    }

    @Click(R.id.tv_captured)
    void onCapturedClicked() {
        ActivityMine_.intent(getActivity()).start();
    }

    @Click(R.id.tv_mobile_resource)
    void onMobileResourceClicked() {
        ActivityPlayer_.intent(getActivity()).start();
    }

    @Click(R.id.tv_camera_album)
    void onCameraAlbumClicked() {
        ActivityConnectCamera_.intent(getActivity()).start();
    }

    @Click(R.id.tv_cloud_album)
    void onCloudAlbumClicked() {
        // The login starts from the host activity, so RESULT_LOGIN_OK reaches ActivityMain's
        // onActivityResult rather than this fragment.
        if (UserManager.getCurrentUser() == null) {
            ActivityLogin_.intentBuilder(getActivity()).startForResult(ActivityMain.REQUEST_CODE_MINE_CLOUD);
        } else {
            ActivityMineCloudV2_.intent(getActivity()).start();
        }
    }

    @Click(R.id.tv_pano_live)
    void onLiveClicked() {
        ActivityExtra_.intent(getActivity()).start();
    }
}
