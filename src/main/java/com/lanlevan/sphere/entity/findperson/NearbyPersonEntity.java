/*
 * Holds one nearby-person response: a count kept as a String plus a list of NearbyPersonData
 * entries.
 */
package com.lanlevan.sphere.entity.findperson;

import com.lanlevan.sphere.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 附近人网络数据接受的实体类
 *
 *
 */
public class NearbyPersonEntity extends BaseEntity {

	/**
	 * Kept as text and set separately, so it is not derived from data.size() and callers must
	 * parse it.
	 */
	private String count;
	private ArrayList<NearbyPersonData> data;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<NearbyPersonData> getData() {
		return data;
	}

	public void setData(ArrayList<NearbyPersonData> data) {
		this.data = data;
	}

}
