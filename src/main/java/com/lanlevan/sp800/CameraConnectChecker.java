/*
 * Checks whether the camera answers an HTTP GET to one fixed URL and reports the result to a
 * single registered callback. Each request runs on a dedicated background HandlerThread. The
 * outcome is posted as a Message to ResponseHandler on the main looper, so callbacks always run on
 * the main thread. A body goes to onData and a failure to onComplete. A check runs once at once,
 * or from a Timer every ten seconds after a ten-second delay; stop cancels the timer, and release
 * also clears the lazily created singleton.
 */
package com.lanlevan.sp800;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class CameraConnectChecker
{
	private static CameraConnectChecker instance;
	/**
	 * Looper of the background thread; fetchUrl posts every request here so network I/O stays off
	 * the main thread.
	 */
	private Looper looper;
	/**
	 * Bound to the main looper, so listener callbacks are delivered on the main thread.
	 */
	private ResponseHandler handler;
	private static final int msgSuccess = 0;
	private static final int msgFailure = 1;
	/**
	 * Serves as both the first delay and the period of the timer.
	 */
	private static final int retryIntervalMs = 10000;
	
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Holds only one callback; each start call replaces the previous one.
	 */
	private ResponseCallback listener;
	
	private CameraConnectChecker()
	{
		HandlerThread thread = new HandlerThread("CheckCameraConnect");
		thread.start();
		looper = thread.getLooper();
		handler = new ResponseHandler(Looper.getMainLooper());
	}
	
	public static CameraConnectChecker getInstance()
	{
		if(instance == null)
		{
			synchronized (CameraConnectChecker.class)
			{
				// Checked again inside the lock, so two threads racing past the first check still
				// create only one instance.
				if(instance == null)
				{
					instance = new CameraConnectChecker();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 只检测一次
	 */
	public CameraConnectChecker startChecking(ResponseCallback callback)
	{
		listener = callback;
		checkOnce();
		return this;
	}
	/**
	 * 开启周期性检测, 每10 秒钟检测一次
	 */
	public CameraConnectChecker startPeriodicChecking(ResponseCallback callback)
	{
		listener = callback;
		startTimer();
		return this;
	}
	
	public void clearListener()
	{
		// Results of requests still in flight are then dropped, because dispatch skips a null
		// listener.
		listener = null;
	}
	
	private void dispatchResponse(String response)
	{
		if(null != listener)
		{
			listener.onData(response);
		}
	}
	
	private void notifyFailure()
	{
		if(null != listener)
		{
			listener.onComplete();
		}
	}
	
	private void checkOnce()
	{
		fetchUrl("http://192.168.1.254?custom=1&cmd=3019");
	}
	
	public void stop()
	{
		cancelTimer();
	}
	
	private void startTimer()
	{
		// Cancels any previous schedule and discards its Timer and task, because a cancelled Timer
		// or TimerTask cannot be scheduled again. Fresh ones are then created below.
		cancelTimer();
		if (null == timer) {
			timer = new Timer();
		}
		
		if (null == timerTask)
		{
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					checkOnce();
				}
			};
		}
		// The task runs on the Timer's own thread and only posts a request to the background
		// looper.
		timer.schedule(timerTask, retryIntervalMs, retryIntervalMs);
	}
	
	private void cancelTimer()
	{
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		if (null != timerTask) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	public void release()
	{
		stop();
		// Clearing the static field makes the next getInstance build a new checker with a new
		// background thread.
		if(null != instance)
		{
			instance = null;
		}
	}
	
	
	@SuppressLint("HandlerLeak") 
	private class ResponseHandler extends Handler
    {
         public ResponseHandler(Looper looper) {
			 super(looper);
		}

		@Override
         public void handleMessage(Message msg)
         {
        	 // The message code selects the outcome; only success messages carry the body string
        	 // in obj.
        	 switch (msg.what)
        	 {
				case msgSuccess:
				{
					String response = (String)msg.obj;
					dispatchResponse(response);
					break;
				}
				case msgFailure:
				{
					notifyFailure();
					break;
				}
			default:
				    break;
			}
         }
    }
	
	
	
	private void fetchUrl(final String url)
	{
        // Each call makes a new Handler, but they all share the one background looper, so requests
        // run one at a time in posting order.
        new Handler(looper).post(new Runnable()
        {
			@Override
			public void run()
			{
				InputStream inputStream = null;
                ByteArrayOutputStream responseStream = null;
                
                try {
                	
                	DebugLog.log("url:" + url);
                	
                    URL url2 = new URL(url);
                    HttpURLConnection url_con = (HttpURLConnection) url2.openConnection();
                    // A read stalled for 10 s or a connect taking over 5 s throws, and the request
                    // is reported as a failure.
                    url_con.setReadTimeout(10000);  // miliseconds
                    url_con.setConnectTimeout(5000); // miliseconds
                    url_con.setRequestMethod("GET");
                    
                    DebugLog.log("Check Connect!!!!");
                    
                    url_con.connect();
                    inputStream = url_con.getInputStream();
                    
                    responseStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int rd = 0 ;
                    // Reads until read returns -1 at end of stream and collects the whole body in
                    // memory.
                    while ((rd = inputStream.read(buffer)) > 0)
                    {
                    	responseStream.write(buffer, 0, rd);
					}
        				
        				Message message = Message.obtain();
        				message.what = msgSuccess;
        				// Decodes the body with the platform default charset.
        				message.obj = responseStream.toString();
        				handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					Message message = Message.obtain();
					message.what = msgFailure;
    				handler.sendMessage(message);
				}finally {
					
					try {
						if(responseStream != null)
						{
							responseStream.close();
						}
						if(inputStream != null)
						{
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						Message message = Message.obtain();
						message.what = msgFailure;
	    				handler.sendMessage(message);
					}
					
				}
			}
 
        });
	}
}
