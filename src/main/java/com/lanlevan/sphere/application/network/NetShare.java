/*
 * Renames a remote item by POSTing set_collection_name with its id and the new name. The Void
 * listener receives only code and msg, and success means code 1.
 */
package com.lanlevan.sphere.application.network;

import com.lanlevan.sphere.application.DatabaseManager;

public class NetShare extends NetBase {

	private static final String ACTION_SET_COLLECTION_NAME = "set_collection_name";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_NAME = "name";

	public static void modifySourceName(long panoId, String newSourceName, JsonToDataListener<Void> jsonToDataListener) {
		// The id is turned into text here, which matches what column(Number) would send.
		NetParam params = new NetParam().action(ACTION_SET_COLLECTION_NAME)
				.column(COLUMN_ID, String.valueOf(panoId))
				.column(COLUMN_NAME ,newSourceName);
		final String basePath = DatabaseManager.isRelease() ? NetConstants.PATH_RELEASE_API_MOBILE : NetConstants.PATH_DEBUG_H_TEST_P_MOBILE2;
		execute(basePath,Method.POST, params, jsonToDataListener);
	}

}
