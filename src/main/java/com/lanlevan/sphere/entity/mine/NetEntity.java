/*
 * Carries a list of NetData picture records as its data payload; the list is null until set.
 */
package com.lanlevan.sphere.entity.mine;

import com.lanlevan.sphere.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 网络数据接受的实体类
 * 
 *
 */
public class NetEntity extends BaseEntity {

	private ArrayList<NetData> data;

	public ArrayList<NetData> getData() {
		return data;
	}

	public void setData(ArrayList<NetData> data) {
		this.data = data;
	}

}
