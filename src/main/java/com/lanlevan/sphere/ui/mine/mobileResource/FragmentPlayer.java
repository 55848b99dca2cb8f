/*
 * Lists local media grouped by folder. setupContent builds an empty sorted folder map, sets a
 * vertical layout, shows the empty list and subscribes to the shared LocalMediaScanner. Each file
 * found is placed under the folder of its parent directory, and the adapter is rebuilt. Tapping a
 * folder opens the detail screen with that folder's media as a parcelable list extra. The listener
 * is removed when the view is destroyed.
 */
package com.lanlevan.sphere.ui.mine.mobileResource;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.FragmentBase;
import com.lanlevan.sphere.ui.mine.mobileResource.bean.Folder;
import com.lanlevan.sphere.ui.mine.mobileResource.bean.PlayerData;
import com.lanlevan.sphere.ui.mine.mobileResource.detail.ActivityPlayerDetail;
import com.lanlevan.sphere.ui.mine.mobileResource.detail.ActivityPlayerDetail_;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_player)
public class FragmentPlayer extends FragmentBase implements LocalMediaScanner.ScanListener {

    private final String TAG = FragmentPlayer.class.getSimpleName();

    @ViewById(R.id.mRecyclerView)
    RecyclerView recyclerView;

    private FolderAdapter adapter;
    /**
     * Sorted by Folder's own ordering; each key is a Folder returned by findFolder, and each value
     * is that folder's media in arrival order.
     */
    private TreeMap<Folder, ArrayList<PlayerData>> folderMap;



    @Override
    protected void setupContent() {
        folderMap = new TreeMap<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        refreshAdapter();

        // Registering before scan means results reported during the scan reach this fragment.
        LocalMediaScanner.getInstance().addListener(this).scan(false);
    }

    @Override
    public void onDestroyView() {
        // The scanner outlives the screen; setupContent adds the listener again with new views.
        LocalMediaScanner.getInstance().removeListener(this);
        super.onDestroyView();
    }


    @Override
    public void onFileFound(PlayerData media) {
        Folder folder = findFolder(media.path);
        // Paths that are not existing regular files are skipped.
        if (folder == null) return;
        // The count rises on the Folder instance already used as a key, so every file in a known
        // folder adds to the same counter.
        folder.increaseChildrenCount();
        if (folderMap.containsKey(folder)) {
            folderMap.get(folder).add(media);
        } else {
            ArrayList<PlayerData> list = new ArrayList<>();
            list.add(media);
            folderMap.put(folder, list);
        }
        // Each file builds a whole new adapter; a scan that finds N files creates N adapters.
        refreshAdapter();
    }


    @Override
    public void onScanFinished(List<PlayerData> list) {

    }


    void refreshAdapter() {
        adapter = new FolderAdapter(folderMap.keySet());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnFolderClickListener(new FolderAdapter.OnFolderClickListener() {
            @Override
            public void onItemClick(View view, final String folderPath) {
                Intent intent = new Intent(getActivity(), ActivityPlayerDetail_.class);
                // Folders are matched by path here, while findFolder matches by name.
                for (Folder key : folderMap.keySet()) {
                    if (folderPath.equals(key.path)) {
                        // Only the first folder whose path matches opens; if none matches, nothing
                        // starts.
                        intent.putParcelableArrayListExtra(ActivityPlayerDetail.EXTRA_DATA, folderMap.get(key));
                        startActivity(intent);
                        break;
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, String path) {

            }

        });
    }

    // Returns the known folder with the same name as the file's parent, or a new one
    private Folder findFolder(String mediaPath) {
        File file = new File(mediaPath);
        if (file.isFile()) {
            File folder = file.getParentFile();
            for (Folder key : folderMap.keySet()) {
                if (key.name.equals(folder.getName())) {
                    return key;
                }
            }
            // The new Folder is not in the map yet, and onFileFound adds it. Its first argument is
            // the file's own path, and its third is the directory's path.
            return new Folder(file.getAbsolutePath(), folder.getName(), folder.getAbsolutePath());
        }
        return null;
    }


    private boolean isPlayable(String path) {
        if (StringUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists();
    }

}
