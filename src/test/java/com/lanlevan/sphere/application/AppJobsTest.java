/*
 * Checks, under Robolectric, four things: NetControl picks a camera from the phone's current Wi-Fi
 * SSID and reaches the connected state; CameraSelector maps SSID prefixes and file paths to camera
 * families; LanguageSettings saves and applies a locale; and DTShareManager hands content to an
 * installed platform or reports a missing one. Wi-Fi is faked by giving the shadow WifiManager a
 * WifiInfo with a chosen SSID, and a platform counts as present once its package is installed in
 * the shadow PackageManager. Callback results are caught in an AtomicReference or a list and are
 * checked only after polling or after the main looper has run.
 */
package com.lanlevan.sphere.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.application.share.core.DTShareCallback;
import com.lanlevan.sphere.application.share.core.DTShareResult;
import com.lanlevan.sphere.application.share.core.ShareContent;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.OtusCamera;
import com.lanlevan.sphere.hardware.camera.Sphere800Camera;
import com.lanlevan.sphere.hardware.camera.SphereSCamera;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 6 (camera from the Wi-Fi SSID), 8 (language) and 9 (share) through the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Must run before NetControl.getInstance(), so that the new singleton reads the WifiManager
     * whose connection info is set here.
     */
    private static void joinWifi(String ssid) {
        // NetControl keeps the WifiManager of the first Application it saw; each test has its own.
        ReflectionHelpers.setStaticField(NetControl.class, "instance", null);
        WifiManager wifi = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
        // WifiInfo has no public constructor, so the shadow builds one; the supplicant state
        // setter is not public API and is reached by reflection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        ReflectionHelpers.callInstanceMethod(info, "setSupplicantState",
                ReflectionHelpers.ClassParameter.from(SupplicantState.class, SupplicantState.COMPLETED));
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void cameraIsPickedFromTheSsidAndStarted() throws InterruptedException {
        // The asserts below show that this prefix maps to OtusCamera.
        joinWifi("X360_00A1");
        NetControl control = NetControl.getInstance();
        // True means the current SSID matched a camera family and NetControl now holds that
        // camera.
        assertEquals(true, control.connectToCurrentSsid());
        assertSame(OtusCamera.getInstance(), control.getCamera());

        // The AtomicReference makes the state written by the callback visible to this polling
        // thread, whichever thread the callback runs on.
        final AtomicReference<NetControl.ConnectCameraState> state = new AtomicReference<NetControl.ConnectCameraState>();
        control.setListener(new NetControl.ConnectStateListener() {
            public void onConnectStateChanged(NetControl.ConnectCameraState s) {
                state.set(s);
            }
        });
        control.requestCameraResponse(App.getContext());
        // Polls up to 500 × 10 ms, about 5 s, and stops as soon as the connected state arrives;
        // the main looper is not idled in this loop.
        for (int i = 0; i < 500 && state.get() != NetControl.ConnectCameraState.WIFI_CONNECTED_CAMERA; i++) {
            Thread.sleep(10);
        }
        assertEquals(NetControl.ConnectCameraState.WIFI_CONNECTED_CAMERA, state.get());
        // Disconnects so that the camera connection does not outlive this test.
        control.disconnectCamera();
    }

    @Test
    public void eachFamilyHasItsSsidPrefix() {
        // A quoted SSID still matches, and "SphereS-1" must go to SphereSCamera even though
        // "Sphere-1" shares its start and maps to Sphere800Camera; an SSID with no known prefix
        // gives null.
        assertSame(SphereSCamera.getInstance(), CameraSelector.findCamera("\"SphereS-1\""));
        assertSame(Sphere800Camera.getInstance(), CameraSelector.findCamera("Sphere-1"));
        assertSame(TwinCamera.getInstance(), CameraSelector.findCamera("T3_99"));
        assertEquals(null, CameraSelector.findCamera("HomeWifi"));
    }

    @Test
    public void fileNamesGiveTheCameraThatMadeThem() {
        // The folder name in the path, not the file name, decides the type code.
        assertEquals(Sphere800Camera.getInstance().getTypeCode(), CameraSelector.resolveCameraType("/detu/DETU Sphere 800/a.jpg"));
        assertEquals(SphereSCamera.getInstance().getTypeCode(), CameraSelector.resolveCameraType("/detu/DETU Sphere S/a.jpg"));
    }

    @Test
    public void savedLanguageIsApplied() {
        // The locale is saved first and then applied, and the result is read from the application
        // context's configuration, so applying changes the app-wide resources and not only one
        // activity's.
        LanguageSettings.saveLocale(Locale.TAIWAN);
        LanguageSettings.applySavedLanguage();
        assertEquals(Locale.TAIWAN, App.getContext().getResources().getConfiguration().locale);
        assertEquals("繁體中文", LanguageSettings.getLanguageName());
    }

    @Test
    @Config(qualifiers = "b+zh+Hans+CN")
    public void followingTheSystemGivesChineseForAScriptedSystemLocale() {
        // Saving null means following the system, and the qualifier gives a system locale with a
        // Hans script; getLocale reduces it to plain zh_CN.
        LanguageSettings.saveLocale(null);
        assertEquals(Locale.CHINA, LanguageSettings.getLocale());
    }

    @Test
    public void shareReachesThePlatformAndTheCallerHearsIt() {
        PackageInfo weixin = new PackageInfo();
        // Installing a package under WEIXIN's app package name makes that platform count as
        // installed.
        weixin.packageName = SHARE_MEDIA.WEIXIN.getAppPackage();
        shadowOf(App.getContext().getPackageManager()).installPackage(weixin);
        // A bare Activity hosts the share, and its shadow records every intent it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<DTShareResult> result = new AtomicReference<DTShareResult>();
        DTShareManager.getInstance(activity).share(
                new ShareContent(SHARE_MEDIA.WEIXIN, "My pano", "http://share/1", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "http://share/1"),
                new DTShareCallback() {
                    public void onError(Error error) {
                    }

                    public void onSuccess(ShareContent content) {
                        result.set(content.getResult());
                    }
                });
        // Runs whatever was posted to the main looper, so that onSuccess has fired before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DTShareResult.SUCCESS, result.get());
        // The share goes out as an intent aimed at the platform's package.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHARE_MEDIA.WEIXIN.getAppPackage(), sent.getPackage());
    }

    @Test
    public void shareToAMissingPlatformIsReportedAsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<DTShareCallback.Error> errors = new ArrayList<DTShareCallback.Error>();
        DTShareCallback callback = new DTShareCallback() {
            public void onError(Error e) {
                errors.add(e);
            }

            public void onSuccess(ShareContent content) {
            }
        };
        // No package is installed in this test, so QQ fails with UNINSTALL.
        DTShareManager.getInstance(activity).share(new ShareContent(SHARE_MEDIA.QQ, "http://share/2"), callback);
        // Neither a missing platform nor Twitter's composer keeps the next share from starting.
        DTShareManager.getInstance(activity).share(new ShareContent(SHARE_MEDIA.TWITTER, "http://share/2"), callback);
        // The Twitter share starts a chooser even with no package installed, and it adds no error.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        DTShareManager.getInstance(activity).share(new ShareContent(SHARE_MEDIA.QQ, "http://share/2"), callback);
        // Exactly two errors, one from each QQ share; the second one shows the earlier failure
        // left the manager able to run again.
        assertEquals(Arrays.asList(DTShareCallback.Error.UNINSTALL, DTShareCallback.Error.UNINSTALL), errors);
    }
}
