/*
 * Caches the find page's channel content in one lazily created instance and reports every change
 * to registered observers. The card list, the per-channel map, the observer list and the load
 * state are all static. Dispatching in the idle state clears both caches, requests the channel
 * list and moves to loading. The channel list listener then makes the first channel current, and
 * loadNextPage fetches its pages. Observers hear onLoadStart while loading, onDataChanged once
 * loaded, and onLoadFailed when any of the three requests fails.
 */
package com.lanlevan.sphere.ui.find;

import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.application.UrlConfig;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetBase.JsonToDataListener;
import com.lanlevan.sphere.application.network.NetBase.NetData;
import com.lanlevan.sphere.application.network.NetUserCloud.DataCloudPanoInfo;
import com.lanlevan.sphere.application.network.entity.DataInfoCommon;
import com.lanlevan.sphere.application.network.find.NetChannels;
import com.lanlevan.sphere.libs.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理API接口获取的数据；
 * 本单例保证在此页面创建后始终存在；
 */
public class ChannelDataManager {
	private static final String TAG="ChannelDataManager";
	/**
	 * The collections are static but created here, so they exist only after getInstance has built
	 * the single instance.
	 */
	private ChannelDataManager() {
		channelCards = new ArrayList<ChannelCardItem>();
		cardsByChannel = new ConcurrentHashMap<Long, List<DataCloudPanoInfo>>();
		observers=new ArrayList<ChannelDataObserver>();
	}

	/**
	 * volatile lets the double-checked creation in getInstance hand a fully built object to other
	 * threads.
	 */
	private static volatile ChannelDataManager instance;//单例模式核心

	/**
	 * 空闲状态
	 */
	private static final int STATE_IDLE = 0;
	/**
	 * 加载中
	 */
	private static final int STATE_LOADING = 1;
	/**
	 * 已加载完毕
	 */
	private static final int STATE_LOADED = 2;

	/**
	 * Moves from idle to loading on dispatch or in loadNextPage, and to loaded when a page or an
	 * empty channel list arrives. It returns to idle only through resetLoad. A failed request
	 * leaves it at loading, so observers added later are told loading has started until resetLoad
	 * runs.
	 */
	private static AtomicInteger loadState=new AtomicInteger(STATE_IDLE);//加载状态机
	/**
	 * Stays -1 until the channel list arrives, then holds the first channel's id. Only pages of
	 * this channel are turned into card items.
	 */
	private static long currentChannelId=-1;//当前页面所在的频道

	/**
	 * Any language setting other than English counts as offline.
	 */
	public boolean isOffline(){
		return !LanguageSettings.isEnglish();
	}

	/**
	 * Starts as true, so the first updateOnlineState call reports a change only when the language
	 * is English.
	 */
	private boolean offline = true;

	/**
	 * 更新离线状态
	 * @return 状态是否发生变化
	 */
	public boolean updateOnlineState(){
		// For example, a stored true followed by English stores false and returns true; a second
		// call with English returns false.
		boolean previous = this.offline;
		this.offline = isOffline();
		return previous != this.offline;
	}

	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both saw null from each building an instance.
	 */
	public static ChannelDataManager getInstance() {
		if (instance == null) {
			synchronized (ChannelDataManager.class) {
				if (instance == null) {
					instance = new ChannelDataManager();
				}
			}
		}
		return instance;
	}


	private static List<ChannelCardItem> channelCards;//频道列表数据
	private static ConcurrentHashMap<Long, List<DataCloudPanoInfo>> cardsByChannel;

    private static List<ChannelDataObserver> observers;
    /**
     * Adds the observer at most once, then replays the current state to all observers. In the idle
     * state this replay also clears the caches and starts a fresh load.
     */
    public ChannelDataManager addObserverAndRefresh(ChannelDataObserver observer){
    	if(!observers.contains(observer))observers.add(observer);
    	dispatchLoadState();
    	return instance;
    }
    
    /**
     * Sends nothing, so callers follow it with resetLoad or wait for the next notification.
     */
    public void addObserver(ChannelDataObserver observer){
    	if(!observers.contains(observer))observers.add(observer);
    }
    
    public ChannelDataManager removeObserver(ChannelDataObserver observer){
    	// The observer list is static and outlives its observers, so callers must remove
    	// themselves when they go away.
    	if(observers.contains(observer))observers.remove(observer);
    	return instance;
    }    
    
