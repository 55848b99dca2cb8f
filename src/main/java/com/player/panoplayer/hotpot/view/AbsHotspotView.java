/*
 * Base Android view for a panorama hotspot. The constructor sets default sizes, builds a
 * horizontal scroll view around an inner container, creates the event handler that matches
 * hotspot.eventType, and registers the hotspot's angles for tap detection. On each frame HotRender
 * picks one of three render paths; each posts to the handler's thread, projects the hotspot's
 * angles to a screen point and positions the view. The two stereo paths also clip the visible
 * width at the screen middle. Children added by subclasses go into the inner container, and clicks
 * on it reach the before-tap listener.
 */
package com.player.panoplayer.hotpot.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.player.core.MusicPlayerListener;
import com.player.render.ProjectionRenderer;
import com.player.config2.HotspotConfig;
import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.event.VrEventObject;
import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.event.Impl.ImgEventTargImpl;
import com.player.panoplayer.hotpot.event.Impl.LinkEventTargImpl;
import com.player.panoplayer.hotpot.event.Impl.Mp3EventTargImpl;
import com.player.panoplayer.hotpot.event.Impl.PopupEventTargImpl;
import com.player.panoplayer.hotpot.event.Impl.UrlEventTargImpl;
import com.player.util.LogUtil2;

/**
 * 热点 抽象类
 */
public abstract class AbsHotspotView extends RelativeLayout {
    private static final String TAG = AbsHotspotView.class.getSimpleName();

    int mode = 0;
    int maskW = 0;
    int maskH = 0;
    // 用handler 回归主线程 render
    protected Handler handler = new Handler();

    protected Context mcontext;// ui view
    protected PanoPlayer mpanoplayer;
    public HotspotConfig hotspot;

    public String basePath;

    /**
     * 视图定时器
     */
    public static final int TIIMER_COUNT = 1500;
    /**
     * 默认progressbar的尺寸值
     */
    public int ProgressBarSize_DEF;
    /**
     * 默认progressbar的文字大小
     */
    public int ProgressBarTextSize_DEF;
    /**
     * 默认progressbar的圆弧宽度
     */
    protected int ProgressBarRoundWidth_DEF;

    /**
     * 热点视图容器
     */
    private RelativeLayout hotContainer;
    /**
     * add容器
     */
    HorizontalScrollView horizontalScrollView;
    /**
     * 热点当前UI 状态
     */
    protected UIState state;

    public AbsHotspotView(PanoPlayer player, HotspotConfig hotconfig) {
        this(player,hotconfig,null);
    }
    public AbsHotspotView(PanoPlayer player, HotspotConfig hotconfig,String basePath) {
        super(player.getContext());
        this.mcontext = player.getContext();
        this.mpanoplayer = player;
        this.hotspot = hotconfig;
        this.basePath = basePath;
        // Every hotspot starts in the Stop state.
        this.state = UIState.Stop;

        //适配分辨率
        ProgressBarSize_DEF = (int) dpToPx(30);
        // Converts to pixels for the screen: at density and scaledDensity 2.0 the bar size is 60
        // px, the text 20 px (10*2+0.5 truncated) and the arc width 4 px.
        ProgressBarTextSize_DEF = sp2px(10);
        ProgressBarRoundWidth_DEF = (int) dpToPx(2);

        // Order matters: initViews must create hotContainer before setupTrigger attaches the click
        // listener to it. These overridable calls also run before any subclass field initializers.
        initViews();
        initHotData();
        setupTrigger();

    }


    protected void initViews(){

        //热点容器
        hotContainer = new RelativeLayout(getContext());
        horizontalScrollView = new HorizontalScrollView(getContext());
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.addView(hotContainer,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));//HorizontalScrollView下面只能有一个childView
        // Must use super.addView, because the overridden addView would place the scroll view
        // inside its own child container.
        super.addView(horizontalScrollView,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

    }



    @Override
    public void addView(View child) {
        // Sends child views into the scrolled inner container so the stereo renders can clip them
        // by resizing and scrolling horizontalScrollView; only these two overloads are redirected.
        hotContainer.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        hotContainer.addView(child,params);
    }

