/*
 * Persists upload records in the upload table and reads them back. Each row becomes a DataUpload
 * whose file path is rebuilt from the stored device index and name, and whose share platform is
 * stored as a small integer code. The mapper from createMapper converts in both directions, and
 * createTable supplies the schema that HelperBackedDao uses for its query, update and delete
 * calls. The update methods write one or two columns of the row matched by the _id primary key,
 * and the find methods return the first match or null.
 */
package com.lanlevan.sphere.application.db.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.core.DBTable;
import com.lanlevan.sphere.application.db.core.HelperBackedDao;
import com.lanlevan.sphere.application.db.core.RecordMapper;
import com.lanlevan.sphere.application.network.NetSign;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.fetch.upload.Direction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Rows are keyed by the _id column; the fileId lookups below return or delete only the first
 * matching row, even when several rows share a fileId.
 */
public class DBUploadHelper extends HelperBackedDao<DBUploadHelper.DataUpload> {
    private static final String TAG = DBUploadHelper.class.getSimpleName();

    public DBUploadHelper(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    /**
     * 待上传
     */
    public static final int STATE_PENDING = 0;
    /**
     * 暂停
     */
    public static final int STATE_PAUSED = 1;
    /**
     * 发生错误，上传失败
     */
    public static final int STATE_ERROR = 2;
    /**
     * 上传中
     */
    public static final int STATE_UPLOADING = 3;

    /**
     * The mapper's two directions must agree: the share platform codes 1 to 6 decoded in
     * readUpload are the same ones written in toContentValues, so changing one side alone would
     * swap platforms on the next read.
     */
    @Override
    protected RecordMapper<DataUpload> createMapper() {
        return new RecordMapper<DataUpload>() {
            @Override
            public DataUpload fromCursor(Cursor cursor) {
                return readUpload(cursor);
            }

            public DataUpload readUpload(Cursor cursor) {
                // Each column is looked up by name with getColumnIndex, so the cursor must contain
                // every UploadTable column, though their order in the query does not matter.
                long id = cursor.getLong(cursor.getColumnIndex(UploadTable.COLUMN_ID));
                long fileId = cursor.getLong(cursor.getColumnIndex(UploadTable.COLUMN_FILE_ID));
                long uploadId = cursor.getLong(cursor.getColumnIndex(UploadTable.COLUMN_UPLOAD_ID));
                String signKey = cursor.getString(cursor.getColumnIndex(UploadTable.COLUMN_SIGN_KEY));
                String signToken = cursor.getString(cursor.getColumnIndex(UploadTable.COLUMN_SIGN_TOKEN));
                String uploadSignUserCode = cursor.getString(cursor.getColumnIndex(UploadTable.COLUMN_SIGN_USER_CODE));
                String name = cursor.getString(cursor.getColumnIndex(UploadTable.COLUMN_NAME));
                String size = cursor.getString(cursor.getColumnIndex(UploadTable.COLUMN_SIZE));
                String mac = cursor.getString(cursor.getColumnIndex(UploadTable.COLUMN_MAC));
                long uploadLength = cursor.getLong(cursor.getColumnIndex(UploadTable.COLUMN_UPLOAD_LENGTH));
                int state = cursor.getInt(cursor.getColumnIndex(UploadTable.COLUMN_STATE));
                int progress = cursor.getInt(cursor.getColumnIndex(UploadTable.COLUMN_PROGRESS));
                String shareContent = cursor.getString(cursor.getColumnIndex(UploadTable.COLUMN_SHARE_CONTENT));
                int device = cursor.getInt(cursor.getColumnIndex(UploadTable.COLUMN_DEVICE));
                int shareMediaIndex = cursor.getInt(cursor.getColumnIndex(UploadTable.COLUMN_SHARE_MEDIA));
                // The file itself has no column; its path is rebuilt from the camera found for the
                // stored device index plus the stored name, so changing either column points the
                // record at a different file.
                File uploadFile = new File(FileUtils.getCameraFilePath(CameraSelector.findCameraByType(device), name));
                Logger.log(TAG, "uploadFile :" + uploadFile);

                DataUpload data = new DataUpload(id, fileId, name, size,
                        state, mac, device, uploadFile);
                data.setUploadSignUserCode(uploadSignUserCode);
                data.setUploadLength(uploadLength);
                data.setUploadId(uploadId);
                data.setProgress(progress);
                data.setShareContent(shareContent);

                // A new sign object is always attached here, even when both stored values are
                // null, so getSign never has to build one from the signKey and signToken fields
                // for records read this way.
                NetSign.DataSign sign = new NetSign.DataSign();
                sign.setKey(signKey);
                sign.setToken(signToken);
                data.setSign(sign);
                // Code 0 and any value outside 1 to 6 leave shareMedia null; for example a stored
                // 3 becomes WEIXIN, while a stored 9 matches no case and stays null.
                switch (shareMediaIndex) {
                    case 0:
                        data.setShareMedia(null);
                        break;
                    case 1:
                        data.setShareMedia(SHARE_MEDIA.SINA);
                        break;
                    case 2:
                        data.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 3:
                        data.setShareMedia(SHARE_MEDIA.WEIXIN);
                        break;
                    case 4:
                        data.setShareMedia(SHARE_MEDIA.QZONE);
                        break;
                    case 5:
                        data.setShareMedia(SHARE_MEDIA.QQ);
                        break;
                    case 6:
                        data.setShareMedia(SHARE_MEDIA.TWITTER);
                        break;
                }

                return data;
            }

            @Override
            public ContentValues toContentValues(DataUpload dataDown) {
                ContentValues values = new ContentValues();
                values.put(UploadTable.COLUMN_FILE_ID, dataDown.getFileId());
                values.put(UploadTable.COLUMN_UPLOAD_ID, dataDown.getUploadId());
                values.put(UploadTable.COLUMN_SIGN_KEY, dataDown.getSign().getKey());
                values.put(UploadTable.COLUMN_SIGN_TOKEN, dataDown.getSign().getToken());
                values.put(UploadTable.COLUMN_SIGN_USER_CODE, dataDown.getUploadSignUserCode());
                values.put(UploadTable.COLUMN_UPLOAD_LENGTH, dataDown.getUploadLength());
                values.put(UploadTable.COLUMN_NAME, dataDown.getName());
                values.put(UploadTable.COLUMN_SIZE, dataDown.getSize());
                values.put(UploadTable.COLUMN_STATE, dataDown.getState());
                values.put(UploadTable.COLUMN_MAC, dataDown.getMac());
                values.put(UploadTable.COLUMN_PROGRESS, dataDown.getProgress());
                values.put(UploadTable.COLUMN_SHARE_CONTENT, dataDown.getShareContent());
                values.put(UploadTable.COLUMN_DEVICE, dataDown.getDeviceIndex());

                // 未选择分享平台时记为0
                SHARE_MEDIA shareMedia = dataDown.getShareMedia();
                // Switching on a null enum throws NullPointerException, so null is replaced by
                // FACEBOOK, which has no case below and falls to default, storing 0.
                if (shareMedia == null) shareMedia = SHARE_MEDIA.FACEBOOK;
                switch (shareMedia) {
                    case WEIXIN:
                        values.put(UploadTable.COLUMN_SHARE_MEDIA, 3);
                        break;
                    case SINA:
                        values.put(UploadTable.COLUMN_SHARE_MEDIA, 1);
                        break;
                    case QQ:
                        values.put(UploadTable.COLUMN_SHARE_MEDIA, 5);
                        break;
                    case QZONE:
                        values.put(UploadTable.COLUMN_SHARE_MEDIA, 4);
                        break;
                    case WEIXIN_CIRCLE:
                        values.put(UploadTable.COLUMN_SHARE_MEDIA, 2);
                        break;
                    case TWITTER:
                        values.put(UploadTable.COLUMN_SHARE_MEDIA, 6);
                        break;
                    // Every platform without its own case, FACEBOOK included, is stored as 0 and
                    // reads back as null.
                    default:
                        values.put(UploadTable.COLUMN_SHARE_MEDIA, 0);
                        break;


                }
                return values;
            }
        };
    }

    @Override
    protected DBTable createTable() {
        return new UploadTable();
    }

    /**
     * Writes only the state column of the row whose _id equals dataUid; the id is converted to a
     * string because equalTo takes string values.
     */
    public void updateState(long dataUid, int state) {
        ContentValues values = new ContentValues();
        values.put(UploadTable.COLUMN_STATE, state);
        update(new DBOperationParam()
                .equalTo(UploadTable.COLUMN_ID, String.valueOf(dataUid)), values);
    }

    /**
     * Overwrites both sign columns together for the row with this _id; all other columns keep
     * their values.
     */
    public void updateSign(long dataUid, String signKey, String signToken) {
        ContentValues values = new ContentValues();
        values.put(UploadTable.COLUMN_SIGN_KEY, signKey);
        values.put(UploadTable.COLUMN_SIGN_TOKEN, signToken);
        update(new DBOperationParam()
                .equalTo(UploadTable.COLUMN_ID, String.valueOf(dataUid)), values);
    }

    /**
     * Progress is stored exactly as given; no range check is made here.
     */
    public void updateProgress(long dataUid, int progress) {
        ContentValues values = new ContentValues();
        values.put(UploadTable.COLUMN_PROGRESS, progress);
        update(new DBOperationParam()
                .equalTo(UploadTable.COLUMN_ID, String.valueOf(dataUid)), values);
    }

    /**
     * limit(0, 1) asks for at most one row, so when several rows are marked STATE_UPLOADING only
     * the first returned is seen; null when none match.
     */
    public DataUpload findUploading() {
        List<DataUpload> data = query(new DBOperationParam()
                .equalTo(UploadTable.COLUMN_STATE, String.valueOf(STATE_UPLOADING))
                .limit(0, 1));
        if (data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    /**
     * Returns false when no row has this id.
     */
    public boolean isUploading(long dataUid) {
        // Reads the row by primary key and checks only the first result's state, so paused,
        // pending and error rows all give false.
        List<DataUpload> uploadList = queryById(dataUid);
        if (uploadList == null || uploadList.isEmpty()) {
            return false;
        }
        DataUpload data = uploadList.get(0);
        if (data.getState() == STATE_UPLOADING) {
            return true;
        }
        return false;
    }

    public List<DataUpload> findPending() {
        return query(new DBOperationParam()
                .notEqual(UploadTable.COLUMN_STATE, String.valueOf(STATE_PENDING)));
    }

    /**
     * The key is matched exactly; the first row with that key is returned, or null when there is
     * none.
     */
    public DataUpload findBySignKey(String signKey) {
        List<DataUpload> data = query(new DBOperationParam()
                .equalTo(UploadTable.COLUMN_SIGN_KEY, signKey));
        if (data == null || data.isEmpty()) {
            return null;
        } else {
            return data.get(0);
        }
    }

    public DataUpload findByFileId(long fileId) {
        List<DataUpload> data = query(new DBOperationParam()
                .equalTo(UploadTable.COLUMN_FILE_ID, String.valueOf(fileId)));
        if (data == null || data.isEmpty()) {
            return null;
        } else {
            return data.get(0);
        }
    }

    /**
     * Looks the row up first so it can delete by _id; returns 0 without deleting when no row has
     * this fileId, otherwise the result of deleteById for the first match only.
     */
    public int removeByFileId(long fileId) {
        List<DataUpload> data = query(new DBOperationParam()
                .equalTo(UploadTable.COLUMN_FILE_ID, String.valueOf(fileId)));
        if (data == null || data.isEmpty()) {
            return 0;
        } else {
            DataUpload upload = data.get(0);
            return deleteById(upload.getId());
        }
    }

    /**
     * In-memory form of one upload row; uploadFile and direction have no column, so they are
     * rebuilt or defaulted on each read instead of being stored.
     */
    public static class DataUpload implements Serializable {
        private static final long serialVersionUID = 2882726315965910188L;
        // 上传文件的记录ID，通过Id来删除等
        long id;
        // 标识哪个文件上传了
        long fileId;

        long uploadId;
        long uploadLength;
        String name;
        String size;

        NetSign.DataSign sign;
        String uploadSignUserCode;
        /**
         * These two fields are read only by getSign, to build a sign when none has been set.
         */
        String signToken;
        String signKey;

        String mac;
        int deviceIndex;
        int progress;

        Direction direction;
        File uploadFile;
        SHARE_MEDIA shareMedia;
        String shareContent;

        /**
         * The state column's default is -1, which matches none of the STATE_* constants, so a row
         * inserted without a state is never found by the state queries.
         */
        int state;

        public DataUpload(long id, long fileId,
                          String name, String size, int state, String mac, int deviceIndex, File uploadFile) {
            this.id = id;
            this.fileId = fileId;
            this.name = name;
            this.size = size;
            this.state = state;
            this.mac = mac;
            this.deviceIndex = deviceIndex;
            this.uploadFile = uploadFile;
        }

        public int getDeviceIndex() {
            return deviceIndex;
        }

        public void setDeviceIndex(int deviceIndex) {
            this.deviceIndex = deviceIndex;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getFileId() {
            return fileId;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public SHARE_MEDIA getShareMedia() {
            return shareMedia;
        }

        public void setShareMedia(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public Direction getDirection() {
            if (direction == null)
                direction = Direction.DOWN;
            return direction;
        }

        public void setDirection(Direction direction) {
            this.direction = direction;
        }

        public NetSign.DataSign getSign() {
            // Built from signToken and signKey on the first call and then cached, so later changes
            // to those two fields have no effect once a sign exists.
            if (sign == null) {
                sign = new NetSign.DataSign();
                sign.setToken(signToken);
                sign.setKey(signKey);
            }
            return sign;
        }

        public void setSign(NetSign.DataSign sign) {
            this.sign = sign;
        }

        public String getUploadSignUserCode() {
            return uploadSignUserCode;
        }

        public void setUploadSignUserCode(String uploadSignUserCode) {
            this.uploadSignUserCode = uploadSignUserCode;
        }

        public File getUploadFile() {
            return uploadFile;
        }

        public long getUploadId() {
            return uploadId;
        }

        public void setUploadId(long uploadId) {
            this.uploadId = uploadId;
        }

        public long getUploadLength() {
            return uploadLength;
        }

        public void setUploadLength(long uploadLength) {
            this.uploadLength = uploadLength;
        }

        public void setUploadFile(File uploadFile) {
            this.uploadFile = uploadFile;
        }
    }
}
