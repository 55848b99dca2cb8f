package com.lanlevan.sphere.entity.homepage;

import com.lanlevan.sphere.entity.mine.NetData;

/**
 * One picture of the home feed from a followed user.
 */
public class FollowData {

    private NetData data;

    /**
     * There is no setter, so this is null until the field is filled from a reply.
     */
    public NetData getData() {
        return data;
    }
}
