/*
 * Reads and writes cloud upload records through the shared BaseDao machinery. The constructor
 * opens a writable database from the given helper, CloudTable supplies the schema, and an
 * anonymous RecordMapper converts between ItemCloud objects and rows. The query helpers build
 * DBOperationParam filters or call queryAllOrderBy, and each returns the newest uploads first.
 * ItemCloud is the in-memory row; its checked flag is written on save but never read back, so
 * loaded items start unchecked.
 */
package com.lanlevan.sphere.application.db.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Checkable;

import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.core.DBTable;
import com.lanlevan.sphere.application.db.core.HelperBackedDao;
import com.lanlevan.sphere.application.db.core.RecordMapper;
import com.lanlevan.sphere.libs.Logger;

import java.io.Serializable;
import java.util.List;

public class DBCloudHelper extends HelperBackedDao<DBCloudHelper.ItemCloud> {

	private final String TAG = DBCloudHelper.class.getSimpleName();

	/**
	 * The superclass constructor runs initialize(), so createTable and createMapper are called
	 * before this class's own fields, such as TAG, are set. The mapper reads TAG only later, when
	 * it maps a row.
	 */
	public DBCloudHelper(SQLiteOpenHelper helper) {
		super(helper);
	}

	@Override
	protected DBTable createTable() {
		return new CloudTable();
	}

	@Override
	protected RecordMapper<ItemCloud> createMapper() {

		// toContentValues feeds insert and update. fromCursor is called once per row while a query
		// walks its cursor.
		return new RecordMapper<ItemCloud>() {

			@Override
			public ContentValues toContentValues(ItemCloud value) {
				return toValues(value);
			}

			@Override
			public ItemCloud fromCursor(Cursor cursor) {
				return toItemCloud(cursor);
			}

			// Every column is looked up by name, so the cursor must contain all eight columns read
			// here. CUT_SIZE is an integer column read as a string, which SQLite returns as its
			// decimal text.
			public ItemCloud toItemCloud(Cursor cursor) {
				long uploadTime = cursor.getLong(cursor.getColumnIndex(CloudTable.UPLOAD_TIME));
				long uploadId = cursor.getLong(cursor.getColumnIndex(CloudTable.UPLOAD_ID));
				int syncstatus = cursor.getInt(cursor.getColumnIndex(CloudTable.SYNC_STATUS));

				String name = cursor.getString(cursor.getColumnIndex(CloudTable.NAME));
				String cutSize = cursor.getString(cursor.getColumnIndex(CloudTable.CUT_SIZE));
				int type = cursor.getInt(cursor.getColumnIndex(CloudTable.TYPE));
				String thumbUrl = cursor.getString(cursor.getColumnIndex(CloudTable.THUMB_URL));
				String orignalUrl = cursor.getString(cursor.getColumnIndex(CloudTable.ORIGINAL_URL));

				ItemCloud itemCloud = new ItemCloud(uploadTime, uploadId, syncstatus, name, cutSize, type, thumbUrl, orignalUrl);
				// Logs each mapped row in full, including both URLs.
				Logger.log(TAG, "itemCloud uploadTime :" + uploadTime + ",uploadId :" + uploadId + ",syncstatus :" + syncstatus + ",name :" + name
						+ ",cutSize :" + cutSize + ",type :" + type + ",thumbUrl :" + thumbUrl + ",orignalUrl :" + orignalUrl);
				return itemCloud;
			}

			// Writes all nine columns, including the primary key, so replace() in insert
			// overwrites any stored row with the same upload id.
			public ContentValues toValues(ItemCloud entity) {
				ContentValues values = new ContentValues();

				values.put(CloudTable.UPLOAD_ID, entity.getUploadId());

				values.put(CloudTable.NAME, entity.getName());

				values.put(CloudTable.CUT_SIZE, entity.getCutSize());
				values.put(CloudTable.ORIGINAL_URL, entity.getOrignalUrl());
				values.put(CloudTable.IS_CHECKED, entity.isChecked());
				values.put(CloudTable.SYNC_STATUS, entity.getSyncstatus());
				values.put(CloudTable.UPLOAD_TIME, entity.getUploadTime());
				values.put(CloudTable.TYPE, entity.getType());
				values.put(CloudTable.THUMB_URL, entity.getThumbUrl());

				return values;
			}

		};
	}

