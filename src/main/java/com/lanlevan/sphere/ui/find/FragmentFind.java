/*
 * Shows the find page, made of a header carousel fetched on its own and a two-column refreshable
 * grid. The grid's cards come from the ChannelDataManager singleton, which this fragment observes.
 * A load starts on first visibility, after a language-dependent state change, on pull-down and on
 * retry, always through resetLoad or addObserverAndRefresh; load-more asks for the next page of
 * the current channel. The manager's callbacks either refill the grid or swap it for the error
 * view, and close the progress dialog. Tapping a card opens a player or a channel page; tapping a
 * slide fetches an item by id or opens a web page.
 */
package com.lanlevan.sphere.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetUserCloud;
import com.lanlevan.sphere.application.network.entity.DataInfoCommon;
import com.lanlevan.sphere.application.network.find.NetFind;
import com.lanlevan.sphere.libs.DimenUtils;
import com.lanlevan.sphere.libs.Logger;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.FragmentBase;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.manager.RecyclerMode;

/**
 * 发现页面 所显示的频道列表数据由 ChannelDataManager 类负责提供；
 */
@EFragment(R.layout.fragment_find)
public class FragmentFind extends FragmentBase implements
		BaseSliderView.OnSliderClickListener,
		ChannelDataManager.ChannelDataObserver {

	private SliderLayout carouselSlider;

	/**
	 * The adapter shows the cards list, which onDataChanged refills as a copy of the manager's
	 * list, so click positions index into this copy.
	 */
	private ChannelCardAdapter cardAdapter;
	private List<ChannelDataManager.ChannelCardItem> cards = new ArrayList<ChannelDataManager.ChannelCardItem>();

	@ViewById(R.id.recyclerView)
	RefreshRecyclerView recyclerView;

	@ViewById(R.id.ll_refush)
	View errorView;
	
	@Click(R.id.tv_refush)
	void onRetryClick(){
		// resetLoad clears the manager's caches and requests the channel list again. The dialog
		// shown here stays until onDataChanged or onLoadFailed dismisses it.
		dismissProgressDialog();
		showProgressDialog();
		ChannelDataManager.getInstance().resetLoad();
	}

	/**
	 * Registered for the language-refresh action in setupContent and unregistered in onDestroy.
	 */
	BroadcastReceiver languageReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(getString(R.string.BROAD_ACTION_LANGUAGE_REFRESH))){
			}
		}
	};


	@Override
	protected void setupContent() {

		// Inflated without a parent because it is attached to the grid as a header view below.
		View headerView = View.inflate(getContext(), R.layout.find_recycler_header, null);

		carouselSlider = (SliderLayout) ViewUtils.findView(headerView, R.id.slider);

		carouselSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		carouselSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		carouselSlider.setCustomAnimation(new DescriptionAnimation());
		carouselSlider.setDuration(3000);

		carouselSlider.getPagerIndicator().setDefaultIndicatorColor(getResources().getColor(R.color.color_indicator), Color.WHITE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carouselSlider.getLayoutParams();
		// The slider is half as tall as the screen is wide; for example, a 1080 px wide screen
		// gives 540 px.
		layoutParams.height = DimenUtils.getScreenSize().x / 2;
		carouselSlider.setLayoutParams(layoutParams);
		// Looked up in the activity's views, replacing the injected reference.
		recyclerView =(RefreshRecyclerView)getActivity().findViewById(R.id.recyclerView);
		recyclerView.setRefreshHeader(new space.sye.z.library.widget.RefreshHeaderView(getContext()));
		recyclerView.setLoadMoreView(View.inflate(getContext(), R.layout.layout_refresh_loading, null));
		cardAdapter = new ChannelCardAdapter(cards);
		// BOTH mode enables pull-down and load-more. Pull-down drops all cached data and reloads
		// from the channel list.
		space.sye.z.library.manager.RecyclerViewManager.with(cardAdapter, new GridLayoutManager(getContext(), 2)).setMode(RecyclerMode.BOTH).addHeaderView(headerView)
				.setOnBothRefreshListener(new space.sye.z.library.listener.OnBothRefreshListener() {
					@Override
					public void onPullDown() {
						ChannelDataManager.getInstance().resetLoad();
					}

					@Override
					public void onLoadMore() {
						// Asks for the page after those already cached. Until the channel list
						// arrives, the current id is -1 and the request is made for channel -1.
						ChannelDataManager.getInstance().loadNextPage(ChannelDataManager.getInstance().getCurrentChannelId());
					}
				}).setOnItemClickListener(new space.sye.z.library.adapter.RefreshRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
				// Pano and video cards open their player with the full cached item, which
				// findPanoById finds by id and returns as null when the id is not cached. Every
				// other type opens the channel page with the card's id and name.
				if (cards.get(position).getType() == ChannelDataManager.ChannelCardItem.TYPE_PANO) {

					ActivityPanoPlayer_.intent(getContext())

							.extra("data", ChannelDataManager.getInstance().findPanoById(cards.get(position).get_id()))
							.extra("source", 3)
							.start();
				} else if (cards.get(position).getType() == ChannelDataManager.ChannelCardItem.TYPE_VIDEO) {

					ActivityVideoPlayer_.intent(getContext())
							.extra("data", ChannelDataManager.getInstance().findPanoById(cards.get(position).get_id()))
							.extra("source", 3)
							.start();
				} else {
					String chanelName = cards.get(position).getName();
					Logger.debug(getTag(),"频道名称:"+chanelName);
					ActivityChannelInfos_
							.intentBuilder(getContext())
							.extra("KEY_CHANNEL_ID",cards.get(position).get_id())
							.extra("KEY_CHANNEL_NAME",chanelName)
							.start();
				}
			}
		}).into(recyclerView,getContext());


		getActivity().registerReceiver(languageReceiver,new IntentFilter(getString(R.string.BROAD_ACTION_LANGUAGE_REFRESH)));
		loadCarousel();

	}

	private boolean firstVisit=true;//首次可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On first visibility the fragment becomes an observer. If updateOnlineState reports a
		// change, resetLoad forces a clean reload; otherwise addObserverAndRefresh replays the
		// manager's current state, which also starts a load when idle. Later visibility reloads
		// only when the state changes again.
		if(isVisibleToUser && firstVisit){//首次可见
			showProgressDialog();
			if(ChannelDataManager.getInstance().updateOnlineState()){
				ChannelDataManager.getInstance().addObserver(this);
				ChannelDataManager.getInstance().resetLoad();
			}else {
				ChannelDataManager.getInstance().addObserverAndRefresh(this);
			}
			firstVisit=false;
		}else if(isVisibleToUser&&ChannelDataManager.getInstance().updateOnlineState()){
			showProgressDialog();
			ChannelDataManager.getInstance().resetLoad();
		}
	}

	private void loadCarousel() {
		NetFind.getFindCarousel(new NetBase.JsonToDataListener<NetFind.DataFindCarousel>() {
			@Override
			public void onSuccess(int statusCode, NetBase.NetData<NetFind.DataFindCarousel> response) {
				// The response can arrive after the fragment is detached, and this check keeps it
				// from touching views then.
				if (getActivity() != null && isAdded()) {
					carouselSlider.stopAutoCycle();
					carouselSlider.removeAllSliders();
					dismissProgressDialog();

					//初始化轮播器
					for (NetFind.DataFindCarousel data : response.getData()) {

						DefaultSliderView defaultSliderView = new DefaultSliderView(getContext()) {
							// The slider library loads its images itself; here ImageLoader does it, and
							// the click still goes to the slider's listener.
							@Override
							protected void bindEventAndShow(View v, ImageView targetImageView) {
								final BaseSliderView slider = this;
								v.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										mOnSliderClickListener.onSliderClick(slider);
									}
								});
								// The loading bar is hidden however loading ends: success, failure
								// or cancel.
								final View targetLoadingPlaceHolder = v.findViewById(com.daimajia.slider.library.R.id.loading_bar);

								ImageLoader.getInstance().displayImage(getUrl(), targetImageView, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										targetLoadingPlaceHolder.setVisibility(View.INVISIBLE);

									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										targetLoadingPlaceHolder.setVisibility(View.INVISIBLE);

									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										targetLoadingPlaceHolder.setVisibility(View.INVISIBLE);

									}
								});

							}
						};

						defaultSliderView
								.description(data.getTitle())
								.image(data.getImg())
								.setOnSliderClickListener(FragmentFind.this);
						// The source item is stored in the slide's bundle under "extra" so
						// onSliderClick can read it back.
						defaultSliderView.bundle(new Bundle());
						defaultSliderView.getBundle().putParcelable("extra", data);

						carouselSlider.addSlider(defaultSliderView);
						// Auto-cycling is restarted after each slide is added.
						carouselSlider.startAutoCycle();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				super.onFailure(statusCode, error);
				if (getActivity() != null && isAdded()) {
					dismissProgressDialog();
				}
			}
		});
	}


	private void openWebUrl(String url){
		ActivityWebView_.intentBuilder(getActivity()).extra(ActivityWebView.URL_EXTRA_KEY, url).start();
	}

	@Override
	public void onDataChanged(Map<Long, List<NetUserCloud.DataCloudPanoInfo>> cardsByChannel, List<ChannelDataManager.ChannelCardItem> channelCards) {
		Logger.debug(getTag(), "开始刷新发现页数据...");
		recyclerView.onRefreshCompleted();//停止Refresh 动画面；
		int size = channelCards.size();
		this.cards.clear();
		// Keeps an even number of cards so the two-column grid has no half row, dropping the last
		// card when the count is odd. For example, 7 cards show 6, 8 show 8 and 0 show 0.
		this.cards.addAll(channelCards.subList(0, Long.parseLong(String.valueOf(size)) % 2 != 0 ? size - 1 : size));
		cardAdapter.notifyDataSetChanged();
		recyclerView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		dismissProgressDialog();
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadFailed() {
		recyclerView.onRefreshCompleted();
		// Empties the list so no old cards remain, then replaces the grid with the error view.
		cards.clear();
		cardAdapter.notifyDataSetChanged();
		dismissProgressDialog();
		recyclerView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(languageReceiver);
		// The manager keeps observers in a static list; without this, it would keep calling this
		// destroyed fragment.
		ChannelDataManager.getInstance().removeObserver(this);
	}

	@Override
	public void onSliderClick(BaseSliderView baseSliderView) {

		// Reads back the item loadCarousel stored in the slide's bundle.
		NetFind.DataFindCarousel item = (NetFind.DataFindCarousel) baseSliderView.getBundle().getParcelable("extra");

		// "app" slides carry an item id in the url field. A value that does not parse as a long
		// becomes -1 and shows the parse-error message followed by the raw text, e.g. "[abc]".
		// "h5" slides open the url in the web view, and any other type does nothing.
		if (item.getType().equalsIgnoreCase("app")) {
			//url 字段为全景/视频的ID，解析失败时提示错误
			String stringUrlId = item.getUrl();
			long urlId;
			try {
				urlId = Long.parseLong(stringUrlId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Logger.exception(getTag(), e);
				urlId = -1;
			}
			if (urlId == -1) {

				showToast(getResources().getString(R.string.net_error_dataparse) + "[" + stringUrlId + "]");

			} else {
				NetUserCloud.getDataInfobyId(urlId, new NetBase.JsonToDataListener<NetUserCloud.DataCloudPanoInfo>() {

					@Override
					public void onSuccess(int statusCode, NetBase.NetData<NetUserCloud.DataCloudPanoInfo> response) {

						//TODO 当有异步操作时，最好判断一下上下文，
						if (getActivity() == null || !isAdded() || response.getData().isEmpty()) {
							return;
						}
						Intent intent = new Intent();
						// A picmode equal to MODE_VIDEO opens the video player; every other value
						// opens the pano player. Both pass source 3, the same value the grid
						// clicks use.
						if(Integer.parseInt(response.getData().get(0).getPicmode())== DataInfoCommon.MODE_VIDEO){
							ActivityVideoPlayer_.intent(getActivity())
									.extra("data",(Serializable)response.getData().get(0))
									.extra("source", 3)
									.start();
						}else{
							ActivityPanoPlayer_.intent(getActivity())
									.extra("data",(Serializable)response.getData().get(0))
									.extra("source", 3)
									.start();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
					}
				});
			}
		} else if (item.getType().equalsIgnoreCase("h5")) {
			openWebUrl(item.getUrl());
		}

	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
