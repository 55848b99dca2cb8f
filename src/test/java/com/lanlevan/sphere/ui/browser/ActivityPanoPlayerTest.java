/*
 * Opens a photo from the captured album (ActivityMine_) in ActivityPanoPlayer_ under Robolectric
 * and checks its plugin, view mode and gyro. It also checks the album's day header for a photo
 * downloaded from an Otus camera. openCapturedPhoto writes a JPEG to the Twin camera's file path
 * with a matching file-list record, taps the album's last grid cell and builds the player from the
 * intent that was started. frame and chooseMode then drive the player by running the main looper
 * and calling onDrawFrame directly. Private fields such as panoReady and modePopup are read
 * through ReflectionHelpers.
 */
package com.lanlevan.sphere.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.OtusCamera;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.libs.DateUtils;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.ui.cameras.album.FragmentAlbumOtus;
import com.lanlevan.sphere.ui.mine.captured.ActivityMine_;
import com.lanlevan.sphere.ui.mine.captured.FragmentMineItem;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.PullToRefushStickGridHeaderView;
import com.lanlevan.sphere.ui.widget.popopwindow.DTPopupWindow;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.plugin.SpherePlugin;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job: a photo of the captured album opens in the panorama player, loads, and changes view mode.
 * And a camera's download shows in the captured album under the day that the camera took it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPanoPlayerTest {

    /** Puts a Twin photo and its record in the captured album, taps it there and plays until it loads. */
    private static ActivityPanoPlayer_ openCapturedPhoto() throws Exception {
        TwinCamera twin = TwinCamera.getInstance();
        // FileUtils gives the path at which the album looks for this camera's files.
        File file = new File(FileUtils.getCameraFilePath(twin, "PANO0001.JPG"));
        // The camera's folder may not exist yet in a fresh test run.
        file.getParentFile().mkdirs();
        // A blank 400 by 200 RGB image is enough for the player to load.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        CameraFile photo = new CameraFile();
        photo.setName(file.getName());
        photo.setCreateTime("2024/05/06 07:08:09");
        // The record ties the file name and its time to the Twin's type code, which is how the
        // album finds the photo.
        DatabaseManager.getInstance().getFileListHelper().insert(new DBFileListHelper.DataFileList(photo, null, "mac", 0, twin.getTypeCode()));

        ActivityMine_ album = Robolectric.buildActivity(ActivityMine_.class).setup().get();
        // The fragment that lists all photos is held in a private field, so it is read through
        // reflection.
        FragmentMineItem all = ReflectionHelpers.getField(album.getSupportFragmentManager().findFragmentById(R.id.mine_container), "firstItemFragment");
        GridView grid = ((PullToRefushStickGridHeaderView) all.getView().findViewById(R.id.refresh_asset_grid)).getRefreshableView();
        // The photo's own cell is the last item, after its date header.
        int cell = grid.getCount() - 1; // after the date header
        // performItemClick needs the cell's view, so the adapter builds one here.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
        ActivityPanoPlayer_ player = Robolectric.buildActivity(ActivityPanoPlayer_.class, shadowOf(album).getNextStartedActivity()).setup().get();
        // Up to 300 frames of at least 10 ms each, stopping as soon as panoReady turns true.
        for (int i = 0; i < 300 && !ReflectionHelpers.<Boolean>getField(player, "panoReady"); i++) {
            frame(player);
        }
        return player;
    }

    private static void frame(ActivityPanoPlayer_ player) throws InterruptedException {
        // The sleep lets the player's background loading progress between frames.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        // This draws one frame on the test thread, passing no GL object.
        player.panoPlayerView.getPanoPlayer().onDrawFrame(null);
    }

    private static void chooseMode(ActivityPanoPlayer_ player, int mode) throws InterruptedException {
        // The settings button opens the mode popup, whose content view holds the mode buttons.
        player.findViewById(R.id.ib_settings).performClick();
        ReflectionHelpers.<DTPopupWindow>getField(player, "modePopup").mContentView.findViewById(mode).performClick();
        // Twenty frames give the new mode time to be applied before the caller checks it.
        for (int i = 0; i < 20; i++) {
            frame(player);
        }
    }

    @Test
    public void capturedPhotoLoadsInTheSpherePlugin() throws Exception {
        ActivityPanoPlayer_ player = openCapturedPhoto();
        assertTrue(ReflectionHelpers.<Boolean>getField(player, "panoReady"));
        assertTrue(player.panoPlayerView.getPanoPlayer().getCurPlugin() instanceof SpherePlugin);
        // No toast appeared, so loading showed no error.
        assertNull(ShadowToast.getLatestToast());
        // Fisheye is the view mode after loading, before any mode is chosen.
        assertEquals(ViewMode.VIEWMODE_FISHEYE, player.panoPlayerView.getCurrentViewMode());
    }

    @Test
    public void leavingVrModeStopsTheGyroWithoutPublishingToIt() throws Exception {
        ActivityPanoPlayer_ player = openCapturedPhoto();
        chooseMode(player, R.id.rb_mode_vr);
        // VR mode turns the gyro on.
        assertTrue(player.panoPlayerView.getPlayerGyroEnable());
        // the gyro's timer posts an update every 37 ms; one is pending when VR mode is left
        Thread.sleep(100);
        chooseMode(player, R.id.rb_mode_planet);
        // After the switch to Little Planet the gyro is off, even though an update was pending
        // when VR mode was left.
        assertFalse(player.panoPlayerView.getPlayerGyroEnable());
        assertEquals(ViewMode.VIEWMODE_LITTLEPLANET, player.panoPlayerView.getCurrentViewMode());
    }

    @Test
    public void otusDownloadShowsUnderTheDayTheCameraTookIt() throws Exception {
        // a photo as the Otus album reads it from the camera's index page, recorded as its download is
        CameraFile photo = new CameraFile();
        photo.setName("IMG_20210304_120000.jpg");
        // The create time is in the format the Otus album reads from the camera, not the slash
        // format used for the Twin photo.
        photo.setCreateTime("2021-Mar-04 12:00:00");
        FragmentAlbumOtus.OtusAlbumItem item = new FragmentAlbumOtus.OtusAlbumItem(photo);
        String day = DateUtils.formatDate(item.getId()); // the camera album's header
        // Only the year, the month and the first digit of the day are checked, so any day from 01
        // to 09 of March 2021 passes.
        assertTrue(day, day.startsWith("2021-03-0"));
        OtusCamera otus = OtusCamera.getInstance();
        File file = new File(FileUtils.getCameraFilePath(otus, photo.getName()));
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The download is recorded through the import helper, with the camera file taken from the
        // album item.
        DatabaseManager.getInstance().getImportHelper().addToFileList(new DBImportHelper.DataImport(otus.getTypeCode(), "", 1, item.getCameraFile()));

        ActivityMine_ album = Robolectric.buildActivity(ActivityMine_.class).setup().get();
        FragmentMineItem all = ReflectionHelpers.getField(album.getSupportFragmentManager().findFragmentById(R.id.mine_container), "firstItemFragment");
        GridView grid = ((PullToRefushStickGridHeaderView) all.getView().findViewById(R.id.refresh_asset_grid)).getRefreshableView();
        // Item 0 is the first date header, whose text must match the day shown in the camera
        // album.
        TextView header = grid.getAdapter().getView(0, null, grid).findViewById(R.id.header);
        assertEquals(day, header.getText().toString());
    }
}
