/*
 * Holds a home page response as two lists, followed items and recommended items, each wrapping a
 * NetData record. Two helpers read the last entry of one list each, and getalldata flattens both
 * lists into a single NetData list. Both lists stay null until their setters run, and every helper
 * checks for that.
 */
package com.lanlevan.sphere.entity.homepage;

import com.lanlevan.sphere.entity.BaseEntity;
import com.lanlevan.sphere.entity.mine.NetData;

import java.util.ArrayList;

public class HomePageEntity extends BaseEntity {

    private ArrayList<RecommendData> recommend_data;

    private ArrayList<FollowData> follow_data;

    public ArrayList<RecommendData> getRecommend_data() {
        return recommend_data;
    }

    public void setRecommend_data(ArrayList<RecommendData> recommend_data) {
        this.recommend_data = recommend_data;
    }


    public ArrayList<FollowData> getFollow_data() {
        return follow_data;
    }

    public void setFollow_data(ArrayList<FollowData> follow_data) {
        this.follow_data = follow_data;
    }

    /**
     * Returns the id of the data in the last follow entry, or "" when the list is null or empty or
     * that last entry or its data is null. Earlier entries are not checked, so a null last entry
     * gives "" even when others hold data.
     */
    public String get_last_follow_pictureid() {
        String str = "";
        if (follow_data != null && follow_data.size() > 0) {
            FollowData followData = follow_data.get(follow_data.size() - 1);
            if (followData != null && followData.getData() != null) {
                str = followData.getData().getId();
            }
        }
        return str;
    }

    /**
     * Follows the same pattern on the recommend list, returning getOrder() of its last entry; the
     * result is null if that order is null.
     */
    public String get_last_recommend_order() {
        String str = "";
        if (recommend_data != null && recommend_data.size() > 0) {
            RecommendData recommendData = recommend_data.get(recommend_data.size() - 1);
            if (recommendData != null) {
                str = recommendData.getOrder();
            }
        }
        return str;
    }

    /**
     * Builds a new list with follow data first, then recommend data, each in list order, skipping
     * null entries and null data. For example, 2 follow and 3 recommend entries, one with null
     * data, give 4 items. Returns an empty list, never null.
     */
    public ArrayList<NetData> getalldata() {
        ArrayList<NetData> arrayList = new ArrayList<>();

        if (follow_data != null) {
            for (int i = 0; i < follow_data.size(); i++) {
                FollowData followData = follow_data.get(i);
                if (followData != null && followData.getData() != null)
                    arrayList.add(followData.getData());
            }
        }
        if (recommend_data != null) {
            for (int i = 0; i < recommend_data.size(); i++) {
                RecommendData recommendData = recommend_data.get(i);
                if (recommendData != null && recommendData.getData() != null)
                    arrayList.add(recommendData.getData());
            }
        }

        return arrayList;
    }

}
