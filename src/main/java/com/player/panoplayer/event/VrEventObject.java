/*
 * Holds one hotspot's gaze state: its yaw/pitch target, the dwell time in process and the previous
 * frame time in currenttime. TriggerDetector updates these fields. The three handler methods post
 * view updates through a Handler, so the mask and click run on that Handler's thread.
 */
package com.player.panoplayer.event;

import android.os.Handler;

import com.player.panoplayer.hotpot.view.AbsHotspotView;

public class VrEventObject {


    public  float yaw=0;

    public  float pitch=0;

    public  float process=0;
    public  long   currenttime=0;
    /**
     * Copied once at construction; TriggerDetector reads checkRange from the hotspot itself.
     */
    public  boolean checkrange=false;
    /**
     * new Handler() binds to the constructing thread's Looper, so objects must be created on a
     * Looper thread.
     */
    protected Handler handler=new Handler();


    public AbsHotspotView hsvView;

    public VrEventObject( AbsHotspotView hsv){
        hsvView=hsv;
        checkrange=hsvView.getHotspot().checkRange;
    }

    public void vrEventTimerCallHandler(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Sends the raw millisecond count as it is when the Runnable runs, e.g. 1500,
                // while completion sends 100.
                hsvView.SetMaskProcess((int)process);
            }
        });
    }

    public void vrEventTimerCompleteHandler(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsvView.SetMaskProcess((int)100);
				hsvView.clickHotView();
                // Resets the mask and dwell state 1000 ms after the click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currenttime=0;
                        process=0;
                        hsvView.SetMaskProcess((int)process);
                    }
                },1000);
            }
        });
    }

    public void vrEventTimerCancelHandler(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                currenttime=0;
                process=0;
                hsvView.SetMaskProcess((int)process);
            }
        });
    }
}
