/*
 * Plays panoramas described by a parsed DetuVrConfig by choosing a scene, picking a rendering
 * plugin from its image type and wiring in background music, hotspots and triggers. play() clears
 * the previous state, parses the URL, then posts setManagerData to the main thread, which checks
 * the config, picks the start scene and goes through preparePlayback and notifyPanoOnLoading to
 * playCurrentPano. loadPano switches scenes within the same config by the same path. The current
 * scene (currentPanoramaData), the active plugin (curPlugin) and the shared music players link
 * these steps. Listener callbacks are all posted to the main looper through one static handler.
 */
package com.player.panoplayer;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.player.calibration.CalibrationManager;
import com.player.config.DetuVrConfig;
import com.player.config2.BackgroundMusicConfig;
import com.player.config2.ImageConfig;
import com.player.config2.PanoData;
import com.player.core.AngleConverter;
import com.player.core.ImageBuffer;
import com.player.panoplayer.event.TriggerDetector;
import com.player.panoplayer.hotpot.HotspotManager;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.MusicManager;
import com.player.panoplayer.music.impl.MusicPlayerFactory;
import com.player.panoplayer.plugin.CubePlugin;
import com.player.panoplayer.plugin.Sphere4Plugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.panoplayer.plugin.VideoRecordPlugin;
import com.player.panoplayer.plugin.WVideoPlugin;
import com.player.panoplayer.plugin.WideAngleImgPLugin;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.ListenerProxies;
import com.player.util.LogUtil2;

import java.util.HashMap;
import java.util.List;

import org.opencv.android.OpenCVLoader;

public class PanoPlayer extends GLPlayerView {
	private static final String TAG = "PanoPlayer";
	
	/**
	 * Static, so every PanoPlayer instance posts to the same main-thread handler; config parsing
	 * callbacks and all listener notifications run on the UI thread through it.
	 */
	static Handler handler=new 	 Handler(Looper.getMainLooper());
	
	
	private DetuVrConfig managerData;
	private PanoData currentPanoramaData;
	private Plugin curPlugin;

	/**
	 * Keys are the image type strings that playCurrentPano compares against, so a new plugin needs
	 * both an entry here and a branch there.
	 */
	private HashMap<String, Plugin> plugindic;

	/**
	 * Stored only; it is pushed into curPlugin at each scene entry, so a change takes effect on
	 * the next playCurrentPano.
	 */
	private boolean scale3K = false;

	private HotspotManager hotspotManager;

	/**
	 * Guards the one-time creation of the global background music player; checkSurfaceVisibility
	 * resets it, so it is created once per play() call rather than once per scene.
	 */
	private boolean isScenesInit = false;
	
	private String basePath;

	private TriggerDetector triggerDetector;

	/**
	 * Like scale3K, it is handed to the plugin only when a scene is entered.
	 */
	private int   pointSizeY = 0;

	private IPanoPlayerHotpotListener hotpotlistener;
	private IPanoPlayerVideoPluginListener videopluginlistener;
	
	private Context mcontext;

	public PanoPlayer(PanoPlayerSurfaceView surfaceview, Context context) {
		super(surfaceview, context);
		
	}

	@Override
	protected void initPlayer() {
		super.initPlayer();
		// Every plugin is created up front and reused; switching scenes only disables the old one
		// and enables the chosen one.
		plugindic = new HashMap<String, Plugin>();
		plugindic.put("video", new VideoPlugin(this));
		plugindic.put("record", new VideoRecordPlugin(this));
		plugindic.put("cube", new CubePlugin(this));
		plugindic.put("sphere", new SpherePlugin(this));
		plugindic.put("sphere4", new Sphere4Plugin(this));
		plugindic.put("wangle", new WideAngleImgPLugin(this));
		plugindic.put("wvideo", new WVideoPlugin(this));
		
		
		
		
		mcontext=context;
		triggerDetector = new TriggerDetector(this);

		hotspotManager = new HotspotManager(this.mcontext, this);
	}

