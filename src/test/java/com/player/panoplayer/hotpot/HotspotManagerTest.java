/*
 * Drives hotspots end to end: a real surface view's PanoPlayer plays an inline two-scene XML, and
 * the main looper is drained so that the hotspot views get attached. Clicks on those views are
 * then checked against the listener's events and the scene switch. The popup hotspot reports its
 * target as the button name, and the link hotspot switches to scene b, whose lack of hotspots
 * empties the layout.
 */
package com.player.panoplayer.hotpot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.player.config2.HotspotConfig;
import com.player.panoplayer.IPanoPlayerHotpotListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.renderer.PanoPlayerSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotspotManagerTest {

    /**
     * Every child is cast to AbsHotspotView, so the layout must hold only hotspot views; the first
     * view with a matching name is returned, or null if none matches.
     */
    private static AbsHotspotView hotspot(ViewGroup layout, String name) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            AbsHotspotView view = (AbsHotspotView) layout.getChildAt(i);
            if (view.hotspot.name.equals(name)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void sceneHotspotsBecomeViewsWhosePopupAndLinkFire() {
        // ImageLoader is a process-wide singleton, so it is set up only if an earlier test has not
        // done so already.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        PanoPlayerSurfaceView view = new PanoPlayerSurfaceView(RuntimeEnvironment.getApplication(), null);
        PanoPlayer player = view.getRender();
        final List<String> taps = new ArrayList<>();
        player.setHotpotListener(new IPanoPlayerHotpotListener() {
            public void PanoPlayOnTapBeforeHotPot(HotspotConfig hotspotConfig) {
                taps.add("before " + hotspotConfig.name);
            }

            public void PanoPlayOnTapAfterHotPot(HotspotConfig hotspotConfig, String buttonName) {
                taps.add("after " + hotspotConfig.name + " " + buttonName);
            }
        });
        // Every callback is left empty; this test checks only the hotspot events.
        player.setListener(new com.player.panoplayer.IPanoPlayerListener() {
            public void PanoPlayOnEnter(com.player.config2.PanoData curData) {
            }

            public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorStatus) {
            }

            public void PanoPlayOnLeave(com.player.config2.PanoData preData) {
            }

            public void PanoPlayOnLoading() {
            }

            public void PanoPlayOnLoaded() {
            }
        });
        PanoPlayerUrl url = new PanoPlayerUrl();
        // Attribute values that hold JSON are single-quoted, so their double quotes need no
        // escaping; scene b declares no hotspots.
        url.setXmlContent("<DetuVr><settings init=\"a\"/><scenes>"
                + "<scene name=\"a\"><image type=\"sphere\" url=\"a.jpg\"/>"
                + "<hotspot name=\"note\" ath=\"10\" style=\"default\" stylearg='{\"text\":\"info\"}' eventtype=\"popup\" eventarg='{\"target\":\"card\"}'/>"
                + "<hotspot name=\"door\" ath=\"90\" style=\"default\" stylearg='{\"text\":\"next\"}' eventtype=\"link\" eventarg='{\"target\":\"b\"}'/></scene>"
                + "<scene name=\"b\"><image type=\"sphere\" url=\"b.jpg\"/></scene></scenes></DetuVr>");
        player.Play(url);
        // Runs what Play posted to the main looper before the views are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // one view for each eye
        assertEquals(4, view.getHotLayout().getChildCount());

        hotspot(view.getHotLayout(), "note").clickHotView();
        // The popup fires the before event, then the after event, with its eventarg target, card,
        // as the button name.
        assertEquals("[before note, after note card]", taps.toString());

        hotspot(view.getHotLayout(), "door").clickHotView();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 holds the before event for door; the link's after event names its target scene,
        // b.
        assertEquals("after door b", taps.get(3));
        assertEquals("b", player.getCurrentPanoramaData().name);
        // Scene b has no hotspots, so the old views are removed and none take their place.
        assertEquals(0, view.getHotLayout().getChildCount());
    }
}
