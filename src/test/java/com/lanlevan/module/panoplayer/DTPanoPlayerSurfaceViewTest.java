/*
 * Drives DTPanoPlayerSurfaceView through XML scene documents under Robolectric and records the
 * player's callbacks as strings in events. Each test writes PNG files into a temporary folder and
 * wraps an image element in a one-scene DetuVr document with scene. It passes that to
 * playByXmlStr, then pumps the main looper and GL frames with runUntil until an expected event
 * appears. Assertions then check the order of events and which plugin the player chose. setUp
 * gives the player a surface by calling its surface callbacks directly before any scene is played.
 */
package com.lanlevan.module.panoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.player.config2.PanoData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.plugin.CubePlugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class DTPanoPlayerSurfaceViewTest {
    /**
     * A fresh folder per test; the images and clips written into it are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DTPanoPlayerSurfaceView view;
    /**
     * The player's callbacks in order: "loading", "enter pano1", "loaded", "error ...".
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // ImageLoader is process-wide and is initialised only once, so later tests reuse the first
        // configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        view = new DTPanoPlayerSurfaceView(RuntimeEnvironment.getApplication(), null);
        // The surface callbacks are called by hand with null GL arguments, so the player has an
        // 800 by 400 surface size before playback.
        view.getPanoPlayer().onSurfaceCreated(null, null);
        view.getPanoPlayer().onSurfaceChanged(null, 800, 400);
        // Each callback of interest appends a fixed string, so tests can compare whole sequences;
        // progress and status changes are ignored.
        view.setPanoPlayerListener(new PanoPlayerCallback() {
            public void onLoading() {
                events.add("loading");
            }

            public void onLoaded() {
                events.add("loaded");
            }

            public void onEnter(PanoData pano) {
                events.add("enter " + pano.name);
            }

            public void onProgressChanged(int curPos, int bufferedPosition, int duration) {
            }

            public void onStatusChanged(PanoPlayer.PanoVideoPluginStatus status) {
            }

            public void onPlayerError(PanoPlayer.PanoPlayerErrorStatus errcode) {
                events.add("player error " + errcode);
            }

            public void onError(PanoPlayer.PanoPlayerErrorCode errcode) {
                events.add("error " + errcode);
            }
        });
    }

    /**
     * Runs the main thread and GL frames until the player reports loaded (or gives up).
     */
    static void runUntil(PanoPlayer player, List<String> events, String event) throws InterruptedException {
        // At most 300 rounds of 10 ms plus work. It returns silently when time runs out, leaving
        // the caller's assertion to report the failure. A frame is drawn each round so work the
        // player does on frames can advance.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            player.onDrawFrame(null);
        }
    }

    private String image(String name, int width, int height) throws Exception {
        File file = folder.newFile(name + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getPath();
    }

    /**
     * The settings element names pano1 as the initial scene, which is the only scene in the
     * document.
     */
    private static String scene(String image) {
        return "<DetuVr><settings init=\"pano1\"/><scenes><scene name=\"pano1\">" + image + "</scene></scenes></DetuVr>";
    }

    @Test
    public void playsSphereCubeAndVideoScenesUpToLoaded() throws Exception {
        // The same preview URL is reused by the cube scene below.
        String preview = image("preview", 60, 10);
        view.playByXmlStr(scene("<preview url=\"" + preview + "\"/><image type=\"sphere\" url=\"" + image("sphere", 40, 20) + "\"/>"));
        runUntil(view.getPanoPlayer(), events, "loaded");
        assertEquals("loading", events.get(0));
        assertEquals("enter pano1", events.get(1));
        assertTrue(events.contains("loaded"));
        assertTrue(view.getPanoPlayer().getCurPlugin() instanceof SpherePlugin);

        // Writes the six faces cube_f through cube_d; the cube scene's URL has %s where each face
        // letter is expected to go.
        for (String face : new String[]{"f", "b", "l", "r", "u", "d"}) {
            image("cube_" + face, 10, 10);
        }
        // Clearing events makes runUntil wait for the new scene's loaded instead of finding the
        // previous one at once.
        events.clear();
        view.playByXmlStr(scene("<preview url=\"" + preview + "\"/><image type=\"cube\" url=\"file://" + folder.getRoot() + "/cube_%s.png\"/>"));
        runUntil(view.getPanoPlayer(), events, "loaded");
        assertTrue(events.contains("loaded"));
        assertTrue(view.getPanoPlayer().getCurPlugin() instanceof CubePlugin);

        events.clear();
        view.playByXmlStr(scene("<image type=\"video\" url=\"file://" + folder.getRoot() + "/clip.mp4\"/>"));
        runUntil(view.getPanoPlayer(), events, "loaded");
        assertTrue(events.contains("loaded"));
        assertTrue(view.getPanoPlayer().getCurPlugin() instanceof VideoPlugin);
    }

    @Test
    public void aSeekAskedBeforeTheVideoPlaysIsAppliedWhenItPlays() throws Exception {
        File clip = folder.newFile("clip.mp4");
        // Robolectric's metadata retriever will report a 60000 ms duration for this path, so a
        // 30000 ms seek falls inside the clip.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // The seek is asked before any scene plays; the test expects it to be held and applied
        // once the video plugin plays.
        view.seekVideo(30000);
        view.playByXmlStr(scene("<image type=\"video\" url=\"file://" + clip.getPath() + "\"/>"));
        runUntil(view.getPanoPlayer(), events, "loaded");
        VideoPlugin video = (VideoPlugin) view.getPanoPlayer().getCurPlugin();
        // Keeps pumping the looper and frames for up to 100 rounds until the position reaches
        // 30000; the final assertion's message shows the position actually reached.
        for (int i = 0; i < 100 && video.getCurPosition() < 30000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            view.getPanoPlayer().onDrawFrame(null);
        }
        assertTrue(String.valueOf(video.getCurPosition()), video.getCurPosition() >= 30000);
    }

    @Test
    public void reportsScenesThatCannotPlay() throws Exception {
        // No settings element, so no initial scene, and no image type; the expected sequence
        // starts with PANO_SETTING_DATA_IS_EMPTY and has no loading before it.
        view.playByXmlStr("<DetuVr><scenes><scene name=\"a\"><image url=\"a.jpg\"/></scene></scenes></DetuVr>");
        runUntil(view.getPanoPlayer(), events, "error PANO_SETTING_DATA_IS_EMPTY");
        // A video scene with device 11 is expected to fail with PANO_LACK_CALIBRATION after
        // loading but before any enter.
        view.playByXmlStr(scene("<image type=\"video\" device=\"11\" url=\"file:///nowhere/clip.mp4\"/>"));
        runUntil(view.getPanoPlayer(), events, "error PANO_LACK_CALIBRATION");
        // The missing file is expected to be reported only after the scene is entered.
        view.playByXmlStr(scene("<image type=\"sphere\" url=\"file:///nowhere/missing.png\"/>"));
        runUntil(view.getPanoPlayer(), events, "error PANO_IMAGE_LOAD_ERROR");
        // events is not cleared between these three plays, so this checks the whole sequence
        // across them in order.
        assertEquals("[error PANO_SETTING_DATA_IS_EMPTY, loading, error PANO_LACK_CALIBRATION, loading, enter pano1, error PANO_IMAGE_LOAD_ERROR]",
                events.toString());

        // a scene of a type no plugin plays is reported, not entered
        events.clear();
        view.playByXmlStr(scene("<image type=\"flat\" url=\"file:///nowhere/flat.png\"/>"));
        runUntil(view.getPanoPlayer(), events, "error PANO_IMAGE_LOAD_ERROR");
        assertEquals("[loading, error PANO_IMAGE_LOAD_ERROR]", events.toString());

        // each missing face of a cube, and each missing part of a four-part sphere, is reported
        events.clear();
        view.playByXmlStr(scene("<image type=\"cube\" url=\"file:///nowhere/cube_%s.png\"/>"));
        // errorsAfterIdling only idles the main looper and draws no frames; six means one error
        // for each missing face.
        assertEquals(6, errorsAfterIdling("error PANO_IMAGE_LOAD_ERROR", 6));
        events.clear();
        view.playByXmlStr(scene("<image type=\"sphere4\" url=\"file:///nowhere/part_%s.png\"/>"));
        assertEquals(4, errorsAfterIdling("error PANO_IMAGE_LOAD_ERROR", 4));
    }

    /** Runs the main thread until count of the error have come (or gives up), and says how many came. */
    private int errorsAfterIdling(String error, int count) throws InterruptedException {
        // Counts matching entries each round with Collections.frequency and stops at count or
        // after 300 rounds. Returning the count lets the caller's assertEquals show how many
        // arrived.
        for (int i = 0; i < 300 && Collections.frequency(events, error) < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return Collections.frequency(events, error);
    }

    @Test
    public void tourMusicPlaysOnThroughALinkWhileSceneMusicChanges() throws Exception {
        String image = "<image type=\"sphere\" url=\"" + image("sphere", 40, 20) + "\"/>";
        // Tour music sits outside the scenes; scenes a and b each have their own, and a's hotspot
        // links to b.
        view.playByXmlStr("<DetuVr><settings init=\"a\"/><backgroundmusic url=\"file:///tour.mp3\" isautoplay=\"true\"/><scenes>"
                + "<scene name=\"a\">" + image + "<backgroundmusic url=\"file:///a.mp3\" isautoplay=\"true\"/>"
                + "<hotspot name=\"door\" style=\"default\" stylearg='{\"text\":\"next\"}' eventtype=\"link\" eventarg='{\"target\":\"b\"}'/></scene>"
                + "<scene name=\"b\">" + image + "<backgroundmusic url=\"file:///b.mp3\" isautoplay=\"true\"/></scene></scenes></DetuVr>");
        PanoPlayer player = view.getPanoPlayer();
        runUntil(player, events, "loaded");
        // Kept so that, after the link, the test can check that scene a's music player no longer
        // plays.
        AbsMusicPlayer firstSceneMusic = player.getCurSceneMusicPlayer();

        events.clear();
        ((AbsHotspotView) view.getHotLayout().getChildAt(0)).clickHotView();
        runUntil(player, events, "loaded");
        assertEquals("b", player.getCurrentPanoramaData().name);
        // pausing answers whether the music was playing
        assertTrue(player.getScenesMusicPlayer().pauseBackgroundMusic());
        assertTrue(player.getCurSceneMusicPlayer().pauseBackgroundMusic());
        // Scene a's music is expected to have stopped on the link, while the tour music plays on.
        assertFalse(firstSceneMusic.pauseBackgroundMusic());
    }
}