	public void pauseAllBackgroundMusic() {
		// 背景音乐
		if (getCurSceneMusicPlayer() != null) {
			getCurSceneMusicPlayer().pauseBackgroundMusic();
		}
		if (getScenesMusicPlayer() != null) {
			getScenesMusicPlayer().pauseBackgroundMusic();
		}
	}

	public void resumeAllBackgroundMusic(){
		// 背景音乐
		if (getCurSceneMusicPlayer() != null) {
			getCurSceneMusicPlayer().resumeBackgroundMusic();
		}
		if (getScenesMusicPlayer() != null) {
			getScenesMusicPlayer().resumeBackgroundMusic();
		}
	}

	public void pauseAllHotMusic() {
		hotspotManager.pauseHotMusic();
	}

	public void resumeAllHotMusic(){
		hotspotManager.resumeHotMusic();
	}
	public RelativeLayout getHotLayout() {
		return panoView.getHotLayout();
	}


	IPanoPlayerListener listener;

	/**
	 * 设置播放器事件监听器
	 * @param listener
	 */
	public void setListener(IPanoPlayerListener listener) {
		this.listener = listener;
	}
	public IPanoPlayerListener getListener(){return this.listener;};
	
	/**
	 * 设置视频插件监听器
	 * @param listener
	 */
	public void setVideoPluginListener(IPanoPlayerVideoPluginListener listener) {
		// The stored listener is the proxy returned by ListenerProxies, so the getter returns that
		// wrapper, not the object passed in.
		this.videopluginlistener = ListenerProxies.wrapVideoPluginListener(getContext(), 
					listener);
	}

	public IPanoPlayerVideoPluginListener getVideoPluginListener() {
		return videopluginlistener;
	}


	/**
	 * 设置热点监听器
	 * @param listener
	 */
	public void setHotpotListener(IPanoPlayerHotpotListener listener) {
		this.hotpotlistener = listener;
	}

	public IPanoPlayerHotpotListener getHotpotListener() {
		return this.hotpotlistener;
	}

	/**
	 * 设置是否使用3K缩放，播放时传给当前插件
	 * @param scale3K
	 */
	public void SetScale3K(boolean scale3K) {
		this.scale3K = scale3K;
	}

	public void setModelPointcount(int pointcount) {
		this.pointSizeY = pointcount;
	}

	public AbsMusicPlayer  getCurSceneMusicPlayer() {
		// The player id depends on currentPanoramaData, so the result changes as scenes switch;
		// callers check for null before use.
		String id = MusicPlayerFactory.get().getSceneBgPlayerId(currentPanoramaData);
		return MusicManager.get().getMusicPlayerById(id);
	}

	public AbsMusicPlayer getScenesMusicPlayer() {
		String id = MusicPlayerFactory.get().getScenesBgPlayerId();
		return MusicManager.get().getMusicPlayerById(id);
	}

	public static void init(Application context) {
		CalibrationManager.getInstance().init(context);
		if (!OpenCVLoader.initDebug()) {

		}
	}
	
	//释放之前的播放状态：模型、热点和背景音乐
	private void checkSurfaceVisibility() {
		if(model!=null) {
			this.release();
		}
		isScenesInit = false;
		hotspotManager.ClearHot();
		MusicManager.get().release(getCurSceneMusicPlayer());
		MusicManager.get().release(getScenesMusicPlayer());
	}

	/**
	 * 播放全景
	 * @param url  全景资源地址
	 */
	public void Play(PanoPlayerUrl url){
		this.play(url,null);
	}

	public void play(PanoPlayerUrl url,final List<OptionValue> options) {
		// A null url returns before any state is cleared, so the previous panorama keeps playing.
		if (url == null) {
			return;
		}
		checkSurfaceVisibility();
		this.basePath = url.basePath;


		// Parsing may finish off the main thread; posting setManagerData keeps all later scene
		// setup on the UI thread.
		url.ParserManagerData(new PanoPlayerUrl.PanoPlayerParserCallBack() {
			@Override
			public void Success(final DetuVrConfig config) {
			handler.post(new Runnable() {
					@Override
					public void run() {
						setManagerData(config,options);
					}
				});
			}
		});
	}

