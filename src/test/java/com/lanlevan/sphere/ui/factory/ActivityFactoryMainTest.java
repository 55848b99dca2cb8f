/*
 * Follows the factory test mode from its launcher entry to the Twin preview under Robolectric,
 * with an AmbarellaCameraStandIn listening on loopback. The test finds the launcher activity
 * through the package manager and starts it, and lets the device search run against 127.0.0.1. It
 * then builds the connect manager and the preview from the intent each previous screen started. It
 * taps the preview's stitch and white-balance NG and OK buttons, reading each setting back through
 * AmbaSdk. tearDown resets the static state the test touched and waits for the SDK's executor
 * before stopping the camera.
 */
package com.lanlevan.sphere.ui.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.ui.cameras.preview.ActivityPreview_;
import com.lanlevan.sphere.ui.cameras.preview.FragmentPreviewTwinsAmbaFactory_;
import com.lanlevan.sphere.ui.connect.ActivityConnectManagerV2_;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.live.DeviceSearcher;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AmbarellaCameraStandIn;

/** The factory test mode from its launcher entry: the search finds the Twin stand-in, which takes the checks. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFactoryMainTest {

    /**
     * A fresh folder serves as the camera's card for each test.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    private AmbarellaCameraStandIn twin;
    /**
     * The preview controller is kept so that tearDown can pause it; it stays null if the test
     * fails earlier.
     */
    private ActivityController<ActivityPreview_> preview;

    @After
    public void tearDown() throws Exception {
        if (preview != null) {
            preview.pause(); // ends the preview's battery polls
        }
        // The searcher, its broadcast host and factoryMode are static, so they are reset here for
        // later tests.
        DeviceSearcher.getInstance().stop();
        DeviceSearcher.BROADCAST_HOST = null;
        App.factoryMode = false;
        NetControl.getInstance().disconnectCamera();
        // The camera is stopped only after the SDK's executor has run this empty task, waiting at
        // most 10 seconds.
        AmbaSdk.getInstance().getExecutorService().submit(new Runnable() {
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        twin.stop();
    }

    /** Runs the main looper, where the search's and the SDK's callbacks land, until value gives something. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        // Up to 1000 rounds of 10 ms. On timeout this returns null instead of failing, and the
        // caller's assertion reports it.
        for (int i = 0; i < 1000 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            got = value.get();
        }
        return got;
    }

    /** What the camera holds for a setting, asked through the SDK. */
    private static String held(EnumSetting setting) throws InterruptedException {
        // The reply comes in a callback, so the reference carries it back to the await loop.
        final AtomicReference<String> value = new AtomicReference<String>();
        // Only success is handled; without one the value stays null, and held returns null after
        // await gives up.
        AmbaSdk.getInstance().getSetting(setting, new CommandRequestListener<AResSetting>() {
            public void onSuccess(AResSetting reply) {
                value.set(reply.getParam());
            }
        });
        return await(value::get);
    }

    @Test
    public void factoryEntryFindsTheCameraAndSendsTheChecks() throws Exception {
        twin = new AmbarellaCameraStandIn(7878, 8787, 8989, card.getRoot());
        twin.start();
        // The device search broadcasts to loopback, where the camera is listening.
        DeviceSearcher.BROADCAST_HOST = "127.0.0.1";
        // The launcher query is limited to this app's package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.getContext().getPackageName());
        Intent entry = null;
        for (ResolveInfo info : App.getContext().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(ActivityFactoryMain_.class.getName())) {
                // The factory entry must carry this Chinese label in the launcher.
                assertEquals("产测模式", info.loadLabel(App.getContext().getPackageManager()).toString());
                entry = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        // The factory activity must be among the app's launcher entries.
        assertNotNull(entry);

        final Activity factory = Robolectric.buildActivity(ActivityFactoryMain_.class, entry).setup().get();
        // The search is scheduled 500 ms after resume, so the looper's clock is moved past that
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the search starts 500 ms after resume
        Intent connect = await(() -> shadowOf(factory).getNextStartedActivity());
        assertEquals(ActivityConnectManagerV2_.class.getName(), connect.getComponent().getClassName());
        // The search stores the address of the camera it found.
        assertEquals("127.0.0.1", ActivityFactoryMain.foundDeviceAddress);
        final Activity connecting = Robolectric.buildActivity(ActivityConnectManagerV2_.class, connect).setup().get();
        Intent opened = await(() -> shadowOf(connecting).getNextStartedActivity());
        assertEquals(ActivityPreview_.class.getName(), opened.getComponent().getClassName());
        preview = Robolectric.buildActivity(ActivityPreview_.class, opened).setup();
        FragmentActivity previewScreen = preview.get();
        // In factory mode, the preview shows the factory variant of the Twin fragment.
        assertTrue(previewScreen.getSupportFragmentManager().getFragments().get(0) instanceof FragmentPreviewTwinsAmbaFactory_);

        // Each NG or OK tap sends a check value to the camera, which held reads back: "check_ng"
        // after NG, "check_ok" after OK.
        previewScreen.findViewById(R.id.stich_ng).performClick();
        assertEquals("check_ng", held(EnumSetting.FACTORY_STICH_CHECK));
        previewScreen.findViewById(R.id.stich_ok).performClick();
        assertEquals("check_ok", held(EnumSetting.FACTORY_STICH_CHECK));
        previewScreen.findViewById(R.id.wb_ng).performClick();
        assertEquals("check_ng", held(EnumSetting.FACTORY_WB_CHECK));
        previewScreen.findViewById(R.id.wb_ok).performClick();
        assertEquals("check_ok", held(EnumSetting.FACTORY_WB_CHECK));
    }
}