    /**
     * 响应用户点击，TAP事件
     */
    private void setupTrigger() {
        View clickedview = getHotClickedView();
        if (clickedview != null) {
            clickedview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickHotView();
                }
            });
        }

        // Setup tap event
        boolean can_trigger =!hotspot.eventType.equals("");
        if (can_trigger) {

            float angle = hotspot.horizontalAngle;
            // Turns the horizontal angle into the detector's yaw: add 90, add another 90 for
            // ProjectionRenderer, wrap to 0–360 and convert to radians. For example, 300° becomes
            // 390, then 30°, about 0.524 rad; with the projection renderer it becomes 480, then
            // 120°.
            angle += 90;

            if (mpanoplayer.model instanceof ProjectionRenderer) {
                angle += 90;
            }

            angle = (float) Math.toRadians((angle + 360) % 360);
            float pitch = (float) Math.toRadians(hotspot.verticalAngle);
            //创建VR 事件对象，
            VrEventObject event = new VrEventObject(this);
            event.yaw = angle;
            event.pitch = pitch;
            //给事件检测器 监控，当前事件是否相交，
            mpanoplayer.getTriggerDetector().addVrEvent(event);
        }

    }

    /**
     * 初始化相应热点event_type目标数据 1、解析json 取出targ事件  2、子类实现目标事件处理
     */
    protected void initHotData() {
        // Unknown event types leave eventType null, so no handler exists and setPlayerPlayListener
        // and release do nothing.
        switch (hotspot.eventType) {
            case "link":
                eventType = new LinkEventTargImpl();
                break;
            case "img":
                eventType = new ImgEventTargImpl();
                break;
            case "mp3":
                eventType = new Mp3EventTargImpl();
                break;
            case "popup":
                eventType = new PopupEventTargImpl();
                break;
            case "url":
                eventType = new UrlEventTargImpl();
                break;

        }
        if(eventType!=null){
            //注入数据。
            eventType.setPanoPlayerData(mpanoplayer,hotspot,this);
            // Data must be injected before parsing, because the handlers read hotspot and
            // mpanoplayer while parsing.
            eventType.parseEventTargJson(hotspot.eventArg);//解析targ事件数据。
        }
    }


    /**
     * 热点UI状态
     */
    public enum UIState {
        Stop,//开始，暂停。恢复之前都是停止状态。
        Start,
        Pause,
        Resume
    }


    /**
     * 进度条用
     */
    public abstract void SetMaskProcess(int maskprocess);
    /**
     * 热点UI状态改变
     *
     * @param state 新的状态
     */
    public abstract void onStateChange(UIState state);

    /**
     * 记录之前的viewMode
     */
    protected ViewMode viewmodel_tmp;
    //是否支持陀螺仪控制模式
    boolean gyro;

    /**
     * Size used both for projection and for layout; it stays 0 unless a subclass sets it.
     */
    protected int viewHeight,viewWidth;


    //以下三个方法（Render/RenderLeft/RenderRight）通过handler 在主线程中更新热点位置
    public void HotRender(GLPlayerView.ViewModeType rendermodeltype) {

        // Any other render type posts nothing.
        if(rendermodeltype == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE){
            Render();
        }else if(rendermodeltype == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE){
            RenderLeft();
        }else  if(rendermodeltype == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE){
            RenderRight();
        }
    }

    /**
     * 非双眼模式下，direct render
     */
    public void Render() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(mpanoplayer!=null){
                    PointF point;
                    // ProjectionRenderer adds 90° to the horizontal angle, matching the offset
                    // used when the tap event was registered.
                    if (mpanoplayer.model instanceof ProjectionRenderer) {
                        point =  mpanoplayer.calWinPointByDeg(hotspot.horizontalAngle + 90, hotspot.verticalAngle,viewWidth,viewHeight);
                    } else {

                        point =  mpanoplayer.calWinPointByDeg(hotspot.horizontalAngle, hotspot.verticalAngle,viewWidth,viewHeight);
                    }
                    updateLayout(point);
                }
            }
        });
    }

    /**
     * Vertical shift in pixels for the stereo renders: it enlarges the height passed to the
     * projection and is then added to point.y.
     */
    public float yoffset =0;
    /**
     * 双眼模式下，left render;
     */
    public void RenderLeft() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(mpanoplayer!=null){
                    PointF point;
                    if (mpanoplayer.model instanceof ProjectionRenderer) {
                        point =  mpanoplayer.calWinPointByDegLeftEye(hotspot.horizontalAngle + 90, hotspot.verticalAngle,viewWidth,viewHeight+(int)yoffset);
                    } else {

                        point =  mpanoplayer.calWinPointByDegLeftEye(hotspot.horizontalAngle, hotspot.verticalAngle,viewWidth,viewHeight+(int)yoffset);
                    }

                    //修复双眼下坐标
                       point.y+=yoffset;
                    // updateLayout first resets the scroll view to full size, so the clipping
                    // below overrides it.
                    updateLayout(point);

                    // -Integer.MAX_VALUE marks a point that could not be projected. In that case,
                    // or when the view lies wholly left of the screen middle, the full width is
                    // kept.
                    if(point.x==-Integer.MAX_VALUE ||point.x+viewWidth <mpanoplayer.model.viewWidth/2){
                        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                        horizontalScrollView.setLayoutParams(layoutparams);
                        return;
                    }




                    // Keeps only the part left of the screen middle. Example: screen 2000,
                    // viewWidth 200, point.x 1000 gives 1000+100-1000 = 100 px visible, the left
                    // half of the view; a negative width hides the view.
                    int winwidth = mpanoplayer.model.viewWidth/2 + viewWidth/2 - (int) point.x;
                    if(winwidth<0){
                        setVisibility(View.GONE);
                    }else{
                        //从显示的中心点计算可见宽度
                        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(winwidth, viewHeight);
                        horizontalScrollView.setLayoutParams(layoutparams);



                    }

                }
            }
        });
    }

    /**
     * 双眼模式下，right render;
     */
    public void RenderRight() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(mpanoplayer!=null){

                    PointF point;
                    if (mpanoplayer.model instanceof ProjectionRenderer) {
                        point =  mpanoplayer.calWinPointByDegRightEye(hotspot.horizontalAngle + 90, hotspot.verticalAngle,viewWidth,viewHeight+(int)yoffset);
                    } else {

                        point = mpanoplayer.calWinPointByDegRightEye(hotspot.horizontalAngle, hotspot.verticalAngle,viewWidth,viewHeight+(int)yoffset);
                    }
                    //修复双眼下坐标
                    point.y+=yoffset;
                    updateLayout(point);

                    // Hidden when the point is unprojectable or the view's right edge lies left of
                    // the screen middle.
                    if(point.x==-Integer.MAX_VALUE ||point.x+viewWidth/2 <mpanoplayer.model.viewWidth/2){
                        setVisibility(View.GONE);
                    }else{


                        // Width of the part right of the middle. Example: screen 2000, viewWidth
                        // 200, point.x 1050 gives 1050+100-1000 = 150; the scroll view becomes 150
                        // wide and is scrolled and shifted by 50, cutting off the left 50 px at
                        // the middle.
                        int winwidth = (int) (point.x + viewWidth/2 - mpanoplayer.model.viewWidth/2);
                        // When the whole view lies right of the middle, scroll and offset are
                        // reset so a view clipped on an earlier frame shows fully again.
                        if(winwidth>=viewWidth){

                            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                            horizontalScrollView.setLayoutParams(layoutparams);
                            horizontalScrollView.scrollTo(0,0);
                            horizontalScrollView.setX(0);
                        }else{
                            //从显示的中心点计算可见宽度
                            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(winwidth, viewHeight);
                            horizontalScrollView.setLayoutParams(layoutparams);
                            horizontalScrollView.scrollTo(viewWidth-winwidth,0);
                            horizontalScrollView.setX(viewWidth-winwidth);
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新hotspot view 位置
     * @param point
     */
    private void updateLayout(PointF point) {

        ViewMode viewMode = mpanoplayer.getViewMode();
        //隐藏复制热点（修改操作）
        if(hotspot.copyHidden){
            setVisibility(View.GONE);
            return;
        }

        //vr overlay hotspot，只在VR模式下显示
        if(hotspot.vrTiles){
            if (viewMode == ViewMode.VIEWMODE_VR_HORIZONTAL || viewMode == ViewMode.VIEWMODE_VR_VERTICAL) {
                // VR模式下继续更新位置
            }else{
                setVisibility(View.GONE);
                return;
            }
        }

        if ( point.x==-Integer.MAX_VALUE && point.y==-Integer.MAX_VALUE) {
            setVisibility(View.GONE);
            return;
        }

        // Reset to full size on every frame; the stereo renders clip it afterwards.
        LayoutParams layoutparams = new LayoutParams(viewWidth, viewHeight);
        horizontalScrollView.setLayoutParams(layoutparams);


        // The projected point is the view's center, so half the size is subtracted.
        setY(point.y-viewHeight/2);
        setX(point.x-viewWidth/2);
        setVisibility(View.VISIBLE);
    }




    protected AbsEventType eventType;
    /**
     * 热点子类，需要播放音乐的热点实现 MusicPlayerListener ，并设置此监听器
     */
    public void setPlayerPlayListener(MusicPlayerListener mpl) {
        // Does nothing if no event handler matched the hotspot's eventType.
        if(eventType!=null){
            eventType.setPlayerPlayListener(mpl);
        }
    }
    /**
     * 响应用户click 事件
     */
    public void clickHotView(){
                // Only notifies the before-tap listener; the event handler's eventTargChange is
                // not called here.
                LogUtil2.info(TAG,"dispatchHotpotEvent()");
        //点击时通知热点点击的前置事件监听
                if(mpanoplayer.getHotpotListener()!= null) {
                    mpanoplayer.getHotpotListener().PanoPlayOnTapBeforeHotPot(hotspot);
                }

    }

    protected View getHotClickedView() {
        // Subclasses can override this to choose which view gets the click listener; returning
        // null installs none.
        return hotContainer;
    }


    protected float dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px**/
    protected int sp2px(float spVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (getResources().getDisplayMetrics().scaledDensity * spVal + 0.5f);
    }


    public HotspotConfig getHotspot(){
        return hotspot;
    }

    /**
     * 应用关闭，释放资源
     */
    public void release() {
       // Hotspots without a matching handler have nothing to release.
       if(eventType!=null){
           eventType.release();
       }
    }
}
