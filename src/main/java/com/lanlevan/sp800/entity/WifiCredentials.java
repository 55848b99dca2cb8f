/*
 * Binds a List XML element carrying an SSID and a PASSPHRASE as plain strings.
 */
package com.lanlevan.sp800.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class WifiCredentials {

    @Element(name  = "SSID")
    public String ssid;
    
    @Element(name = "PASSPHRASE")
    public String passphrase;
}
