/*
 * Static helpers that keep media files on disk and their rows in the file-list database in step.
 * deleteFiles removes the row by id, then deletes the transcoded copy and the camera file when
 * each exists. Its success is judged only by the database row count. renameRecord writes the new
 * name to the row first, then calls renameFile to move the camera file, and writes the old name
 * back when the move fails. The extension checks decide whether .JPG or .MOV is appended to the
 * new base name.
 */
package com.lanlevan.sphere.ui.browser;

import android.content.ContentValues;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;

import java.io.File;

public class MediaFiles {
    private static final String TAG = MediaFiles.class.getSimpleName();
    /**
     * Fetched once, when the class is first used, so DatabaseManager must be ready by then.
     */
    private static DBFileListHelper dbHelper = DatabaseManager.getInstance().getFileListHelper();

    private MediaFiles() {
    }

    /**
     * Returns true only when a row was deleted. File deletion results are ignored, and a null
     * record does nothing and returns false.
     */
    public static boolean deleteFiles(DBFileListHelper.DataFileList file) {
        int deletedRows = 0;
        if (file != null) {
            deletedRows = dbHelper.deleteById(file.getId());
            // The camera found from the record's device type decides where the transcoded copy
            // lives.
            File source = FileUtils.getTranscodeFile(CameraSelector.findCameraByType(file.getDevice()),
                    file.getFile().getName());
            if (source.exists()) {
                Logger.debug(TAG,"delete file(" + "transcode" + ") :" + source.getAbsolutePath());
                source.delete();
            }

            String sourceName = FileUtils.getCameraFilePath(CameraSelector.findCameraByType(file.getDevice()), file.getFile().getName());
            File displaySource = new File(sourceName);
            if(displaySource.exists()){
                Logger.debug(TAG,"delete file(" + "source" + ") :" + sourceName);
                displaySource.delete();
            }
        }

        return deletedRows != 0 ? true : false;
    }

    /**
     * 重命名文件
     *
     * @param newName (不带后缀)
     */
    public static boolean renameFile(DBFileListHelper.DataFileList file, String newName) {
        // Only .JPG and .MOV files are renamed, and the new name always gets an upper-case
        // extension. For example, clip.mov renamed to trip becomes trip.MOV. A missing source or
        // any other extension returns false.
        String fileName = file.getFile().getName();
        String source = FileUtils.getCameraFilePath(CameraSelector.findCameraByType(file.getDevice()), File.separator + file.getFile().getName());
        File sourceFile = new File(source);
        if (!sourceFile.exists()) {
            return false;
        }
        if (hasJpgExtension(fileName)) {
            String srcDest = FileUtils.getCameraFilePath(CameraSelector.findCameraByType(file.getDevice()), File.separator + newName + ".JPG");
            return sourceFile.renameTo(new File(srcDest));
        } else if (hasMovExtension(fileName)) {
            String movDest = FileUtils.getCameraFilePath(CameraSelector.findCameraByType(file.getDevice()), File.separator + newName + ".MOV");
            return sourceFile.renameTo(new File(movDest));
        } else {
            return false;
        }
    }

    /**
     * The database name is updated first, and the file is renamed only if at least one row
     * changed; if the file rename fails, the database name is restored.
     */
    public static boolean renameRecord(DBFileListHelper.DataFileList file, String newName) {
        String fileName = file.getFile().getName();
        String newNameWithType;
        if (hasJpgExtension(fileName))
            newNameWithType = newName + ".JPG";
        else if (hasMovExtension(fileName)) {
            newNameWithType = newName + ".MOV";
        } else
            newNameWithType = newName;
        ContentValues values = new ContentValues();
        values.put("name", newNameWithType);
        // Example: for A.jpg and newName B, the row becomes B.JPG and the file is renamed. If the
        // file rename fails, the row is set back to A.jpg and false is returned. When no row is
        // updated, the file is left untouched.
        if(dbHelper.update(new DBOperationParam().equalTo("_id",String.valueOf(file.getId())),values) > 0) {
            if (renameFile(file, newName)) {
                return true;
            }
            values.put("name", fileName);
            dbHelper.update(new DBOperationParam().equalTo("_id",String.valueOf(file.getId())),values);
        }
        return false;
    }

    private static boolean hasJpgExtension(String fileName) {
        // Names shorter than five characters are rejected, so at least one character must precede
        // the four-character extension: x.jpg passes, .jpg does not.
        if (fileName == null || fileName.length() < 5) {
            return false;
        }
        int len = fileName.length();
        // The last four characters are compared ignoring case, so photo.Jpg matches.
        String extension = fileName.subSequence(len - 4, len).toString();
        if (extension.equalsIgnoreCase(".JPG")) {
            return true;
        }

        return false;
    }

    private static boolean hasMovExtension(String fileName) {
        // Same length rule and last-four-character check as hasJpgExtension, applied to .MOV.
        if (fileName == null || fileName.length() < 5) {
            return false;
        }
        int len = fileName.length();
        String extension = fileName.subSequence(len - 4, len).toString();
        if (extension.equalsIgnoreCase(".MOV")) {
            return true;
        }

        return false;
    }
}
