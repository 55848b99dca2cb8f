/*
 * Shows the imports that DownloadManager tracks and keeps them current through the ImportObserver
 * callbacks. onImportsChanged replaces the contents of the backing list and refreshes the adapter,
 * or closes the screen when the list is null or empty. onImportChanged redraws only the visible
 * row of one import. A tap on a row's action maps the import state to a manager call: -2 deletes,
 * -1 retries, 0 cancels.
 */
package com.lanlevan.sphere.ui.fetch;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.ImportObserver;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_download)
public class ActivityDownload extends ActivityBase implements ImportObserver {

    @ViewById(R.id.downLoadRecyclerView)
    RecyclerView downloadList;

    private final String TAG = ActivityDownload.class.getSimpleName();

    private DownloadAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * The same list instance the adapter holds; it is cleared and refilled in place and never
     * reassigned, so the adapter sees each change.
     */
    private List<DBImportHelper.DataImport> dataList;

    @Override
    protected void setupContent() {
        setTitle(com.lanlevan.sphere.R.string.downLoadManager);
        dataList = new ArrayList<>();
        adapter = new DownloadAdapter(dataList);
        layoutManager = new LinearLayoutManager(this);
        downloadList.setLayoutManager(layoutManager);
        downloadList.setAdapter(adapter);
        // Registered here and removed in finish or onDestroy, whichever comes first.
        DownloadManager.getInstance().addObserver(this);
        adapter.setOnItemClickListener(new DownloadAdapter.DownloadItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                DBImportHelper.DataImport file = dataList.get(position);
                switch (file.getImportState()) {
                    case -2: {
                        // The row is removed from dataList before the manager deletes the entry;
                        // dataList is refilled when onImportsChanged arrives.
                        dataList.remove(position);
                        adapter.notifyItemRemoved(position);
                        DownloadManager.getInstance().deleteDownload(file);
                    }
                    break;
                    case -1:
                        DownloadManager.getInstance().retryDownload(file);
                        break;
                    case 0:
                        DownloadManager.getInstance().cancelDownload(file);
                        break;
                    // For any other state the tap does nothing.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        DownloadManager.getInstance().removeObserver(this);
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onImportChanged(DBImportHelper.DataImport currentImport) {
        Logger.log(TAG, "onProgress" + currentImport.getProgress());
        // indexOf depends on how DataImport defines equality; the matching row is looked up by its
        // index in dataList.
        int position = dataList.indexOf(currentImport);
        View view = layoutManager.findViewByPosition(position);
        // Only a row that currently has a laid-out view is redrawn; otherwise the update is
        // skipped.
        if (view == null) {
            return;
        }
        TextView state = (TextView) view.findViewById(R.id.upLoadInfo);
        TextView action = (TextView) view.findViewById(R.id.checkTv);
        // Only states 0 and -1 are drawn here; any other state leaves the row as it is.
        if (currentImport.getImportState() == 0) {
            state.setTextColor(this.getResources().getColor(R.color.color_indicator));
            // A progress of 42 shows as "42%", with the action set to cancel.
            state.setText(currentImport.getProgress() + "%");
            action.setText(R.string.cancel);
            action.setVisibility(View.VISIBLE);
        } else if (currentImport.getImportState() == -1) {
            state.setTextColor(this.getResources().getColor(R.color.color_ff8688));
            state.setText(R.string.failure);
            action.setText(R.string.retry);
            action.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImportsChanged(List<DBImportHelper.DataImport> dataList) {
        Logger.log(TAG, "dataListChanged()");
        // The parameter shadows the field. A null or empty list closes the screen; otherwise its
        // entries are copied into this.dataList so the list bound to the adapter stays the same
        // instance.
        if (dataList == null || dataList.isEmpty()) {
            finish();
        }else{
            this.dataList.clear();
            this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
        }
    }
}
