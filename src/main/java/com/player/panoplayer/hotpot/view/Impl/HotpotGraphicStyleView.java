/*
 * Draws an image or video hotspot as geometry inside the panorama's GL scene rather than as an
 * Android view. initHotData reads path and type from the style JSON and turns the "|"-separated
 * "x,y" angle pairs in locData into 3D points on the sphere. It then creates an IjkVideoPlugin or
 * starts an ImageBatchLoader for path. A loaded bitmap is uploaded to the texture through a
 * PanoEvent queued on the player's events. HotRender draws the points as a triangle strip with
 * fixed texture coordinates, or asks the video plugin to render a frame.
 */
package com.player.panoplayer.hotpot.view.Impl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.core.AngleConverter;
import com.player.core.IjkVideoPlugin;
import com.player.core.PanoEvent;
import com.player.config2.HotspotConfig;
import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.util.GlTexture;
import com.player.util.ImageBatchLoader;
import com.player.util.ImageLoadListener;
import com.player.util.NumberParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotGraphicStyleView extends AbsHotspotView implements ImageLoadListener {
    private static final String TAG = HotpotGraphicStyleView.class.getSimpleName();
    String path;
    String type;

    IjkVideoPlugin mediaPlayer;

    /**
     * Created in initHotData, filled with the loaded bitmap by the queued event in
     * onLoadingComplete, and bound before each draw.
     */
    GlTexture textureES;
    Bitmap mBitmap =null;

    /**
     * planePoint holds three floats (x, y, z) per location point; planeTexcoods holds four (u, v)
     * pairs.
     */
    FloatBuffer planePoint;
    FloatBuffer planeTexcoods;

    float[] vectorPoint;
    /**
     * Number of parsed location points; the draw call uses at most this many vertices.
     */
    int vectorPointCount;

    public HotpotGraphicStyleView(PanoPlayer panoplayer, HotspotConfig hotspot) {
        this(panoplayer, hotspot, null);
    }

    public HotpotGraphicStyleView(PanoPlayer panoplayer, HotspotConfig hotspot, String Id) {
        super(panoplayer, hotspot, Id);
    }

    /**
     * The superclass setup runs first. If the JSON fails to parse, path and type stay null: the
     * points are still built, but neither a loader nor a player is created, so nothing is drawn.
     */
    @Override
    protected void initHotData() {
        super.initHotData();
        textureES = new GlTexture();
        try {
            JSONObject jsonStyleArgs = new JSONObject(hotspot.styleArg);
            if (jsonStyleArgs.has("path"))
                path = jsonStyleArgs.getString("path");
            if (jsonStyleArgs.has("type"))
                type = jsonStyleArgs.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String locationData = hotspot.locData;
        // locData must contain "|", so a single point with no separator is only logged and no
        // geometry is built. The pipe is escaped because split takes a regular expression.
        if(!TextUtils.isEmpty(locationData) && locationData.contains("|")){
            String [] locArrays =locationData.split("\\|");
            vectorPointCount = locArrays.length;
            vectorPoint = new float[vectorPointCount * 3];

            for(int i =0;i<vectorPointCount;i++){
                String item = locArrays[i];
                // Each item is read as "x,y" in degrees. A value that fails to parse is left as 0
                // but still converted.
                String [] coord = item.split(",");
                float x = 0;
                float y = 0;
                try {
                    x = NumberParser.parseFloat(coord[0]);
                    y = NumberParser.parseFloat(coord[1]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // x gets a quarter turn added after conversion to radians, and y is only
                // converted, e.g. "90,30" gives about (3.1416, 0.5236) for sphericalToCartesian.
                x = (float) (Math.toRadians(x) + Math.PI / 2);
                y = (float) Math.toRadians(y);
                //角度转换
                float[] earth = AngleConverter.sphericalToCartesian(new float[]{x, y});
                // The points are stored flat, with point i in slots i*3 to i*3+2.
                vectorPoint[i*3 + 0] = earth[0];
                vectorPoint[i*3 + 1] = earth[1];
                vectorPoint[i*3 + 2] = earth[2];
            }
            planePoint= bufferUtil(vectorPoint);
            //构造成矩形

            setupTrigger();

            if("video".equals(type)){
                mediaPlayer= new IjkVideoPlugin(mpanoplayer,mcontext,path);
            }

            if("img".equals(type)){
                ImageBatchLoader imageBatchLoader = new ImageBatchLoader(this);
                imageBatchLoader.add(path);
                imageBatchLoader.start();
            }
        }
        else{
            Log.e(TAG,"String "+locationData +" does not contain |");

        }
    }

    /**
     * Only builds the texture coordinates: the corners (0,0), (1,0), (0,1), (1,1), in the order a
     * four-vertex triangle strip needs to cover a rectangle.
     */
    private void setupTrigger() {
        planeTexcoods = bufferUtil(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    }

    private void drawPlane() {
        if (planePoint != null) {
            if ("img".equals(type) && null != textureES) {
                textureES.bind();


                // The positions are read as three floats per vertex and the texture coordinates as
                // two, with stride 0 meaning tightly packed.
                GLES20.glVertexAttribPointer(mpanoplayer.model.getPositionHandle(), 3,GLES20.GL_FLOAT, false, 0, planePoint);
                GLES20.glVertexAttribPointer(mpanoplayer.model.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 0, planeTexcoods);

                // The vertex count is the smaller of the point count and the four texture pairs,
                // e.g. 5 points draw 4 vertices and 3 points draw a single triangle.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, Math.min(vectorPointCount, planeTexcoods.capacity() / 2));

            }

            if("video".equals(type) && null !=mediaPlayer){
                mediaPlayer.renderFrame();
            }

        }
    }

    /**
     * Packs the floats into a direct buffer at 4 bytes each in native byte order, the layout GL
     * reads. The buffer is rewound to position 0 so reading starts at the first value.
     */
    public static FloatBuffer bufferUtil(float[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr); // add the coordinates to the FloatBuffer
        fb.position(0);
        return fb;
    }

    /**
     * Only the video plugin is destroyed here; the texture and bitmap are left as they are.
     */
    @Override
    public void release() {
        if(mediaPlayer!=null){
            mediaPlayer.destroy();
        }
    }

    @Override
    public void HotRender(GLPlayerView.ViewModeType modeType) {
        //进入全景渲染
        drawPlane();
    }

    @Override
    public void onLoadingComplete(final String uri, View view, final Bitmap loadedImage) {
        if (null != uri && uri.equals(path)) {
            // The upload is not done in this callback but queued on the player's events, capturing
            // the bitmap through the final parameter.
            mpanoplayer.events.add(new PanoEvent() {
                @Override
                public void run() {
                    if (null != uri) {
                        textureES.uploadBitmap(loadedImage);
                    }
                }
            });
        }
    }

    @Override
    public void onLoadingError(String s, View view, FailReason failReason) {

    }

    @Override
    public void onStateChange(UIState state) {

    }

    @Override
    public void SetMaskProcess(int process) {

    }
}
