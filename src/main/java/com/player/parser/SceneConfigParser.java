/*
 * Turns an XML scene description into a DetuVrConfig tree by streaming it through an
 * XmlPullParser. parseConfig escapes stray ampersands, starts a fresh config carrying the base
 * path stored by init, and hands the bytes to parseStream, which moves to the root element and
 * calls parseRoot. From there each parse method handles one element: it reads that element's
 * attributes into a new model object, attaches the object to its parent (the shared config field,
 * the enclosing scene or the image), then reads events up to an end tag so the caller's loop can
 * continue. Unrecognised elements are passed over with skipElement, and next turns a premature end
 * of document into an XmlPullParserException, which the catch blocks along the way print and
 * absorb.
 */
package com.player.parser;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.player.config.DetuVrConfig;
import com.player.config.SettingsConfig;
import com.player.config2.BackgroundMusicConfig;
import com.player.config2.HotspotConfig;
import com.player.config2.ImageConfig;
import com.player.config2.PanoData;
import com.player.config2.PreviewConfig;
import com.player.config2.RegionConfig;
import com.player.config2.SceneListConfig;
import com.player.config2.ViewConfig;
import com.player.util.NumberParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析xml
 *
 */
public class SceneConfigParser{
    /**
     * The result being built; parseConfig replaces it on each call and every parse method writes
     * into it. Inside methods whose local variable is also called config, it is reached as
     * this.config.
     */
    private DetuVrConfig config;

    /**
     * Passed to every require call; nothing in this class assigns it, so it stays null, and
     * XmlPullParser.require skips the namespace check when given null.
     */
    private String xmlNamespace;

    /**
     * Prefix for urls that begin with a slash or backslash; parseConfig copies it into
     * config.baseUrl, and the scene, preview and image parsers read it back from there.
     */
    private String basePath;

    /**
     * Takes the base path of relative urls, and creates an empty DetuVrConfig if data is given
     * and none exists yet.
     */
    public void init(final String data) {
        // Replaced on every call, even with null or an empty string, and used by the next
        // parseConfig.
        basePath = data;
        if(!TextUtils.isEmpty(data) && (config == null)){
            config = new DetuVrConfig();
        }
    }