    /**
     * 根据ID查询指定全景/视频的具体信息
     * @param id 全景/视频ID
     * @return 未找到时返回 null
     */
    public DataCloudPanoInfo findPanoById(long id){
		// Walks every channel's cached list in the map's iteration order and compares string ids.
		// The first match wins, so an id cached under two channels comes from whichever channel is
		// reached first.
		for(long channelId :cardsByChannel.keySet()){
			for(DataCloudPanoInfo d : cardsByChannel.get(channelId)){
				if(d.getId().equals(String.valueOf(id))){
					Logger.debug(TAG, "已有Id--->"+d.getId());
					return d;
				}
			}
		}
    	Logger.info(TAG, "频道页数据未保存此 ID 数据..."+id);
		return null;
    }
    /**
     * 加载指定频道的数据
     * 
     * @param channelId 频道ID
     * @param observer 数据观察者
     */
    public void loadChannel(final long channelId,ChannelDataObserver observer) {
    	// Registers the caller first so it receives the notifications below.
    	if(!observers.contains(observer))observers.add(observer);
		// A cached channel is reported straight away with no request. This also sets the shared
		// load state, which dispatchLoadState uses for the main list too.
		if (cardsByChannel.containsKey(channelId)) {//此频道的数据已加载
			loadState.set(STATE_LOADED);
			dispatchLoadState();
			Logger.debug(TAG, "列表已有 "+channelId+",不需要再去网络请求...");
		} else {
			Logger.debug(TAG, "获取 第"+channelId+"频道数据,start...");
			// Requests page 0 of the channel. This path never changes loadState or channelCards;
			// only the map is updated.
			NetChannels.getChannelDatasById(channelId, 0, new JsonToDataListener<DataCloudPanoInfo>() {

				@Override
				public void onStart() {
					super.onStart();
					notifyLoadStart();
				}
				@Override
				public void onSuccess(int statusCode, NetData<DataCloudPanoInfo> response) {
					// If the channel was cached while this request was pending, an incoming item
					// is appended only when no cached item has the same id. For example, cached
					// ids 1, 2 plus incoming 2, 3 leave 1, 2, 3.
					if (cardsByChannel.containsKey(channelId)) {
						List<DataCloudPanoInfo> exitsList = cardsByChannel.get(channelId);
						for (DataCloudPanoInfo info : response.getData()) {
							boolean cata = false;
							for (DataCloudPanoInfo exitsData : exitsList) {//列表已有此地址,退出循环
								if (info.getId().equals(exitsData.getId())) {
									cata = true;
									Logger.debug(TAG, "一样,退出...");
									break;
								} else {
									Logger.debug(TAG, "不一样,下一条...");
								}
							}
							if (!cata) {//列表没有,需要插入
								exitsList.add(info);
								Logger.debug(TAG, "列表没有,需要插入....");
							} else {
								Logger.debug(TAG, "列表已有,不需要插入....");
							}
						}
					} else {
						Logger.debug(TAG, "插入到集合...");
						// The response list itself becomes the cache entry, so later appends go
						// into that same list.
						cardsByChannel.put(channelId, response.getData());
					}

					Logger.info(TAG, "加载完成--->频道 id:" + channelId + "/数据总量:" + cardsByChannel.get(channelId).size() + "条");
					// Observers receive the whole map and card list, not just this channel.
					notifyDataChanged();
				}

				@Override
				public void onFailure(int statusCode, Throwable error) {
					super.onFailure(statusCode, error);
					notifyLoadFailed();
				}
			});
		}
	}

	public long getCurrentChannelId(){
		return currentChannelId;
	}

	/**
	 * 刷新列表数据
	 */
	private ChannelDataManager notifyDataChanged() {
		// Each notify method iterates the static observer list directly on the calling thread, so
		// callbacks must not add or remove observers.
		for (ChannelDataObserver o : observers) {
			o.onDataChanged(cardsByChannel,channelCards);
		}
		return instance;
	}

	/**
	 * 通知观察者数据开始加载
	 */
	private ChannelDataManager notifyLoadStart() {
		for (ChannelDataObserver o : observers) {
			o.onLoadStart();
		}
		return instance;
	}

	/**
	 * 通知观察者数据加载失败
	 */
	private ChannelDataManager notifyLoadFailed() {
		for (ChannelDataObserver o : observers) {
			o.onLoadFailed();
		}
		return instance;
	}

	public void resetLoad(){
		// Returning to idle makes dispatchLoadState discard all cached cards and pages and request
		// the channel list again.
		loadState.set(STATE_IDLE);
		dispatchLoadState();
	}

