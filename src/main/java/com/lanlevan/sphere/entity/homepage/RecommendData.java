package com.lanlevan.sphere.entity.homepage;

import com.lanlevan.sphere.entity.mine.NetData;

/**
 * One recommended picture of the home feed; order is its place in the recommended list.
 */
public class RecommendData {

    /**
     * A String, so sorting by it is textual unless it is parsed first: "10" comes before "2".
     */
    private String order;
    private NetData data;

    public String getOrder() {
        return order;
    }

    public NetData getData() {
        return data;
    }
}
