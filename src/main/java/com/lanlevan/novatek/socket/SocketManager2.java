package com.lanlevan.novatek.socket;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.novatek.Logger;
import com.lanlevan.novatek.entity.CmdStatusResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SocketManager2 {
	private static final String TAG = "SocketManager";
	private static final int PORT = 3333;
	private static final int TIMEOUT_MS = 5000;

	private static final int INITIAL_STATE = 0;

	private static String serverHost = "192.168.1.254";

	private InputStream inputStream;
	private SocketChannel channel;

	private Set<SocketListener> listeners = Collections
			.synchronizedSet(new HashSet<SocketListener>());

	public static void setHost(String host) {
		SocketManager2.serverHost = host;
	}

	public static String getHost() {
		return SocketManager2.serverHost;
	}

	public synchronized void addListener(SocketListener listener) {
		if (listeners != null) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(SocketListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	private AtomicBoolean stopped = new AtomicBoolean(false);

	public void connect2() {
		try {
			Logger.debug(TAG, "start connect socket.");
			channel = SocketChannel.open();
			channel.socket().setTcpNoDelay(true);
			channel.socket().setKeepAlive(true);
			// A timeout of 0 makes reads block with no limit; disconnect ends the loop by closing
			// the channel.
			channel.socket().setSoTimeout(0);
			connectInBackground();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void connectInBackground() {
		final SocketChannel ch = channel;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Logger.debug(TAG, "开始连接socket:" + PORT);
					// Connecting is done on a new thread, and that same thread then runs readLoop
					// until stopped.
					ch.socket().connect(
							new InetSocketAddress(getHost(), PORT),
							TIMEOUT_MS);
					Logger.debug(TAG, "socket " + PORT + "连接成功!");

					if (ch != null) {
						inputStream = ch.socket().getInputStream();
						readLoop();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void readLoop() {
		Serializer serializer = new Persister();
		int read;
		byte[] array = new byte[512];
		while (!stopped.get()) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			String xml = null;
			try {
				boolean valid = false;
				// Bytes are accumulated until the buffer as a whole validates as a
				// CmdStatusResponse, so one message may span several reads; bytes past a valid
				// message are dropped with this buffer.
				while ((read = inputStream.read(array)) != -1) {
					ByteBuffer buff = ByteBuffer.wrap(array);
					byte[] data = new byte[read];
					buff.get(data, 0, read);
					buffer.write(data);
					((Buffer) buff).clear();
					xml = new String(buffer.toByteArray());
					try {
						if (serializer.validate(CmdStatusResponse.class, xml)) { // 是对的
							valid = true;
							break;
						} else {
							Logger.error(TAG, "数据校验失败");
						}
					} catch (Exception e) {// 返回false 或者报异常都说明没取完
						Logger.error(TAG, "数据校验异常," + e.getMessage());
						e.printStackTrace();
					}
				}
				// On end of stream without a valid message nothing is posted, and the read loop
				// ends.
				if (read == -1) {
					return;
				}
				if (xml != null && valid) {

					try {
						final CmdStatusResponse response = serializer.read(
								CmdStatusResponse.class, xml);
						Logger.debug(TAG, "receive:" + response.cmd + " - "
								+ response.status);
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								notifyListeners(response);
							}
						});
					} catch (Exception e) {
						Logger.error(TAG, "数据解析异常," + e.getMessage());
						e.printStackTrace();
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			} finally {
				if (buffer != null) {
					try {
						buffer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Synchronized on this object, like add and remove, so the listener set is not changed while
	 * it is iterated.
	 */
	synchronized void notifyListeners(CmdStatusResponse response) {
		for (SocketListener listener : listeners) {
			listener.onReceive(response);
		}
	}

	/**
	 * stopped is never reset, so after this a new connect2 would not enter its read loop.
	 */
	public boolean disconnect() {
		stopped.set(true);
		if (channel != null && channel.isConnected()) {
			try {
				channel.close();
				Logger.debug(TAG, "socket json close success.");
			} catch (IOException e) {
				Logger.debug(TAG, "socket json close failed." + e.getMessage());
				e.printStackTrace();
			}
		}
		channel = null;

		return true;
	}

}
