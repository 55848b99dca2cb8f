/*
 * Drives CrashExceptionHandler.report once for each ExceptionTypeEnum and reads each resulting
 * post from the "CrashReport" log tag through ShadowLog. The checks cover the scene code, the
 * scene label, the camera command history and the clearing of the file path. Before each test the
 * CrashLogger singleton is rebuilt and the log is cleared, so scene, history and file path start
 * empty. Other tests cover a report made before init, init with the phone-state permission
 * refused, and the default uncaught-exception handler writing a crash file.
 */
package com.lanlevan.sphere.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 7: the crash handler that App registers at start posts each reported failure to Bugly (whose
 * stand-in writes the post to the log) with CrashLogger's scene and camera command history; then
 * the handler's error paths; and the uncaught-exception handler that App installs at start, which
 * writes a crash file.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private CrashLogger log;

    @Before
    public void setUp() {
        // Resetting the static instance keeps a scene, file path or command history from an
        // earlier test out of this one.
        CrashLogger.instance = null;
        log = CrashLogger.getInstance();
        ShadowLog.clear();
    }

    /**
     * Each report is expected to give exactly one item under this tag.
     */
    private static List<ShadowLog.LogItem> posts() {
        return ShadowLog.getLogsForTag("CrashReport");
    }

    @Test
    public void eachReportReachesBuglyWithTheSceneAndCommandHistory() {
        log.setScene(AppSenceEnum.PREVIEW);
        // These two records appear in the report as "-->513,0-->514,-14", but only for COMMAND_
        // types.
        log.getRecorder().record(513, 0);
        log.getRecorder().record(514, -14);
        for (ExceptionTypeEnum type : ExceptionTypeEnum.values()) {
            ShadowLog.clear();
            // Set again on every pass because each report clears it.
            log.setFilePath("/DCIM/a.mp4");
            CrashExceptionHandler.getInstance().report(type, new IOException("broken pipe"));

            assertEquals(type.name(), 1, posts().size());
            // The message must carry a five-digit scene code beginning with 4 for PREVIEW.
            assertTrue(type.name(), posts().get(0).msg.matches("app .+, scene 4\\d{4}"));
            String report = posts().get(0).throwable.getMessage();
            // NO_LIVE_CALIBRATION is checked for the file path instead; COMMAND_ERROR writes the
            // scene with a Chinese label, and the other types write the enum name.
            if (type == ExceptionTypeEnum.NO_LIVE_CALIBRATION) {
                assertTrue(report.contains("/DCIM/a.mp4"));
            } else {
                assertTrue(type.name(), report.contains(type == ExceptionTypeEnum.COMMAND_ERROR ? "场景:预览" : "场景:PREVIEW"));
            }
            // The history is present exactly when the type name starts with COMMAND_, and absent
            // otherwise.
            assertEquals(type.name(), type.name().startsWith("COMMAND_"), report.contains("命令列表:-->513,0-->514,-14"));
            assertEquals(type.name(), null, log.getFilePath()); // each report clears the file it was about
        }
    }

    @Test
    public void reportsBeforeAnySceneArePostedWithoutOne() {
        // No setScene was called after the reset, so no report may contain a scene label.
        for (ExceptionTypeEnum type : ExceptionTypeEnum.values()) {
            ShadowLog.clear();
            CrashExceptionHandler.getInstance().report(type, new IOException("broken pipe"));
            assertEquals(type.name(), 1, posts().size());
            assertFalse(type.name(), posts().get(0).throwable.getMessage().contains("场景"));
        }
    }

    @Test
    public void anUncaughtExceptionOnTheMainThreadWritesACrashFile() throws Exception {
        // External storage is marked mounted before the log directory is resolved and written to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logDir = new File(com.lanlevan.sphere.libs.FileUtils.getLogDir());
        // Robolectric rethrows the runnable's exception out of idle(), and it is kept so it can be
        // handed to the default handler.
        new Handler(Looper.getMainLooper()).post(() -> { throw new IllegalStateException("album adapter is null"); });
        RuntimeException crash = null;
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (IllegalStateException e) {
            crash = e;
        }
        // As Android's runtime does, the main thread's uncaught exception goes to the default
        // handler; the process exit that follows is refused here so that the test can look.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                // Only exitVM permissions are refused; every other check passes.
                if (perm.getName().startsWith("exitVM")) throw new SecurityException(perm.getName());
            }
        });
        try {
            // Calls the handler App installed with the main thread and the caught exception, as
            // the runtime would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), crash);
        } catch (SecurityException exitRefused) {
        } finally {
            // Removes the manager even when the handler throws, so later code can exit the JVM
            // again.
            System.setSecurityManager(null);
        }

        // Exactly one crash- file is expected in the log directory.
        File[] crashes = logDir.listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, crashes.length);
        String text = new String(Files.readAllBytes(crashes[0].toPath()), "UTF-8");
        assertTrue(text, text.startsWith("Version: " + App.getVersionName()));
        assertTrue(text, text.contains("Android: "));
        assertTrue(text, text.contains("Exception: album adapter is null\n"));
        // The stack trace includes this test class, because the lambda that threw belongs to it.
        assertTrue(text, text.contains(getClass().getName()));
    }

    @Test
    public void reportBeforeInitIsDropped() {
        // With the singleton cleared, getInstance returns a handler that was never initialised:
        // the report is dropped, and unlike a posted report it leaves the file path set.
        ReflectionHelpers.setStaticField(CrashExceptionHandler.class, "instance", null);
        log.setScene(AppSenceEnum.SHARE);
        log.setFilePath("/DCIM/b.mp4");

        CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.SHARE_FAILURE, null);
        assertTrue(posts().isEmpty());
        assertEquals("/DCIM/b.mp4", log.getFilePath());
    }

    @Test
    public void aRefusedDeviceIdDoesNotStopTheHandler() {
        // The telephony shadow refuses the phone-state permission before init runs, yet one post
        // must still follow.
        shadowOf((TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        CrashExceptionHandler.getInstance().init(App.getContext());
        log.setScene(AppSenceEnum.SHARE);

        CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.SHARE_FAILURE, null);
        assertEquals(1, posts().size());
    }
}
