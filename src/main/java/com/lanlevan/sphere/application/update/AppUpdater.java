/*
 * Checks a server for a newer app version, then downloads, verifies and installs the package.
 * check runs requestNetInfo, throttled by UpdateChecker unless forced. requestNetInfo parses the
 * version XML, stores the raw text through UpdateChecker and reports to the one registered
 * UpdateListener. The update dialog's confirm button calls startUpdate, which installs an already
 * downloaded file with a matching MD5 or else calls downloadApk to save, verify and install the
 * package. Off Wi-Fi, the listener's shouldDownload decides instead. getInstance makes the HTTP
 * client and the notification once; they and the dialogs are static.
 */
package com.lanlevan.sphere.application.update;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.player.util.Md5Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Sp相机 app更新处理类
 */
public class AppUpdater {

	private static final String TAG = AppUpdater.class.getSimpleName();
	private static AppUpdater instance = null;
	/**
	 * Created once in getInstance and reused for both the XML request and the APK download.
	 */
	private static AsyncHttpClient httpClient;
	private UpdateListener listener;
	/**
	 * Kept static so that a later call can dismiss a dialog still showing from an earlier one.
	 */
	private static DTTipDialog updateDialog;
	private static DTTipDialog wifiDialog;
	/**
	 * When true, startUpdate downloads even off Wi-Fi. setAllowDownload or the Wi-Fi dialog's
	 * confirm button sets it, and nothing here clears it.
	 */
	private boolean allowDownload = false ;
	/**
	 * Raised by a download's first progress callback and cleared on success or failure; while it
	 * is set, downloadApk returns before starting another request.
	 */
	private boolean downloading = false ;
	private static UpdateNotification notifier;
	/**
	 * Codes passed to UpdateListener. A failure callback with status 200 maps to ERROR_NETWORK;
	 * every other status maps to ERROR_OTHER.
	 */
	private static final int ERROR_NETWORK = -100;
	private static final int ERROR_OTHER = -1;

