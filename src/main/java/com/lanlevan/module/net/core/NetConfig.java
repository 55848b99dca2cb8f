/*
 * Public front for NetManager's package-private setup: the URL provider and the parameters added
 * to every typed request.
 */
package com.lanlevan.module.net.core;

public class NetConfig {
    public void setUrlProvider(UrlProvider urlProvider) {
        NetManager.setUrlProvider(urlProvider);
    }

    public void addCommonParam(String key, Number value) {
        // A null value throws NullPointerException here; for example, 2 is stored as "2".
        NetManager.putCommonParam(key, value.toString());
    }

    public void addCommonParam(String key, String value) {
        NetManager.putCommonParam(key, value);
    }
}
