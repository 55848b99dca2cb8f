/*
 * Keeps one shared HandlerThread named "sp_task" and runs every HTTP command on it through
 * RequestTask, with results delivered on the main looper of the Context given when the instance is
 * first built. A Request builds a GET query from a command number plus extra parameters, which
 * RequestTask appends to the request URL. getInstance must be called before send; later calls only
 * replace the static weak Context. shutdown quits the worker looper, and the singleton keeps that
 * quit looper afterwards.
 */
package com.lanlevan.novatek.http;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanlevan.novatek.protocol.NovatekCommands;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HttpManager {

	/**
	 * Static weak reference, replaced on each getInstance call, so it points to the latest Context
	 * passed without keeping that Context alive.
	 */
	public static WeakReference<Context> context;

	/**
	 * Set to true by send and reported by isBusy.
	 */
	private boolean busy = false;

	private Looper workerLooper;

	private Looper mainLooper;

	private Handler workerHandler;

	public boolean isBusy() {
		return busy;
	}

	/**
	 * 关闭工作线程
	 */
	public void shutdown() {
		if (workerLooper != null) {
			// After quit the singleton still holds this looper, so tasks that send posts later are
			// not run.
			workerLooper.quit();

		}
	}

	/**
	 * 线程间传送数据的类
	 * 
	 * 
	 */
	public static class Request {

		private String url;

		private Map<String, String> params;

		private int cmd;

		public Request(int cmd) {
			this.url = NovatekCommands.BASE_URL;
			// A TreeMap keeps keys sorted, so toQueryString emits them in key order: keys "str"
			// and "cmd" give "&cmd=...&str=...".
			this.params = new TreeMap<String, String>();
			this.cmd = cmd;
			// cmd is the first parameter; a later addParam("cmd", ...) replaces it in the query,
			// but getCmd still returns the constructor value.
			addParam("cmd", cmd);
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * A null key or value is skipped; this overload returns the request for chaining, while
		 * the int and long overloads return nothing.
		 */
		public Request addParam(String key, String value) {
			if (key != null && value != null) {
				params.put(key, value);
			}
			return this;
		}

		public void addParam(String key, int value) {
			if (key != null) {
				params.put(key, String.valueOf(value));
			}
		}

		public void addParam(String key, long value) {
			if (key != null) {
				params.put(key, String.valueOf(value));
			}
		}

		public int getCmd() {
			return cmd;
		}

		public String toQueryString() {
			StringBuffer sb = new StringBuffer();
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Every pair starts with "&" and keys and values are appended as they are, so
				// {cmd=3001, par=1} gives "&cmd=3001&par=1".
				sb.append("&" + key + "=" + params.get(key));
			}

			return sb.toString();
		}

	}

	private static HttpManager instance;

	private HttpManager(Context c) {
		// One worker thread serves all requests, so they run one at a time in the order send was
		// called.
		HandlerThread thread = new HandlerThread("sp_task");
		thread.start();

		context = new WeakReference<Context>(c);
		// Results go to the first Context's main looper for the life of the singleton.
		this.mainLooper = c.getMainLooper();
		this.workerLooper = thread.getLooper();
		this.workerHandler = new Handler(workerLooper);

	}

	/**
	 * synchronized so that concurrent first calls build only one instance and one worker thread.
	 */
	public static synchronized HttpManager getInstance(Context c) {
		if (instance == null) {
			instance = new HttpManager(c);
		} else {
			context = new WeakReference<Context>(c);
		}
		return instance;
	}

	public <T> void send(Request request, ResultCallback<T> callback) {
		busy = true;
		RequestTask<T> task = new RequestTask<T>(workerHandler, mainLooper, request, callback);
		task.execute();
	}
}
