/*
 * Checks SceneConfigParser on inline DetuVr XML: settings, scenes with their image, lens regions,
 * preview, view, hotspots and music, and the base path put in front of URLs. It also covers what
 * survives a broken document, how entities are decoded, and how a bad number affects the rest of
 * an element.
 */
package com.player.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.player.config.DetuVrConfig;
import com.player.config2.HotspotConfig;
import com.player.config2.PanoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneConfigParserTest {

    @Test
    public void parsesScenesImagesViewsHotspotsAndMusic() {
        String xml = "<DetuVr><settings init=\"b\" initmode=\"default\" enablevr=\"true\" title=\"t\"/><scenes>"
                + "<scene name=\"a\" title=\"A\" thumburl=\"/a_t.jpg\"><image type=\"sphere\" url=\"/a.jpg\" device=\"1\" biaoding=\"5_1\" owidth=\"3840\">"
                + "<len dr=\"500\" centerx=\"960\" centery=\"540\" a=\"0.1\"/></image></scene>"
                + "<scene name=\"b\"><preview url=\"p.jpg\" type=\"CUBESTRIP\"/><image type=\"cube\" url=\"c_%s.jpg?x=1&y=2\"/>"
                + "<view hlookat=\"30\" fovmax=\"120\" defovmax=\"100\" viewmode=\"fisheye\"/>"
                + "<hotspot name=\"h\" ath=\"10\" atv=\"20\" style=\"default\" eventtype=\"link\" eventarg='{\"target\":\"a\"}' hidden=\"true\"/>"
                + "<backgroundmusic url=\"m.mp3\" volume=\"50\" isautoplay=\"true\"/></scene></scenes>"
                + "<backgroundmusic url=\"g.mp3\"/></DetuVr>";
        SceneConfigParser parser = new SceneConfigParser();
        // With a base set, only URLs that start with a slash get it in front: /a.jpg becomes
        // base/a.jpg, while p.jpg and c_%s.jpg stay as written.
        parser.init("base");
        DetuVrConfig config = parser.parseConfig(xml);

        assertEquals("b", config.settings.initScene);
        assertTrue(config.settings.enableVr);
        PanoData a = config.scenes.scenes.get(0);
        assertEquals("base/a_t.jpg", a.thumbUrl);
        assertEquals("base/a.jpg", a.image.url);
        assertEquals(1, a.image.device);
        assertEquals("5_1", a.image.calibrationData);
        assertEquals(3840, a.image.originWidth);
        // The len element becomes a region: dr goes to index, centerx to centerX and a to paramA.
        assertEquals(500, a.image.regions.get(0).index);
        assertEquals(960, a.image.regions.get(0).centerX);
        assertEquals(0.1f, a.image.regions.get(0).paramA, 1e-6);
        PanoData b = config.scenes.scenes.get(1);
        // The bare ampersand in this url is not valid XML, yet the value comes back unchanged.
        assertEquals("c_%s.jpg?x=1&y=2", b.image.url);
        assertEquals("p.jpg", b.preview.url);
        assertEquals(30f, b.view.hLookAt, 0);
        // defaultFov is taken from defovmax (100), not from fovmax (120).
        assertEquals(100f, b.view.defaultFov, 0);
        assertEquals("fisheye", b.view.viewMode);
        HotspotConfig hotspot = b.hotspots.get(0);
        assertEquals(10f, hotspot.horizontalAngle, 0);
        // atv is negated: 20 in the XML reads back as -20.
        assertEquals(-20f, hotspot.verticalAngle, 0);
        // eventarg is kept as raw JSON text and is not parsed.
        assertEquals("{\"target\":\"a\"}", hotspot.eventArg);
        assertTrue(hotspot.hidden);
        assertEquals(50f, b.backgroundMusic.volume, 0);
        assertTrue(b.backgroundMusic.autoPlay);
        // The scene's music and the document-level music stay apart: b.backgroundMusic comes from
        // the scene, config.backgroundMusic from the root.
        assertEquals("g.mp3", config.backgroundMusic.url);
    }

    @Test
    public void brokenXmlDropsTheSceneAndEmptyTextGivesNothing() {
        SceneConfigParser parser = new SceneConfigParser();
        DetuVrConfig config = parser.parseConfig("<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\"><image url=\"a.jpg\"></scene>");
        assertEquals("a", config.settings.initScene);
        // The unclosed image tag loses every scene, while the settings read before it survive.
        assertTrue(config.scenes.scenes.isEmpty());
        // Empty text gives null, not an empty config.
        assertNull(parser.parseConfig(""));
    }

    @Test
    public void escapedEntitiesAreReadBackOnce() {
        DetuVrConfig config = new SceneConfigParser().parseConfig(
                "<DetuVr><scenes><scene name=\"a\" title=\"Tom &amp; Jerry\"><image url=\"a.jpg?x=1&amp;y=2\"/></scene></scenes></DetuVr>");
        PanoData a = config.scenes.scenes.get(0);
        assertEquals("Tom & Jerry", a.title);
        // &amp; is decoded exactly once, so neither the title nor the url keeps an entity.
        assertEquals("a.jpg?x=1&y=2", a.image.url);
    }

    @Test
    public void badNumberKeepsTheDefaultsOfTheLaterAttributes() {
        DetuVrConfig config = new SceneConfigParser().parseConfig(
                "<DetuVr><scenes><scene name=\"a\"><image url=\"a.jpg\" device=\"x\" type=\"sphere\"/><view fov=\"wide\" fovmin=\"10\"/></scene></scenes></DetuVr>");
        PanoData a = config.scenes.scenes.get(0);
        // device="x" fails to parse, so device stays 0 and type, the attribute after it, is never
        // read; in view the bad fov likewise leaves fovmin at its default of 65 instead of 10.
        assertEquals(0, a.image.device);
        assertNull(a.image.type);
        assertEquals(65f, a.view.fovMin, 0);
    }
}
