/*
 * Binds a Function reply whose first File child gives a name and device path, plus a FREEPICNUM
 * count, and turns the device path into an HTTP URL on the camera.
 */
package com.lanlevan.sp800.entity;

import com.lanlevan.sp800.protocol.NetworkCommands;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class FileResponse extends CommandResponse {

    @Element(name = "NAME")
    @Path(value = "File[1]")
    private String name;

    @Element(name = "FPATH")
    @Path(value = "File[1]")
    private String fpath;

    @Element(name = "FREEPICNUM")
    private int freePicNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFpath() {
        fpath = fpath.replace('\\', '/');
        fpath = fpath.replaceAll("A:", NetworkCommands.CUSTOM_BASE_URL.replace("/?custom=1", ""));
        return fpath;
    }

    /**
     * Does the same rewrite on a local copy and leaves the field as it is; a null path gives just
     * ?custom=1&cmd=4001.
     */
    public String getThumbUrl() {
        String fath = fpath;
        if (fath != null) {
            fath = fath.replace('\\', '/').replaceAll("A:", NetworkCommands.CUSTOM_BASE_URL.replace("/?custom=1", ""));
        } else {
            fath = "";
        }
        return fath + "?custom=1&cmd=4001";
    }

    public void setFpath(String fpath) {
        this.fpath = fpath;
    }

    public int getFreePicNum() {
        return freePicNum;
    }

    public void setFreePicNum(final int freePicNum) {
        this.freePicNum = freePicNum;
    }
}
