/*
 * Shows the cards of one channel in a two-column grid that can be pulled down to reload and pulled
 * up to load more. setupContent and reload both read the channel id and name from the launching
 * intent's extras, set the title, and ask the shared ChannelDataManager to load that channel with
 * this activity as its observer. Results come back through onDataChanged, which refills the items
 * list the adapter draws from, or through onLoadFailed, which empties it and swaps the grid for
 * the retry view. Tapping a card opens a panorama player, a video player or another instance of
 * this screen, and onDestroy unregisters the observer.
 */
package com.lanlevan.sphere.ui.find;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetUserCloud;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.manager.RecyclerMode;

@EActivity(R.layout.activity_find_channels)
public class ActivityChannelInfos extends ActivityBase implements ChannelDataManager.ChannelDataObserver {
    /**
     * Extra keys for the launching intent: the name is only used as the title, and the id is read
     * as a long where -1 means it is missing.
     */
    public static final String CHANNEL_NAME_KEY = "KEY_CHANNEL_NAME";
    public static final String CHANNEL_ID_KEY = "KEY_CHANNEL_ID";
    private static final String TAG = ActivityChannelInfos.class.getSimpleName();
    @ViewById(R.id.recyclerView)
    RefreshRecyclerView refreshRecyclerView;
    @ViewById(R.id.ll_refresh)
    View loadingView;
    private ChannelCardAdapter adapter;
    /**
     * The adapter is built on this same list instance, so the grid is updated by clearing and
     * refilling it and then notifying the adapter; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<ChannelDataManager.ChannelCardItem> items = new ArrayList<>();
    /**
     * Set from the intent extras, then read by the refresh listeners and used to pick this
     * channel's entry out of the map passed to onDataChanged.
     */
    private long channelId;

    @Click(R.id.iv_refresh)
    void reload() {
        Bundle bundle = getIntent().getExtras();
        showLoading();
        if (TextUtils.isEmpty(bundle.getString(CHANNEL_NAME_KEY))) {
            Logger.warn(TAG, "\u9891\u9053\u540d\u79f0\u4e3a\u7a7a....");
        } else {
            setTitleText(bundle.getString(CHANNEL_NAME_KEY));
        }

        // -1 is the default returned when the extra is absent, and it sends the code down the
        // error branch, which shows a toast and closes the screen.
        channelId = bundle.getLong(CHANNEL_ID_KEY, -1);
        if (channelId != -1) {
            // This activity is passed as the observer, so results arrive through onDataChanged or
            // onLoadFailed.
            ChannelDataManager.getInstance().loadChannel(channelId, this);
        } else {
            Logger.warn(TAG, "\u6570\u636e\u4f20\u8f93\u9519\u8bef,\u672a\u6536\u5230 \u9891\u9053 id...");
            showToast(R.string.error_network);
            finish();
        }
    }

