/*
 * Shows a three-column grid of thumbnails for a PlayerData list passed in the launching intent,
 * titled with the name of the first item's parent folder. Tapping a cell opens the video player
 * for video paths and the panorama player for anything else, passing the item and a source value
 * of 5. The tapped position is stored so that removeSelectedItem can later drop that entry from
 * the list the adapter shares. The screen closes if the list is absent or empty.
 */
package com.lanlevan.sphere.ui.mine.mobileResource.detail;

import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.sphere.ui.mine.mobileResource.bean.PlayerData;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_playerdetail)
public class ActivityPlayerDetail extends ActivityBase {

    @ViewById(R.id.mRecyclerView)
    RecyclerView recyclerView;

    private ArrayList<PlayerData> playerDataList;
    private PlayerDetailAdapter adapter;

    /**
     * Intent extra key under which the PlayerData list must be supplied.
     */
    public static String EXTRA_DATA = "data";
    /**
     * Stays -1 until a cell is tapped; removeSelectedItem uses whatever value it holds.
     */
    private int selectedPosition = -1;

    @Override
    protected void setupContent() {

        playerDataList = getIntent().getParcelableArrayListExtra(EXTRA_DATA);

        if (playerDataList == null || playerDataList.isEmpty()) {
            finish();
        } else {
            File parent = new File(playerDataList.get(0).path);

            if (parent != null) {
                setTitleText(parent.getParentFile().getName());
            }

            // The adapter keeps this same list object, so removals made here show in the grid once
            // it is notified.
            adapter = new PlayerDetailAdapter(this, playerDataList);
            recyclerView.setAdapter(adapter);

            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));

            // The span of 3 must match the layout manager's column count, or the offsets are
            // computed for the wrong column.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.player_detile_divider), true));
            adapter.setOnItemClickListener(new PlayerDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (FileTypeUtils.isVideo(playerDataList.get(position).path)) {
                        ActivityVideoPlayer_.intent(asContext())
                                .extra("data", (Parcelable) playerDataList.get(position))
                                .extra("source", 5)
                                .start();
                    } else {
                        ActivityPanoPlayer_.intent(asContext())
                                .extra("data", (Parcelable) playerDataList.get(position))
                                .extra("source", 5)
                                .start();
                    }
                    // Recorded after the player is launched, so a later removeSelectedItem targets
                    // this cell.
                    selectedPosition = position;
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }
    }

    public void removeSelectedItem() {
        // All cells are redrawn because every entry after the removed one shifts down by one
        // position.
        playerDataList.remove(selectedPosition);
        adapter.notifyDataSetChanged();
    }
}
