/*
 * Checks that each PanoPlayerUrl template (a sphere image with preview, a 360 video, a wide-angle
 * image) yields a config whose init scene is pano1 and whose first scene carries the expected
 * image and view settings.
 */
package com.player.panoplayer;

import static org.junit.Assert.assertEquals;

import com.player.config.DetuVrConfig;
import com.player.config2.PanoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanoPlayerUrlTest {

    private static PanoData parse(PanoPlayerUrl url) {
        final DetuVrConfig[] result = new DetuVrConfig[1];
        // The callback must run before ParserManagerData returns; otherwise result[0] is still
        // null when the next line reads it.
        url.ParserManagerData(new PanoPlayerUrl.PanoPlayerParserCallBack() {
            @Override
            public void Success(DetuVrConfig data) {
                result[0] = data;
            }
        });
        assertEquals("pano1", result[0].settings.initScene);
        return result[0].scenes.scenes.get(0);
    }

    @Test
    public void templatesBuildPlayableScenes() {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.SetSphereUrlImage("file:///sdcard/a.jpg", "file:///sdcard/p.jpg");
        PanoData sphere = parse(url);
        assertEquals("sphere", sphere.image.type);
        assertEquals("file:///sdcard/a.jpg", sphere.image.url);
        assertEquals("file:///sdcard/p.jpg", sphere.preview.url);

        // The same url object is reused, and the next parse shows the video template rather than
        // the sphere one.
        url.Set360VideoUrl("rtsp://127.0.0.1/live");
        PanoData video = parse(url);
        assertEquals("video", video.image.type);
        assertEquals(360, video.image.device);
        assertEquals(-90f, video.image.rz, 0);
        assertEquals("fisheye", video.view.viewMode);
        assertEquals(95f, video.view.defaultFov, 0);

        url.SetWImageUrl("file:///sdcard/w.jpg");
        assertEquals("wangle", parse(url).image.type);
    }
}
