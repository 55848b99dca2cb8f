/*
 * Wraps one database file record with a selection flag for the grid; the flag starts at the
 * constructor value and changes only through setChecked and toggle, while the record itself is
 * never replaced.
 */
package com.lanlevan.sphere.ui.mine.captured;

import android.widget.Checkable;

import com.lanlevan.sphere.application.db.camera.DBFileListHelper;

public class CapturedFile implements Checkable {
    private DBFileListHelper.DataFileList data;
    private boolean checked;

    public CapturedFile(DBFileListHelper.DataFileList data, boolean checked) {
        this.data = data;
        this.checked = checked;
    }

    public DBFileListHelper.DataFileList getData() {
        return data;
    }

    @Override public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override public boolean isChecked() {
        return checked;
    }

    @Override public void toggle() {
        checked = !checked;
    }
}
