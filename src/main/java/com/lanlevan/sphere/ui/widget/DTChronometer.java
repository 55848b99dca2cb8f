/*
 * A text view that works as a seconds-resolution stopwatch, showing the time since a base on the
 * SystemClock.elapsedRealtime clock and refreshing once a second through a Handler. Ticking runs
 * only while the timer has been started and the window is visible; updateRunning reconciles those
 * two flags and starts or cancels the message chain. Each refresh converts the elapsed time to
 * whole seconds. In time-lapse record mode these are scaled down by the capture interval times the
 * frame rate read from camera settings. The result is split into hours, minutes and seconds,
 * formatted with resource strings and an optional outer format string, and tick and progress
 * listeners are notified along the way.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;
import android.widget.TextView;

import com.lanlevan.novatek.CameraSettings;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.connect.NetControl;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

public class DTChronometer extends TextView {

    /**
     * Receives a 0 to 99 percentage from each formatElapsedTime call, in time-lapse mode only;
     * null means no reporting.
     */
    private ProgressCallBack progressCallBack = null;
    private static final String TAG = "DTChronometer";
    private float progressVal;

    public interface ProgressCallBack {
        public abstract void progress(int progress);
    }

    public void setRealTime(float realTime) {
        progressVal = realTime;
    }

    public float getRealTime() {
        return progressVal;
    }

    /**
     * Start point on the elapsedRealtime clock; the shown time is the last refresh time minus this
     * value.
     */
    private long mBase;
    private boolean mVisible;
    private boolean mStarted;
    private boolean mRunning;
    private OnChronometerTickListener mOnChronometerTickListener;
    /**
     * Buffer reused by formatElapsedTime during ticks and cleared on each call; the returned
     * String does not depend on it afterwards.
     */
    private StringBuilder mRecycle = new StringBuilder(8);

    /**
     * Message code of the self-rescheduling tick; removeMessages uses it to cancel pending ticks.
     */
    private static final int TICK_WHAT = 2;

    public DTChronometer(Context context) {
        this(context, null, 0);
    }

    public DTChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DTChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化
     */
    public void init() {
        // Resets the base to now and shows zero elapsed time without notifying the tick listener.
        mBase = SystemClock.elapsedRealtime();
        updateText(mBase);
    }

    /**
     * A callback that notifies when the chronometer has incremented on its own.
     */
    public interface OnChronometerTickListener {

        /**
         * Notification that the chronometer has changed.
         */
        void onChronometerTick(DTChronometer chronometer);

    }

    /**
     * Time of the most recent updateText call; getCurrentTime and getContentDescription read it,
     * so they can lag the clock by up to one tick.
     */
    private long mNow;

    public void setBase(long base) {
        mBase = base;
        // The listener runs before the text refresh, so during that callback mNow still holds the
        // previous refresh time.
        dispatchChronometerTick();
        updateText(SystemClock.elapsedRealtime());
    }

    public long getBase() {
        return mBase;
    }

    /**
     * Shared by all instances; loaded from resources and reloaded when the configuration changes.
     */
    private static String sElapsedFormatMMSS;
    private static String sElapsedFormatHMMSS;

    private static Configuration sLastConfig;

    public enum FormatTime {
        HMMSS, // HH:MM:SS
        MMSS, // MM:SS
        SS, // SS
    }

    private FormatTime mFormatTime;

    public void setFormatTime(FormatTime format) {
        mFormatTime = format;
    }

    public FormatTime getFormatTime() {
        return mFormatTime;
    }

    private String mFormat;
    private Formatter mFormatter;
    private Locale mFormatterLocale;
    private StringBuilder mFormatBuilder;
    /**
     * One-element argument array reused for each outer format call, holding the inner time text.
     */
    private Object[] mFormatterArgs = new Object[1];

    /**
     * Sets the format string used for display. The Chronometer will display
     * this string, with the first "%s" replaced by the current timer value.
     * <p/>
     * If the format string is null, or if you never call setFormat(), the
     * Chronometer will simply display the timer value.
     *
     * @param format the format string (see java.util.Formatter)
     * @see #getFormat()
     * @see java.util.Formatter
     */
    public void setFormat(String format) {
        mFormat = format;
        // The builder is created once, sized for the first non-null format, and later formats
        // reuse it.
        if (format != null && mFormatBuilder == null) {
            mFormatBuilder = new StringBuilder(format.length() * 2);
        }
    }

    /**
     * Returns the current format string.
     *
     * @return The current format string.
     * @see #setFormat(String)
     */
    public String getFormat() {
        return mFormat;
    }

    /**
     * 设置监听器
     */
    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    /**
     * Returns the current listener.
     *
     * @return The OnChronometerTickListener that listens for tick events.
     */
    public OnChronometerTickListener getOnChronometerTickListener() {
        return mOnChronometerTickListener;
    }

    /**
     * 启动计时器
     */
    public void start() {
        mStarted = true;
        updateRunning();
    }

    /**
     * 停止计时器
     */
    public void stop() {
        mStarted = false;
        updateRunning();
    }

    /**
     * 设置是否启动计时器
     *
     * @param running 是/否
     */
    public void setStarted(boolean running) {
        mStarted = running;
        updateRunning();
    }

    /**
     * 获取当前时间
     */
    public long getCurrentTime() {
        // Milliseconds between the last refresh and the base, not the live clock.
        long time = mNow - mBase;
        Log.i(TAG, "当前时间:" + time);
        return time;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than VISIBLE pauses ticking; becoming visible again resumes it if
        // the timer is started.
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    /**
     * Bound to the constructing thread's looper. Each tick refreshes the text, notifies the
     * listener and queues the next tick a second later, so the chain continues only while mRunning
     * is true. The text comes from the clock rather than from counting ticks, so delivery delays
     * do not build up in the shown value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (mRunning) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
            }
        }
    };

    private synchronized void updateText(long now) {
        mNow = now;
        // Integer division truncates, so 1999 ms shows as 1 second.
        long seconds = (now - mBase) / 1000;

        String text = formatElapsedTime(mRecycle, seconds);
        if (mFormat != null) {
            Locale loc = Locale.getDefault();
            // The Formatter is rebuilt when the default locale changes; it writes into
            // mFormatBuilder, which is cleared before each use.
            if (mFormatter == null || !loc.equals(mFormatterLocale)) {
                mFormatterLocale = loc;
                mFormatter = new Formatter(mFormatBuilder, loc);
            }
            mFormatBuilder.setLength(0);
            mFormatterArgs[0] = text;
            try {
                mFormatter.format(mFormat, mFormatterArgs);
                text = mFormatBuilder.toString();
            } catch (IllegalFormatException ex) {
                if (!mLogged) {
                    Log.w(TAG, "Illegal format string: " + mFormat);
                    mLogged = true;
                }
            }
        }
        setText(text);
    }

    private boolean mLogged;

    private void updateRunning() {
        // Ticking needs both visibility and an explicit start; acting only on a change keeps
        // repeated calls from queuing duplicate ticks.
        boolean running = mVisible && mStarted;
        if (running != mRunning) {
            if (running) {
                // Refreshing at once avoids showing stale text during the first second.
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 1000);
            } else {
                mHandler.removeMessages(TICK_WHAT);
            }
            mRunning = running;
        }
    }

    /**
     * 监听器监听变化
     */
    void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }

    // 加载resource数据
    private void initFormatStringsLocked() {
        Configuration newConfig = getResources().getConfiguration();
        // Resources are re-read only when the configuration differs from the one last cached.
        if (sLastConfig == null || !sLastConfig.equals(newConfig)) {
            sLastConfig = newConfig;
            sElapsedFormatMMSS = getResources().getString(R.string.elapsed_time_short_format_mm_ss);
            sElapsedFormatHMMSS = getResources().getString(
                    R.string.elapsed_time_short_format_h_mm_ss);
        }
    }

    private int getNewElapsedTime() {
        // Treats the stored setting as a 1-based index into the integer array; zero or a negative
        // value yields 1. Example: a setting of 3 returns the third entry.
        int new_time = 1;
        int current = CameraSettings.getInstance().getIntByKey(8019);
        if (current > 0) {
            int[] values = getContext()
                    .getResources()
                    .getIntArray(
                            R.array.camerasetting_videotimelapse_integer);
            new_time = values[current - 1];
        }

        return new_time;
    }

    private int getRecordFps() {
        // Defaults to 30. Only camera type code 5 maps the stored setting to another rate (4 or 7
        // to 60, 6 to 120, 0 to 24); type code 6 and all other types give 30.
        int fps = 30;

        int current = CameraSettings.getInstance().getIntByKey(2002);
        if (NetControl.getInstance().getCamera().getTypeCode() == 5) {
            if (current == 7 || current == 4) {
                fps = 60;
                Logger.logInfo(TAG, "RecordFps : 60");
            } else if (current == 6) {
                fps = 120;
                Logger.logInfo(TAG, "RecordFps : 120");
            } else if (current == 0) {
                fps = 24;
                Logger.logInfo(TAG, "RecordFps : 24");
            } else {
                fps = 30;
                Logger.logInfo(TAG, "RecordFps : 30");
            }
        } else if (NetControl.getInstance().getCamera().getTypeCode() == 6) {
            fps = 30;
            Logger.logInfo(TAG, "RecordFps : 30");
        }

        return fps;
    }

    private String formatElapsedTime(StringBuilder recycle, long elapsedSeconds) {
        long seconds = 0;
        long minutes = 0;
        long hours = 0;

        int new_time = getNewElapsedTime();

        // The divisor is interval times frame rate. Example: interval 1, 30 fps and 45 seconds
        // elapsed give progress (4500 / 30) % 100 = 50 and a shown time of 45 / 30 = 1 second, so
        // progress is the percentage through the current output second.
        if (NetControl.getInstance().getCamera().getRecordMode() == ICamera.RecordMode.TIMELAPSE) {
            // 百分比进度
            if (null != progressCallBack)
                progressCallBack.progress((int) ((elapsedSeconds * 100) /
                        (new_time * getRecordFps()) % 100));

            elapsedSeconds = elapsedSeconds / (new_time * getRecordFps());
        }

        // The static format strings start out null, so they are loaded before first use.
        initFormatStringsLocked();

        // Example: 3725 seconds becomes 1 hour, 2 minutes and 5 seconds.
        if (elapsedSeconds >= 3600) {
            hours = elapsedSeconds / 3600;
            elapsedSeconds -= hours * 3600;
        }
        if (elapsedSeconds >= 60) {
            minutes = elapsedSeconds / 60;
            elapsedSeconds -= minutes * 60;
        }
        seconds = elapsedSeconds;

        // A null buffer, as passed by getContentDescription, gets a fresh one so the tick buffer
        // is left untouched.
        if (recycle == null) {
            recycle = new StringBuilder(8);
        } else
            recycle.setLength(0);
        Formatter formatter = new Formatter(recycle, Locale.getDefault());
        String elapsedTimeStr;
        // A null style behaves like HMMSS. MMSS folds hours into minutes, so 3725 seconds shows 62
        // and 5; SS shows the total, 3725.
        if (mFormatTime == null || mFormatTime == FormatTime.HMMSS) {
            elapsedTimeStr = formatter.format(sElapsedFormatHMMSS,
                    hours > 0 ? hours : 0, minutes, seconds).toString();
        } else if (mFormatTime == FormatTime.MMSS) {
            elapsedTimeStr = formatter.format(sElapsedFormatMMSS,
                    hours * 60 + minutes, seconds).toString();
        } else if (mFormatTime == FormatTime.SS) {
            long sTime = hours * 3600 + minutes * 60 + seconds;
            elapsedTimeStr = String.valueOf(sTime);
        } else {
            long sTime = hours * 3600 + minutes * 60 + seconds;
            elapsedTimeStr = String.valueOf(sTime);
        }

        return elapsedTimeStr;
    }

    /**
     * @see android.view.View#getContentDescription()
     */
    @Override
    public CharSequence getContentDescription() {
        // Recomputes the text from the last refresh time; in time-lapse mode this also fires the
        // progress callback.
        return formatElapsedTime(null, (mNow - mBase) / 1000);
    }

    /**
     * @see android.view.View#getAccessibilityClassName()
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the platform Chronometer class name so accessibility services treat this view as
        // a chronometer.
        return Chronometer.class.getName();
    }

    public void setProgressListener(ProgressCallBack progressListener) {
        this.progressCallBack = progressListener;
    }

}
