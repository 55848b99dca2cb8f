/*
 * Hosts a two-page main screen (navigation and find), keeps a header label in step with the Wi-Fi
 * or mobile connection, and on setup syncs firmware records from two network requests into the
 * local databases. Each request callback sets a volatile flag when it finishes. A background
 * thread waits up to five seconds for both flags and then asks a download service to fetch each
 * firmware file that is not marked downloaded or is missing on disk. A receiver registered in
 * setupContent and unregistered in onDestroy refreshes labels, updates the network text, records
 * finished downloads and offers a Wi-Fi dialog before an app upgrade check.
 */
package com.lanlevan.sphere.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.appfirmware.DBAppFirmwareHelper;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper.DataFirmware;
import com.lanlevan.sphere.application.network.NetAppFirmwareInfo;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetFirmwareInfo;
import com.lanlevan.sphere.application.update.AppNetInfo;
import com.lanlevan.sphere.application.update.AppUpdater;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.libs.PermissionRequester;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.cameras.update.ServiceDownLoadFw;
import com.lanlevan.sphere.ui.connect.ActivityConnectManagerV2_;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.find.FragmentFind_;
import com.lanlevan.sphere.ui.mine.cloud.ActivityMineCloudV2_;
import com.lanlevan.sphere.ui.setting.ActivityAppSetting_;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.mine.captured.MineFragmentAdapter;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class ActivityMain extends ActivityBase {
	private static final String TAG = "ActivityMain";

	/**
	 * Passed to PermissionRequester; onActivityResult checks this code before trying to connect to
	 * the current SSID.
	 */
	private static final int REQUEST_CODE_CONNECT_CAMERA = 1000;
	public static final int REQUEST_CODE_MINE_CLOUD = 1001;
	public static final int REQUEST_CODE_RESERVED = 1002;
	/**
	 * The upgrade dialog opens Wi-Fi settings for result with this code, and its result runs
	 * checkAppUpdate(false).
	 */
	public static final int REQUEST_CODE_WIFI_SETTINGS = 1003;
	/**
	 * The three network callbacks rewrite this label; the find tab hides it and the mine tab shows
	 * it again.
	 */
	@ViewById(R.id.tv_netState) TextView netStateText;
	/**
	 * Page 0 holds the navigation fragment for the mine tab, and page 1 holds the find fragment.
	 */
	@ViewById(R.id.dtvp_main) DTViewPager mainViewPager;
	@ViewById(R.id.tv_mine) TextView mineTab;
	@ViewById(R.id.tv_find) TextView findTab;
	@ViewById(R.id.rg) LinearLayout tabRadioGroup;

	/**
	 * Opens Wi-Fi settings without a request code, so no update check follows when the user
	 * returns, unlike the upgrade dialog path.
	 */
	@Click(R.id.rl_open_settings) void onOpenWifiSettingsClicked() {
		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

    @Click(R.id.rl_select_camera_wifi) public void onSelectCameraWifiClicked() {
		PermissionRequester.request(this, REQUEST_CODE_CONNECT_CAMERA);
	}

	/**
	 * Runs when mobile data is connected and Wi-Fi is not, from both the receiver and
	 * refreshViews; it puts the mobile label into net_current.
	 */
	@Override protected void onNetUnavailable() {
		Logger.info(TAG, "onMobileNetConnected");
		netStateText.setText(String.format(getString(R.string.net_current), getString(R.string.net_mobile)));
	}

	/**
	 * Runs when Wi-Fi is connected; the SSID from NetControl is put into the net_current format.
	 */
	@Override protected void onNetInfo(String ssid) {
		Logger.info(TAG, "onWifiConnected :" + ssid);
		netStateText.setText(String.format(getString(R.string.net_current), ssid));
	}

	/**
	 * Runs when neither Wi-Fi nor mobile is connected, and shows the net_none text.
	 */
	@Override protected void onNetConnected() {
		Logger.info(TAG, "onNoNetConnected");
		netStateText.setText(getString(R.string.net_none));
	}

	@Override protected void setupContent() {
        Log.i(TAG, "initViews()");

        Logger.info(TAG, "mobile :" + Build.MANUFACTURER + "_" + Build.MODEL);

        // Sets the localized tab texts, the title and the network label before the pages are
        // created.
        refreshViews();

		// The page order must match the indices that the tab handlers pass to setCurrentItem: 0
		// for mine and 1 for find.
		FragmentNavigation_ fragmentNavigation = new FragmentNavigation_();
        FragmentFind_ fragmentFind = new FragmentFind_();
		List<Fragment> pagerList = new ArrayList<Fragment>(2);
		pagerList.add(fragmentNavigation);
        pagerList.add(fragmentFind);

		mainViewPager.setAdapter(new MineFragmentAdapter(getSupportFragmentManager(), pagerList));
		// Pages change only through the tab click handlers, which call setCurrentItem directly.
		mainViewPager.setEnableSwap(false);

		// Matches page 0 and the initial true value of isMineTabSelected.
		mineTab.setSelected(true);

		//网络获取相机、app固件信息
        fetchCameraFirmwareInfo();
        fetchAppFirmwareInfo();

		//更新固件
		downloadFirmwareIfNeeded();

		//监听相关广播
		IntentFilter intentFilter = new IntentFilter();
		// The three connectivity actions drive the network label. The language action reruns
		// refreshViews. The two custom actions report a finished firmware download and an app
		// upgrade prompt.
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(getString(R.string.BROAD_ACTION_LANGUAGE_REFRESH));
		intentFilter.addAction("com.lanlevan.main.fw.download_one_finish");
		intentFilter.addAction("com.lanlevan.main.action.app.upgrade");
		// The receiver field is set at construction, so it already exists here. It is removed in
		// onDestroy.
		registerReceiver(mainReceiver, intentFilter);
	}

	BroadcastReceiver mainReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(getString(R.string.BROAD_ACTION_LANGUAGE_REFRESH))) {
				refreshViews();
			} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
				// Uses the same order as refreshViews: Wi-Fi first, then mobile, then no network.
				if (NetControl.getInstance().isWifiConnected()) {
					onNetInfo(NetControl.getInstance().getCurrentSsid());
				}
				else if (NetControl.getInstance().isMobileConnected()) {
					onNetUnavailable();
				}
				else {
					onNetConnected();
				}
			}else if(intent.getAction().equals("com.lanlevan.main.fw.download_one_finish")){
				Logger.info(TAG, "固件下载完成:" + intent.getStringExtra("path"));
				// 将固件下载完成的状态添加至数据库
				DBFirmwareHelper dbFirmwareHelper = DatabaseManager.getInstance().getFirmwareHelper();
				DataFirmware firmware = dbFirmwareHelper.findByUrl(intent.getStringExtra("url"));
				firmware.setDownloaded(true);
				firmware.setPath(intent.getStringExtra("path"));
				dbFirmwareHelper.insert(firmware);

			}else if(intent.getAction().equals("com.lanlevan.main.action.app.upgrade")){
				// The confirm label is wired to the negative listener, which opens Wi-Fi settings.
				// The cancel label on the positive side only dismisses the dialog.
				final DTTipDialog dialog = new DTTipDialog(asContext());
				dialog.updataMessage(R.string.connect_wifi_upgrade_app);
				dialog.setOnNegativeClickListener(R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Launched for result so that onActivityResult runs an app update check
						// after the user comes back.
						startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);
						dialog.dismiss();
					}
				});
				dialog.setOnPositiveClickListener(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	};

	/**
	 * onResume uses this to pick the crash scene. onFindTabClicked clears it, and only
	 * refreshViews sets it back to true.
	 */
	private boolean isMineTabSelected = true;
	/**
	 * Set by the network callbacks and polled by the thread in downloadFirmwareIfNeeded; volatile
	 * makes each write visible to that thread.
	 */
	private volatile boolean isAppFirmwareChecked = false;
	private volatile boolean isCameraFirmwareChecked = false;

	/**
	 * The guard skips work when the tab is already selected. Otherwise it restores the header
	 * label and the settings item that the find tab hid.
	 */
	@Click(R.id.tv_mine) void onMineTabClicked() {
		if (!mineTab.isSelected()) {
			mineTab.setSelected(true);
			findTab.setSelected(false);
			mainViewPager.setCurrentItem(0);
			setTitle(R.string.mine);
			setBackVisible(false);
			setRightVisible(true);
			netStateText.setVisibility(View.VISIBLE);
		}
	}

	@Click(R.id.tv_find) void onFindTabClicked() {
		// Hides the network label and the right menu item, and sets the title to find.
		if (!findTab.isSelected()) {
            isMineTabSelected = false;
			mineTab.setSelected(false);
			findTab.setSelected(true);
			mainViewPager.setCurrentItem(1);
            setTitle(R.string.find);
            netStateText.setVisibility(View.GONE);
            setBackVisible(false);
            setRightVisible(false);
        }
	}

	/**
	 * 刷新界面
	 */
	private void refreshViews() {
		// Gives a default title, which is overwritten when the pager reports page 1.
		setTitle(R.string.mine);
		isMineTabSelected = true;
		mineTab.setText(R.string.mine);
		findTab.setText(R.string.find);
		if (mainViewPager.getCurrentItem() == 0) {
			setTitle(R.string.mine);
		} else if (mainViewPager.getCurrentItem() == 1) {
			setTitle(R.string.find);
		}
		if (NetControl.getInstance().isWifiConnected()) {
			onNetInfo(NetControl.getInstance().getCurrentSsid());
		}
		else if (NetControl.getInstance().isMobileConnected()) {
			onNetUnavailable();
		}
		else {
			onNetConnected();
		}
	}

	/**
	 * With downloading disabled and shouldDownload returning false, the updater only shows
	 * dialogs: an update dialog when a newer app exists, and a Wi-Fi dialog when a download would
	 * start.
	 */
	private void checkAppUpdate(boolean isForceUpdate){
		AppUpdater.getInstance().setAllowDownload(false).check(isForceUpdate, new AppUpdater.UpdateListener() {
			@Override
			public void onCheckResult(boolean hasNewer, AppNetInfo newerApp) {
				if (hasNewer){
					AppUpdater.getInstance().showUpdateDialog(ActivityMain.this, newerApp);
				}
			}
			@Override
			public boolean shouldDownload(AppNetInfo newerApp) {
				AppUpdater.getInstance().showWifiDialog(ActivityMain.this, newerApp);
				return false;
			}
		});
	}

	/**
	 * 网络获取app相机固件信息
	 */
	private void fetchAppFirmwareInfo() {
		// The response maps camera-id keys to a firmware version range and the latest app version.
		// Each entry is stored as a row keyed by camera and app version. New rows are inserted,
		// and rows whose range changed are deleted and inserted again. For camera id 8, a firmware
		// download record is also built from the latest version. The flag is set after a
		// successful pass, after empty data and after a failure.
		NetAppFirmwareInfo.getNewestFirmwareAndAppversion(new NetBase.JsonToDataListener<NetAppFirmwareInfo.AppFirmwareInfos>() {
			@Override
			public void onSuccess(int statusCode, NetBase.NetData<NetAppFirmwareInfo.AppFirmwareInfos> netData) {
				// Only the first element of the data list is read. If any of the four checks
				// fails, nothing is stored and only the flag is set.
				if (netData != null && netData.getData() != null && netData.getData().get(0) != null && netData.getData().get(0).getSpCamerafws() != null) {
					Logger.info(TAG, "获取app固件版本成功....");
					//网络请求数据解析
					HashMap<String, NetAppFirmwareInfo.AppFirmwareInfo> appFirmwareInfos = netData.getData().get(0).getSpCamerafws();
					//数据库操作
					DBAppFirmwareHelper appFirmwareDb = DatabaseManager.getInstance().getAppFirmwareHelper();
					DBFirmwareHelper fwFirmwareDb = DatabaseManager.getInstance().getFirmwareHelper();
					long cameraId;
					DBAppFirmwareHelper.DataAppFirmware appFirmwareDbItem;
					NetAppFirmwareInfo.AppFirmwareInfo appFirmwareInfo;
					for (String key : appFirmwareInfos.keySet()) {
						appFirmwareInfo = appFirmwareInfos.get(key);

						// Keys must be numeric strings; for example "8" becomes 8L. A non-numeric
						// key makes parseLong throw NumberFormatException.
						cameraId = Long.parseLong(key);
						appFirmwareDbItem = new DBAppFirmwareHelper.DataAppFirmware();
						appFirmwareDbItem.setFirmwareEarliestVersion(appFirmwareInfo.getFw_min());
						appFirmwareDbItem.setFirmwareLatestVersion(appFirmwareInfo.getFw_max());
						appFirmwareDbItem.setAppVersion(appFirmwareInfo.getApp_latest_version());
						appFirmwareDbItem.setCamera(cameraId);

						// The camera column is matched as a string, together with the app version
						// from the response.
						List<DBAppFirmwareHelper.DataAppFirmware> dbAppFirmwareLists = appFirmwareDb.query(new DBOperationParam()
								.equalTo("camera", String.valueOf(cameraId))
								.and()
								.equalTo("app_version", appFirmwareInfo.getApp_latest_version())
						);

						//添加到APP固件数据库
						if (dbAppFirmwareLists == null || dbAppFirmwareLists.size() <= 0) {
							Logger.info(TAG, "添加到APP固件版本数据库 :"+appFirmwareDbItem.getCamera()+","+appFirmwareDbItem.getAppVersion()+","+appFirmwareDbItem.getFirmwareEarliestVersion()+","+appFirmwareDbItem.getFirmwareLatestVersion());
							appFirmwareDb.insert(appFirmwareDbItem);

							//添加到固件版本兼容数据库
							if(appFirmwareDbItem.getCamera() == 8){
								String fwDBUrl = "https://firmware-cdn.example/install/fw/" + appFirmwareDbItem.getFirmwareLatestVersion() + "/TB402_ROM.bin";
								String fwDBUrldebug = "https://firmware-cdn.example/install/test-fw/" + appFirmwareDbItem.getFirmwareLatestVersion() + "/TB402_ROM.bin";
								// isRelease chooses between the release and test paths. In both,
								// the latest firmware version is a directory segment of the path.
								fwDBUrl = DatabaseManager.isRelease() ? fwDBUrl : fwDBUrldebug;
								DBFirmwareHelper.DataFirmware fwDataFirmware = new DBFirmwareHelper.DataFirmware();
								fwDataFirmware.setUrl(fwDBUrl);
								fwDataFirmware.setVersion(appFirmwareDbItem.getFirmwareLatestVersion());
								fwDataFirmware.setCamera(cameraId);
								fwDataFirmware.setDownloaded(false);

								Logger.info(TAG, "添加到APP固件版本兼容数据库 :"+fwDBUrl+","+appFirmwareDbItem.getFirmwareLatestVersion()+","+cameraId);

								fwFirmwareDb.insert(fwDataFirmware);
							}

						} else {//数据库包含此条数据
							Log.d("FwCompare", dbAppFirmwareLists.get(0).getFirmwareLatestVersion() + " --- " + appFirmwareInfo.getFw_max()
									+ " --- " + dbAppFirmwareLists.get(0).getFirmwareEarliestVersion() + appFirmwareInfo.getFw_min());
							// If both range ends match the stored row, nothing is written.
							if (dbAppFirmwareLists.get(0).getFirmwareLatestVersion().equals(appFirmwareInfo.getFw_max())
									&& dbAppFirmwareLists.get(0).getFirmwareEarliestVersion().equals(appFirmwareInfo.getFw_min())) {
								Logger.info(TAG, "APP固件版本数据库已包含此条数据");
							}else {//重新添加这条记录
								// The delete and then the insert replace the stored row with the
								// new range.
								appFirmwareDb.delete(new DBOperationParam()
										.equalTo("camera", String.valueOf(cameraId))
										.and()
										.equalTo("app_version", appFirmwareInfo.getApp_latest_version())
								);
								appFirmwareDb.insert(appFirmwareDbItem);
								Logger.info(TAG, "APP固件版本数据库固件版本范围变动，更新数据库");

								//添加到固件版本兼容数据库
								if(appFirmwareDbItem.getCamera() == 8){
									// getFw_max is the same value that was set as the latest
									// version on appFirmwareDbItem, so the URL is built the same
									// way as in the insert branch.
									String fwDBUrl = "https://firmware-cdn.example/install/fw/" + appFirmwareInfo.getFw_max() + "/TB402_ROM.bin";
									String fwDBUrldebug = "https://firmware-cdn.example/install/test-fw/" + appFirmwareInfo.getFw_max() + "/TB402_ROM.bin";
									fwDBUrl = DatabaseManager.isRelease() ? fwDBUrl : fwDBUrldebug;
									DBFirmwareHelper.DataFirmware fwDataFirmware = new DBFirmwareHelper.DataFirmware();
									fwDataFirmware.setUrl(fwDBUrl);
									fwDataFirmware.setVersion(appFirmwareDbItem.getFirmwareLatestVersion());
									fwDataFirmware.setCamera(cameraId);
									fwDataFirmware.setDownloaded(false);

									fwFirmwareDb.insert(fwDataFirmware);
								}
							}
						}
					}
					isAppFirmwareChecked = true;

				} else {
					isAppFirmwareChecked = true;
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				super.onFailure(statusCode, error);
				Logger.info(TAG, "获取app固件版本失败...");
				isAppFirmwareChecked = true;
			}

			@Override
			public void onStart() {
				super.onStart();
				Logger.info(TAG, "开始获取app固件版本...");
			}

			@Override
			protected NetBase.NetData<NetAppFirmwareInfo.AppFirmwareInfos> parseResponse(String rawData, boolean isFromCache) throws Throwable {
				Logger.info(TAG, "开始解析app固件版本信息:\n" + rawData);
				return NetAppFirmwareInfo.parseJsonToSpCameraFw(rawData);
			}
		});
	}

	/**
	 * 网络获取相机固件信息
	 */
	private void fetchCameraFirmwareInfo() {
		// For each camera id other than 8, a firmware record is built and inserted if no local
		// record exists for that camera, or if the remote time is later than the local one. Camera
		// 8 is left to fetchAppFirmwareInfo.
		NetFirmwareInfo.getNewestFirmwareInfoBy_Appversion(new NetBase.JsonToDataListener<NetFirmwareInfo.FirmwareInfos>() {
			@Override
			public void onSuccess(int statusCode, NetBase.NetData<NetFirmwareInfo.FirmwareInfos> netData) {
				if (netData != null && netData.getData() != null && netData.getData().get(0) != null && netData.getData().get(0).getSpCamerafws() != null) {
					HashMap<String, NetFirmwareInfo.FirmwareInfo> firmwareInfos = netData.getData().get(0).getSpCamerafws();
					Logger.info(TAG, "相机固件获取成功...\n"+ firmwareInfos.toString());

					//添加相机固件信息（检测是否有此信息，有的话，比较发布时间，保留较新的）
					DBFirmwareHelper dbFirmwareHelper = DatabaseManager.getInstance().getFirmwareHelper();
					// The snapshot is taken once, before the loop. Inserts made during the loop do
					// not appear in it.
					List<DataFirmware> listLocal = dbFirmwareHelper.queryAll();
					NetFirmwareInfo.FirmwareInfo firmware;
					DataFirmware dataFirmware;
					for (String key : firmwareInfos.keySet()) {
						// 获取固件信息
						firmware = firmwareInfos.get(key);
						Long cameraId = Long.parseLong(key);
						if (cameraId != 8L) {
							dataFirmware = new DataFirmware();
							dataFirmware.setUrl(firmware.getPath());
							dataFirmware.setVersion(firmware.getVersion());
							dataFirmware.setTime(firmware.getTime());
							dataFirmware.setInfo(firmware.getInfo());
							dataFirmware.setCamera(cameraId);
							dataFirmware.setDownloaded(false);

							if (!listLocal.isEmpty()) {
								// Example with local cameras [3,5]. Key 5: index 0 does not match
								// and is not the last, index 1 matches, the record is inserted
								// only if its time is newer, and the loop breaks. Key 7: index 1
								// is the last and does not match, so the record is inserted.
								for (int i = 0; i < listLocal.size(); i++) {
									// 存在对应相机的固件信息
									DataFirmware dbfirmware = listLocal.get(i);
									if (dbfirmware.getCamera() == cameraId) {
										Logger.debug(TAG, firmware.getTime() + " --- " + dbfirmware.getTime());
										// An equal or older remote time keeps the local record.
										// Only the first matching local record is compared.
										if (firmware.getTime() > dbfirmware.getTime()) {
											dbFirmwareHelper.insert(dataFirmware);
										}
										break;
									} else if (i == listLocal.size() - 1) {//最后一个固件仍不存在对应相机的固件信息，直接添加此固件信息
										dbFirmwareHelper.insert(dataFirmware);
									}
								}
							} else {
								dbFirmwareHelper.insert(dataFirmware);
							}
						}
					}

					isCameraFirmwareChecked = true;
				} else {
					isCameraFirmwareChecked = true;
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				super.onFailure(statusCode, error);
				Logger.info(TAG, "固件信息获取失败...");
				isCameraFirmwareChecked = true;
			}

			@Override
			public void onStart() {
				super.onStart();
				Logger.info(TAG, "开始获取固件信息...");
			}

			@Override
			protected NetBase.NetData<NetFirmwareInfo.FirmwareInfos> parseResponse(String rawData, boolean isFromCache) throws Throwable {
				Logger.info(TAG, "解析固件信息:\n" + rawData);
				return NetFirmwareInfo.parseJsonToSpCameraFw(rawData);
			}
		});
	}

	/**
	 * 下载固件
	 */
	private void downloadFirmwareIfNeeded() {
		// The thread spins on both flags without sleeping until both are true or 5000 ms pass.
		// After a timeout it returns without downloading; for example, if one fetch takes six
		// seconds, nothing is downloaded during this setup.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long timeStamp = System.currentTimeMillis();
				while (true) {
					if (isCameraFirmwareChecked && isAppFirmwareChecked) {
						break;
					}
					if (System.currentTimeMillis() - timeStamp > 5 * 1000) {
						Logger.info(TAG, "wait isAddFwDB == true && isAddAppFwDB == true timeout");
						return;
					}
				}


				// Includes the rows that the two fetches have just written.
				List<DataFirmware> dataFirmwares = DatabaseManager.getInstance().getFirmwareHelper().queryAll();

				for (DataFirmware dataFirmware : dataFirmwares) {
					// The camera id is cast to int and used for both the file path and the camera
					// lookup. Rows whose type CameraSelector does not find are skipped.
					int type = (int) dataFirmware.getCamera();
					String fwPath = FileUtils.getSpFwFilePath(type, dataFirmware.getUrl());
					if (CameraSelector.findCameraByType(type) == null) {
						continue;
					}
					File fwFile = new File(fwPath);
					//固件未下载完成，或者文件不存在
					if (!dataFirmware.getDownloaded() || !fwFile.exists()) {
						Logger.debug(TAG, "固件是否下载:" + !dataFirmware.getDownloaded() + " - " + !fwFile.exists());
						// 下载固件
						Logger.debug(TAG, "开始下载固件:" + dataFirmware.getCamera() + "," + dataFirmware.getVersion() + "," + dataFirmware.getUrl() + ",保存本地地址:" + fwPath);
						// Sends the URL and path to ServiceDownLoadFw. The receiver's
						// download_one_finish branch expects those same two extras.
						startFirmwareDownload(dataFirmware.getUrl(), fwPath);
					}
				}
			}
		}).start();
	}

	/**
	 * 开始固件下载
	 *
	 * @param updateInfoUrl 固件下载地址
	 * @param save_fw_path  固件保存地址(包含文件名)
	 */
	private void startFirmwareDownload(String updateInfoUrl, String save_fw_path) {
		Intent intent;
		// An empty or null save path only logs a message; the URL is not checked.
		if (!TextUtils.isEmpty(save_fw_path)) {
			Logger.info(TAG, "开始下载新固件");
			intent = new Intent(this, ServiceDownLoadFw.class);
			intent.setAction("com.lanlevan.main.fw.action.download");
			intent.putExtra("url", updateInfoUrl);
			intent.putExtra("path", save_fw_path);
			startService(intent);
		} else {
			Logger.info(TAG, "固件保存地址为空");
		}
	}

	/**
	 * Shows the settings icon; onRightClicked opens the app settings screen.
	 */
	@Override protected boolean isRightVisible(DTMenuItem item) {
		item.setIconResource(R.drawable.settings);
		return true;
	}

	@Override protected boolean isBackVisible(DTMenuItem item) {
		return false;
	}

	@Override protected void onBackClicked(DTMenuItem item) {}

	@Override protected void onRightClicked(DTMenuItem item) {
		ActivityAppSetting_.intentBuilder(this).start();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 2003 is checked before requestCode, so any request that returns it opens the
		// cloud screen.
		if (resultCode == 2003) {
			ActivityMineCloudV2_.intent(asContext()).start();
		} else if (requestCode == REQUEST_CODE_CONNECT_CAMERA) {
			// If connectToCurrentSsid returns true, the connect manager opens; otherwise a toast
			// asks the user to pick the camera Wi-Fi.
			if (NetControl.getInstance().connectToCurrentSsid()) {
				ActivityConnectManagerV2_.intent(this).start();
			} else {
				showToast(R.string.pleaseChooseCameraWifi);
			}
		} else if(requestCode == REQUEST_CODE_WIFI_SETTINGS){
			Logger.info(TAG, "updataApp");
			checkAppUpdate(false);
		}
	}

	@Override public void onBackPressed() {
		// Sends the task to the background instead of finishing, so the activity and its receiver
		// stay alive.
		moveTaskToBack(true);
	}

	@Override public void finish() {
		super.finish();
		Logger.trace(TAG, "---->finish()");
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		Logger.trace(TAG, "---->onDestroy()");
		// Pairs with the registerReceiver call in setupContent.
		unregisterReceiver(mainReceiver);
	}

	@Override protected void onResume() {
		super.onResume();

        // Tags crash reports with the scene that matches isMineTabSelected at each resume.
        if (isMineTabSelected) {
            CrashLogger.getInstance().setAppScene(AppSenceEnum.MAIN);
            Logger.info("SceneTrace", "sence-MAIN");
        } else {
            CrashLogger.getInstance().setAppScene(AppSenceEnum.FIND);
            Logger.info("SceneTrace", "sence-FIND");
        }
	}
}
