/*
 * Supplies host and API base URLs; NetManager reads only getApiBase.
 */
package com.lanlevan.module.net.core;

public interface UrlProvider {

    public String getHost();

    public String getApiBase();
}
