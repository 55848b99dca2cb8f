package com.lanlevan.sphere;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanlevan.novatek.protocol.NovatekCommands;
import com.lanlevan.otussdk.SocketManager2;
import com.lanlevan.sp800.protocol.NetworkCommands;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.hardware.camera.CameraWifi;
import com.lanlevan.sphere.ui.ActivityLauncher_;
import com.lanlevan.sphere.ui.cameras.album.FragmentAlbumOtus;
import com.lanlevan.sphere.ui.fetch.upload.DTUploadManager;
import com.lanlevan.sphere.ui.home.ActivityMain_;
import com.lanlevan.sphere.ui.live.DeviceSearcher;
import com.lanlevan.sphere.ui.mine.captured.MineFragmentAdapter;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.AmbarellaCameraStandIn;
import standin.BackendStandIn;
import standin.CloudStorageStandIn;
import standin.NovatekCameraStandIn;
import standin.OtusCameraStandIn;

/**
 * The program's start, the host's part: the backend and camera stand-ins on loopback and the
 * settings that point the app at them, the phone on a Twin camera's Wi-Fi whose DHCP server is
 * 127.0.0.1, then App_ and ActivityLauncher_ until the main screen shows, and what it shows.
 * Not a test of the suite (surefire's default includes leave it out); README's start command runs
 * it: mvn -q test -Dtest=ProgramStart
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    private static final String CAMERA_SSID = "Twin_0001";
    private static File data;
    private static BackendStandIn backend;
    private static CloudStorageStandIn storage;
    private static AmbarellaCameraStandIn twin;
    private static OtusCameraStandIn otus;
    private static NovatekCameraStandIn sphere;

    // Runs before Robolectric creates App_, so the app's first calls already go to the stand-ins.
    @BeforeClass
    public static void startStandIns() throws Exception {
        data = Files.createTempDirectory("sphere-standins").toFile();
        backend = BackendStandIn.start(0, new File(data, "backend"));
        NetConstants.BACKEND_HOST = backend.getUrl();
        storage = CloudStorageStandIn.start(0, new File(data, "storage"));
        DTUploadManager.UPLOAD_HOST = storage.getHost();
        backend.setStorageUrl(storage.getUrl());
        // The Ambarella SDK's ports are fixed; it finds the camera at the Wi-Fi's DHCP server.
        twin = new AmbarellaCameraStandIn(7878, 8787, 8989, new File(data, "twin"));
        twin.start();
        DeviceSearcher.BROADCAST_HOST = "127.0.0.1"; // the factory screen's camera search
        // The command port is the SDK's own constant, and 0 picks a free HTTP port that
        // getHttpPort reads back later.
        otus = new OtusCameraStandIn(SocketManager2.PORT, 0, new File(data, "otus"));
        otus.start();
        SocketManager2.HOST = "127.0.0.1";
        // 3333 is the Novatek SDK's fixed notification port.
        sphere = new NovatekCameraStandIn(0, 3333, new File(data, "sphere"));
        sphere.start();
        NovatekCommands.BASE_URL = NetworkCommands.CUSTOM_BASE_URL = "http://127.0.0.1:" + sphere.port() + "/?custom=1";
        com.lanlevan.novatek.socket.SocketManager2.setHost("127.0.0.1");
        show("backend stand-in", backend.getUrl());
        show("cloud storage stand-in", storage.getUrl());
        show("Twin camera stand-in", "127.0.0.1:7878 (commands), 8787 (files), 8989 (HTTP)");
        show("Otus camera stand-in", "127.0.0.1:" + SocketManager2.PORT + ", http://127.0.0.1:" + otus.getHttpPort() + "/vrecord/");
        show("Sphere camera stand-in", NovatekCommands.BASE_URL + ", notifications on 3333");
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        // Any of them may be missing when another program holds one of the fixed ports.
        if (backend != null) backend.stop();
        if (storage != null) storage.stop();
        if (twin != null) twin.stop();
        if (otus != null) otus.stop();
        if (sphere != null) sphere.stop();
        delete(data);
    }

    @Test
    public void start() throws InterruptedException {
        // The album's class makes a Handler when loaded, so it is pointed at the camera once the
        // main looper runs, before any screen reads it.
        FragmentAlbumOtus.BASE_URL = "http://127.0.0.1:" + otus.getHttpPort() + "/vrecord/";
        FragmentAlbumOtus.SNAPSHOTS_URL = FragmentAlbumOtus.BASE_URL + "snapshots/";
        CameraWifi.join(CAMERA_SSID);
        show("phone's Wi-Fi", CAMERA_SSID + ", DHCP server 127.0.0.1");
        ActivityLauncher_ launcher = Robolectric.buildActivity(ActivityLauncher_.class).setup().get();
        // Ten seconds of looper time let the launcher's delayed posts run; if it has not started
        // the next screen by then, getNextStartedActivity gives null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ActivityMain_ main = Robolectric.buildActivity(ActivityMain_.class, next).setup().get();
        // The main screen's firmware and app-version checks are answered on the HTTP client's
        // threads and handed back through the main looper.
        for (int i = 0; i < 200 && !(checked(main, "isCameraFirmwareChecked") && checked(main, "isAppFirmwareChecked")); i++) {
            Thread.sleep(50);
            // Each pass runs the callbacks that the client's threads have posted to the main
            // looper meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
        }
        DTViewPager pager = (DTViewPager) main.findViewById(R.id.dtvp_main);
        System.out.println();
        show("main screen", launcher.getClass().getSimpleName() + " -> " + main.getClass().getSimpleName());
        show("title", main.getTitle());
        show("tabs", tab(main, R.id.tv_mine, pager, 0) + " | " + tab(main, R.id.tv_find, pager, 1));
        show("network", ((TextView) main.findViewById(R.id.tv_netState)).getText());
    }

    private static void show(String label, Object value) {
        // The label is padded to 24 characters so the values line up in one column.
        System.out.println(String.format("%-24s%s", label, value));
    }

    private static boolean checked(ActivityMain_ main, String flag) {
        // The flags are read by name, so renaming a field in ActivityMain_ breaks this only at run
        // time.
        return ReflectionHelpers.<Boolean>getField(main, flag);
    }

    private static String tab(ActivityMain_ main, int id, DTViewPager pager, int page) {
        TextView tab = (TextView) main.findViewById(id);
        // The page index must match the tab's position in the pager's adapter, or the wrong
        // fragment is named.
        String name = tab.getText() + " (" + ((MineFragmentAdapter) pager.getAdapter()).getItem(page).getClass().getSimpleName() + ")";
        // The selected tab is shown in brackets.
        return tab.isSelected() ? "[" + name + "]" : name;
    }


    /**
     * Children are deleted first because File.delete fails on a folder that is not empty; failures
     * are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, which ends the recursion.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
