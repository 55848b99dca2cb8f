/*
 * Tests the panorama renderer without a real GL context by calling its surface and draw callbacks
 * directly on a 1000 by 500 surface. show sets a model and a look-at, then draws one frame so they
 * take effect. The cases cover mapping between screen and sphere coordinates in both directions,
 * pinch zoom from small moves, and switching and animating view modes, whose fov, pitch and z
 * offset must land on the requested values.
 */
package com.player.panoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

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
        // The GL arguments are null; the surface size sets the window centre at about (500, 250).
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
        // The look-at maps to the window centre within one pixel.
        assertEquals(500, centre.x, 1);
        assertEquals(249, centre.y, 1);
        PointF right = player.calWinPointByDeg(50 + 90, 10, 0, 0);
        assertTrue(right.x > 550);
        // The inverse takes the window point back to yaw 50 and pitch 10, without the +90 offset.
        PointF degrees = player.getYawAndPitchPointF(right.x, right.y);
        assertEquals(50, degrees.x, 0.5);
        assertEquals(10, degrees.y, 0.5);
        // 30+270 is 180 degrees from the look-at under the +90 rule; the expected x is
        // Integer.MIN_VALUE as a float, matched exactly.
        assertEquals(-2.14748365E9f, player.calWinPointByDeg(30 + 270, 10, 0, 0).x, 0);
    }

    @Test
    public void aSlowPinchZoomsTheFlatView() {
        // fingers moving apart 1.5 px a move, under the 2 px taken as jitter
        for (int move = 0; move <= 20; move++) {
            // 21 events take the spacing from 300 to 330 px; the zoom must still grow.
            player.flatTouch.getTouchListener().onTouch(null, pinch(300 + 1.5f * move));
        }
        assertTrue(player.flatTouch.zoom > 1);
    }

    /**
     * A two-finger ACTION_MOVE: pointer ids 0 and 1 at y 0, x 100 and 100 + spacing.
     */
    private static MotionEvent pinch(float spacing) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[1].x = 100 + spacing;
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void viewModesSwitchAndAnimate() {
        show(new CubeModel(), 0, 0);
        assertEquals(ViewMode.VIEWMODE_DEF, player.getViewMode());
        // With CubeModel, a request for the line-flat mode leaves the mode at the default after
        // drawing.
        player.setViewMode(ViewMode.VIEWMODEL_LINEFLAT);
        player.onDrawFrame(null);
        assertEquals(ViewMode.VIEWMODE_DEF, player.getViewMode());

        // The call must set fixedFov at once; the fovy, pitch and z offset land on 106, 90 degrees
        // and -1.2.
        player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 106, 90, 0, -1.2f, 0.34f);
        assertTrue(player.model.fixedFov);
        // Draws DEF_DURATION / 20 + 1 frames; by then the animation must have ended and fixedFov
        // must be cleared.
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