	/**
	 * After the channel list arrives, its first channel becomes the current channel and its first
	 * page is loaded. An empty list is reported to observers as loaded with no cards.
	 */
	NetBase.JsonToDataListener<NetChannels.DataChannel> channelListListener=new JsonToDataListener<NetChannels.DataChannel>() {
		@Override
		public void onSuccess(int statusCode, NetData<NetChannels.DataChannel> response) {
			Logger.info(TAG,"已获取到频道列表。。。size--->"+response.getData().size());
			if(response.getData().isEmpty()){
				loadState.set(STATE_LOADED);
				dispatchLoadState();
				return;
			}
			// Only the first channel's id is kept; the rest of the list is not stored.
			ChannelDataManager.currentChannelId=response.getData().get(0).get_id();//创建当前页面
			loadNextPage(currentChannelId);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			notifyLoadFailed();
		}
	};
	/**
	 * 按加载状态获取频道列表或通知观察者
	 */
	private void dispatchLoadState(){
		// The idle branch issues the request before switching to loading, then calls itself once
		// to land in the loading branch and send onLoadStart.
		if(loadState.get()==STATE_IDLE){
			Logger.info(TAG,"清空频道数据...");
			channelCards.clear();
			cardsByChannel.clear();
			Logger.info(TAG,"获取频道列表。。。start");
			NetChannels.getFindChannels(channelListListener);
			loadState.set(STATE_LOADING);
			dispatchLoadState();
		}else if(loadState.get()==STATE_LOADING){
			Logger.info(TAG,"获取频道列表。。。Ing");
			notifyLoadStart();
		}else if(loadState.get()==STATE_LOADED){
			Logger.info(TAG,"获取频道列表。。。end");
			notifyDataChanged();
		}
	}
	/**
	 * 加载下一页数据
	 * @param channelId 频道ID
	 */
	public void loadNextPage(final long channelId){
		// Switching to loading and dispatching tells observers a load has started before the
		// request goes out.
		loadState.set(STATE_LOADING);
		dispatchLoadState();
		final int count = computeNextPage(channelId);
		Logger.info(TAG,"获取--->" + channelId + "频道的第--->" + count + "页数据  start");
		NetChannels.getChannelDatasById(channelId,count, new JsonToDataListener<DataCloudPanoInfo>() {
			@Override
			public void onSuccess(int statusCode, NetData<DataCloudPanoInfo> response) {
				Logger.info(TAG, "已获取到--->" + channelId +"频道的第--->" + count + "页数据   size--->" + response.getData().size());
				// Pages of other channels only reach the map and never become cards. Picmode and
				// id are parsed as numbers here, so both must hold integer text.
				if(channelId==currentChannelId) {//更新当前频道数据
                    for (DataCloudPanoInfo dataCloudPanoInfo : response.getData()) {
						ChannelCardItem temp = new ChannelCardItem(
								Integer.parseInt(dataCloudPanoInfo.getPicmode()),
								Long.parseLong(dataCloudPanoInfo.getId()),
								dataCloudPanoInfo.getThumburl(),
								dataCloudPanoInfo.getName(),
								dataCloudPanoInfo.getImagedes(),
								ChannelCardItem.DEFAULT_COLOR);
						temp.setDuration(dataCloudPanoInfo.getDuration());
						channelCards.add(temp);
                    }
                }
				//将获取的数据，集合到对应所有频道里面
				if(cardsByChannel.containsKey(channelId)){
					cardsByChannel.get(channelId).addAll(response.getData());
					Logger.debug(TAG, "已包含了频道" + channelId + "--->size" + response.getData().size());
				}else{
					cardsByChannel.put(channelId,response.getData());
					Logger.debug(TAG, "没有包含,已添加,,频道" + channelId + "--->size" + response.getData().size());
				}
                // Loaded plus dispatch sends onDataChanged with both collections.
                loadState.set(STATE_LOADED);
                dispatchLoadState();
            }

			@Override
			public void onFailure(int statusCode, Throwable error) {
				// The state stays at loading after a failure.
				notifyLoadFailed();
			}
		});
	}



	/**
	 * 计算当前请求的是第几页
	 * @param channelId 频道ID
	 * @return 页码
	 */
	private int computeNextPage(long channelId){
		// Finds the smallest count with (count-1)*pageSize < size <= count*pageSize, which is the
		// number of pages already held, and returns one more. With pageSize 10: no cache gives 1;
		// size 0 stops at count 0 and gives 1; size 10 stops at 1 and gives 2; size 15 stops at 2
		// and gives 3.
		int count = 0;
		int pageSize=UrlConfig.getPageSize();
		if(cardsByChannel.containsKey(channelId)){
			int realSize = cardsByChannel.get(channelId).size();
			boolean isLoop=true;
			while (isLoop){
				if(realSize>(count-1)*pageSize && realSize<=pageSize*count)
					isLoop=false;
				else
					count++;
			}
		}
		count++;
		Logger.info(TAG, "加载 频道 ID:" + channelId + "---第---" + count + "---页数据");

		return count;
	}




    
    /**
     * 数据观察者
     *
     */
    public interface ChannelDataObserver{
		/**
		 * 数据开始加载
		 */
		void onLoadStart();
		/**
		 * 数据加载失败，请重试
		 */
		void onLoadFailed();
        /**
         * 数据发生变化
         */
        void onDataChanged(Map<Long, List<DataCloudPanoInfo>> cardsByChannel, List<ChannelCardItem> channelCards);
    }
    
