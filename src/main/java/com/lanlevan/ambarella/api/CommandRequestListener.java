/*
 * Base for the callbacks of one camera command. handleMessage parses the reply JSON with Gson into
 * the subclass's type argument and treats rval 0 as success. It records the outcome with the crash
 * recorder and reports a nonzero rval as a command error. Either way the result is posted to the
 * main looper, where onSuccess or onFailure runs and onFinish always follows.
 */
package com.lanlevan.ambarella.api;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

/**
 * 命令交互回调
 */
public abstract class CommandRequestListener<T extends AResBase> {

    private static final Gson gson = new Gson();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public void onSuccess(T result) {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }

    private final Class<T> getGeneType() {
        // Reads the type argument of the direct generic superclass. The listener must therefore be
        // a direct subclass with a concrete type, such as new CommandRequestListener<AResBase>()
        // {}.
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private T parseData(String json) throws Throwable {
        Class<T> clazz = getGeneType();
        return clazz.isAssignableFrom(Void.class) ? null : gson.fromJson(json, clazz);
    }

    public final void handleMessage(String json) throws Throwable {
        T data = parseData(json);
        // Data that is null, as Gson returns for null input, goes to failure without being
        // recorded or reported.
        if (data != null && data.getRval() == 0) {
            handlerSuccess(data);
            // Id 13 is left out of success recording only; failures are recorded for every id.
            if (data.getMsg_id() != 13) {
                CrashLogger.getInstance().getRecorder().record(data.getMsg_id(), data.getRval());
            }
        } else {
            if (data != null && data.getRval() != 0) {
                CrashLogger.getInstance().getRecorder().record(data.getMsg_id(), data.getRval());
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.COMMAND_ERROR, null);
            }
            handlerFailed();
        }
    }

    public final void handlerSuccess(final T data) {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                onSuccess(data);
                onFinish();
            }
        });
    }

    public final void handlerFailed() {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                onFailure();
                onFinish();
            }
        });
    }
}
