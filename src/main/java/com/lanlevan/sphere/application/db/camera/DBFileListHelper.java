/*
 * Keeps the local file list: records of camera files held on the phone, each tied to a camera MAC
 * address, a device type and an upload id. HelperBackedDao supplies query, update and insert,
 * using the mapper and the FileListTable returned here. The public methods build DBOperationParam
 * filters on name, _id, mac and upload_id. Each row read builds a DataFileList, and that
 * constructor resolves the local pano path and, for videos, asks the Android media store for the
 * duration. So every video row read touches both the file system and a content provider.
 */
package com.lanlevan.sphere.application.db.camera;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.util.Log;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.core.DBTable;
import com.lanlevan.sphere.application.db.core.HelperBackedDao;
import com.lanlevan.sphere.application.db.core.RecordMapper;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.DateUtils;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class DBFileListHelper extends HelperBackedDao<DBFileListHelper.DataFileList> {

    private static final String TAG = DBFileListHelper.class.getName();

    public DBFileListHelper(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected RecordMapper<DataFileList> createMapper() {
        return new RecordMapper<DataFileList>() {

            @Override
            public ContentValues toContentValues(DataFileList object) {
                return writeValues(object);
            }

            @Override
            public DataFileList fromCursor(Cursor c) {
                return readFileList(c);
            }

            public DataFileList readFileList(Cursor c) {
                CameraFile file = new CameraFile();

                file.setName(c.getString(c.getColumnIndex("name")));
                file.setSize(c.getString(c.getColumnIndex("size")));
                // This time_code duration survives only for non-video names; the DataFileList
                // constructor overwrites it for videos.
                file.setDuration(c.getLong(c.getColumnIndex("time_code")));
                String createTime = c.getString(c.getColumnIndex("time"));

                // a 13-digit value is a millisecond timestamp and gets formatted
                if (StringUtils.isNumeric(createTime) && createTime.length() == 13) {
                    // For example "1500000000000" passes both tests and is replaced by the
                    // formatted date. A shorter value, or one with non-digits, is kept as stored.
                    createTime = DateUtils.formatSlashDateTime(Long.parseLong(createTime));
                }
                file.setCreateTime(createTime);
                long uploadId = c.getLong(c.getColumnIndex("upload_id"));

                String mac = c.getString(c.getColumnIndex("mac"));

                long id = c.getLong(c.getColumnIndex("_id"));
                String filetitle = c.getString(c.getColumnIndex("title"));
                int device = c.getInt(c.getColumnIndex("device"));
                DataFileList file_list = new DataFileList(file, filetitle, mac, uploadId, device);
                // _id is applied after construction because the constructor takes no id. Objects
                // built by other callers keep id 0.
                file_list.setId(id);

                return file_list;
            }

            // Writes every column except _id and always writes attr as 0, so the object's id is
            // never part of the values.
            public ContentValues writeValues(DataFileList ls) {
                CameraFile f = ls.getFile();
                final ContentValues values = new ContentValues();
                values.put("name", f.getName());
                values.put("title", ls.getTitle());
                values.put("size", f.getSize());
                values.put("time_code", f.getDuration());
                values.put("time", f.getCreateTime());
                values.put("attr", 0);
                values.put("mac", ls.getMac());
                values.put("upload_id", ls.getUploadId());
                values.put("device", ls.getDevice());
                return values;
            }
        };
    }

    @Override
    protected DBTable createTable() {
        return new FileListTable();
    }

    /**
     * Names ending in .MP4 or .MOV count as videos; newest time first.
     */
    public List<DataFileList> getVideos() {
        DBOperationParam param = new DBOperationParam().like("name", "%.MP4")
                .or().like("name", "%.MOV")
                .orderBy("time", DBOperationParam.Order.DESC);
        // query receives the like/or chain as it was built.
        return query(param);
    }

    /**
     * Only .JPG names count as photos; newest time first.
     */
    public List<DataFileList> getPhotos() {
        DBOperationParam param = new DBOperationParam().like("name", "%.JPG")
                .orderBy("time", DBOperationParam.Order.DESC);
        return query(param);
    }

    /**
     * Sorts on the stored time values, before the 13-digit reformatting that readFileList applies.
     */
    public List<DataFileList> getAllByTime() {
        return queryAllOrderBy("time");
    }

    /**
     * Matches the row by _id passed as a string and returns the int that update reports.
     */
    public int updateTitleById(long id, String title) {
        ContentValues content = new ContentValues();
        content.put("title", title);
        DBOperationParam param = new DBOperationParam().equalTo("_id", String.valueOf(id));
        return update(param, content);
    }

    /**
     * Matches the same mac and name pair that DBImportHelper.addToFileList checks before
     * inserting, so it reaches the row that call created.
     */
    public int updateTitleByMacAndName(String mac, String name, String title) {
        ContentValues content = new ContentValues();
        content.put("title", title);
        DBOperationParam param = new DBOperationParam().equalTo("mac", mac).and().equalTo("name", name);
        return update(param, content);
    }

    /**
     * Returns the first match or null. Rows created by addToFileList and rows reset by
     * clearUploadId both hold upload_id 0, so a lookup with 0 can return any of them.
     */
    public DataFileList findByUploadId(long uploadId) {
        DBOperationParam param = new DBOperationParam().equalTo("upload_id", String.valueOf(uploadId));
        List<DataFileList> li = query(param);
        if (null != li && !li.isEmpty()) {
            return li.get(0);
        }
        return null;
    }

    /**
     * Returns the first row with this _id, or null when nothing matches or query yields null.
     */
    public DataFileList findById(long id) {
        DBOperationParam param = new DBOperationParam().equalTo("_id", String.valueOf(id));
        List<DataFileList> li = query(param);
        if (null != li && !li.isEmpty()) {
            return li.get(0);
        }
        return null;
    }

    /**
     * Stores uploadId on the row with this _id. clearUploadId later resets it by upload id, not by
     * _id.
     */
    public int updateUploadIdById(long id, long uploadId) {
        final ContentValues values = new ContentValues();
        values.put("upload_id", uploadId);
        DBOperationParam param = new DBOperationParam().equalTo("_id", String.valueOf(id));
        return update(param, values);
    }

    /**
     * Resets upload_id to 0 on every row holding the given upload id; for example, all rows with
     * upload_id 42 become 0.
     */
    public int clearUploadId(long uploadId) {
        final ContentValues values = new ContentValues();
        values.put("upload_id", 0);
        DBOperationParam param = new DBOperationParam().equalTo("upload_id", String.valueOf(uploadId));
        return update(param, values);
    }

    /**
     * Row bean for the file list. Besides the stored fields, it derives the pano, transcode and
     * thumbnail paths from the device type and file name each time they are asked for.
     */
    public static class DataFileList implements Serializable {
        private static final long serialVersionUID = -2039583974003336561L;
        /**
         * Static, so the projection is not part of the serialized state.
         */
        private static final String[] PROJECTION = {
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
        };
        long id;
        CameraFile file;

        String title;
        String mac;

        long uploadId;
        int device;

        public DataFileList(CameraFile file, String title, String mac, long uploadId, int device) {
            this.file = file;
            this.title = title;
            this.mac = mac;
            this.uploadId = uploadId;
            this.device = device;
            // For a video name, the duration becomes the media store value divided by 1000; for
            // example, 125500 becomes 125. It becomes 0 when the media store has no row for the
            // path. This step needs App.getContext() and a camera for the stored device type.
            if (FileTypeUtils.isVideo(file.getName())) {
                this.file.setDuration(queryDuration(getPanoPath()) / 1000);
            }
        }

        /**
         * 从媒体库查询视频的时长（毫秒）
         */
        private long queryDuration(String path) {
            // Starts at 0, so a null or empty cursor yields zero.
            long duration = 0l;
            // Asks the external video media store for the row whose DATA column equals the path
            // exactly.
            Cursor cursor = App.getContext().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION, MediaStore.Video.Media.DATA + "=?",
                            new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {

                int idx1 = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int idx2 = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                cursor.getString(idx1);
                // Only the first matching row is read.
                duration = cursor.getLong(idx2);
            }
            // Closed on both the found and the not-found paths.
            if (cursor != null) {
                cursor.close();
            }
            return duration;
        }

        public CameraFile getFile() {
            return file;
        }

        public void setFile(CameraFile file) {
            this.file = file;
        }


        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public long getUploadId() {
            return uploadId;
        }

        public void setUploadId(long uploadId) {
            this.uploadId = uploadId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDevice() {
            return device;
        }

        public void setDevice(int device) {
            this.device = device;
        }

        /**
         * Uses the standard pano file path when it exists. If it does not, it tries the path with
         * the device display name replaced by each of the three other names, in order, and uses
         * the first of those that exists.
         */
        public String getPanoPath() {
            int type = getDevice();
            ICamera device = CameraSelector.findCameraByType(type);
            // The standard path is built from the camera matched to the stored device type and
            // from the file name.
            String panoPath = FileUtils.getCameraFilePath(device, getFile().getName());
            if (FileUtils.fileExists(panoPath)) {
            } else {
                // Each alternative name is tried on the standard path in order; the first path
                // that exists is used, otherwise the first alternative is returned.
                String standardPath = panoPath;
                panoPath = standardPath.replace(device.getDisplayName(), "SPHERE800");
                for (String name : new String[]{"SPHERE800", "Sphere 800", "SP"}) {
                    // replace swaps every occurrence of the display name in the path, including
                    // one that appears in a folder part.
                    String candidate = standardPath.replace(device.getDisplayName(), name);
                    if (FileUtils.fileExists(candidate)) {
                        panoPath = candidate;
                        break;
                    }
                }
            }
            Log.d(TAG, "PANO PATH = " + panoPath);
            return panoPath;
        }

        public String getTranscodePath() {
            int type = getDevice();
            ICamera device = CameraSelector.findCameraByType(type);
            // Unlike getPanoPath, there is no fallback; the path is exactly what
            // FileUtils.getTranscodeFile gives for this device and name.
            String panoPath = FileUtils.getTranscodeFile(device, getFile().getName()).getAbsolutePath();
            Log.d(TAG, "TRANSCODE PATH = " + panoPath);
            return panoPath;
        }

        /**
         * Each call recomputes the path, repeating the existence checks of getPanoPath.
         */
        public File getPanoFile() {
            return new File(getPanoPath());
        }

        public File getTranscodeFile() {
            return new File(getTranscodePath());
        }


        public String getThumbPath() {
            // Passes the raw device type to FileUtils rather than the camera object that the pano
            // and transcode paths use.
            String localFilePath = FileUtils.getThumbPath(getDevice(), getFile().getName());
            Log.d(TAG, "thumb path = " + localFilePath);

            return localFilePath;
        }
    }
}
