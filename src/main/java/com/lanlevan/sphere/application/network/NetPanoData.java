/*
 * Two POST requests act on a remote item by its numeric id: an existence check and a delete. Each
 * sends its action with the id under key id. Both take Void listeners, so NetBase parses only code
 * and msg and calls onSuccess only when code is 1.
 */
package com.lanlevan.sphere.application.network;

import com.lanlevan.sphere.application.DatabaseManager;

/**
 * 删除/判断远程资源是否存在
 */

public class NetPanoData extends NetBase {

	private static final String COLUMN_UPLOAD_ID = "id";
	private static final String ACTION_CHECK_EXIST = "check_collection_exsits";
	private static final String ACTION_DELETE_COLLECTION = "delete_collection";

	/**
	 *
	 * @param panoId 检测panoId的资源是否存在
	 */
	public static void checkExist(long panoId,
			JsonToDataListener<Void> jsonToDataListener) {

		// column(Number) sends the id as decimal text, so 1234L goes out as "1234".
		NetParam params = new NetParam().action(ACTION_CHECK_EXIST).column(
                COLUMN_UPLOAD_ID, panoId);
		final String basePath = DatabaseManager.isRelease() ? NetConstants.PATH_RELEASE_API_MOBILE : NetConstants.PATH_DEBUG_H_TEST_P_MOBILE2;
		execute(basePath, Method.POST, params, jsonToDataListener);
	}

	public static class DataUploadPanoResult {
		public int id;

        public int getId() {
            return id;
        }
    }




	public static void deletePanoOrVideoById(long panoOrVieoId, JsonToDataListener<Void> jsonToDataListener) {
        NetParam params = new NetParam().action(ACTION_DELETE_COLLECTION).column("id", panoOrVieoId);
		final String basePath = DatabaseManager.isRelease() ? NetConstants.PATH_RELEASE_API_MOBILE : NetConstants.PATH_DEBUG_H_TEST_P_MOBILE2;
		execute(basePath,Method.POST , params, jsonToDataListener);		
	}

}