	/**
	 * 频道列表单元数据
	 *
	 */
	public static class ChannelCardItem implements Serializable {
        /**
         * 实例序列号ID
         */
    	private static final long serialVersionUID = 1L;

    	/**
    	 * 频道类型
    	 */
    	public static final int TYPE_CHANNEL = 1;
    	/**
    	 * 视频数据
    	 */
    	public static final int TYPE_VIDEO = DataInfoCommon.MODE_VIDEO;
    	/**
    	 * 全景数据
    	 */
    	public static final int TYPE_PANO = DataInfoCommon.MODE_PHOTO;

    	/**
    	 * 频道标签颜色值（默认值）
    	 */
    	public static final String DEFAULT_COLOR = "#999999";

    	/**
    	 * 构造函数
    	 */
    	public ChannelCardItem(int type, long id, String urlImageThumb, String name, String summary, String color) {
            // Duration is not a parameter; it stays 0 until setDuration is called.
            this.type = type;
            this.id = id;
            this.urlImageThumb = urlImageThumb;
            this.name = name;
            this.summary = summary;
            this.color = color;
        }

    	/**
    	 * 条目类型
    	 * @see #TYPE_PANO
    	 * @see #TYPE_VIDEO
    	 * @see #TYPE_CHANNEL
    	 */
        private int type;
        /**
         * 条目ID；对于全景和视频条目，此id表示全景/视频ID；对于频道条目，此id表示频道ID
         */
        private long id;
        /**
         * 条目的缩略图地址，对于全景和视频此字段表示缩略图路径；对于频道类型，此字段表示其背景的缩略图
         */
        private String urlImageThumb;
        /**
         * 条目的名称，对于全景和视频类型，此字段表示全景/视频的名称；对于频道类型，此字段表示频道的名称
         */
        private String name;

		/**
		 * 条目的时长
		 */
		private float duration;

        /**
         * 条目的摘要描述，对于全景和视频类型，此字段表示全景/视频的描述；对于频道类型，此字段表示频道的描述
         */
        private String summary;
        /**
         * 频道标签的颜色值，对于全景和视频类型，此字段无意义；对于频道类型，此字段表示频道标记的颜色
         */
        private String color;

        /**
         * 获取条目类型
         * @return 条目类型
         * @see #TYPE_PANO
    	 * @see #TYPE_VIDEO
    	 * @see #TYPE_CHANNEL
         */
		public int getType() {
			// For cards built in loadNextPage this is the item's picmode. The find page opens pano
			// or video players for TYPE_PANO and TYPE_VIDEO and treats any other value as a
			// channel.
			return type;
		}

		/**
		 * 设置条目类型
		 * @param type 条目类型
		 * @see #TYPE_PANO
    	 * @see #TYPE_VIDEO
    	 * @see #TYPE_CHANNEL
		 */
		public void setType(int type) {
			this.type = type;
		}
		/**
		 * 获取条目对应的ID
		 * @return 条目对应id
		 */
		public long get_id() {
			// For cards built in loadNextPage this is the parsed item id, which findPanoById
			// matches against the cached string ids.
			return id;
		}

		/**
		 * 设置条目对应的id
		 * @param id 条目对应的id
		 */
		public void set_id(long id) {
			this.id = id;
		}
		/**
		 * 获取条目对应的缩略图地址
		 * @return 缩略图地址
		 */
		public String getUrlImageThumb() {
			return urlImageThumb;
		}

		/**
		 * 设置条目对应的缩略图地址
		 * @param urlImageThumb 缩略图地址
		 */
		public void setUrlImageThumb(String urlImageThumb) {
			this.urlImageThumb = urlImageThumb;
		}
		/**
		 * 获取条目的标题
		 * @return 条目标题
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * 设置条目的标题
		 * @param name 条目标题
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * 获取条目对应的摘要描述
		 * @return 摘要
		 */
		public String getSummary() {
			return summary;
		}

		/**
		 * 设置条目的摘要
		 * @param summary 摘要
		 */
		public void setSummary(String summary) {
			this.summary = summary;
		}
		/**
		 * 获取条目的标签颜色
		 * @return 标签颜色的十六进制表示
		 */
		public String getColor() {
			return color;
		}

		/**
		 * 设置条目的标签颜色
		 * @param color 标签颜色的十六进制表示
		 */
		public void setColor(String color) {
			this.color = color;
		}

		public float getDuration() {
			// Copied from the item in loadNextPage; 0 for cards where setDuration was never
			// called.
			return duration;
		}

		public void setDuration(float duration) {
			this.duration = duration;
		}
	}
}
