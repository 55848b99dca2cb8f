package com.lanlevan.ambarella;

import com.lanlevan.ambarella.enitity.AResBase;

/**
 * Callbacks for one JSON command, from parsing the reply to the final onFinish.
 */
public interface IJsonToDataListener<T extends AResBase> {
	/**
	 * 将返回的json解析为实体类型.
	 * 默认实现是将json解析为与实际调用的子类声明的泛型相同的类型
	 * @param what 默认生成的what值
	 * @param json 解析的json数据
	 * @return 值
	 */
	T parseData(int what, String json) throws Throwable;
	
	/**
	 * 任务执行成功
	 */
	void onSuccess(T t);

	/**
	 * 任务执行失败
	 */
	void onFailure();

	/**
	 * 结束task
	 */
	void onFinish();
}