	/**
	 * 查找type等于6的结果，按上传时间降序
	 */
	public List<ItemCloud> queryType6() {
		// The value is bound as the string "6", which SQLite compares numerically against the
		// integer TYPE column. The newest upload time comes first.
		return query(new DBOperationParam().equalTo(CloudTable.TYPE, String.valueOf(ItemCloud.TYPE_6)).
				orderBy(CloudTable.UPLOAD_TIME, DBOperationParam.Order.DESC));
	}

	/**
	 * 查询   最后一个的uploadId
	 * @return
     */
	public long getLastUploadId(){
		// The list is sorted by upload time descending, so the last element is the row with the
		// earliest upload time. An empty table yields 0.
		List<ItemCloud> alllist = queryAllSortedByUploadTime();
		int count = alllist.size();
		return alllist.isEmpty()?0:alllist.get(count-1).getUploadId();
	}


	/**
	 * like方法查找type为3的结果，按上传时间降序
	 */
	public List<ItemCloud> queryType3() {
		// like with the pattern "3" and no wildcards matches only a TYPE whose text is exactly 3,
		// so 13 or 30 are excluded.
		return query(new DBOperationParam().like(CloudTable.TYPE, String.valueOf(ItemCloud.TYPE_3)).
				orderBy(CloudTable.UPLOAD_TIME, DBOperationParam.Order.DESC));
	}

	/**
	 * 查找所有结果，按上传时间降序
	 */
	public List<ItemCloud> queryAllSortedByUploadTime() {
		// queryAllOrderBy appends " desc" to this column name.
		return queryAllOrderBy(CloudTable.UPLOAD_TIME);
	}


	/**
	 * One cloud upload row. Its Checkable selection flag starts false and changes only through
	 * setChecked or toggle, never from the constructor or a cursor.
	 */
	public static class ItemCloud implements Checkable, Serializable {

		private static final long SERIAL_VERSION = 1L;

		public static final int TYPE_3 = 3;
		public static final int TYPE_6 = 6;

		private long uploadId;
		private long uploadTime;
		private String name;
		private String cutSize;
		private String orignalUrl;
		private int type;
		private String thumbUrl;

		private boolean checked = false;
		private int syncstatus;

		/**
		 * The parameter order differs from the field order; toItemCloud passes uploadTime before
		 * uploadId.
		 */
		public ItemCloud(long uploadTime, long uploadId, int syncstatus, String name, String cutSize, int type, String thumbUrl, String orignalUrl) {
			super();
			this.uploadTime = uploadTime;
			this.uploadId = uploadId;
			this.syncstatus = syncstatus;
			this.name = name;
			this.type = type;
			this.thumbUrl = thumbUrl;
			this.orignalUrl = orignalUrl;
			this.cutSize = cutSize;
		}

		public String getOrignalUrl() {
			return orignalUrl;
		}

		public String getCutSize() {
			return cutSize;
		}

		public void setCutSize(String cutSize) {
			this.cutSize = cutSize;
		}

		public void setOrignalUrl(String orignalUrl) {
			this.orignalUrl = orignalUrl;
		}

		public long getUploadId() {
			return uploadId;
		}

		public void setUploadId(long uploadId) {
			this.uploadId = uploadId;
		}

		public long getUploadTime() {
			return uploadTime;
		}

		public void setUploadTime(long uploadTime) {
			this.uploadTime = uploadTime;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public void setThumbUrl(String thumbUrl) {
			this.thumbUrl = thumbUrl;
		}

		@Override
		public boolean isChecked() {
			return checked;
		}

		@Override
		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		@Override
		public void toggle() {
			this.checked = !this.checked;
		}

		public int getSyncstatus() {
			return syncstatus;
		}

		public void setSyncstatus(int syncstatus) {
			this.syncstatus = syncstatus;
		}
	}

}
