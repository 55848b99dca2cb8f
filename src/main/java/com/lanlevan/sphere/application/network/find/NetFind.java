/*
 * Fetches the discovery home listing and its carousel entries from the mobile API over POST,
 * choosing the host by the release flag. The home listing pages by last id with the legacy page
 * size and is marked deprecated. DataFind extends the shared cloud item with an order id, and
 * DataFindCarousel can travel either as a Parcel or through Java serialization.
 */
package com.lanlevan.sphere.application.network.find;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UrlConfig;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetUserCloud;

import java.io.Serializable;

public class NetFind extends NetBase{

	private static final String ACTION_FIND = "zzn_home";
	private static final String ACTION_FIND_CAROUSEL = "get_zzn_carousel";
	private static final String COLUMN_LASTID = "lastid";
	private static final String COLUMN_PAGESIZE = "pagesize";

	/**
	 * Deprecated listing kept on the legacy page size.
	 */
	@Deprecated
	public static void getFind(int last_id, JsonToDataListener<NetUserCloud.DataCloudPanoInfo> jsonToDataListener){
		NetParam param = new NetParam().action(ACTION_FIND).column(COLUMN_LASTID, last_id).column(COLUMN_PAGESIZE, UrlConfig.getLegacyPageSize());
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/", Method.POST, param, jsonToDataListener);
	}
	/**
	 * Sends only the action name; entries come back as DataFindCarousel.
	 */
	public static void getFindCarousel(JsonToDataListener<DataFindCarousel> jsonToDataListener){
		NetParam param = new NetParam().action(ACTION_FIND_CAROUSEL);
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/", Method.POST, param, jsonToDataListener);
	}

	public static class DataFind extends NetUserCloud.DataCloudPanoInfo{
		private static final long serialVersionUID = 1L;
		private int orderid;

		public int getOrderid() {
			return orderid;
		}

		public void setOrderid(int orderid) {
			this.orderid = orderid;
		}
	}
	
	/**
	 * Carousel entry of image, type, link and title; writeToParcel and the Parcel constructor must
	 * keep the same field order.
	 */
	public static class DataFindCarousel implements Parcelable, Serializable{
		
		private static final long serialVersionUID = 1L;
		private String img;
		private String type;
		private String url;
		private String title;

		public String getImg() {
			return img;
		}

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}
		public String getTitle() {
			return title;
		}
		@Override
		public int describeContents() {
			// 0 means the parcel holds no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order img, type, url, title must match the reads in the Parcel constructor, or
			// fields arrive shifted.
			dest.writeString(img);
			dest.writeString(type);
			dest.writeString(url);
			dest.writeString(title);
		}

		public DataFindCarousel() {}

		/**
		 * Android looks up this static CREATOR field to rebuild entries from a Parcel and to
		 * allocate typed arrays.
		 */
		public static final Creator<DataFindCarousel> CREATOR = new Creator<DataFindCarousel>() {
			@Override
			public DataFindCarousel createFromParcel(Parcel in) {
				return new DataFindCarousel(in);
			}

			@Override
			public DataFindCarousel[] newArray(int size) {
				return new DataFindCarousel[size];
			}
		};

		/**
		 * Reads the strings in the order writeToParcel wrote them.
		 */
		protected DataFindCarousel(Parcel in) {
			img = in.readString();
			type = in.readString();
			url = in.readString();
			title = in.readString();
		}

	}


}
