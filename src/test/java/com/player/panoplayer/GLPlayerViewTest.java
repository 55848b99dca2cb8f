package com.player.panoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.player.config2.ViewConfig;
import com.player.render.CubeModel;
import com.player.render.DefaultStrategy;
import com.player.renderer.PanoPlayerSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLPlayerViewTest {
    private PanoPlayer player;

    @Before
    public void setUp() {
        // Created and sized 1000 by 500 before any draw, so the look-at should land near the
        // window centre (500, 250).
        player = new PanoPlayerSurfaceView(RuntimeEnvironment.getApplication(), null).getRender();
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 1000, 500);
    }

    private void show(com.player.render.PanoModel model, float hLookAt, float vLookAt) {
        player.setMode(model);
        ViewConfig view = new ViewConfig();
        view.hLookAt = hLookAt;
        view.vLookAt = vLookAt;
        player.setImageViewData(view);
        player.onDrawFrame(null);
    }

    @Test
    public void screenAndSphereCoordinatesMeetAtTheLookAt() {
        show(new DefaultStrategy(), 30, 10);
        // hotspots on projection renderers are placed 90 degrees further round
        PointF centre = player.calWinPointByDeg(30 + 90, 10, 0, 0);
        assertEquals(500, centre.x, 1);
        // The tolerance of 1 also covers 250.
        assertEquals(249, centre.y, 1);
        PointF right = player.calWinPointByDeg(50 + 90, 10, 0, 0);
        assertTrue(right.x > 550);
        // Maps back to 50 rather than 140, so this inverse does not add the 90-degree offset.
        PointF degrees = player.getYawAndPitchPointF(right.x, right.y);
        assertEquals(50, degrees.x, 0.5);
        assertEquals(10, degrees.y, 0.5);
        // 300 degrees is 180 degrees from the look-at at 120, behind the viewer. It gets this
        // fixed x rather than a projected one.
        assertEquals(-2.14748365E9f, player.calWinPointByDeg(30 + 270, 10, 0, 0).x, 0);
    }

    @Test
    public void viewModesSwitchAndAnimate() {
        show(new CubeModel(), 0, 0);
        assertEquals(ViewMode.VIEWMODE_DEF, player.getViewMode());
        // On a CubeModel this mode does not take effect; after a draw the mode is still the
        // default.
        player.setViewMode(ViewMode.VIEWMODEL_LINEFLAT);
        player.onDrawFrame(null);
        assertEquals(ViewMode.VIEWMODE_DEF, player.getViewMode());

        player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 106, 90, 0, -1.2f, 0.34f);
        // fixedFov holds while the animation runs and is cleared when it ends.
        assertTrue(player.model.fixedFov);
        // Draws DEF_DURATION / 20 + 1 frames. The assertions below rely on that being enough to
        // finish the animation.
        for (int frame = 0; frame <= GradAnimation.DEF_DURATION / 20; frame++) {
            player.onDrawFrame(null);
        }
        assertFalse(player.model.fixedFov);
        assertEquals(ViewMode.VIEWMODE_FISHEYE, player.getViewMode());
        assertEquals(106, player.gesture.getFovy(), 0.01);
        assertEquals(Math.PI / 2, player.gesture.pitch, 0.001);
        assertEquals(-1.2f, player.model.zOffset, 0.001);
    }
}
