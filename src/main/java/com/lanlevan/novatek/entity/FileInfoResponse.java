/*
 * Reads a "Function" reply that adds three things to the command status: the first File entry's
 * name and path, and a FREEPICNUM count. It also turns the device path into an HTTP URL.
 */
package com.lanlevan.novatek.entity;

import com.lanlevan.novatek.protocol.NovatekCommands;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class FileInfoResponse extends CmdStatusResponse {

    @Element(name = "NAME")
    @Path("File[1]")
    private String name;
    @Element(name = "FPATH")
    @Path("File[1]")
    private String fpath;

    @Element(name = "FREEPICNUM")
    private int freePicNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Rewrites the stored fpath in place. Backslashes become slashes, and "A:" becomes BASE_URL
     * without "/?custom=1". A null fpath throws NullPointerException here.
     */
    public String getHttpFpath() {
        fpath = fpath.replace('\\', '/');
        fpath = fpath.replaceAll("A:", NovatekCommands.BASE_URL.replace("/?custom=1", ""));
        return fpath;
    }

    public String getThumbUrl(){
        // Builds the same URL without changing fpath. A null fpath gives an empty prefix, so the
        // result is only the query.
        String prefix = fpath != null ? fpath.replace('\\', '/').replaceAll("A:", NovatekCommands.BASE_URL.replace("/?custom=1", "")) : "";
        return  prefix + "?custom=1&cmd=4001";
    }

    public void setFpath(String fpath) {
        this.fpath = fpath;
    }

    public int getFreePicNum() {
        return freePicNum;
    }

    public void setFreePicNum(int freePicNum) {
        this.freePicNum = freePicNum;
    }

}
