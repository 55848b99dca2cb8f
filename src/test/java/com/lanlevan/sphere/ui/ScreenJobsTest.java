/*
 * Drives app screens under Robolectric against a local HTTP backend started over a temporary
 * folder, clicking views and checking toasts, started intents, dialogs and texts. setUp starts
 * BackendStandIn on the folder root and points NetConstants.BACKEND_HOST at it. Tests that need
 * data write their JSON files there with write before building their activity, and tearDown stops
 * the server and clears the host. Results that arrive asynchronously are polled with await, which
 * runs the main looper until a condition holds or ten seconds pass. The Otus album test points
 * FragmentAlbumOtus's static URLs at a socket that drops each request, and restores them in a
 * finally block.
 */
package com.lanlevan.sphere.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.application.network.NetUserCloud;
import com.lanlevan.sphere.hardware.camera.CameraWifi;
import com.lanlevan.sphere.ui.cameras.album.ActivityCameraAlbum;
import com.lanlevan.sphere.ui.cameras.album.ActivityCameraAlbum_;
import com.lanlevan.sphere.ui.cameras.album.FragmentAlbumOtus;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.find.ActivityWebView;
import com.lanlevan.sphere.ui.find.ActivityWebView_;
import com.lanlevan.sphere.ui.find.ChannelDataManager;
import com.lanlevan.sphere.ui.home.ActivityMain_;
import com.lanlevan.sphere.ui.login.ActivityLogin_;
import com.lanlevan.sphere.ui.login.ActivityRegister_;
import com.lanlevan.sphere.ui.mine.camera.ActivityConnectCamera_;
import com.lanlevan.sphere.ui.mine.captured.ActivityMine_;
import com.lanlevan.sphere.ui.setting.ActivityAppSetting_;
import com.lanlevan.sphere.ui.setting.ActivitySettingLanguage_;
import com.lanlevan.sphere.ui.setting.ActivityUserSetting_;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * The login screen's third-party buttons, registering by phone, the Find tab's carousel and
 * channels, the profile's nickname, the captured album's empty screen and the language setting, clicked on their
 * screens against the backend stand-in; and the Otus camera album whose listing fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so files written by
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void setUp() throws IOException {
        // The folder root is handed to the backend, so files written with write, and the SMS file
        // read back at registration, share one directory with it.
        backend = BackendStandIn.start(0, data.getRoot());
        // The app reads its server address from this static field, so it must be set before any
        // activity is built.
        NetConstants.BACKEND_HOST = backend.getUrl();
    }

    @After
    public void tearDown() {
        backend.stop();
        // The static field outlives the test, so it is cleared here so that later code cannot
        // reach a stopped server.
        NetConstants.BACKEND_HOST = null;
    }

    /**
     * Files.write with no options creates the file or truncates an existing one, so writing a name
     * a second time replaces its contents.
     */
    private void write(String name, String json) throws IOException {
        Files.write(new File(data.getRoot(), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper, where the HTTP client's callbacks land, until done says so. */
    private static void await(Callable<Boolean> done) throws Exception {
        // The deadline uses wall-clock time, because the looper's virtual clock does not advance
        // while background threads work.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // This runs only the tasks already posted to the main looper; callbacks posted by
            // background threads afterwards are picked up in later rounds.
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives background HTTP threads time to post their results.
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so it also passes if it became true
        // during the final round.
        assertTrue("not done in time", done.call());
    }

    @Test
    public void aMissingPlatformLeavesTheOtherLoginButtonsAnswering() {
        Activity login = Robolectric.buildActivity(ActivityLogin_.class).setup().get();
        // Both platform buttons are clicked one after the other, to show that the second still
        // answers after the first.
        login.findViewById(R.id.tv_weixin).performClick();
        login.findViewById(R.id.tv_qq).performClick();
        // Each click shows its own toast, so the count is 2.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.platformNotInstall), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringWithThePasswordTypedBeforeTheCodeSignsUp() throws Exception {
        // The controller is kept so the screen can be destroyed at the end of the test.
        ActivityController<ActivityRegister_> controller = Robolectric.buildActivity(ActivityRegister_.class).setup();
        final Activity register = controller.get();
        final EditText code = (EditText) register.findViewById(R.id.register_recode);
        final Button ok = (Button) register.findViewById(R.id.register_ok);
        ((EditText) register.findViewById(R.id.register_phonenum)).setText("13800000007");
        // This asks the backend to send a code to the typed number, and the code field becomes
        // enabled once that request is answered.
        register.findViewById(R.id.register_code).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return code.isEnabled();
            }
        });
        ((EditText) register.findViewById(R.id.register_password)).setText("secret1");
        // The code is read from sms/<phone>.txt in the data folder, which is where it is expected
        // after the code request.
        code.setText(new String(Files.readAllBytes(new File(data.getRoot(), "sms/13800000007.txt").toPath()), StandardCharsets.UTF_8));
        // the server accepts the code after the last keystroke; only then may the user register
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ok.isEnabled();
            }
        });
        ok.performClick();
        // A successful sign-up finishes the register screen.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        // The screen is taken through its destroy step while the backend is still running.
        controller.destroy();
    }

    @Test
    public void findTabShowsTheCarouselAndATapOpensItsLink() throws Exception {
        // One channel, so that the Find tab has a channel grid to load next to the carousel.
        write("channels.json", "[{\"id\":1,\"name\":\"City\"}]");
        // The image is served by the backend. The link's loopback address on port 9 is only
        // checked as an intent extra and is never loaded.
        write("carousel.json", "[{\"img\":\"" + backend.getUrl() + "/a.jpg\",\"type\":\"h5\",\"url\":\"http://127.0.0.1:9/news\",\"title\":\"News\"}]");
        final ActivityMain_ main = Robolectric.buildActivity(ActivityMain_.class).setup().get();
        // This switches the main screen to the Find tab.
        main.findViewById(R.id.tv_find).performClick();
        final SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // The slider library's own view pager holds one child per loaded carousel page.
        final ViewGroup pages = (ViewGroup) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return pages.getChildCount() > 0;
            }
        });
        assertTrue(slider.isShown());
        // The slide's description is the carousel entry's title.
        assertEquals("News", slider.getCurrentSlider().getDescription());
        pages.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWebView_.class.getName(), opened.getComponent().getClassName());
        // The web view screen receives the carousel URL unchanged.
        assertEquals("http://127.0.0.1:9/news", opened.getStringExtra(ActivityWebView.URL_EXTRA_KEY));
    }

    @Test
    public void aFindTabWithNoChannelsLoadsAnEmptyGrid() throws Exception {
        write("channels.json", "[]");
        // The callback sets the list and the await loop reads it, so the reference carries the
        // list between them.
        final AtomicReference<List<ChannelDataManager.ChannelCardItem>> shown = new AtomicReference<List<ChannelDataManager.ChannelCardItem>>();
        // Only onDataChanged records anything; a load failure leaves the reference null and the
        // await fails on its timeout.
        ChannelDataManager.ChannelDataObserver grid = new ChannelDataManager.ChannelDataObserver() {
            public void onLoadStart() {
            }

            public void onLoadFailed() {
            }

            public void onDataChanged(Map<Long, List<NetUserCloud.DataCloudPanoInfo>> cardsByChannel, List<ChannelDataManager.ChannelCardItem> channelCards) {
                shown.set(channelCards);
            }
        };
        // ChannelDataManager is a singleton, so the observer is removed in finally to keep it out
        // of later tests.
        ChannelDataManager.getInstance().addObserver(grid);
        try {
            // what pulling the grid down does
            ChannelDataManager.getInstance().resetLoad();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return shown.get() != null;
                }
            });
            // With "[]" in channels.json, the list of channel cards is delivered empty rather than
            // not at all.
            assertTrue(shown.get().isEmpty());
        } finally {
            ChannelDataManager.getInstance().removeObserver(grid);
        }
    }

    @Test
    public void aChangedNicknameShowsInTheAppSettingsUserRow() throws Exception {
        // A single stored user, whose mobile and password are the ones typed at login.
        write("users.json", "[{\"mobile\":\"13800000009\",\"nickname\":\"Old\",\"password\":\"secret1\",\"usercode\":\"u9\"}]");
        final Activity login = Robolectric.buildActivity(ActivityLogin_.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000009");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret1");
        login.findViewById(R.id.bt_login).performClick();
        // A successful login finishes the login screen.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Activity settings = Robolectric.buildActivity(ActivityAppSetting_.class).setup().get();
        // The nickname is shown in the tv_right text view inside the setting_user row.
        TextView userRow = (TextView) settings.findViewById(R.id.setting_user).findViewById(R.id.tv_right);
        assertEquals("Old", userRow.getText().toString());
        settings.findViewById(R.id.setting_user).performClick();
        // The intent is kept so it can be used both to build the user setting screen and as the
        // request when its result is handed back.
        Intent userSettingIntent = shadowOf(settings).getNextStartedActivity();
        final Activity userSetting = Robolectric.buildActivity(ActivityUserSetting_.class, userSettingIntent).setup().get();
        ((EditText) userSetting.findViewById(R.id.usersetting_nickname)).setText("New Name");
        userSetting.findViewById(R.id.usersetting_save).performClick();
        // The user setting screen finishes once the save is done.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return userSetting.isFinishing();
            }
        });
        // Activities built separately by Robolectric are not linked, so the result code that the
        // user setting screen set is delivered to the settings screen by hand.
        shadowOf(settings).receiveResult(userSettingIntent, shadowOf(userSetting).getResultCode(), null);
        // The same row view, read again after the result, now shows the saved nickname.
        assertEquals("New Name", userRow.getText().toString());
    }

    @Test
    public void capturedAlbumsEmptyScreenOpensTheCameraConnection() {
        Activity mine = Robolectric.buildActivity(ActivityMine_.class).setup().get();
        // The connect button on the empty album screen starts the camera connection screen.
        mine.findViewById(R.id.bt_connect).performClick();
        assertEquals(ActivityConnectCamera_.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otusCameraAlbumWhoseListingFailsClosesItsProgressDialog() throws Exception {
        // the camera's HTTP server hangs up on each request after a second
        final ServerSocket hangsUp = new ServerSocket(0);
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        // accept blocks until the album connects, and the connection is closed
                        // after a second without any reply.
                        Socket request = hangsUp.accept();
                        Thread.sleep(1000);
                        request.close();
                    }
                } catch (Exception closed) {
                }
            }
        }).start();
        // The original static URLs are saved so that finally can restore them for later tests.
        String baseUrl = FragmentAlbumOtus.BASE_URL;
        String snapshotsUrl = FragmentAlbumOtus.SNAPSHOTS_URL;
        FragmentAlbumOtus.BASE_URL = "http://127.0.0.1:" + hangsUp.getLocalPort() + "/vrecord/";
        // SNAPSHOTS_URL is built from the new BASE_URL, so both point at the socket.
        FragmentAlbumOtus.SNAPSHOTS_URL = FragmentAlbumOtus.BASE_URL + "snapshots/";
        try {
            CameraWifi.join("X360_0001");
            // Connecting to the joined network must succeed, or the album would never try the
            // camera.
            assertTrue(NetControl.getInstance().connectToCurrentSsid());
            // The source extra asks the album screen to list the camera's files.
            Robolectric.buildActivity(ActivityCameraAlbum_.class, new Intent().putExtra(ActivityCameraAlbum.EXTRA_SOURCE, ActivityCameraAlbum.SOURCE_CAMERA_ALBUM)).setup();
            // The dialog shown during setup is the listing's progress dialog.
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // The dialog must close after the dropped connection, within await's ten seconds.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !progress.isShowing();
                }
            });
        } finally {
            // Closing the server socket makes the blocked accept throw, which ends the thread's
            // loop.
            hangsUp.close();
            FragmentAlbumOtus.BASE_URL = baseUrl;
            FragmentAlbumOtus.SNAPSHOTS_URL = snapshotsUrl;
        }
    }

    @Test
    public void choosingSimplifiedChineseShowsTheSettingsInChinese() {
        Activity settings = Robolectric.buildActivity(ActivityAppSetting_.class).setup().get();
        settings.findViewById(R.id.setting_language).performClick();
        Activity language = Robolectric.buildActivity(ActivitySettingLanguage_.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Choosing Simplified Chinese applies the language change.
        language.findViewById(R.id.rb_language_zh_cn).performClick();
        // Work posted by the language change runs here, before the titles are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("语言", language.getTitle().toString());
        // The settings screen, which was already open, also shows its title in the new language.
        assertEquals("设置", settings.getTitle().toString());
    }
}
