/*
 * getInstance lazily creates one shared handler, and init stores the Context and registers that
 * instance as the default handler for all threads. init has to run before any crash, because
 * buildCrashInfo reads package info through the stored Context. On a crash the report text is
 * built first and written by createCrashFile; only then is the exception printed and logged before
 * the process exits.
 */
package com.lanlevan.sphere.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Process-wide handler for uncaught exceptions: it writes a crash file to the log folder, logs the
 * exception and then ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "SphereCrashHandler";
	
	private static CrashHandler instance;
	private Context context;

	private CrashHandler() {}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) 
			instance = new CrashHandler();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Registers the static instance, not this; the two are the same object when init is called
		// on the result of getInstance.
		Thread.setDefaultUncaughtExceptionHandler(instance);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {		
		// The file must be written before killProcess, which ends the process at once.
		createCrashFile(buildCrashInfo(context, ex));
		ex.printStackTrace();
		
		Logger.logException(TAG, ex);		
		
		// 退出程序 
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	private File createCrashFile(String info) {
		// The millisecond timestamp gives each crash its own name of the form crash-<millis>.txt.
		String datestamp = String.valueOf(System.currentTimeMillis());
		String logname = "crash-" + datestamp + ".txt";
		
		// Nothing is written when external storage is not mounted; the method then returns null,
		// as it also does after an I/O error.
		boolean ok = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (ok) {
			try {
				File filedir = new File(FileUtils.getLogDir());
				// mkdir creates only the last folder level, so the parent of the log directory
				// must already exist.
				if (!filedir.exists())
					filedir.mkdir();

				File file = new File(filedir, logname);
				FileOutputStream fos = new FileOutputStream(file);
				StringBuffer sb = new StringBuffer();
				sb.append(info);
				fos.write(sb.toString().getBytes());
				fos.close();
				return file;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		
		return null;
	}
	
	private String buildCrashInfo(Context context, Throwable ex) {
		PackageInfo pm = DTUtils.getPackageInfo(context);	
		StringBuffer sb = new StringBuffer();

		// The report holds version name and code, Android release and model, the exception
		// message, then one stack frame per line; causes are not included.
		sb.append("Version: " + pm.versionName 
				+ "(" + pm.versionCode + ")" + "\n");
		sb.append("Android: " + Build.VERSION.RELEASE
				+ "(" + Build.MODEL + ")" + "\n"); 
		
		sb.append("Exception: " + ex.getMessage() + "\n");
		StackTraceElement[] stack = ex.getStackTrace();
		
		for (int i = 0; i < stack.length; i++)
			sb.append(stack[i].toString() + "\n");
		
		return sb.toString();
	}
	
}
