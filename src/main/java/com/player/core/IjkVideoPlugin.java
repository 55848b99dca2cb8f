/*
 * Drives an IjkMediaPlayer for one panoramic video source and feeds its frames into an OpenGL
 * external texture. openVideo builds and configures a player and prepares it asynchronously.
 * onPrepared then queues a SurfaceTask on the PanoPlayer's event list, which creates the
 * SurfaceTexture and hands it to the player as its output. Frame arrival sets shared flags that
 * renderFrame consumes to latch the texture and report status and progress. The int state gates
 * which calls reach the player, while status is the value reported to the plugin listener; player
 * callbacks move both.
 */
package com.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.player.config2.ImageConfig;
import com.player.config2.PanoData;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.OptionType;
import com.player.panoplayer.OptionValue;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayer.PanoPlayerErrorStatus;
import com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus;
import com.player.util.NumberParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.OnCodecSelectListener;

public class IjkVideoPlugin implements
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
	
	//外部的播放器
	private PanoPlayer panoPlayer;
	//外部的上下文
	private Context context;
	//外部接口
	private IPanoPlayerVideoPluginListener pluginListener;
	//更新视频status
	private PanoVideoPluginStatus status;
	//视频初始化后执行
	public static class PrepareListener {
		/**
		 * Called from onPrepared after start(), with the prepared player; it does nothing unless
		 * overridden.
		 */
		public void run(IMediaPlayer mediaPlayer) {}
	};
	private PrepareListener prepareListener;	
	/**
	 * openVideo reads only image.url from this, and CodecSelectCallback only checks it for null.
	 */
	PanoData dataSource;

	/**
	 * Only ever reaches 1: renderFrame bumps it on the first latched frame after openVideo, so
	 * that one frame can be told apart.
	 */
	private int frameCounter = 0;
	
	private int state = STATE_IDLE;
	/**
	 * Several private and public constants share values: STOPPED and IDLE are 0, PREPARING and
	 * OPENING are 1, READY and PREPARED are 2, PLAYING and ACTIVE are 3. Comparisons cannot tell
	 * these pairs apart, so after stop() hasActivePlayer sees the player as idle.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_STOPPED = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_READY = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;
	private static final int STATE_ENDING = 6;
	private static final int STATE_RELEASED = 8;
	public static final int STATE_IDLE = 0;
	public static final int STATE_OPENING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_ACTIVE = 3;
	public static final int TEXTURE_EXTERNAL_OES = 0x8D65;
	private static final String LOG_TAG = "IjkMediaPanoPalyer VideoPlugin";
	
	/**
	 * GL name of the external texture; -1 until createSurfaceTexture runs, and set back to -1 by
	 * destroy.
	 */
	private int textureName = -1;
	
	SurfaceTexture surfaceTexture;
	IjkMediaPlayer mediaPlayer;
	boolean frameAvailable;			// raised by video player to signal availability of a new video frame
	/**
	 * Set on every frame arrival and cleared in this code only by openVideo, so hasNewFrame stays
	 * true from a session's first frame on.
	 */
	boolean frameReady = false;
	private float bufferedPercent = 0.0f;	// percent of video played that is buffered
	int retryCount = 0;
	private boolean playbackStarted = false;		// false on start, true on 1st frame ready
	public boolean pendingFrame = false;
	/**
	 * Each prepare queues a fresh SurfaceTask; this holds the latest one.
	 */
	private PanoEvent surfaceTask;
	
	/**
	 * Extra options applied by openVideo. The hw_decoder entry is kept out of setOption and read
	 * by CodecSelectCallback instead. onError may create this list or add to it.
	 */
	List<OptionValue> options;
	
	public void setOptions(List<OptionValue> options) {
		this.options = options;
	}
	
	public IjkVideoPlugin(PanoPlayer panoPlayer, Context context, PanoData dataSource) {
		setup(panoPlayer, context, dataSource);
	}

    // 传参为url
	public IjkVideoPlugin(PanoPlayer panoPlayer, Context context, String url) {
		// Wraps a bare URL in a PanoData so the rest of the plugin only deals with
		// dataSource.image.url.
		PanoData dataSource = new PanoData();
		dataSource.image = new ImageConfig();
		dataSource.image.url = url;
		setup(panoPlayer, context, dataSource);
	}

    //初始化
	public void setup(PanoPlayer panoPlayer, Context context, PanoData dataSource) {
		// Only stores references; no player exists until openVideo.
		state = STATE_IDLE;
		this.panoPlayer = panoPlayer;
		this.context = context;
		this.dataSource = dataSource;
	}
	
    //open player
	public synchronized void openVideo() {
		// Any existing player is dropped first, so one plugin drives at most one IjkMediaPlayer at
		// a time.
		if (mediaPlayer != null) {
			release(false);
		}
		
		// Per-session flags are reset so the next first frame is again reported as playback start
		// and again hides the model.
		playbackStarted = false;
		frameReady = false;
		frameAvailable = false;
		frameCounter = 0;
		//添加surface的监听
		panoPlayer.getPanoView().getHolder().addCallback(surfaceCallback);
	    Log.d (LOG_TAG, "openVideo start");
	    try {
	    	//更新视频状态 没准备中
			status = PanoVideoPluginStatus.VIDEO_STATUS_UNPREPARED;
			// A new player is made per open. The listeners are attached only after all options are
			// set, just before prepareAsync.
			mediaPlayer = new IjkMediaPlayer();
                               //设置选择器
			IjkMediaPlayer.setOnCodecSelectListener(codecSelectCallback);
                               //是否启用硬件解码
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                               //硬件解码全部视频
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_all_videos", 1);
                               //硬件解码 avc
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_avc", 1);
                               //硬件解码 hevc
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_hevc", 1);
                               //输出像素格式 RV32
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
			// With start-on-prepared the player starts by itself once prepared, and onPrepared
			// also calls start().
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
			// rtsp and rtmp sources get packet buffering off and a lower packet limit: 15 for
			// rtsp, 90 for rtmp. A null url throws here, is caught as a RuntimeException, and ends
			// in STATE_ERROR.
			if(dataSource.image.url.startsWith("rtsp")){
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "limit_packets", 15);
			}else if(dataSource.image.url.startsWith("rtmp")){
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "limit_packets", 90);
			}
			// These exact source URLs also force TCP transport and request only the video stream.
			if (dataSource.image.url.equalsIgnoreCase("rtsp://192.168.42.1/live")
					|| dataSource.image.url.startsWith("rtsp://192.168.42.1/tmp")) {
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "video");
			}
			// Sources under this HTTP prefix also get packet buffering off.
			if(dataSource.image.url.startsWith("http://192.168.1.254:8192")){
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
			}
                        //接口不为空 则 视频插件开启
			if (panoPlayer.getVideoPluginListener() != null) {
				panoPlayer.getVideoPluginListener().PluginVideoOnInit();
			}
			// User options are set after the built-in ones, so a matching category and key is set
			// again with the user's value.
			if (options != null) {
				for (OptionValue option : options) {
					// hw_decoder is skipped because CodecSelectCallback reads it from this same
					// list when a codec is chosen.
					if (option.isValidate() && !(option.key.equalsIgnoreCase("hw_decoder"))) {
						// -1 marks an option type with no ijk category, and such options are
						// dropped.
						int optionCategory = -1;
						switch (option.optionType) {
						case OPT_CATEGORY_FORMAT:
							optionCategory = IjkMediaPlayer.OPT_CATEGORY_FORMAT;
							break;
						case OPT_CATEGORY_CODEC:
							optionCategory = IjkMediaPlayer.OPT_CATEGORY_CODEC;
							break;
						case OPT_CATEGORY_SWS:
							optionCategory = IjkMediaPlayer.OPT_CATEGORY_SWS;
							break;
						case OPT_CATEGORY_PLAYER:
							optionCategory = IjkMediaPlayer.OPT_CATEGORY_PLAYER;
							break;
						}
						if (optionCategory != -1) {
							// The declared value type picks the overload. Long values are parsed,
							// and a parse failure only skips that option. Values that are neither
							// Long nor String are ignored.
							if (Long.class.isAssignableFrom(option.optionValueType)) {
								try {
									mediaPlayer.setOption(optionCategory, option.key, NumberParser.parseLong(option.value));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (String.class.isAssignableFrom(option.optionValueType)) {
								mediaPlayer.setOption(optionCategory, option.key, option.value);
							}
						}
					}
				}
			}
			// Asks the player to hold a partial wake lock during playback.
			mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			Uri uri = Uri.parse(dataSource.image.url);
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnInfoListener(this);
			// STATE_OPENING equals STATE_PREPARING, so hasActivePlayer stays false until
			// onPrepared sets STATE_PREPARED.
			state = STATE_OPENING;
			mediaPlayer.prepareAsync();
	    	Log.d (LOG_TAG, "openVideo end"); 
		}
		catch (RuntimeException e) {
			// On failure the state becomes STATE_ERROR, and any player created above stays
			// assigned; hasActivePlayer then rejects playback calls.
			state = STATE_ERROR;
			e.printStackTrace();
		}
		catch (IOException e) {
			state = STATE_ERROR;
			e.printStackTrace();
		}
	}
	
	public void setLogLevel(int level) {
		IjkMediaPlayer.native_setLogLevel(level);
	}
	
	/**
	 * Requires a player from openVideo, since mediaPlayer is used without a null check.
	 */
	public void setStringOption(int category, String name, String value) {
		mediaPlayer.setOption(category, name, value);
	}
	
	public void setLongOption(int category, String name, long value) {
		mediaPlayer.setOption(category, name, value);
	}
	
	public void setPluginListener(IPanoPlayerVideoPluginListener listener) {
		pluginListener = listener;
	}
	
	/**
	 * Acts only from the prepared state on, and tells the listener PLAYING at once, before any
	 * frame arrives.
	 */
	public synchronized void start() {
		if((mediaPlayer != null) && hasActivePlayer()){
			state = STATE_PLAYING;
			mediaPlayer.start();
			status = PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
			if (pluginListener != null) {
				pluginListener.PluginVideoOnStatusChanged(status);
			}
		}
	}

	//暂停视频
	public synchronized void pause () {
		// Does nothing unless the player is actually playing, so PAUSE is not reported twice.
		if((mediaPlayer != null) && hasActivePlayer()) {
			if(mediaPlayer.isPlaying()) {
				state = STATE_PAUSED;
				mediaPlayer.pause();
				status = PanoVideoPluginStatus.VIDEO_STATUS_PAUSE;
				if(pluginListener != null) {
					pluginListener.PluginVideoOnStatusChanged(status);
				}
			}		
		}
	}

    //把状态该为释放
	public void releasePlayer() {
		// release() leaves STATE_IDLE; overwriting it with STATE_RELEASED is what lets restart()
		// reopen later.
		if (mediaPlayer != null) {
			release(false);
			state = STATE_RELEASED;
		}
	}
	
	public void restart() {
		// Reopens exactly when the state is STATE_RELEASED. In that case the outer test always
		// passes, because STATE_RELEASED differs from STATE_ENDING.
		if (surfaceHolder != null || state != STATE_ENDING) {
			if (state == STATE_RELEASED) {
				openVideo();
			}
		}
	}
	
	public boolean isPlaying() {
		return hasActivePlayer() && mediaPlayer.isPlaying();
	}
	
	protected boolean hasActivePlayer() {
		// Prepared, playing, paused and completed count as active. Error, 0 (idle or stopped) and
		// 1 (opening or preparing) do not.
		return (mediaPlayer != null)
				&& (state != STATE_ERROR) && (state != STATE_IDLE) && (state != STATE_PREPARING);
	}
	
	// 获取当前视频信息
	public synchronized IjkMediaMeta getMediaMeta() {
		// Stays null unless a prepared player yields metadata that parses and lists streams.
		IjkMediaMeta mediaMeta = null;
		if ((mediaPlayer != null) && hasActivePlayer()) {
			Bundle bundle = mediaPlayer.getMediaMeta();
			if (bundle != null) {
				mediaMeta = IjkMediaMeta.parse(bundle);
				if (mediaMeta != null) {
					if (mediaMeta.mStreams == null) {
						mediaMeta = null;
					}
				}
			}
		}
		return mediaMeta;
	}

	//重启视频
	public synchronized void reopen() {
		openVideo();
	}
	
	public synchronized void stop () {
		// Unlike start and pause, this acts in any state with a player. The resulting state 0
		// equals STATE_IDLE, so hasActivePlayer turns false and start() has no effect until
		// openVideo runs again.
		if(mediaPlayer != null){
			mediaPlayer.stop();
			state = STATE_STOPPED;
			status = PanoVideoPluginStatus.VIDEO_STATUS_STOP;
			if (pluginListener != null) {
				pluginListener.PluginVideoOnStatusChanged(status);
			}
		}
	}
	
	public synchronized void seekTo(int msec) {
		// A target of 0 is not forwarded, so seeking to the very start does nothing here.
		if(msec != 0 && (hasActivePlayer())) {
			mediaPlayer.seekTo(msec);
		}
	}

    //获取总时长
	public synchronized int getDuration() {
		int duration = 0;
		if (hasActivePlayer()) {
			// The player's long duration in milliseconds is cast to int, which is exact below
			// about 24.8 days.
			duration = (int) mediaPlayer.getDuration();
		}
		return duration;
	}

    //获取当前的位置
	public synchronized int getCurrentPosition() {
		int position = 0;
		// STATE_COMPLETED passes hasActivePlayer, so it is excluded here and reported as the full
		// duration instead, e.g. 60000 for a one-minute clip.
		if (hasActivePlayer() && state != STATE_COMPLETED) {
			position = (int) mediaPlayer.getCurrentPosition();
		} else if (state == STATE_COMPLETED) {
			position = (int) mediaPlayer.getDuration();
		}
		return position;
	}

    //视频状态
	public synchronized PanoVideoPluginStatus getStatus() {
		return status;
	}

    //生产图像纹理并监听
	final synchronized SurfaceTexture createSurfaceTexture(){
		// Needs a current GL context on the calling thread. It generates one texture and binds it
		// as an external OES target with clamped edges and linear filtering. It then wraps it in a
		// SurfaceTexture whose frame callback is FrameAvailableListener.
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(TEXTURE_EXTERNAL_OES, textures[0]);
		GLES20.glTexParameteri(TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLES20.glTexParameteri(TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		textureName = textures[0];
		Log.d(LOG_TAG, "createSurfaceTexture textureName:"+textureName);
		SurfaceTexture surfaceTexture = new SurfaceTexture(textures[0]);
		surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(this));
		return surfaceTexture;
	} 
	
	public boolean hasNewFrame() {
		return frameReady;
	}
	
	public Bitmap captureFrame() {
	    Bitmap resultBitmap = null;
	    // Returns null when there is no player, no video size yet, or the frame copy fails; the
	    // bitmap is ARGB_8888 at the video's own size.
	    if (mediaPlayer != null && mediaPlayer.getVideoWidth() != 0) {
	        Bitmap bitmap = Bitmap.createBitmap(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), Bitmap.Config.ARGB_8888);
	        boolean success = mediaPlayer.getCurrentFrame(bitmap);
	        if (success) {
	            resultBitmap = bitmap;
	        }
	    }
	    return resultBitmap;
	}
	
	public void notifyProgress() {
		synchronized (this) {
			// Consumes the same frameAvailable flag as renderFrame without latching the texture,
			// so if both run, whichever goes first takes the frame.
			if (frameAvailable) {
				frameAvailable = false;
				if ((pluginListener != null) && hasActivePlayer()) {
					pluginListener.PluginVideoOnProgressChanged(getCurrentPosition(), getBufferedPosition(), getDuration());
				}
	    	}
		}
	}
	
	public void renderFrame() {
		synchronized (this) {
			if (frameAvailable) {
				frameAvailable = false;
				if (surfaceTexture != null) {
					// updateTexImage latches the newest frame into the external texture and must
					// run on the thread that owns the GL context the texture was made in.
					surfaceTexture.updateTexImage();

                    if(panoPlayer.model != null ) {
                        // The very first frame after openVideo() leaves the model disabled (not drawn);
                        // every later frame sets it true.
                        if (frameCounter != 0) {
                            panoPlayer.model.enabled = true;
                        } else {
                            panoPlayer.model.enabled = false;
                            frameCounter = frameCounter + 1;
                        }
                    }
				}
				// The first latched frame of a session marks playback start, and PLAYING is
				// reported unless status is already PLAYING.
				if (!playbackStarted) {
					if(pluginListener != null && status != PanoVideoPluginStatus.VIDEO_STATUS_PLAYING){
						status = PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
						pluginListener.PluginVideoOnStatusChanged(status);
					}
					playbackStarted = true;
				} 
				// Progress is reported once per latched frame as position, buffered position and
				// duration, all in milliseconds.
				if ((pluginListener != null) && hasActivePlayer()) {
					pluginListener.PluginVideoOnProgressChanged(getCurrentPosition(), getBufferedPosition(), getDuration());
				}
	    	}
			// The external texture is bound on every call, even when no new frame was latched.
			GLES20.glBindTexture(TEXTURE_EXTERNAL_OES, textureName);
		}
	}
	
	public synchronized int getBufferedPosition() {
		// The cast applies to bufferedPercent before the multiply, so the fraction is dropped
		// first: 40.7 percent of 120000 ms gives 40 * 120000 / 100 = 48000.
		return (int)bufferedPercent * getDuration() / 100;
	}
	
	public synchronized int getBufferedPercent() {
		return (int)bufferedPercent;
	}
	
	public synchronized void destroy() {
		// Releases the player first, then the GL texture and the SurfaceTexture. textureName ends
		// at -1, so a second call does not delete the texture again.
		release(true);
		// must run in video player render thread in order to release texture handle
		if (textureName > 0) {
			int[] textures = new int[1];
			textures[0] = textureName;
			GLES20.glDeleteTextures(1, textures, 0);
			textureName = -1;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
	}
	
	public synchronized void release(boolean cleartargetstate){
	    // Errors from resetListeners or release are swallowed; the reference is dropped and the
	    // state set to idle either way.
	    if(mediaPlayer != null) {
	    	Log.d(LOG_TAG, "release start");
	    	try {
		    	mediaPlayer.resetListeners();
		        mediaPlayer.release();
	    	} catch (Exception e) {
	    		
	    	}
	    	mediaPlayer = null;
	    	state = STATE_IDLE;
	    	Log.d(LOG_TAG, "release end");
	    }
	}
	
	public synchronized void reset(boolean cleartargetstate){
	    // Keeps the player object but drops its listeners and returns to idle, so playback calls
	    // are rejected until openVideo runs again.
	    if(mediaPlayer != null) {
	    	Log.d(LOG_TAG, "reset start");
	    	try {
		    	mediaPlayer.resetListeners();
	    		mediaPlayer.reset();
	    	} catch (Exception e) {
	    		
	    	}
	    	state = STATE_IDLE;
	    	Log.d(LOG_TAG, "reset end");
	    }
	}

    //设置准备接口
	public void setPrepareListener(PrepareListener prepareListener) {
		this.prepareListener = prepareListener;
	}

	//当视频准备好了 回调
	@Override
	public synchronized void onPrepared(IMediaPlayer mp) {
		Log.d (LOG_TAG, "onPrepared"); 
		// createSurfaceTexture makes GL calls, so surface setup is queued as a SurfaceTask on the
		// PanoPlayer's event list rather than run in this callback. Until it runs, the player has
		// no output surface.
		this.surfaceTask = new SurfaceTask(this);
		panoPlayer.events.add(this.surfaceTask);
		// Leaving the opening state makes hasActivePlayer true before start() and the prepare
		// listener run.
		state = STATE_PREPARED;
		if (this.mediaPlayer != null) {
			mediaPlayer.start();
		} 
		if (prepareListener != null) {
			prepareListener.run(mp);
		}
	}

    //是否支持硬解
	public boolean isHardwareDecoderSupported() {
		return IjkMediaPlayer.videohardcodecs;
	}
	
	//当播放结束 回调
	@Override
	public synchronized void onCompletion(IMediaPlayer mp) {
		Log.d (LOG_TAG, "onCompletion"); 
		// FINISH is reported only once; repeated completions while already FINISH stay silent.
		state = STATE_COMPLETED;
		if(pluginListener != null && status != PanoVideoPluginStatus.VIDEO_STATUS_FINISH){
			status = PanoVideoPluginStatus.VIDEO_STATUS_FINISH;
			pluginListener.PluginVideoOnStatusChanged(status);
		}
	}

    // 回调缓冲百分比更新
	@Override
	public synchronized void onBufferingUpdate(IMediaPlayer mp, int percent, int extra) {
		// Updates are ignored before the first rendered frame and after stop. The buffered percent
		// is taken from extra, while percent drives status: 60 while PLAYING reports BUFFER_EMPTY,
		// and a later 100 switches back to PLAYING.
		if(playbackStarted && status != PanoVideoPluginStatus.VIDEO_STATUS_STOP){
			bufferedPercent = extra;

			if (percent == 100) {
                if (pluginListener != null && this.status == PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY) {
            		this.status = PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                    pluginListener.PluginVideoOnStatusChanged(this.status);
                }				
			} else {
                if(pluginListener != null && this.status == PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
					this.status = PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY;
                    pluginListener.PluginVideoOnStatusChanged(this.status);
                }
			}
		}
	}

    //当视频错误接口被调用, 参数一是媒采播放器，参数二是错误的类型，参数三是额外的错误代码。
    //硬解失败时切换到软解并重新打开
	@Override
	public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
		Log.d (LOG_TAG, "mediaplayer error");    
	    // The error state makes hasActivePlayer false until a new open reaches onPrepared.
	    state = STATE_ERROR;  
	    
		Log.e("ceshi", "onError,arg1:"+arg1+",arg2:"+arg2);
		// -1000: hardware decoder failure
		if(arg2 == -1000){
			// Falls back to software decoding. The listener is told of the switch, and the player
			// is stopped and released. hw_decoder is then forced to "false" in options, and
			// openVideo builds a new player for which CodecSelectCallback returns false.
			if(pluginListener != null){
				pluginListener.PluginVideoOnStatusChanged(PanoVideoPluginStatus.VIDEO_STATUS_HW_TO_AVCODEC);
			}
			Log.e(LOG_TAG, "hw decoder failure, ready switch to avcodec!");
			mediaPlayer.stop();
			mediaPlayer.release();
			
			if(options == null){
				options = new ArrayList<OptionValue>(1);
			}
			
			// If several hw_decoder entries match, the last one is changed; a new entry is added
			// only when none matches.
			OptionValue optionValue = null;
			for(OptionValue option : options){
				if(option.isValidate() && option.optionType == OptionType.OPT_CATEGORY_CODEC && option.key.equalsIgnoreCase("hw_decoder")){
					optionValue = option;
				}
			}
			if(optionValue == null){
				optionValue = new OptionValue(OptionType.OPT_CATEGORY_CODEC, "hw_decoder", "false");
				options.add(optionValue);
			}else{
				optionValue.value = "false";
			} 
			
			openVideo();
			// Only this fallback path returns true; any other error reports ERRORSTATUS_NERWORK to
			// the listener and returns false.
			return true;
		}
		
		if (pluginListener != null) {
			pluginListener.PluginVideOnPlayerError(PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "\u89c6\u9891\u683c\u5f0f\u9519\u8bef\uff0c\u6216\u8005\u7f51\u7edc\u5f02\u5e38");
		}
				
		return false;
	}
	
	//当媒采播放器调用seekTo()方法把播放位置转移到一个新的地址的时候，接口被调用
	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		Log.d (LOG_TAG, "onSeekComplete" + mp.getCurrentPosition());
	}
	
	public int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}
	
	public int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}
	
	@Override
	public boolean onInfo(IMediaPlayer arg0, int arg1, int arg2) {

		// Info is ignored after stop. Three negative codes are passed on as listener errors.
		// Buffering start and end flip status between PLAYING and BUFFER_EMPTY only from the
		// matching state, so a buffering end while paused changes nothing.
		if(status != PanoVideoPluginStatus.VIDEO_STATUS_STOP){
		    switch (arg1) {
		    case -1010: // unsupported format
		    	 if(pluginListener != null) {
				    pluginListener.PluginVideOnPlayerError(PanoPlayerErrorStatus.ERRORSTATUS_FORMAT, "\u89c6\u9891\u683c\u5f0f\u9519\u8bef");
		    	 }
		    	break;
		    case -1004: // io error
		    	 if(pluginListener != null) {
				    pluginListener.PluginVideOnPlayerError(PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "\u7f51\u7edc\u5f02\u5e38");
		    	 }
		    	break;
		    case -110: // timed out
		    	 if(pluginListener != null) {
				    pluginListener.PluginVideOnPlayerError(PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "\u7f51\u7edc\u5f02\u5e38");
		    	 }
		    	break;
		    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
		    	Log.e (LOG_TAG, "video rendering start");    
		    	break;
		    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
		    	 if(pluginListener != null && status == PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
				    status = PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY;
				    pluginListener.PluginVideoOnStatusChanged(status);           
		    	 }
		        break;
		    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
		    	 if(pluginListener != null && status == PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY) {
				    status = PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
				    pluginListener.PluginVideoOnStatusChanged(status);           
		    	 }
		        break;
		    }
		}
		return false;
	}
	
	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
		Log.d (LOG_TAG, "onVideoSizeChanged"); 
	}

	//创建外层的类 监听当surface创建 销毁 或改变 回调
	SurfaceHolder surfaceHolder = null;
	/**
	 * openVideo registers this on the pano view's holder, and it keeps surfaceHolder current.
	 */
	SurfaceCallback surfaceCallback = new SurfaceCallback(this);
	
	
	/**
	 * Handed to IjkMediaPlayer's class-level setter on each openVideo.
	 */
	private OnCodecSelectListener codecSelectCallback = new CodecSelectCallback(this);
}
