/*
 * Receives the whole download list, which may be null, after entries are added, removed or
 * retried, and a single entry after its progress or state changes.
 */
package com.lanlevan.sphere.ui.fetch.download;

import com.lanlevan.sphere.application.db.camera.DBImportHelper;

import java.util.List;

public interface ImportObserver {

    void onImportsChanged(List<DBImportHelper.DataImport> list);

    void onImportChanged(DBImportHelper.DataImport download);
}
