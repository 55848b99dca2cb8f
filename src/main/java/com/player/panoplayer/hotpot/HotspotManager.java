/*
 * Builds on-screen hotspot views from panorama data, places them in the player's hotspot layout
 * and keeps them in step with rendering and background music. Each hotspot config yields a
 * left-eye and a right-eye view, stored with its horizontal and vertical angle in two concurrent
 * maps. Render picks which set to draw by view mode. Playback events come back from the left-eye
 * views through MusicPlayerListener and become calls on MusicManager players plus UI-state changes
 * on both sets. Call setBasepath before AddPanoData, since the views are built with the base path,
 * and call ClearHot to tear everything down.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.player.config2.HotspotConfig;
import com.player.config2.PanoData;
import com.player.core.MusicPlayerListener;
import com.player.panoplayer.GLPlayerView.ViewModeType;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.hotpot.view.AbsHotspotView.UIState;
import com.player.panoplayer.hotpot.view.Impl.HotpotDefaultStyleView;
import com.player.panoplayer.hotpot.view.Impl.HotpotGraphicStyleView;
import com.player.panoplayer.hotpot.view.Impl.HotpotLinkPointStyleView;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.MusicManager;
import com.player.panoplayer.music.impl.MusicPlayerFactory;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HotspotManager  implements MusicPlayerListener{
	Context mcontext;
	/**
	 * The Handler is created on the constructing thread, so posted tasks run on that thread's
	 * looper.
	 */
	Handler handler = new Handler();
	/**
	 * Maps each left-eye view to its (horizontal, vertical) angle; the left and right maps share
	 * one PointF per hotspot.
	 */
	ConcurrentHashMap<AbsHotspotView, PointF> hotspotViewsL;
	ConcurrentHashMap<AbsHotspotView, PointF> hotspotViewsR;
	PanoPlayer panoPlayer;
	RelativeLayout layout;
	PanoData mdata;
	String basepath;
	
	public HotspotManager(Context mcontext,PanoPlayer panoPlayer){
		this.mcontext = mcontext;
		this.panoPlayer = panoPlayer;
		hotspotViewsL = new ConcurrentHashMap<AbsHotspotView, PointF>();
		hotspotViewsR = new ConcurrentHashMap<AbsHotspotView, PointF>();
	}
	
	public void setBasepath(String str){
		basepath = str;
	}
	
	/**
	 * Replaces the current data and fetches the layout again. Calling it a second time without
	 * ClearHot adds new views beside the existing ones.
	 */
	public void AddPanoData(PanoData data){
		mdata = data;
		layout = panoPlayer.getHotLayout();
		for(int i = 0;i<mdata.hotspots.size();i++){
			// Hotspots whose name is the literal text "null" are skipped and get no views.
			if (mdata.hotspots.get(i).name.equals("null")) {
				continue;
			}
			addHotspot(mdata.hotspots.get(i));
		}

	}
	
	// Each hotspot gets one view per eye, both hidden until rendered
	private void addHotspot(HotspotConfig hotspot) {
		AbsHotspotView hotspotView = createHotspotView(hotspot);
	
		PointF vAngle = new PointF(hotspot.horizontalAngle, hotspot.verticalAngle);
		hotspotView.setVisibility(View.GONE);
		layout.addView(hotspotView);
		// Only the left-eye view registers this manager as its listener, so the listener callbacks
		// below arrive from left-eye views.
		hotspotView.setPlayerPlayListener(this);
		
		hotspotViewsL.put(hotspotView, vAngle);
		
		hotspotView = createHotspotView(hotspot);
		hotspotView.setVisibility(View.GONE);
		layout.addView(hotspotView);
		hotspotViewsR.put(hotspotView, vAngle);
		
	}
	
	private AbsHotspotView createHotspotView(HotspotConfig hotspot) {
		AbsHotspotView hot;
		// Style "graphic" or "linkpoint" picks a dedicated view class; any other style falls back
		// to the default view.
		if(hotspot.style.equals("graphic"))
			hot =  new HotpotGraphicStyleView(panoPlayer, hotspot,basepath);
		else if(hotspot.style.equals("linkpoint"))
			hot =  new HotpotLinkPointStyleView(panoPlayer, hotspot,basepath);
		else
			hot = new HotpotDefaultStyleView(panoPlayer, hotspot,basepath);
		return hot;
	}
	
	
	public void Render(ViewModeType mode) {
		// With no left-eye views nothing is rendered, not even the right-eye ones.
		if(hotspotViewsL == null || hotspotViewsL.size()== 0) return;
		// The default single-eye mode hides every right-eye view and renders the left set. The
		// left and right modes each render only their own set, and any other mode does nothing.
		if (mode == ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
			if (hotspotViewsR != null && hotspotViewsR.size() != 0) {
				Set<AbsHotspotView> set = hotspotViewsR.keySet();
				for (final AbsHotspotView key : set) {
					// hide the right-eye views on the UI thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							key.setVisibility(View.GONE);
						}
					});
				}
			}
			Set<AbsHotspotView> keySet = hotspotViewsL.keySet();
			for (final AbsHotspotView key : keySet) {
				key.HotRender(mode);
			}
			
		}else if(mode == ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE){
			Set<AbsHotspotView> keySet = hotspotViewsL.keySet();
			for (final AbsHotspotView key : keySet) {
				key.HotRender(mode);
			}
		}else if(mode ==ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE){
			Set<AbsHotspotView> keySet = hotspotViewsR.keySet();
			for (final AbsHotspotView key : keySet) {
				key.HotRender(mode);
			}
		}
	}

	public void ClearHot(){
		if(hotspotViewsL == null||layout==null){
			return;
		}
		// ConcurrentHashMap key-set iterators allow removal during the loop, so entries can be
		// dropped while iterating.
		if (hotspotViewsR != null && hotspotViewsR.size() != 0) {
			Set<AbsHotspotView> keys = hotspotViewsR.keySet();
			for (final AbsHotspotView key : keys) {
				hotspotViewsR.remove(key);
				layout.removeView(key);
			}
		}
		
		Set<AbsHotspotView> keys = hotspotViewsL.keySet();
		for (AbsHotspotView key : keys) {
			// Left-eye views also get release() before removal. After the loop, all music players
			// are released.
			key.release();
			hotspotViewsL.remove(key);
			layout.removeView(key);
		}
		mdata = null;
		MusicManager.get().releaseAll();
	}
	
	public void pauseHotMusic() {
		Set<AbsHotspotView> keys = hotspotViewsL.keySet();
		for (AbsHotspotView key : keys) {
			// Each left view maps its hotspot to a music player id through the factory. When no
			// player is found, the view still changes UI state but no music call is made.
			String musicId = MusicPlayerFactory.get().getHotMusicPlayerId(key.hotspot);
			AbsMusicPlayer musicPlayer = getMusicPlayerById(musicId);
			if (musicPlayer != null) {
				musicPlayer.pauseBackgroundMusic();
			}
			key.onStateChange(UIState.Pause);
		}
		// Right-eye views only mirror the UI state; their music is driven through the left set.
		for (AbsHotspotView key : hotspotViewsR.keySet()) {
			key.onStateChange(UIState.Pause);
		}
	}
	
	public void resumeHotMusic() {
		Set<AbsHotspotView> keys = hotspotViewsL.keySet();
		for (AbsHotspotView key : keys) {
			String musicId = MusicPlayerFactory.get().getHotMusicPlayerId(key.hotspot);
			AbsMusicPlayer musicPlayer = getMusicPlayerById(musicId);
			if (musicPlayer != null) {
				musicPlayer.resumeBackgroundMusic();
			}
			key.onStateChange(UIState.Resume);
		}
		for (AbsHotspotView key : hotspotViewsR.keySet()) {
			key.onStateChange(UIState.Resume);
		}
	}
	
	@Override
	public void onPlay(AbsHotspotView view) {
		Set<AbsHotspotView> keysL = hotspotViewsL.keySet();
		for (AbsHotspotView key : keysL) {
			String musicId = MusicPlayerFactory.get().getHotMusicPlayerId(key.hotspot);
			AbsMusicPlayer musicPlayer = getMusicPlayerById(musicId);
			// For example, playing hotspot "a" starts the left view whose music id equals "a"
			// along with its player, and stops every other left view and player. Right views are
			// matched by hotspot name instead.
			if (view.hotspot.name.equals(musicId)) {
				key.onStateChange(UIState.Start);
				if (musicPlayer != null)
					musicPlayer.startBackgroundMusic();
			} else {
				key.onStateChange(UIState.Stop);
				if (musicPlayer != null)
					musicPlayer.stopBackgroundMusic();
			}
		}
		
		Set<AbsHotspotView> keysR = hotspotViewsR.keySet();
		for (AbsHotspotView key : keysR) {
			if (view.hotspot.name.equals(key.hotspot.name)) {
				key.onStateChange(UIState.Start);
			} else {
				key.onStateChange(UIState.Stop);
			}
		}
	}

	@Override
	public void onStop(AbsHotspotView view) {
		String musicId = MusicPlayerFactory.get().getHotMusicPlayerId(view.hotspot);
		AbsMusicPlayer musicPlayer = getMusicPlayerById(musicId);
		if (musicPlayer != null) {
			 musicPlayer.stopBackgroundMusic();
		}
		view.onStateChange(UIState.Stop);
		
		Set<AbsHotspotView> keysR = hotspotViewsR.keySet();
		for (AbsHotspotView key : keysR) {
			// Only the first right-eye view whose name equals the music id is stopped.
			if (musicId.equals(key.hotspot.name)) {
				key.onStateChange(UIState.Stop);
				break;
			}
		}

	}

	@Override
	public void onPause(AbsHotspotView view) {
		view.onStateChange(UIState.Pause);
		// Unlike onPlay and onStop, this looks up the player by hotspot name directly, and only
		// the reporting view changes state.
		AbsMusicPlayer musicPlayer = getMusicPlayerById(view.hotspot.name);
		if (musicPlayer != null) {
			musicPlayer.pauseBackgroundMusic();
		}
		
	}

	@Override
	public void onResume(AbsHotspotView view) {
		view.onStateChange(UIState.Resume);
		AbsMusicPlayer musicPlayer = getMusicPlayerById(view.hotspot.name);
		if (musicPlayer != null) {
			musicPlayer.resumeBackgroundMusic();
		}

	}

	@Override
	public void onRelease(AbsHotspotView view) {
		view.release();
	}
	
	public AbsMusicPlayer getMusicPlayerById(String id) {
		// Callers here treat a null result as meaning there is no player for the id, and skip the
		// music call.
		return MusicManager.get().getMusicPlayerById(id);
	}
}