    @Override
    protected void setupContent() {
        setActionBarVisible(true);
        Bundle bundle = getIntent().getExtras();

        showLoading();
        if (TextUtils.isEmpty(bundle.getString(CHANNEL_NAME_KEY))) {
            Logger.warn(TAG, "\u9891\u9053\u540d\u79f0\u4e3a\u7a7a....");
        } else {
            setTitleText(bundle.getString(CHANNEL_NAME_KEY));
        }

        channelId = bundle.getLong(CHANNEL_ID_KEY, -1);
        if (channelId != -1) {
            ChannelDataManager.getInstance().loadChannel(channelId, this);
        } else {
            Logger.warn(TAG, "\u6570\u636e\u4f20\u8f93\u9519\u8bef,\u672a\u6536\u5230 \u9891\u9053 id...");
            showToast(R.string.error_network);
            finish();
        }

        // The adapter shares the items list, which stays empty until the first onDataChanged.
        adapter = new ChannelCardAdapter(items);
        refreshRecyclerView.setRefreshHeader(new space.sye.z.library.widget.RefreshHeaderView(asContext()));
        refreshRecyclerView.setLoadMoreView(View.inflate(asContext(), R.layout.layout_refresh_loading, null));
        // Two columns per row, which is why onDataChanged keeps an even count of items.
        space.sye.z.library.manager.RecyclerViewManager.with(adapter, new GridLayoutManager(asContext(), 2)).setMode(RecyclerMode.BOTH)
                .setOnBothRefreshListener(new space.sye.z.library.listener.OnBothRefreshListener() {
            @Override
            public void onPullDown() {
                ChannelDataManager.getInstance().loadChannel(channelId, ActivityChannelInfos.this);
            }

            @Override
            public void onLoadMore() {
                // Only the id is passed here, unlike loadChannel, which is also given this
                // activity as observer.
                ChannelDataManager.getInstance().loadNextPage(channelId);
            }
        }).setOnItemClickListener(new space.sye.z.library.adapter.RefreshRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The card type picks the target: TYPE_PANO opens the panorama player and
                // TYPE_VIDEO the video player, both given the manager's record for the card's id
                // and source 3; any other type is treated as a channel and reopens this screen
                // with the card's id and name.
                if (items.get(position).getType() == ChannelDataManager.ChannelCardItem.TYPE_PANO) {
                    ActivityPanoPlayer_
                            .intent(ActivityChannelInfos.this.asContext())
                            .extra("data", ChannelDataManager.getInstance().findPanoById(items.get(position).get_id()))
                            .extra("source", 3)
                            .start();

                } else if (items.get(position).getType() == ChannelDataManager.ChannelCardItem.TYPE_VIDEO) {
                    //视频播放页面
                    ActivityVideoPlayer_.intent(ActivityChannelInfos.this.asContext())
                            .extra("data", ChannelDataManager.getInstance().findPanoById(items.get(position).get_id()))
                            .extra("source", 3)
                            .start();

                } else {
                    //频道展示页面
                    String channelName = items.get(position).getName();
                    Logger.debug(TAG, "\u9891\u9053\u540d\u79f0:" + channelName);
                    ActivityChannelInfos_.intentBuilder(ActivityChannelInfos.this.asContext())
                            .extra(CHANNEL_ID_KEY, items.get(position).get_id())
                            .extra(CHANNEL_NAME_KEY, channelName)
                            .start();
                }
            }
        }).into(refreshRecyclerView, asContext());
    }

    /**
     * @param channelWorks key 是 频道id, value 是频道对应的作品
     */
    @Override
    public void onDataChanged(Map<Long, List<NetUserCloud.DataCloudPanoInfo>> channelWorks, List<ChannelDataManager.ChannelCardItem> worksList) {
        dismissProgressDialog();
        refreshRecyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        //底部刷新加载完毕
        refreshRecyclerView.onRefreshCompleted();
        // With no entry for this channel the method stops here, leaving the previous items on
        // screen, although the grid has already been made visible.
        if (channelWorks == null || channelWorks.get(channelId) == null) return;

        // The capacity of 5 is only an initial size; the list grows to fit every record.
        List<ChannelDataManager.ChannelCardItem> temList = new ArrayList<>(5);

        List<NetUserCloud.DataCloudPanoInfo> cloudDatas = new ArrayList<>(channelWorks.get(channelId));
        for (NetUserCloud.DataCloudPanoInfo cloudData : cloudDatas) {
            // The record's picmode string becomes the card type and its id string becomes a long,
            // so a non-numeric value throws NumberFormatException. The colour string is the same
            // for every card.
            ChannelDataManager.ChannelCardItem cardItem = new ChannelDataManager.ChannelCardItem(
                    Integer.parseInt(cloudData.getPicmode()), Long.parseLong(cloudData.getId()), cloudData.getThumburl(),
                    cloudData.getName(), cloudData.getImagedes(), "#999999"
            );
            cardItem.setDuration(cloudData.getDuration());
            temList.add(cardItem);

        }
        //只取偶数个 图片
        int listSize = temList.size();
        items.clear();
        // An odd count drops the last card so every row of two is full: 7 cards keep the first 6,
        // 6 keep all 6, and a single card leaves the grid empty.
        items.addAll(temList.subList(0, (Long.parseLong(String.valueOf(listSize)) % 2) != 0 ?
                listSize - 1 : listSize));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFailed() {
        dismissProgressDialog();
        //底部刷新加载完毕
        refreshRecyclerView.onRefreshCompleted();
        // On failure the old cards are removed and the loading view, which holds the iv_refresh
        // retry button, takes the grid's place.
        items.clear();
        adapter.notifyDataSetChanged();
        refreshRecyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the observers of the manager it was handed to by loadChannel.
        ChannelDataManager.getInstance().removeObserver(this);
    }
}