    public DetuVrConfig parseConfig(String data){
        // Null and empty input both return null below; any other input returns a config, even when
        // the XML is malformed.
        if(data != null && !TextUtils.isEmpty(data)){
            // Every '&' that does not start one of XML's predefined or numeric entity references is
            // escaped so that bare ampersands in attribute values do not stop the parser. For example, url="a?x=1&y=2" is read back as "a?x=1&y=2".
            data = data.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)", "&amp;");
            // Each call starts from a new config, so nothing from an earlier parse is carried over;
            // only the base path given to init is.
            config = new DetuVrConfig();
            if(null == config){
                config = new DetuVrConfig();
            }
            // Set before parsing starts, because parseScene, parsePreview and parseImage join
            // relative paths against config.baseUrl rather than basePath.
            config.baseUrl = basePath;
            try {
                // The string is encoded as UTF-8, and setInput receives no encoding, so the parser
                // detects it from the stream. Most parse errors are caught and printed further
                // down, so the returned config may hold only what was read before the error; a
                // document cut off after its first closed scene still yields that scene.
                parseStream(new ByteArrayInputStream(data.getBytes("utf-8")));
            }catch (Exception e) {
                Log.e("PanoPlayer", "configureManagerData is null");
                e.printStackTrace();
            }
            return config;
        }
        return null;
    }

    /**
     * The stream is closed in finally whether or not parsing succeeds; only a failure from close
     * itself leaves this method as an IOException.
     */
    private void parseStream(final InputStream is) throws IOException {
        final XmlPullParser parser = Xml.newPullParser();
        try {
            // With namespace processing off, names are reported as written, and every attribute
            // lookup in this class passes null as its namespace.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(is, null);
            // Moves from the start of the document to the root start tag, passing over whitespace;
            // parseRoot then requires that tag to be DetuVr.
            parser.nextTag();
            parseRoot(parser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally{
            is.close();
        }
    }

    private void parseRoot(final XmlPullParser parser){
        try {
            // A root with any other name throws here, and the catch below ends parsing, leaving
            // config as parseConfig created it apart from baseUrl.
            parser.require(XmlPullParser.START_TAG, xmlNamespace, "DetuVr");

            // Stops at the first END_TAG that next returns at this level; children are consumed by
            // the handlers in between, and text events between them are ignored.
            while (next(parser) != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();

                // Element names are compared case-sensitively, so Settings or SCENES would be
                // skipped whole.
                if (name.equals("settings")) {
                    parseSettings(parser);
                } else if (name.equals("scenes")) {
                    parseScenes(parser);
                } else if(name.endsWith("backgroundmusic")){
                    parseBackgroundMusic(parser);
                } else {
                    skipElement(parser);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <settings...>
     */
    private void parseSettings(final XmlPullParser parser) throws IOException, XmlPullParserException {
        // Each settings element builds a new object and replaces config.settings, so when there
        // are two, the later one wins. Missing init, title or initmode attributes leave those
        // fields null.
        final SettingsConfig settings = new SettingsConfig();
        settings.initScene = parser.getAttributeValue(null, "init");
        settings.title = parser.getAttributeValue(null, "title");
        settings.initMode = parser.getAttributeValue(null, "initmode");

        // Only the exact lowercase string true enables VR; True, 1 or a missing attribute all give
        // false.
        String ss = parser.getAttributeValue(null, "enablevr");
        if(ss != null && ss.equals("true")){
            settings.enableVr = true;
        }else{
            settings.enableVr = false;
        }
        config.settings = settings;

        // </settings>
        parser.require(XmlPullParser.START_TAG, xmlNamespace, "settings");
        // Reads events until next returns an END_TAG; start tags met on the way are passed over,
        // not descended into.
        while (next(parser) != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue ;
            }
        }
    }

    // <backgroundmusic>
    private void parseBackgroundMusic(final XmlPullParser parser) throws IOException, XmlPullParserException{
        // The local config shadows the field; the result is attached to the document-wide settings
        // through this.config below.
        final BackgroundMusicConfig config = new BackgroundMusicConfig();
        config.url = parser.getAttributeValue(null, "url");

        // volume keeps its default when the attribute is absent or when NumberParser rejects it,
        // because the ParseException is swallowed.
        try{
            if(parser.getAttributeValue(null, "volume")!=null){
                config.volume = NumberParser.parse(parser.getAttributeValue(null, "volume"));
            }
        }catch(ParseException ex){

        }

        // Only isautoplay with the exact value true enables autoplay; any other value or a missing
        // attribute gives false.
        String ss = parser.getAttributeValue(null, "isautoplay");
        if(ss!=null && ss.equals("true")){
            config.autoPlay = true;
        }else{
            config.autoPlay = false;
        }

        this.config.backgroundMusic = config;

        // </backgroundmusic>
        parser.require(XmlPullParser.START_TAG, xmlNamespace, "backgroundmusic");
        // Reads events up to the first end tag, the same way parseSettings does.
        while (next(parser) != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue ;
            }
        }
    }

    /**
     * <scenes...>
     */
    private void parseScenes(final XmlPullParser parser) {
        // A new list replaces any earlier one, so only scenes from the last scenes element remain.
        config.scenes = new SceneListConfig();
        try {
            // <scenes>
            parser.require(XmlPullParser.START_TAG, xmlNamespace, "scenes");

            // Scenes are appended in document order, and anything that is not a scene element is
            // skipped whole. Errors are printed and end this loop, keeping the scenes already
            // added.
            while (next(parser) != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG){
                    continue ;
                }
                final String name = parser.getName();

                if (name.equals("scene")) {
                    parseScene(parser);
                } else {
                    skipElement(parser);
                }
            }
        }catch (XmlPullParserException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <scene...>
     */
    private void parseScene(final XmlPullParser parser) {
        // Built locally and appended to config.scenes.scenes only after its whole element has been
        // read; an XML error inside it returns early, so a scene that fails part way is left out
        // entirely.
        final PanoData config = new PanoData();
        config.name = parser.getAttributeValue(null, "name");
        config.title = parser.getAttributeValue(null, "title");

        // A thumburl beginning with / or \ gets the base url in front, e.g. baseUrl pano with
        // /t.jpg gives pano/t.jpg; other values, including null, are kept as they are.
        String ts = parser.getAttributeValue(null, "thumburl");
        if(null != ts && (ts.startsWith("\\") || ts.startsWith("/"))){
            ts = this.config.baseUrl + ts;
        }
        config.thumbUrl = ts;

        // Defaults, so view, preview and image are never null even when the scene omits those
        // children; a child element of the same name replaces them.
        config.view = new ViewConfig();
        config.preview = new PreviewConfig();
        config.image = new ImageConfig();

        String tag = null;

        try {
            parser.require(XmlPullParser.START_TAG, xmlNamespace, "scene");
            while (next(parser) != XmlPullParser.END_TAG) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                // Hotspots accumulate in the scene's list, while a repeated preview, image, view
                // or backgroundmusic overwrites the earlier one.
                tag = parser.getName();
                if (tag.equals("preview")) {
                    parsePreview(config, parser);
                } else if (tag.equals("image")) {
                    parseImage(config, parser);
                } else if (tag.equals("view")) {
                    parseView(config, parser);
                } else if (tag.equals("hotspot")) {
                    parseHotspot(config, parser);
                } else if(tag.equals("backgroundmusic")){
                    parseSceneMusic(config, parser);
                } else {
                    skipElement(parser);
                }
            }
        }catch(XmlPullParserException ex){
            ex.printStackTrace();
            return;
        }catch(IOException ex){
            ex.printStackTrace();
            return;
        }
        this.config.scenes.scenes.add(config);
    }

    /*
     * <preview...>
     */
    private void parsePreview(final PanoData owner, final XmlPullParser parser) throws IOException, XmlPullParserException {
        String url;
        final PreviewConfig config = new PreviewConfig();

        config.type = parser.getAttributeValue(null, "type");
        url = parser.getAttributeValue(null, "url");

        // Same relative-url rule as thumburl in parseScene: a leading / or \ gets config.baseUrl
        // in front, e.g. /p.jpg with baseUrl pano becomes pano/p.jpg.
        if (url.startsWith("\\") || url.startsWith("/")) {
            config.url = this.config.baseUrl + url;
        } else {
            config.url = url;
        }

        // Replaces the default PreviewConfig that parseScene set.
        owner.preview = config;

        // </preview>
        parser.require(XmlPullParser.START_TAG, xmlNamespace, "preview");
        // Reads events up to the first end tag.
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
        }
    }

    /**
     * <image...>
     *
     * @param owner
     *            scene whose image is set
     */
    private void parseImage(final PanoData owner, final XmlPullParser parser) {
        final ImageConfig config = new ImageConfig();

        // All attribute reads share one try, so a ParseException on any number abandons the rest
        // of the block: with device="x", type, url and every later field keep their defaults.
        try{//Read Attr
            if(parser.getAttributeValue(null, "device")!=null){
                // The parsed value is narrowed to int by the cast; the same holds for width,
                // height, owidth and oheight.
                config.device = (int) NumberParser.parse(parser.getAttributeValue(null, "device"));
            }
            config.type = parser.getAttributeValue(null, "type");
            config.calibrationData = parser.getAttributeValue(null, "biaoding");
            config.outputPath = parser.getAttributeValue(null, "outputPath");
            String configs = parser.getAttributeValue(null, "url");
            // A leading / or \ marks the url as relative to config.baseUrl; any other value is
            // stored unchanged.
            if (configs.startsWith("/") || configs.startsWith("\\")) {
                config.url = this.config.baseUrl + configs;
            } else {
                config.url = configs;
            }
            config.deviceName = parser.getAttributeValue(null, "devicename");
            config.rectData = parser.getAttributeValue(null, "rectdata");

            // Each optional number is read only when its attribute is present, so absent ones keep
            // ImageConfig's defaults.
            if(parser.getAttributeValue(null, "degree")!=null){
                config.degree = NumberParser.parse(parser.getAttributeValue(null, "degree"));
            }
            if(parser.getAttributeValue(null, "maskdre")!=null){
                config.maskDegree = NumberParser.parse(parser.getAttributeValue(null, "maskdre"));
            }
            if(parser.getAttributeValue(null, "gamma")!=null){
                config.gamma = NumberParser.parse(parser.getAttributeValue(null, "gamma"));
            }
            if(parser.getAttributeValue(null, "rx")!=null){
                config.rx = NumberParser.parse(parser.getAttributeValue(null, "rx"));
            }
            if(parser.getAttributeValue(null, "ry")!=null){
                config.ry = NumberParser.parse(parser.getAttributeValue(null, "ry"));
            }
            if(parser.getAttributeValue(null, "rz")!=null){
                config.rz = NumberParser.parse(parser.getAttributeValue(null, "rz"));
            }
            if(parser.getAttributeValue(null, "width")!=null){
                config.width = (int) NumberParser.parse(parser.getAttributeValue(null, "width"));
            }
            if(parser.getAttributeValue(null, "height")!=null){
                config.height = (int) NumberParser.parse(parser.getAttributeValue(null, "height"));
            }
            if(parser.getAttributeValue(null, "owidth")!=null){
                config.originWidth = (int) NumberParser.parse(parser.getAttributeValue(null, "owidth"));
            }
            if(parser.getAttributeValue(null, "oheight")!=null){
                config.originHeight = (int) NumberParser.parse(parser.getAttributeValue(null, "oheight"));
            }
            if(parser.getAttributeValue(null, "hd")!=null){
                config.hdLevel = NumberParser.parse(parser.getAttributeValue(null, "hd"));
            }
            if(parser.getAttributeValue(null, "ve")!=null){
                config.verticalExtent = NumberParser.parse(parser.getAttributeValue(null, "ve"));
            }
            if(parser.getAttributeValue(null, "sg")!=null){
                config.sideGap = NumberParser.parse(parser.getAttributeValue(null, "sg"));
            }
            if(parser.getAttributeValue(null, "st")!=null){
                config.stitchMode = NumberParser.parse(parser.getAttributeValue(null, "st"));
            }
        }catch(ParseException ex){
        }

        // Attached before the children are read, so the len regions parsed below are added to the
        // same object the scene holds.
        owner.image = config;

        String tag;

        try {
            // Each len child adds a region, and other children are skipped whole. XML errors here
            // are printed and not passed on to parseScene, so the scene is still added.
            parser.require(XmlPullParser.START_TAG, xmlNamespace, "image");
            while (next(parser) != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG){
                    continue ;
                }
                tag = parser.getName();
                if (tag.equals("len")) {
                    parseImageLength(config, parser);
                } else {
                    skipElement(parser);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one RegionConfig per len element to the image's regions list, in document order.
     */
    private void parseImageLength(final ImageConfig owner, final XmlPullParser parser) throws IOException, XmlPullParserException {
        final RegionConfig config = new RegionConfig();
        try{
            if(parser.getAttributeValue(null, "dr")!=null){
                // dr, centerx and centery are narrowed to int, and the rest are stored as parsed.
                // One ParseException skips every attribute after it, as in parseImage.
                config.index = (int) NumberParser.parse(parser.getAttributeValue(null, "dr"));
            }
            if(parser.getAttributeValue(null, "centerx")!=null){
                config.centerX = (int) NumberParser.parse(parser.getAttributeValue(null, "centerx"));
            }
            if(parser.getAttributeValue(null, "centery")!=null){
                config.centerY = (int) NumberParser.parse(parser.getAttributeValue(null, "centery"));
            }
            if(parser.getAttributeValue(null, "yaw")!=null){
                config.yaw = NumberParser.parse(parser.getAttributeValue(null, "yaw"));
            }
            if(parser.getAttributeValue(null, "pitch")!=null){
                config.pitch = NumberParser.parse(parser.getAttributeValue(null, "pitch"));
            }
            if(parser.getAttributeValue(null, "roll")!=null){
                config.roll = NumberParser.parse(parser.getAttributeValue(null, "roll"));
            }
            if(parser.getAttributeValue(null, "a")!=null){
                config.paramA = NumberParser.parse(parser.getAttributeValue(null, "a"));
            }
            if(parser.getAttributeValue(null, "b")!=null){
                config.paramB = NumberParser.parse(parser.getAttributeValue(null, "b"));
            }
            if(parser.getAttributeValue(null, "c")!=null){
                config.paramC = NumberParser.parse(parser.getAttributeValue(null, "c"));
            }
            if(parser.getAttributeValue(null, "d")!=null){
                config.paramD = NumberParser.parse(parser.getAttributeValue(null, "d"));
            }
            if(parser.getAttributeValue(null, "e")!=null){
                config.paramE = NumberParser.parse(parser.getAttributeValue(null, "e"));
            }
        }catch(ParseException ex){
        }

        // Added even when some numbers failed to parse, holding whatever was read before the
        // failure.
        owner.regions.add(config);

        // </len>
        parser.require(XmlPullParser.START_TAG, xmlNamespace, "len");
        // Reads events up to the first end tag, like the other parsers of childless elements.
        while (next(parser) != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue ;
            }
        }
    }

    /**
     * <view...> </view>
     *
     * @param owner
     *            scene whose view is set
     * @param parser
     *            XmlPullParser
     */
    private void parseView(final PanoData owner, final XmlPullParser parser) throws IOException, XmlPullParserException {
        // Replaces the scene's default ViewConfig; a view with no attributes still replaces it
        // with a fresh default one.
        final ViewConfig config = new ViewConfig();

        // The numeric attributes share one try: the first value NumberParser rejects leaves that
        // field and all later ones in this list at their defaults, e.g. a bad fovmin also leaves
        // fovmax unset.
        try{
            if(parser.getAttributeValue(null, "hlookat")!=null){
                config.hLookAt = NumberParser.parse(parser.getAttributeValue(null, "hlookat"));
            }
            if(parser.getAttributeValue(null, "vlookat")!=null){
                config.vLookAt = NumberParser.parse(parser.getAttributeValue(null, "vlookat"));
            }
            if(parser.getAttributeValue(null, "fov")!=null){
                config.fov = NumberParser.parse(parser.getAttributeValue(null, "fov"));
            }
            if(parser.getAttributeValue(null, "fovmin")!=null){
                config.fovMin = NumberParser.parse(parser.getAttributeValue(null, "fovmin"));
            }
            if(parser.getAttributeValue(null, "fovmax")!=null){
                config.fovMax = NumberParser.parse(parser.getAttributeValue(null, "fovmax"));
            }
            if(parser.getAttributeValue(null, "defovmax")!=null){
                config.defaultFov = NumberParser.parse(parser.getAttributeValue(null, "defovmax"));
            }
            if(parser.getAttributeValue(null, "hlookatmin")!=null){
                config.hLookAtMin = NumberParser.parse(parser.getAttributeValue(null, "hlookatmin"));
            }
            if(parser.getAttributeValue(null, "hlookatmax")!=null){
                config.hLookAtMax = NumberParser.parse(parser.getAttributeValue(null, "hlookatmax"));
            }
            if(parser.getAttributeValue(null, "vlookatmin")!=null){
                config.vLookAtMin = NumberParser.parse(parser.getAttributeValue(null, "vlookatmin"));
            }
            if(parser.getAttributeValue(null, "vlookatmax")!=null){
                config.vLookAtMax = NumberParser.parse(parser.getAttributeValue(null, "vlookatmax"));
            }
            if(parser.getAttributeValue(null, "vrfov")!=null){
                config.vrFov = NumberParser.parse(parser.getAttributeValue(null, "vrfov"));
            }
            if(parser.getAttributeValue(null, "righteye")!=null){
                config.rightEye = NumberParser.parse(parser.getAttributeValue(null, "righteye"));
            }
        }catch(ParseException ex){

        }

        // viewmode and gyroEnable are read outside the try, so they are set even when a number
        // failed to parse.
        if(parser.getAttributeValue(null, "viewmode")!=null){
            config.viewMode = parser.getAttributeValue(null, "viewmode");
        }
        // Boolean.parseBoolean ignores case, so TRUE enables the gyro here, unlike the exact true
        // checks used elsewhere; any other present value sets false.
        if(parser.getAttributeValue(null, "gyroEnable")!=null){
            config.gyroEnable = Boolean.parseBoolean(parser.getAttributeValue(null, "gyroEnable"));
        }

        owner.view = config;
        parser.require(XmlPullParser.START_TAG, xmlNamespace, "view");
        while (next(parser) != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue ;
            }
        }
    }

    /**
     * <hotspot...> </hotspot>
     *
     * @param owner
     *            scene whose hotspot list is extended
     * @param parser
     *            XmlPullParser
     */
    private void parseHotspot(final PanoData owner, final XmlPullParser parser) throws IOException, XmlPullParserException {
        String ss;
        // Each hotspot is appended to the scene's list, so hotspots keep document order and all
        // hotspots sharing a name are kept.
        final HotspotConfig config = new HotspotConfig();

        config.name = parser.getAttributeValue(null, "name");

        try{
            // One ParseException ends this block; later numbers keep their defaults, but the
            // string and boolean attributes below are still read.
            if(parser.getAttributeValue(null, "ath")!=null){
                config.horizontalAngle = NumberParser.parse(parser.getAttributeValue(null, "ath"));
            }
            // For example, atv="30" ends up as -30; nextatv below is stored without the sign
            // change.
            if(parser.getAttributeValue(null, "atv")!=null){
                config.verticalAngle = NumberParser.parse(parser.getAttributeValue(null, "atv"));
                config.verticalAngle = -config.verticalAngle; // vertical angle is stored inverted
            }

            if(parser.getAttributeValue(null, "nextath")!=null){
                config.nextHorizontalAngle = NumberParser.parse(parser.getAttributeValue(null, "nextath"));
            }
            if(parser.getAttributeValue(null, "nextatv")!=null){
                config.nextVerticalAngle = NumberParser.parse(parser.getAttributeValue(null, "nextatv"));
            }
            if(parser.getAttributeValue(null, "nextfov")!=null){
                config.nextFov = NumberParser.parse(parser.getAttributeValue(null, "nextfov"));
            }
            if(parser.getAttributeValue(null, "alpha")!=null){
                config.alpha = NumberParser.parse(parser.getAttributeValue(null, "alpha"));
            }
            if(parser.getAttributeValue(null, "scale")!=null){
                config.scale = NumberParser.parse(parser.getAttributeValue(null, "scale"));
            }
            if(parser.getAttributeValue(null, "yoffset")!=null){
                config.yOffset = NumberParser.parse(parser.getAttributeValue(null, "yoffset"));
            }
        }catch(ParseException ex){

        }
        // String attributes are copied as given; missing ones become null.
        config.locData = parser.getAttributeValue(null, "locdata");
        config.eventType = parser.getAttributeValue(null, "eventtype");
        config.eventArg = parser.getAttributeValue(null, "eventarg");
        config.style = parser.getAttributeValue(null, "style");
        config.styleArg = parser.getAttributeValue(null, "stylearg");

        // hidden, checkrange and isvrtiles are true only for the exact lowercase string true.
        ss = parser.getAttributeValue(null, "hidden");
        if(null!=ss && ss.equals("true")){
            config.hidden = true;
        }else{
            config.hidden = false;
        }

        ss = parser.getAttributeValue(null, "checkrange");
        if(null!=ss && ss.equals("true")){
            config.checkRange = true;
        }else{
            config.checkRange = false;
        }

        ss = parser.getAttributeValue(null, "isvrtiles");
        if(null!=ss && ss.equals("true")){
            config.vrTiles = true;
        }else{
            config.vrTiles = false;
        }

        owner.hotspots.add(config);

        // </hotspot>
        parser.require(XmlPullParser.START_TAG, xmlNamespace, "hotspot");
        while (next(parser) != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue ;
            }
        }
    }

    // <backgroundmusic>
    private void parseSceneMusic(final PanoData owner, final XmlPullParser parser) throws IOException, XmlPullParserException{
        // Same attribute rules as parseBackgroundMusic, but the result is attached to the
        // enclosing scene instead of the document config.
        final BackgroundMusicConfig config = new BackgroundMusicConfig();

        config.url = parser.getAttributeValue(null, "url");

        try{
            if(parser.getAttributeValue(null, "volume")!=null){
                config.volume = NumberParser.parse(parser.getAttributeValue(null, "volume"));
            }
        }catch(ParseException ex){

        }

        String ss = parser.getAttributeValue(null, "isautoplay");
        if(ss!=null && ss.equals("true")){
            config.autoPlay = true;
        }else{
            config.autoPlay = false;
        }

        owner.backgroundMusic = config;

        // </backgroundmusic>
        parser.require(XmlPullParser.START_TAG, xmlNamespace, "backgroundmusic");
        while (next(parser) != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue ;
            }
        }
    }

    /**
     * Next event; the document ending inside an element is an error, not an endless loop.
     */
    private static int next(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // Every loop in this class calls this instead of parser.next(). The exception goes to the
        // nearest handler that catches XmlPullParserException, e.g. parseScene, which then drops
        // the scene.
        if (parser.next() == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("unexpected end of document");
        }
        // Returns the type of the event just read, so callers can still query getName and
        // attributes at that position.
        return parser.getEventType();
    }

    /**
     * skip non-handling elements
     */
    private void skipElement(final XmlPullParser parser) {
        try {
            // Must be called on a START_TAG; otherwise the IllegalStateException is not caught
            // here and reaches the caller.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                throw new IllegalStateException();
            }
            // Depth counts open elements, including this one: for <a><b/></a> it goes 1, then 2 on
            // <b>, 1 on </b> and 0 on </a>. That leaves the parser on </a>, so the caller's next
            // call moves past it.
            int depth = 1;
            while (depth != 0) {
                // Text and other events leave the depth unchanged.
                switch (next(parser)) {
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.START_TAG:
                        depth++;
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
}
