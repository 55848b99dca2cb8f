/*
 * Wipes the app's storage areas and measures and formats directory sizes. Each clear method
 * resolves one directory (internal cache, external cache, databases, shared preferences, files or
 * a caller path) and passes it to deleteChildren, which calls delete on each direct entry;
 * File.delete removes a directory only when it is empty. clearAll runs these steps in a fixed
 * order. deleteRecursive walks a whole tree depth first, and getFormattedSize feeds getDirSize
 * into formatSize to turn a byte count into a two-decimal unit string.
 */
package com.lanlevan.sphere.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

	public static void clearCache(Context ctx) {
		deleteChildren(ctx.getCacheDir());
	}

	@SuppressLint("SdCardPath")
	public static void clearDatabases(Context ctx) {
		// The path is built from /data/data plus the package name, so it assumes that layout for
		// the app's private data directory.
		deleteChildren(new File("/data/data/" + ctx.getPackageName()
				+ "/databases"));
	}

	@SuppressLint("SdCardPath")
	public static void clearSharedPrefs(Context ctx) {
		deleteChildren(new File("/data/data/" + ctx.getPackageName()
				+ "/shared_prefs"));
	}

	public static void deleteDatabase(Context ctx, String databaseName) {
		ctx.deleteDatabase(databaseName);
	}

	public static void clearFiles(Context context) {
		deleteChildren(context.getFilesDir());
	}

	public static void clearExternalCache(Context context) {
		// The external cache is touched only when external storage reports MEDIA_MOUNTED;
		// otherwise the call does nothing.
		boolean mounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (mounted)
			deleteChildren(context.getExternalCacheDir());
	}

	public static void deletePath(String path) {
		deleteChildren(new File(path));
	}

	/**
	 * Order is internal cache, external cache, databases, shared prefs, files, then each caller
	 * path; a null varargs array skips the last step.
	 */
	public static void clearAll(Context ctx, String... paths) {
		clearCache(ctx);
		clearExternalCache(ctx);
		clearDatabases(ctx);
		clearSharedPrefs(ctx);
		clearFiles(ctx);

		if (paths != null) {
			for (String path : paths)
				deletePath(path);
		}
	}

	private static void deleteChildren(File dir) {

		// A null, missing or non-directory argument is ignored without error.
		if (dir != null && dir.exists() && dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (File child : children)
				child.delete();
		}
	}

	/**
	 * 取得文件夹大小(字节)
	 * 
	 * @param dir
	 */
	public static long getDirSize(File dir) throws Exception {
		// Sums file lengths, recursing into subdirectories; any exception during the walk is
		// printed and the partial sum reached so far is returned. Example: a folder with a
		// 100-byte file and a subfolder holding 50 bytes gives 150.
		long size = 0;
		try {
			for (File file : dir.listFiles()) {
				if (file.isDirectory()) {
					size = size + getDirSize(file);
				} else { // 如果是文件则直接累加其大小
					size = size + file.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static void deleteRecursive(String fileName, boolean deleteCurrent) {
		if (!TextUtils.isEmpty(fileName)) {
			try {
				File file = new File(fileName);
				// Children are handled first, so a directory is already emptied by the time its
				// own deletion is tried; nested calls always pass true so all descendants go too.
				if (file.isDirectory()) {
				      File[] files = file.listFiles();
				      for (int i = 0; i < files.length; i++) {
				        deleteRecursive(files[i].getAbsolutePath(), true);
				      }
				    }
				// With deleteCurrent false only the contents are removed and the root stays; a
				// directory itself is removed only if nothing inside it survived.
				if (deleteCurrent) {
					if (!file.isDirectory()) {
						file.delete();
					} else {
						if (file.listFiles().length == 0) {
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 */
	public static String formatSize(double size) {
		// Each step divides by 1024 and stops at the first unit whose value is under 1024.
		// Example: 1536 gives kiloByte 1.5 and megaByte under 1, so the result is 1.50KB; 500
		// gives 500.0Byte, because the byte case appends the raw double.
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Going through Double.toString makes the BigDecimal hold the short decimal form
			// before HALF_UP rounding to two places.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		// The terabyte branch builds the BigDecimal straight from the double, so rounding works on
		// its exact binary value instead of the short decimal string.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	/**
	 * The long byte count widens to double for formatSize.
	 */
	public static String getFormattedSize(File dir) throws Exception {
		long fileS = getDirSize(dir);
		return formatSize(fileS);
	}
}