	private AppUpdater() {
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one client, notification and
	 * instance. UpdateNotification reads string resources from App.getContext() when it is built,
	 * so the app context must exist before the first call.
	 */
	public synchronized static AppUpdater getInstance(){
		if (instance == null ) {
			//initialize http 
			httpClient = new AsyncHttpClient();
			httpClient.addHeader("User-Agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; "
	         + "SV1; QQDownload 1.7; .NET CLR 1.1.4322; CIBA; .NET CLR 2.0.50727)");
			httpClient.setEnableRedirects(true);
			notifier = new UpdateNotification();
			instance = new AppUpdater ();
		}
		return instance;
	}
	
	/**
	 * Replaces any previous listener, so only the latest caller gets results. isCheck true lets
	 * UpdateChecker throttle the request; false requests at once.
	 */
	public AppUpdater check(boolean isCheck,UpdateListener listener){
		this.listener = listener;
		checkAppNetInfo(isCheck);
		return this;
	}
	
	/**
	 * Clears the listener only if it is the one passed in, so a stale caller cannot remove a newer
	 * registration.
	 */
	public AppUpdater removeListener(UpdateListener listener) {
		if(listener == this.listener) {
			this.listener = null;
		}
		return this;
	}
	
	public AppUpdater setAllowDownload(boolean allow){
		this.allowDownload = allow;
		return this;
	}


	
	/**
	 * 弹出更新提示框
	 * @param context
	 * @param info  app网络数据
	 */
	public AppUpdater showUpdateDialog(Context context,final AppNetInfo info){
		
		if (updateDialog != null&&updateDialog.isShowing()) { // close last dialog
			updateDialog.dismiss();
		}
		updateDialog = new DTTipDialog(context);
		// A mandatory update makes the dialog non-cancelable. Its negative button then broadcasts
		// the finish action instead of just closing.
		updateDialog.setCancelable(!info.getMustUpdate());
		String newAppVersionStr = App.getContext().getResources().getString(R.string.newAppVersion);
		// Newlines and tabs are stripped from the version string, since the XML element text may
		// carry them, before it fills the format string.
		updateDialog.setTitle(String.format(newAppVersionStr, info.getNetVersion().replaceAll("\n", "").replaceAll("\t", "")));
		// 按当前语言选择更新说明
		updateDialog.updataMessage(LanguageSettings.getLocale()==Locale.ENGLISH ? info.getUpdateInfo_en() : info.getUpDateInfo())
		.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				// Dismisses first, then startUpdate may install, download or hand the choice to
				// the listener.
				startUpdate(info);
			
			}
		}).setOnNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				if (info.getMustUpdate()) {
					App.getContext().sendBroadcast(new Intent("com.lanlevan.main.ACTION.FINISH"));
				}
				
			}
		}).show();

		return this;
		
	}
	
	/**
	 * 弹出非Wifi环境下更新提示
	 * @param context
	 * @param info app网络数据
	 */
	public AppUpdater showWifiDialog(Context context,final AppNetInfo info){

		if (wifiDialog != null&&wifiDialog.isShowing()) { // close last dialog
			wifiDialog.dismiss();
		}
		wifiDialog = new DTTipDialog(context);
		wifiDialog.updataMessage(R.string.not_in_wifi_net_isDownLoad).setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiDialog.dismiss();
				allowDownload = true;					//下载一次之后，不再提示
				startUpdate(info);
			}
		}).setOnNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiDialog.dismiss();
			}
		}).show();
		return this;

	}
	
	/**
	 * 检测更新
	 */
	private AppUpdater checkAppNetInfo(boolean isCheck){
		
		Logger.log(TAG, "chechAppNetInfo isCheck :" + isCheck);
		
		// A false isCheck bypasses the time gate. Otherwise shouldCheck decides, and when it
		// returns true it also records the current hour stamp.
		if (!isCheck)
			requestNetInfo();
		else {
			if (UpdateChecker.shouldCheck()) {
				requestNetInfo();
			} else {
				Logger.log(TAG, "每隔3h检测一次,本次不需要检测app版本...");
			}
		}
		return this;
		
	}
	
	private boolean hasNewVersion() {
		// Rereads the info from preferences instead of using the parsed object, so it depends on
		// saveNetInfo having run first.
		return StringUtils.isNewerVersion(App.getVersionName(),(UpdateChecker.loadNetInfo().getNetVersion()));
	}
	
	/**
	 * 请求网络更新数据
	 */
	public AppUpdater requestNetInfo(){
		// Debug builds read a separate path; NetConstants.backendUrl maps either URL before the
		// request.
		String url = App.debugMode ? 
				("http://www.update-host.example/live/app//versions/sp-camera/android.xml") :
					("http://www.update-host.example/versions/sp-camera/android.xml");
		
		httpClient.get(NetConstants.backendUrl(url), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				Logger.log(TAG, "getNetAppInfo---onSuccess()");
				String result = new String(responseBody);
				// An empty body ends the callback without notifying the listener.
				if (!TextUtils.isEmpty(result)) {
					Log.i(TAG, result);
					Serializer serializer = new Persister();
					try {
						// Malformed XML or a missing element throws here; the catch below reports
						// it as ERROR_NETWORK.
						AppNetInfo appInfo = serializer.read(AppNetInfo.class, result);
						if (appInfo != null) {
							//保存网络请求数据信息
							UpdateChecker.saveNetInfo(result);
							//检测结果回调
							if (listener != null) {
								// Must come after saveNetInfo, because hasNewVersion reads the
								// stored copy.
								listener.onCheckResult(hasNewVersion(), appInfo);
							} else {
								Logger.logError(TAG, new Exception("listener is  null"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onError(ERROR_NETWORK,e.getMessage());
						} else {
							Logger.logError(TAG, e);
						}
					}
					
					
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.logError(TAG, error);
				if (listener != null) {
					listener.onError(statusCode==200 ? ERROR_NETWORK : ERROR_OTHER, error.getMessage());
				}	else {
					Logger.logError(TAG, error);
				}
			}
		});
		return this;

	}
	
	private File getApkFile(String url) {
		
		// The name is everything from the last slash on, slash included. A URL ending in /app.apk
		// gives /app.apk, which File resolves under the root directory. downloadApk builds the
		// same name, so startUpdate finds the file a finished download left. Without any slash,
		// the fixed fallback name is used.
		String fileName = "spCamera_null.apk";
		if (url.contains("/")) {
			fileName = url.substring(url.lastIndexOf("/"),url.length());
		}
		return new File(FileUtils.getRootDir(), fileName);
	}
	
	/**
	 * 安装最新apk
	 * @param saveFile
	 */
	private void installApk(File saveFile){
		
		if (notifier != null) {
			notifier.cancel();
		} else {
			Logger.logError(TAG, new Exception("notifityProgressManager is  null"));
		}
		
		// Only files under /data/data get their permissions widened first, so the system installer
		// can read a file in app-private storage; a failed exec is only printed.
		if (saveFile != null && saveFile.isFile() && saveFile.getAbsolutePath().startsWith(("/data/data/"))) {
			//如果文件在/data/data目录下安装权限会丢失，注意要修改下权限
			Runtime runtime = Runtime.getRuntime();
			String comm = "chmod -R 777 "+ App.getContext().getFilesDir();
			try {
				runtime.exec(comm);
		    } catch (IOException e) {
		        e.printStackTrace();
		        }
		}
		
		
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.setDataAndType(Uri.parse("file://"+saveFile.getAbsolutePath()), "application/vnd.android.package-archive"); 
		App.getContext().startActivity(intent); 
		
	}
	
	
	private  void startUpdate(final AppNetInfo info) {
		
		if (info == null) {
			Logger.logError(TAG, new Exception("appNetInfo is null..."));
			return;
		} 
		
		// Example: on mobile data with allowDownload false, nothing downloads and shouldDownload
		// receives the info. On Wi-Fi, an existing file whose MD5 equals info.getMd5() is
		// installed at once; a missing or mismatching file is downloaded again.
		if (allowDownload || isWifiConnected()) {
			File apkFile = getApkFile(info.getDownloadUrl());
			if (apkFile == null || !apkFile.exists()||!apkFile.isFile()) {
				//下载最新apk
				downloadApk(info.getDownloadUrl());
			}else {
				//校验md5,安装最新apk
				String md5Str = md5OfFile(apkFile);
				
				if (md5Str.equals(info.getMd5())) {
					installApk(apkFile);
				}else {
					//校验不成功，重新下载
					downloadApk(info.getDownloadUrl());
				}
			}
		} else {
			if (listener != null) {
				// 非wifi环境下是否下载交由外部决定
				listener.shouldDownload(info);
			}
		}
		
	}
	
	
	private void downloadApk(String downLoadUrl) {

		if (TextUtils.isEmpty(downLoadUrl)) {
			Logger.logError(TAG, new Exception("downLoadUrl is null..."));
			return;
		}

		// show notification
		if (notifier != null) {
			// The notification is posted before the in-progress check, so a repeated call
			// refreshes it even when it then returns early.
			notifier.show();
		} else {
			Logger.log(TAG, "notifityProgressManager is  null...");
		}

		if (downloading) {
			Logger.log(TAG, "new  app isDownloading... ");
			return;
		}

		// Uses the same naming rule as getApkFile, so the saved file is the one startUpdate later
		// looks for.
		String fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/"), downLoadUrl.length());
		File saveFile = new File(FileUtils.getRootDir(), fileName);

		if (listener != null) {
			listener.onStart();
		}	else {
			Logger.logError(TAG, new Exception("listener is  null"));
		}
		
		// False is the handler's append flag, so the file is written from the start instead of
		// appended to.
		httpClient.get(downLoadUrl, new FileAsyncHttpResponseHandler(saveFile, false) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,File file) {
				downloading = false;
				Logger.log(TAG, "文件下载失败...code:" + statusCode +"\n msg:"+throwable.getMessage());
				if (listener != null) {
					listener.onDownloadFailure(statusCode==200 ? ERROR_NETWORK : ERROR_OTHER, throwable.getMessage());
				}	else {
					Logger.logError(TAG, new Exception("listener is  null"));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				downloading = false;
				// Verifies against the MD5 stored by the last successful check, not against the
				// info given to startUpdate. A missing stored value counts as a failure, and the
				// file is deleted so the next startUpdate downloads again.
				AppNetInfo netInfo = UpdateChecker.loadNetInfo();
				String expectedMd5 = netInfo != null ? netInfo.getMd5() : null;
				if (file == null || TextUtils.isEmpty(expectedMd5) || !expectedMd5.equals(md5OfFile(file))) {
					if (file != null) {
						file.delete();
					}
					Logger.log(TAG, "文件校验失败...");
					if (listener != null) {
						listener.onDownloadFailure(ERROR_NETWORK, "md5 mismatch");
					}	else {
						Logger.logError(TAG, new Exception("listener is  null"));
					}
					return;
				}
				Logger.log(TAG, "文件下载成功...");
				if (listener != null) {
					listener.onFinish(file);
				}	else {
					Logger.logError(TAG, new Exception("listener is  null"));
				}
				installApk(file);

			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				downloading = true;
				// Example: 512 of 2048 bytes written gives 0.25 * 100 = 25.
				int progress = (int) (bytesWritten * 1.0 / totalSize * 100);
				Logger.log(TAG, "app下载进度--->" + progress);
				if (listener != null) {
					listener.onProgress(progress);
				}	else {
					Logger.logError(TAG, new Exception("listener is  null"));
				}
			}

		});

	}
	
	
	
	/**
	 * An unreadable file yields an empty string, which matches no non-empty expected MD5, so
	 * callers treat it as a mismatch.
	 */
	private static String md5OfFile(File file) {
		try {
			return Md5Util.md5File(file);
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 判断wifi连接是否可用
	 */
	static private boolean isWifiConnected(){
	
		boolean available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			// A Wi-Fi network that is still CONNECTING counts as connected too.
			available = networkInfo.getState()==NetworkInfo.State.CONNECTED || networkInfo.getState() == NetworkInfo.State.CONNECTING;
		}
		return available;
	
	}
	
	
	/**
	 * Wraps the one download notification. Every method posts or cancels under the same id, so
	 * they all act on that single notification.
	 */
	private static class UpdateNotification {
		
		private NotificationManager notificationManager = null;
		/**
		 * The drawable resource id doubles as the notification id.
		 */
		private int notificationId = R.drawable.action_download;
		String downloadingText = App.getContext().getResources().getString(R.string.detuCamera_Is_downLoading_please_wait);
		String downloadedText = App.getContext().getResources().getString(R.string.hasdownload_);
		String successText = App.getContext().getResources().getString(R.string.download_success);
		String failedText = App.getContext().getResources().getString(R.string.download_failed);
		private NotificationCompat.Builder builder;
		
		public UpdateNotification() {
			notificationManager = (NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// Starts as an ongoing, indeterminate bar at 0%; updateProgress switches it to a
			// determinate bar.
			builder = new NotificationCompat.Builder(App.getContext())
			.setTicker(downloadingText)
			.setContentTitle(downloadingText)
			.setContentText(downloadedText+"0%")
			.setSmallIcon(notificationId)
			.setOngoing(true)
			.setAutoCancel(true)
			.setProgress(100, 0, true);
		}
		
		
		public void show(){
			notificationManager.notify(notificationId, builder.build());
		}
		
		public void cancel(){
			notificationManager.cancel(notificationId);
		}
		
		public void updateProgress(int progress) {
			builder.setProgress(100, progress, false)
			.setContentText(downloadedText+progress+"%");
			notificationManager.notify(notificationId, builder.build());
		}
		
		public void showSuccess() {
			
			// Posts the success text, then cancels the same id at once.
			builder.setContentText(successText);
			notificationManager.notify(notificationId, builder.build());
			//取消通知
			cancel();
		}
		
		public void showFailure(String msg) {
			
			builder.setContentText(failedText);
			notificationManager.notify(notificationId, builder.build());
			cancel();
		}	
	}
	
	/**
	 * 更新回调  主要有三个方面   1:网络数据检测结果回调  2:文件下载结果回调  3.非wifi环境下 更新提醒
	 */
	public static abstract  class UpdateListener {
		
		public abstract void onCheckResult(boolean hasNewVersion,AppNetInfo updateInfo);
		public abstract boolean shouldDownload(AppNetInfo updateInfo);
		public void onStart(){}
		public void onProgress(int progress){
			// 进度每增加5%才刷新一次通知
			if (notifier != null) {
				// Throttles to steps of five. lastProgress starts at 0, so 6 updates and sets it
				// to 5, 10 is skipped, and 11 updates and sets it to 10. It rises only five per
				// update, so after a jump from 6 to 50, each following call updates until it
				// catches up.
				if ((progress-5) > lastProgress) {
					lastProgress += 5;
					notifier.updateProgress(progress);
					Logger.log(TAG, " downLoad app progress "+ progress + "%");
				} 
			} else {
				Logger.log(TAG, "notifityProgressManager is  null...");
			}
		}
		/**
		 * Belongs to the listener instance and is never reset here, so a listener reused for a
		 * second download starts from the previous value.
		 */
		int lastProgress = 0;
		public void onFinish(File file){
			if (notifier != null) {
				notifier.showSuccess();
			} else {
				Logger.log(TAG, "notifityProgressManager is  null...");
			}
		}
		public void onDownloadFailure(int err,String msg){
			if (notifier != null) {
				notifier.showFailure(msg);
			}	else {
				Logger.log(TAG, "notifityProgressManager is  null...");
			}
			
			String netExceptionStr = App.getContext().getResources().getString(R.string.net_error_nonet);
			String fileUpdateFailStr = App.getContext().getResources().getString(R.string.file_update_failed);
			// ERROR_OTHER shows the no-network text. Any other code, such as ERROR_NETWORK from a
			// parse or MD5 failure, shows the file-update-failed text.
			Toast.makeText(App.getContext(),err != ERROR_OTHER ? fileUpdateFailStr : netExceptionStr ,Toast.LENGTH_SHORT).show();
		}
		
		public void onError(int err,String msg){
			
			String netExceptionStr = App.getContext().getResources().getString(R.string.net_error_nonet);
			String fileUpdateFailStr = App.getContext().getResources().getString(R.string.file_update_failed);
			Toast.makeText(App.getContext(),err != ERROR_OTHER ? fileUpdateFailStr : netExceptionStr ,Toast.LENGTH_SHORT).show();
			
		}
		public void onInstallError(String msg) {
			Logger.log(TAG, "installAppError:" + msg);
		}
	}
	
}
