/*
 * Generic contract for storing one record with a sort mode and for loading every stored record
 * back; the four MODE constants are the values for sortMode.
 */
package com.lanlevan.sphere.application.db;

import java.util.List;

public interface RecordStore<T> {


	public static final int MODE_FIRST = 0x00;
	public static final int MODE_SECOND = 0x01;
	public static final int MODE_THIRD = 0x02;
	public static final int MODE_FOURTH = 0x03;


	public void save(T record, int sortMode);

	public List<T> loadAll();

	interface Marker {
	}

}
