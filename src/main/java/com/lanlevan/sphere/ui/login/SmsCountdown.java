/*
 * Counts down from a total to 0 on a background thread and hands each value to a listener on the
 * main looper. start launches a TickThread, or flags the running one so that it hands off to a
 * fresh thread counting from the new total. resetHandler swaps in a handler with no listener.
 */
package com.lanlevan.sphere.ui.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class SmsCountdown {
	private static final int WHAT_TICK = 0;
	private Handler handler;
	private Context context;
	private TickThread ticker; // 记数的线程

	private int total; // 起始计数，即从多少开始倒数
	private int delay; // 记数的速度(毫秒）

	public SmsCountdown(Context context, final OnTickListener listener) {
		this.context = context;
		// Messages are handled on the context's main looper, so onTick may touch views.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_TICK) {
					int tick = msg.arg1;
					if (listener != null) {
						listener.onTick(tick);
					}
				}
			}
		};
	}

	public void start(int total, int delay) {
		this.total = total;
		this.delay = delay;

		// Restarting while a thread runs does not start a second thread; the running thread sees
		// the cancelled flag and hands off.
		if (ticker == null || !ticker.isAlive()) {
			handler.removeMessages(WHAT_TICK);
			ticker = new TickThread();
			ticker.start();
		} else {
			ticker.setCancelled(true);
		}
	}

	// 换成不处理消息的 Handler，之后的计数不再回调
	public void resetHandler()
	{
		handler = new Handler(context.getMainLooper());
	}

	private class TickThread extends Thread {
		private boolean cancelled;

		public void setCancelled(boolean value) {
			cancelled = value;
		}

		@Override
		public void run() {
			// Sends total+1 ticks: start(60, 1000) sends 60 at once, then one tick every 1000 ms
			// down to 0.
			for (int i = total; i >= 0; i--) {
				if (cancelled) {
					// 被重新开始时，换一个新线程从头倒数
					handler.removeMessages(WHAT_TICK);
					ticker = new TickThread();
					ticker.start();
					break;
				}
				Message msg = Message.obtain();
				msg.what = WHAT_TICK;
				msg.arg1 = i;
				handler.sendMessage(msg);
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 最后一次计数后才被重新开始时，同样换一个新线程从头倒数
			if (cancelled && ticker == this) {
				handler.removeMessages(WHAT_TICK);
				ticker = new TickThread();
				ticker.start();
			}
		}
	}

	public interface OnTickListener {
		public void onTick(int time);
	}
}
