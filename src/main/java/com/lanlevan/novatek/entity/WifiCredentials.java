/*
 * Simple XML binding for a "List" reply that carries a network SSID and its passphrase as two text
 * fields.
 */
package com.lanlevan.novatek.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// <List><SSID>...</SSID><PASSPHRASE>...</PASSPHRASE></List>
@Root(name = "List")
public class WifiCredentials {
    @Element(name = "SSID")
    public String ssid;
    @Element(name = "PASSPHRASE")
    public String passphrase;
}