	@Override
	public void onGLSurfaceViewPause() {
		super.onGLSurfaceViewPause();
		pauseAllBackgroundMusic();
		pauseAllHotMusic();
	}

	@Override
	public void onGLSurfaceViewResume() {
		super.onGLSurfaceViewResume();
		resumeAllBackgroundMusic();
		resumeAllHotMusic();
	}

	// 播放视频重播
	public void rePlay() {
		if (null != curPlugin && curPlugin instanceof VideoPlugin) {
			((VideoPlugin) curPlugin).replayer();
		}
	}
	
	/**
	 * Each failed check posts one error code and stops, in this order: null config, null settings,
	 * empty scene list, then a start scene without an image url.
	 */
	public void setManagerData(DetuVrConfig data,List<OptionValue> options) {
		this.managerData = data;
		if(this.managerData==null) {
			this.notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PLAY_MANAGER_DATA_IS_EMPTY);
			return;
		}
		// The base path must reach the hotspot manager before any scene's hotspots are added in
		// playCurrentPano.
		this.managerData.version=this.basePath;
		hotspotManager.setBasepath(basePath);
		if (this.managerData.settings == null) {
			this.notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY);
			return;
		}
		if (this.managerData.scenes.scenes.size() == 0) {
			this.notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PANORAMALIST_IS_EMPTY);
			return;
		}

		PanoData iter = null;
		// Picks the pano whose id matches settings.initScene. iter is reset to null on each miss, so
		// after the loop it is non-null only on a match; otherwise the first pano is used. startId
		// must not be null, or equals throws.
		for (int i = 0; i < this.managerData.scenes.scenes.size(); i++) {
			iter = this.managerData.scenes.scenes.get(i);
			if (this.managerData.settings.initScene.equals(iter.name)) {
				break;
			}
			iter = null;
		}
		// Example: initScene "b" with scenes [a, b] selects b; initScene "z" matches nothing and
		// falls back to a.
		if (iter == null) {
			iter = this.managerData.scenes.scenes.get(0);
		}
		this.currentPanoramaData=iter;

		if (this.currentPanoramaData.image.url == null) {
			this.notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PLAY_URL_IS_EMPTY);
			return;
		}

		this.preparePlayback(options);
	}

	/**
	 * Label parsing runs only for images with a nonzero device, so regions is filled before
	 * playCurrentPano checks whether calibration is missing.
	 */
	private void preparePlayback(List<OptionValue> options) {
		final ImageConfig imageConfig = this.currentPanoramaData.image;
		if(imageConfig!=null&&imageConfig.device!=0) {
			imageConfig.parseLabel(imageConfig.calibrationData);
		}
		this.notifyPanoOnLoading(options);
	}

	private void playCurrentPano(List<OptionValue> options) {
		if (this.currentPanoramaData == null) {
			LogUtil2.warn(TAG, "playCurrentPanoInternal()-->currentPanoramaData==null ,return!!!");
			return;
		}

		final ImageConfig imageConfig = this.currentPanoramaData.image;

		/**
		 * 带设备参数但没有镜头标注数据的视频不能播放，返回错误信息
		 */
		boolean needCalibration = imageConfig.device != 0 && imageConfig.regions.size() == 0;
		//平面模型不需要标注
		if (needCalibration && this.currentPanoramaData.view.viewMode != null
				&& "flat".equalsIgnoreCase(this.currentPanoramaData.view.viewMode)) {
			needCalibration = false;
		}
		if (imageConfig.type.equals("video")) {
		} else {
			needCalibration = false;
		}
		if (needCalibration) {
			// 播放失败，缺少标注数据
			notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_LACK_CALIBRATION);
			LogUtil2.error(TAG, "标注问题退出播放，device:" + imageConfig.device + ",lenparam size:"
					+ imageConfig.regions.size() + ",model:"+ this.currentPanoramaData.view.viewMode );

			return;
		}

		//清空触发器和热点区域，全局背景音乐继续播放
		triggerDetector.clear();
		AbsMusicPlayer scenesMusicPlayer = getScenesMusicPlayer();
		MusicManager.get().release(scenesMusicPlayer);
		hotspotManager.ClearHot();
		// The shared scenes player is released and added back around ClearHot, keeping it
		// registered while the hotspot state is reset.
		MusicManager.get().add(scenesMusicPlayer);

		Log.d(TAG, "current paly " + imageConfig.type);

		String type = imageConfig.type;
		if (curPlugin != null) {
			// The previous plugin is disabled before curPlugin is replaced, even if the new type
			// turns out to be unknown.
			curPlugin.DisablePlugin();
		}
		// 关闭场景音乐
		if(this.getCurSceneMusicPlayer()!=null){
			this.getCurSceneMusicPlayer().release();
		}

		// An unknown type clears curPlugin and reports an error without entering the scene.
		if (type.equals("cube")) {
			curPlugin = plugindic.get("cube");
		} else if (type.equals("sphere")) {
			curPlugin = plugindic.get("sphere");
		} else if (type.equals("sphere4")) {
			curPlugin = plugindic.get("sphere4");
		} else if (type.equals("video")) {
			curPlugin = plugindic.get("video");
		} else if (type.equals("record")) {
			curPlugin = plugindic.get("record");
		} else if (type.equals("wangle")) {
			curPlugin = plugindic.get("wangle");
		} else if(type.equals("wvideo")){
			curPlugin = plugindic.get("wvideo");
		} else {
			curPlugin = null;
			notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
			return;
		}
		// Options, scale and point count are applied before SetPanoData, so the plugin is
		// configured when it receives the scene.
		curPlugin.setOptions(options);
		curPlugin.EnablePlugin();
		curPlugin.setScale3K(scale3K);
		curPlugin.setModelPointcount(pointSizeY);
		curPlugin.SetPanoData(this.currentPanoramaData);
		notifyPanoOnEnter(this.currentPanoramaData);
		
		// 加载全局背景音乐
		if (!isScenesInit) {
			// Uses the config-wide music, which is separate from the per-scene music loaded below;
			// a null config or empty url skips the player entirely.
			BackgroundMusicConfig config= managerData.backgroundMusic;
			if (config != null && !TextUtils.isEmpty(config.url)) {
				AbsMusicPlayer player = MusicPlayerFactory.get().createScenesBgPlayer(this.mcontext,
						config);
				player.setBackgroundVolume(config.volume);
				if(config.autoPlay)
					player.startBackgroundMusic();
			}
			isScenesInit = true;
		}
		
		// 加载场景背景音乐
		BackgroundMusicConfig config= this.currentPanoramaData.backgroundMusic;
		if (config != null && !TextUtils.isEmpty(config.url)) {
			AbsMusicPlayer player = MusicPlayerFactory.get().createSceneMusicPlayer(this.mcontext,
					this.currentPanoramaData);
			player.setBackgroundVolume(this.currentPanoramaData.backgroundMusic.volume);
			if(config.autoPlay)
				player.startBackgroundMusic();
		}

		// View settings and hotspots are applied last, after the plugin has the scene data.
		this.setImageViewData(this.currentPanoramaData.view);
		hotspotManager.AddPanoData(this.currentPanoramaData);
	}
	
	public DetuVrConfig getManagerData() {
		return this.managerData;
	}
	
	/**
	 * Requires managerData from an earlier play(); names are compared with equals, so an id with
	 * no match leaves the current scene as is, though an existing model has already been released.
	 */
	public void loadPano(String id,List<OptionValue> options) {
		if(model!=null) {
			// 全局背景音乐继续播放
			AbsMusicPlayer scenesMusicPlayer = getScenesMusicPlayer();
			// The scenes player is taken out before release(), which calls releaseAll, and added
			// back afterwards so the switch does not drop it.
			MusicManager.get().release(scenesMusicPlayer);
			this.release();
			MusicManager.get().add(scenesMusicPlayer);
		}
		PanoData toPalyGsPanoData = null;
		for (int i = 0; i < this.managerData.scenes.scenes.size(); i++) {
			PanoData current = this.managerData.scenes.scenes.get(i);
			if (current.name.equals(id)) {
				toPalyGsPanoData = current;
				break;
			}
		}
		if (toPalyGsPanoData != null) {
			this.currentPanoramaData = toPalyGsPanoData;
			// Goes through the same labelling and loading notification as the start scene, so a
			// listener is still needed for the scene to play.
			preparePlayback(options);
		}
	}

	public TriggerDetector getTriggerDetector() {
		return triggerDetector;
	}

	public PanoData getCurrentPanoramaData() {
		return currentPanoramaData;
	}

	/*
	 * 设置需要显示的图像
	 * 
	 * @bitmap 需要显示的图像
	 */
	public void setShowImage(Bitmap bitmap) {
		// Ignored until a plugin is active, for example before the first scene is entered or after
		// an unknown image type.
		if(bitmap!=null&&curPlugin != null) {
			curPlugin.setShowImage(bitmap);
		}	
	}
	
	/*
	 * 设置需要显示的图像
	 * 
	 * @imageBuffer 需要显示的图像数据
	 */
	public void setShowImage(ImageBuffer imageBuffer) {
		if(imageBuffer!=null&&curPlugin != null) {
			curPlugin.setShowImage(imageBuffer);
		}
	}

	/**
	 * 设置照相机的 水平视角，单位：角度
	 */
	public void setHLookAt(float hLookAt) {
		if (gesture != null) {
			if (model != null) {
				// Horizontal angles go through AngleConverter while the vertical setter uses plain
				// Math.toRadians; both gesture and model are set so they agree on the next frame.
				gesture.yaw = AngleConverter.yawToRadians(hLookAt);
				model.yaw = AngleConverter.yawToRadians(hLookAt);
			}
		}
	}

	public void setVLookAt(float vLookAt) {
		if (gesture != null) {
			if (model != null) {
				gesture.pitch = (float) Math.toRadians(vLookAt);
				model.pitch = (float) Math.toRadians(vLookAt);
			}
		}

	}

	public void setGHLookAt(float hLookAt) {
		if (gesture != null) {
			// Adds a relative offset to the gesture only, leaving the model alone; example: 90
			// degrees adds about 1.5708 radians to yaw.
			gesture.yaw += (float) Math.toRadians(hLookAt);
		}
	}

	public void setGVLookAt(float vLookAt) {
		if (gesture != null) {
			gesture.pitch += (float) Math.toRadians(vLookAt);
		}
	}

	public void setFov(float fov) {
		if (gesture != null) {
			if (model != null) {
				// Nothing happens before a model exists, so calling this ahead of scene loading
				// has no effect.
				gesture.setFovy(fov);
				model.fov = fov;
			}
		}
	}

	public void setFovMin(float fovMin) {
		if (currentPanoramaData != null&&currentPanoramaData.view!=null) {
			// Writes into the current scene's own view data, so another scene loaded later uses
			// its own limits.
			currentPanoramaData.view.fovMin = fovMin;
		}
	}

	public void setFovMax(float fovMax) {
		if (currentPanoramaData != null&&currentPanoramaData.view!=null) {
			currentPanoramaData.view.fovMax = fovMax;
		}
	}

	@Override
	public void release() {
		// Setting model to null is what makes later model checks in checkSurfaceVisibility and
		// loadPano skip a second release.
		super.release();
		model=null;
		flatTouch=null;
		MusicManager.get().releaseAll();
		((VideoPlugin) plugindic.get("video")).release();
	}

	public  Plugin getCurPlugin() {
		return curPlugin;
	}
	
	public boolean GetVideoHardcodecs() {
		boolean result=false;
		// Returns false for every plugin other than VideoPlugin, including WVideoPlugin.
		if (null != curPlugin && curPlugin instanceof VideoPlugin) {
			result=((VideoPlugin) curPlugin).GetVideoHardcodecs();
		}
		return result;
	}
	//只针对视频
	@Override
	protected  void draw() {
		
		// The two video plugins wrap the base draw in startdraw and enddraw; every other plugin,
		// and no plugin, draws unchanged.
		if(null != curPlugin && curPlugin instanceof VideoPlugin) {
			VideoPlugin videopligin=(VideoPlugin) curPlugin;
			videopligin.startdraw();
			super.draw();
			videopligin.enddraw();
		}else if( null != curPlugin && curPlugin instanceof WVideoPlugin ) {
			WVideoPlugin videopligin=(WVideoPlugin) curPlugin;
			videopligin.startdraw();
			super.draw();
			videopligin.enddraw();
		}else {
			super.draw();
		}
		
		
	}
	
	@Override
	public void renderModeType(GLPlayerView.ViewModeType viewModeType) {
		// Hotspots render only when settings exist and the model uses a spherical mode, not plane,
		// line flat or wide angle; triggers render in every case.
		if (managerData != null && managerData.settings != null) {
			if(hotspotManager!=null&&model!=null) {
				if(model.viewMode!=ViewMode.VIEWMODE_PLANE&&model.viewMode!=ViewMode.VIEWMODEL_LINEFLAT&&model.viewMode!=ViewMode.VIEWMODEL_WIDE_ANGLE) {
					hotspotManager.Render(viewModeType); 
				}
			}
		}
		triggerDetector.render(viewModeType);

	}
	
	/**
	 * playCurrentPano runs inside the posted runnable and only when a listener is set, so without
	 * a listener no scene is ever entered.
	 */
	private 	 void notifyPanoOnLoading(final List<OptionValue> options) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ( listener != null ) {
					listener.PanoPlayOnLoading();
					playCurrentPano(options);
				}
			}
		});
	}
	
	
	/**
	 * Public and never called here, so a plugin or other caller signals when loading is done.
	 */
	public void notifyPanoOnLoaded() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ( listener != null ) {
					listener.PanoPlayOnLoaded();
				}		
			}
		});
	}
	
	private  void notifyPanoOnEnter(final PanoData curPanoData) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ( listener != null ){
					listener.PanoPlayOnEnter( curPanoData);
				}
			}
		});
	}

	private 	 void notifyPanoOnLeave(final PanoData prePanoData) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ( listener != null ) {
					listener.PanoPlayOnLeave( prePanoData);
				}			
			}
		});
	}
	
	/**
	 * The listener is read when the runnable runs, not when the error is posted, so a listener set
	 * in between still receives it.
	 */
	public void notifyPanoPlayOnError(final PanoPlayerErrorCode errorCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ( listener != null ) {
					listener.PanoPlayOnError( errorCode);
				}			
			}
		});
	}
	

	/*
	 * 解析管理数据错误码
	 */
	public enum PanoPlayerErrorCode {
		PANO_PLAY_SUCCESS, // 解析成功
		PANO_PLAY_MANAGER_DATA_IS_EMPTY, // 管理数据为空
		PANO_SETTING_DATA_IS_EMPTY, // setting 为空
		PANO_PANORAMALIST_IS_EMPTY, // PanoramaList 为空
		PANO_PLAY_URL_IS_EMPTY, // 全景解析成功但url为空
		PANO_IMAGE_LOAD_ERROR,//全景图片不存在或者解析不了
		
		PANO_LACK_CALIBRATION
	}

	public enum PanoPlayerErrorStatus {
		ERRORSTATUS_NERWORK, // 网络错误
		ERRORSTATUS_FORMAT
		// 格式不对,
	};
	
	// video plugin status
	public enum PanoVideoPluginStatus{  
		VIDEO_STATUS_PLAYING,
		VIDEO_STATUS_PAUSE,
		VIDEO_STATUS_STOP,
		VIDEO_STATUS_FINISH,
		VIDEO_STATUS_BUFFER_EMPTY,
		VIDEO_STATUS_HW_TO_AVCODEC,
		VIDEO_STATUS_PREPARED,	
		VIDEO_STATUS_UNPREPARED
	};

}
