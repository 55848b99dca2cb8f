/*
 * Parses a camera JSON reply with Gson into the response type named in the subclass's type
 * argument, then routes it. handleMessage calls onSuccess when rval is 0; a nonzero rval, a null
 * result or any thrown error goes to onFailure. Both default callbacks end in onFinish.
 */
package com.lanlevan.ambarella;

import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.utils.LogUtil;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonToDataListener<T extends AResBase> implements IJsonToDataListener<T> {

	private final static String TAG = JsonToDataListener.class.getSimpleName();

	private static Gson gson = new Gson();

	@Override
	public void onSuccess(T t) {
		onFinish();
	}

	@Override
	public void onFailure() {
		onFinish();
	}


	/**
	 *得到T的数据类型
	 */
	private Class<T> getGeneType() {
		// Reads the type argument of the direct generic superclass, so the class must extend
		// JsonToDataListener<Concrete> directly, as an anonymous new
		// JsonToDataListener<AResCd>(){} does. A raw or deeper subclass fails the cast.
		Type superClass = getClass().getGenericSuperclass();
		ParameterizedType parameterizedType = (ParameterizedType) superClass;
		Type[] types = parameterizedType.getActualTypeArguments();
		@SuppressWarnings("unchecked")
		Class<T> classT = (Class<T>) types[0];
		return classT;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T parseData(int what, String json) throws Throwable {
		Class<T> classT = getGeneType();
		if (classT.isAssignableFrom(Void.class)) {
			return null;
		}

		T t = gson.fromJson(json, classT);
		return t;
	}

	@Override
	public void onFinish() {
	}

    final void handleMessage(int what, String json) {
        try {
            T t = parseData(what, json);
            if (t != null) {
                if (t.getRval() == 0) {
                    onSuccess(t);
                } else {
                    onFailure();
                }
            } else {
                onFailure();
				LogUtil.i("data is null.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onFailure();
        }
    }
}
