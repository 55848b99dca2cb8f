/*
 * Turns gaze dwell into hotspot clicks in VR view modes. Each frame render checks, for the left
 * eye only, whether each registered VrEventObject's yaw/pitch is within 0.1 of the view centre.
 * Dwell time builds up in the object's process field; at 3000 it fires the complete handler.
 * Leaving the target, or any non-VR mode, posts a reset.
 */
package com.player.panoplayer.event;

import android.graphics.PointF;

import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;

import java.util.ArrayList;
import java.util.List;


public class TriggerDetector {
    /**
     * Threshold in milliseconds for the summed process value.
     */
    public final int TIIMER_COUNT=3000;
	public List<VrEventObject>  vrEventObjectlist=new ArrayList<VrEventObject>();
	PanoPlayer mpanoplayer;
	public TriggerDetector(PanoPlayer panoplayer){
		mpanoplayer=panoplayer;
		
	}
    public void addVrEvent(VrEventObject vrEventObject){
        vrEventObjectlist.add(vrEventObject);
    }
    /**
     * Matches by identity and removes only the first occurrence.
     */
    public void removeVrEventListener(VrEventObject vrEventObject){
        for(int i=0;i<vrEventObjectlist.size();i++){
            if(vrEventObjectlist.get(i)==vrEventObject)
            {
                vrEventObjectlist.remove(    vrEventObjectlist.get(i)    );
                break;
            }

        }

    }

    public void clear(){
        if(vrEventObjectlist!=null&&0!=vrEventObjectlist.size()){
            // Removing the list from itself empties it.
            vrEventObjectlist.removeAll(vrEventObjectlist);
        }

    }
	

	/**
	 * Returns true only for the left eye and a loaded model, with both yaw and pitch within 0.1 of
	 * the centre point.
	 */
	private boolean isPointAtCenter(float yaw, float pitch, GLPlayerView.ViewModeType mLeyRenderSide, int PixelOffset)
    {
        if(mpanoplayer.model != null)
        {
              boolean bTi = false;
            //判断左眼的中心点在这个区域内部就满足
            if (mLeyRenderSide == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE)
            {
                PointF   temppoint=mpanoplayer.getCenterYawAndPitchPoint(mLeyRenderSide,PixelOffset);
                float xx=temppoint.x;
                float yy=temppoint.y;
                if(Math.abs(xx-yaw)<0.1f&&Math.abs(yy-pitch)<0.1f){
                    bTi=true;
                }
            }

            return bTi;
        }
        else
        {
            return false;
        }
   }


	public void render(GLPlayerView.ViewModeType leyRenderSide) {

		// 判断当前的渲染模式
		// 如果不是VR模式不进行热点的检测，因为在非VR模式下热点的检测结果会被覆盖，没有任何意义
		if (ViewMode.VIEWMODE_VR_HORIZONTAL != mpanoplayer.getViewMode()
                && ViewMode.VIEWMODE_VR_VERTICAL != mpanoplayer.getViewMode())
		{
                for(int i=0;i<vrEventObjectlist.size();i++)
                {
                    VrEventObject item=vrEventObjectlist.get(i);
                    item.vrEventTimerCancelHandler(); // 非VR模式下不检测热点统一将进度条设为0
                }
                return ;
		}


		// 强制VR模式下只使用左眼模型
		if (leyRenderSide == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE)
		{
            for(int i=0;i<vrEventObjectlist.size();i++) {
                VrEventObject item = vrEventObjectlist.get(i);
                if(item!=null)
               {
                    // Offset is half the view height minus the hotspot's yoffset when that is
                    // non-zero, e.g. height 1000 and yoffset 100 give 400, otherwise 500.
                    int   mOffset=item.hsvView.yoffset!=0.0f?(int)(mpanoplayer.getHeight()/2-item.hsvView.yoffset):mpanoplayer.getHeight()/2;
                      boolean bpoint  =  TriggerDetector.this.isPointAtCenter(  item.yaw,   item.pitch, leyRenderSide  ,mOffset);

					  if(bpoint){

						   // On the first frame on target currenttime is 0, so it is set to now
						   // and the first delta is about 0.
						   if(0==item.currenttime){
						   item.currenttime= System.currentTimeMillis();
					       }
						 long currentMillis= System.currentTimeMillis();
						 // Adds the milliseconds since this item's previous frame, because
						 // currenttime is refreshed at the end of every pass.
						 item.process+=(currentMillis-item.currenttime);

						   // Together with the next check, progress is zeroed unless both
						   // copyHidden and checkRange are false, so such hotspots never complete.
						   if(item.hsvView.getHotspot().copyHidden){
							   item.process=0;
						   }
						  if(!item.hsvView.getHotspot().copyHidden&&item.hsvView.getHotspot().checkRange){
							   item.process=0;
						   }


					    if(item.process>=TIIMER_COUNT){
							//时间以及超过3秒钟，做超时处理并把定时器情况
							item.process=0;
							item.vrEventTimerCompleteHandler();
							// Skips the remaining items for this frame; their currenttime is not
							// refreshed, so their next delta covers two frames.
							break;
						}
						item.vrEventTimerCallHandler();



					   }else{
                        item.vrEventTimerCancelHandler();
					    //当前检查热点不在范围中，如果存在定时器应该做一个取消定时器的情况
					  }

					// The posted reset handlers also clear currenttime and process later on the
					// handler's thread.
					item.currenttime= System.currentTimeMillis();
                }
            }
		}

	}



}
