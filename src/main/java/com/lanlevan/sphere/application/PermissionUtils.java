/*
 * Groups permission names by purpose and reports whether the app holds every permission in a
 * group. Each has method passes a list to hasPermissions, which checks each entry against the app
 * Context and stops at the first one not granted.
 */
package com.lanlevan.sphere.application;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

public class PermissionUtils {

	public PermissionUtils() {}

	/**
	 * 网络相关权限
	 */
	public static final String[] NETWORK_PERMISSIONS = {
		Manifest.permission.ACCESS_WIFI_STATE,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.CHANGE_NETWORK_STATE,
		Manifest.permission.CHANGE_WIFI_STATE,
		Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
		Manifest.permission.INTERNET
	};

	public static final String[] STORAGE_PERMISSIONS = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
	};

	public static final String[] LOG_PERMISSIONS = {
		Manifest.permission.READ_LOGS
	};

	public static boolean hasNetworkPermissions() {
		return hasPermissions(NETWORK_PERMISSIONS);
	}

	public static boolean hasStoragePermissions() {
		// Storage counts as available only when external media is mounted and the write
		// permission is granted.
		boolean storage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Only the write permission is tested here; MOUNT_UNMOUNT_FILESYSTEMS from
		// STORAGE_PERMISSIONS is not part of this check.
		return storage && hasPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
	}

	public static boolean hasLogPermissions() {
		return hasPermissions(LOG_PERMISSIONS);
	}
	
	/**
	 * An empty array yields true, since no entry can fail.
	 */
	private static boolean hasPermissions(String[] permissions) {
		for (String permission : permissions) {
			// checkCallingOrSelfPermission also considers the calling process during an incoming
			// IPC, so the result can depend on the caller as well.
			int res = App.getContext().checkCallingOrSelfPermission(permission);
			if (res != PackageManager.PERMISSION_GRANTED)
				return false;
		}

		return true;
	}

}
