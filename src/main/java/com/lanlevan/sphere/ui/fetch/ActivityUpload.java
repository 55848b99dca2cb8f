/*
 * Lists the pending uploads read from the upload database and follows DTUploadManager through a
 * FetchCallback that is registered in setupContent and removed in onDestroy. Each onStart reloads
 * the list from dbHelper.findPending and either refreshes the adapter or closes the screen when
 * nothing is pending. onUploadError and onUploadSelected restyle only the visible row of one
 * upload, found by matching file id through findPosition. A tap on a row's action maps state 1 to
 * a retry and states 2 and 3 to a delete, each by upload id.
 */
package com.lanlevan.sphere.ui.fetch;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.fetch.upload.DTUploadManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_upload)
public class ActivityUpload extends ActivityBase {
    private static final String TAG = ActivityUpload.class.getSimpleName();
    @ViewById(R.id.downLoadRecyclerView)
    RecyclerView uploadList;
    private UploadAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Given to the adapter when it is built, then cleared and refilled in place rather than
     * replaced.
     */
    private List<DBUploadHelper.DataUpload> dataList;
    private DBUploadHelper dbHelper;

    @Override
    protected void setupContent() {
        setTitle(R.string.uploadtitle);
        dataList = new ArrayList<>();
        adapter = new UploadAdapter(dataList);
        layoutManager = new LinearLayoutManager(this);
        uploadList.setLayoutManager(layoutManager);
        uploadList.setAdapter(adapter);
        // The database helper is fetched before the listener is added, since onStart reads pending
        // rows through it.
        dbHelper =  DatabaseManager.getInstance().getUploadHelper();
        DTUploadManager.getInstance().addListener(uploadListener);

        adapter.setListener(new UploadAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, View v) {
                DBUploadHelper.DataUpload file = dataList.get(position);
                // Any state other than 1, 2 or 3 falls through with no action.
                switch (file.getState()) {
                    case 1: {
                        DTUploadManager.getInstance().retryUpload(file.getId());
                    }
                    break;
                    case 2: {
                        DTUploadManager.getInstance().deleteUpload(file.getId());
                    }
                    break;
                    case 3: {
                        DTUploadManager.getInstance().deleteUpload(file.getId());
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DTUploadManager.getInstance().removeListener(uploadListener);
    }

    /**
     * Created with the instance, so it already exists when setupContent registers it; onDestroy
     * removes the same object.
     */
    private FetchCallback uploadListener = new FetchCallback(){

        @Override
        public void onStart() {
            super.onStart();
            Logger.log(TAG, "onUploadListChanged()");
            dataList.clear();
            // The rows come from the database, not from the callback, so the list holds every row
            // pending at that moment.
            dataList.addAll(dbHelper.findPending());
            if (dataList.isEmpty()) {
                // An empty pending set closes the screen instead of showing an empty list.
                finish();
            }else {
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onUploadError(DBUploadHelper.DataUpload dataUpload, int retryTimes, String message) {
            super.onUploadError(dataUpload, retryTimes, message);
            // The row is found by file id, and only a row with a laid-out view is restyled.
            int position = findPosition(dataUpload);
            View childView = layoutManager.findViewByPosition(position);
            if (childView!=null) {
                TextView upLoadInfo = (TextView) childView.findViewById(R.id.upLoadInfo);
                TextView checkTv = (TextView) childView.findViewById(R.id.checkTv);
                upLoadInfo.setTextColor(ActivityUpload.this.getResources().getColor(R.color.color_ff8688));
                upLoadInfo.setText(R.string.failure);
                checkTv.setText(R.string.retry);
                checkTv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUploadSelected(DBUploadHelper.DataUpload dataUpload) {
            super.onUploadSelected(dataUpload);
            int position = findPosition(dataUpload);
            View childView = layoutManager.findViewByPosition(position);
            if (childView!=null) {
                TextView upLoadInfo = (TextView) childView.findViewById(R.id.upLoadInfo);
                TextView checkTv = (TextView) childView.findViewById(R.id.checkTv);
                upLoadInfo.setTextColor(ActivityUpload.this.getResources().getColor(R.color.color_indicator));
                // A progress of 75 shows as "75%", and the action is hidden while the upload is
                // running.
                upLoadInfo.setText(dataUpload.getProgress() + "%");
                checkTv.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Scans dataList in order, comparing file ids with ==, and returns the index of the first
     * match. For rows with ids 7, 9 and 9, looking up id 9 returns 1.
     */
    public int findPosition(DBUploadHelper.DataUpload dataUpload) {
         int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            // A null dataUpload never matches, so the loop runs to the end and -1 is returned.
            if (dataUpload != null && dataList.get(i).getFileId() == dataUpload.getFileId()) {
                position = i;
                break;
            }
        }
        return position;
    }
}
