/*
 * Tracks camera files to be imported to the phone. Each row holds a file's name, camera path,
 * size, duration and time, plus the device type, the MAC address and a download state.
 * HelperBackedDao runs the queries with the mapper and the ImportTable given here. The public
 * methods filter by file extension and by whether the digits of a photo name form an even number.
 * addToFileList hands a file over to DBFileListHelper through DatabaseManager, and only adds a row
 * when none exists yet for the same name and MAC.
 */
package com.lanlevan.sphere.application.db.camera;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Checkable;

import com.lanlevan.sp800.entity.SPFile;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.core.DBTable;
import com.lanlevan.sphere.application.db.core.HelperBackedDao;
import com.lanlevan.sphere.application.db.core.RecordMapper;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.libs.FileTypeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DBImportHelper extends HelperBackedDao<DBImportHelper.DataImport> {

    public DBImportHelper(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected RecordMapper<DataImport> createMapper() {
        return new RecordMapper<DataImport>() {

            @Override
            public ContentValues toContentValues(DataImport object) {
                return writeValues(object);
            }

            @Override
            public DataImport fromCursor(Cursor c) {
                return readImport(c);
            }

            public DataImport readImport(Cursor c) {
                CameraFile file = new CameraFile();

                file.setName(c.getString(c.getColumnIndex("name")));
                file.setPathInCamera(c.getString(c.getColumnIndex("path")));
                file.setSize(c.getString(c.getColumnIndex("size")));
                file.setDuration(c.getLong(c.getColumnIndex("time_code")));
                file.setCreateTime(c.getString(c.getColumnIndex("time")));
                // download_state fills importState, the same field that DataImport uses for its
                // checked and unchecked marks.
                int downloadState = c.getInt(c.getColumnIndex("download_state"));
                String macAddress = c.getString(c.getColumnIndex("mac"));
                int device = c.getInt(c.getColumnIndex("device"));
                DataImport im = new DataImport(device, macAddress, downloadState, file);

                return im;
            }

            // Persists importState as download_state, so a check mark of -2 or 2 set on the object
            // is stored in place of a download state.
            public ContentValues writeValues(DataImport im) {
                final ContentValues values = new ContentValues();
                CameraFile file = im.getFile();
                values.put("name", file.getName());
                values.put("device", im.getDevice());
                values.put("path", file.getPathInCamera());
                values.put("size", file.getSize());
                values.put("time_code", file.getDuration());
                values.put("time", file.getCreateTime());
                values.put("attr", 0);
                values.put("download_state", im.getImportState());
                values.put("mac", im.getMacAddress());
                return values;
            }
        };
    }

    @Override
    protected DBTable createTable() {
        return new ImportTable();
    }

    /**
     * Deletes by name only, so rows with that name from different MAC addresses are removed
     * together.
     */
    public void delete(DataImport file) {
        DBOperationParam param = new DBOperationParam().equalTo("name", file.getFile().getName());

        delete(param);

    }

    /**
     * The name and MAC pair prevents a duplicate. The new row takes the file name as its title and
     * 0 as its upload id. For a video, building the DataFileList queries the media store before
     * the insert.
     */
    public void addToFileList(DataImport im) {
        DBFileListHelper db = DatabaseManager.getInstance().getFileListHelper();
        DBOperationParam param = new DBOperationParam().equalTo("name", im.getFile().getName())
                .and().equalTo("mac", im.getMacAddress());
        List<DBFileListHelper.DataFileList> li = db.query(param);
        if (li.isEmpty()) {
            CameraFile file = im.getFile();
            DBFileListHelper.DataFileList fl = new DBFileListHelper.DataFileList(
                    file, file.getName(), im.getMacAddress(), 0, im.getDevice());
            db.insert(fl);
        }
    }

    /**
     * Matches .MOV, .MP4 and .AVI, a wider set than DBFileListHelper.getVideos, and sorts by
     * time_code descending rather than by time.
     */
    public List<DataImport> getVideos() {
        DBOperationParam param = new DBOperationParam().like("name", "%.MOV").or()
                .like("name", "%.MP4").or()
                .like("name", "%.AVI")
                .orderBy("time_code", DBOperationParam.Order.DESC);
        return query(param);
    }

    public List<DataImport> getPhotos() {
        DBOperationParam param = new DBOperationParam().like("name", "%.JPG")
                .orderBy("time_code", DBOperationParam.Order.DESC);
        return query(param);
    }

    /**
     * Runs the same query as getPhotos, then keeps only names whose digits form an even number.
     */
    public List<DataImport> getEvenPhotos() {
        DBOperationParam param = new DBOperationParam().like("name", "%.JPG")
                .orderBy("time_code", DBOperationParam.Order.DESC);
        List<DataImport> imports = query(param);
        List<DataImport> results = new ArrayList<>();
        if (null != imports && !imports.isEmpty()) {
            for (DataImport dataImport : imports) {
                if (isEvenIndex(dataImport)) {
                    results.add(dataImport);
                }
            }
        }
        return results;
    }
    /**
     * Strips the extension and every underscore, then parses the rest: "0001_0002.JPG" gives
     * 10002, which is even. Non-image names return false. An image name with other non-digit
     * characters throws NumberFormatException.
     */
    private boolean isEvenIndex(DataImport dataImport) {
        boolean isEven = false;
        if (FileTypeUtils.isImage(dataImport.getFile().getName())) {
            String name = dataImport.file.getName();
            long nameIndex = Long.parseLong(name.substring(0, name.lastIndexOf(".")).replaceAll("_", ""));

            Log.w(getClass().getSimpleName(), "nameIndex:" + nameIndex + "\t偶:" + (nameIndex % 2 == 0));
            if (nameIndex % 2 == 0) {
                isEven = true;
            }
        }
        return isEven;
    }

    /**
     * 在本地照片列表中查找给定文件的下一个文件，仅当其编号不是偶数时返回
     *
     * @param cameraFile 要查找的文件
     * @return 找到的文件，否则为 null
     */
    public DataImport findNextOdd(SPFile.File cameraFile) {
        // Walks the photos newest time_code first, the order getPhotos returns.
        List<DataImport> list = getPhotos();
        DataImport ret = null;
        // A null file, an empty name, or an empty or null list leads straight to null.
        if (cameraFile != null && !TextUtils.isEmpty(cameraFile.getName()) && null != list && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // The entry after a match is returned only when its number is odd. When it is even
                // the scan continues, so only a later entry with the same name can still give a
                // result; a match in last place gives nothing.
                if (cameraFile.getName().equals(list.get(i).getFile().getName()) && i + 1 < list.size()) {
                    ret = list.get(i + 1);
                    if (!isEvenIndex(ret)) {
                        return ret;
                    }
                }
            }

        }
        return null;
    }

    public List<DataImport> getAllByTimeCode() {
        return queryAllOrderBy("time_code");
    }

    /**
     * Loads every row sorted on time_code, then keeps images whose parsed number is even. The same
     * parse rules as isEvenIndex apply.
     */
    public List<DataImport> getEvenFiles() {
        List<DataImport> imports = queryAllOrderBy("time_code");
        List<DataImport> result = new ArrayList<>();

        for (DataImport anImport : imports) {

            if (FileTypeUtils.isImage(anImport.getFile().getName())) {
                if (isEvenIndex(anImport)) {
                    result.add(anImport);
                }
            }
        }
        return result;
    }


    /**
     * Row bean that also backs a checkable list item. importState holds either a download state
     * (0, 1 or -1) or a check mark (-2 or 2).
     */
    public static class DataImport implements Checkable, Serializable {
        /**
         * 待下载
         */
        public static final int STATE_IDLE = 0;
        /**
         * 下载完成
         */
        public static final int STATE_DONE = 1;
        /**
         * 下载错误
         */
        public static final int STATE_ERROR = -1;

        public static final int STATE_CHECKED = -2;

        public static final int STATE_UNCHECKED = 2;
        private static final long serialVersionUID = 1L;
        protected int device;
        protected String macAddress;
        protected int importState = STATE_IDLE;
        /**
         * Kept in memory only; writeValues does not store it.
         */
        protected int progress;
        protected CameraFile file;

        public DataImport(int device, String macAddress, int importState, CameraFile file) {
            super();
            this.device = device;
            this.macAddress = macAddress;
            this.importState = importState;
            this.file = file;
        }

        public void setImportState(int importState) {
            this.importState = importState;
        }

        public void setFile(CameraFile file) {
            this.file = file;
        }

        public int getImportState() {
            return importState;
        }

        public CameraFile getFile() {
            return file;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        @Override
        public void toggle() {
            // Any state other than STATE_UNCHECKED toggles to STATE_CHECKED. STATE_DONE 1 becomes
            // -2, and a second toggle gives 2, so the download state is not restored.
            importState = importState == STATE_UNCHECKED ? STATE_CHECKED : STATE_UNCHECKED;
        }


        @Override
        public void setChecked(boolean checked) {
            importState = checked ? STATE_CHECKED : STATE_UNCHECKED;
        }

        @Override
        public boolean isChecked() {
            // A row just read from the table counts as checked only if its download_state held -2.
            return importState == STATE_CHECKED;
        }

        public int getDevice() {
            return device;
        }

        public void setDevice(int device) {
            this.device = device;
        }
    }
}
