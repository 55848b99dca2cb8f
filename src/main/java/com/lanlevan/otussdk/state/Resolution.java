/*
 * Holds a width and height and renders them as text; toStringList applies formatSize to each entry
 * of a list.
 */
package com.lanlevan.otussdk.state;

import java.util.ArrayList;

public class Resolution extends BaseBean {
    private int width;
    private int height;

    //region 属性
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    //endregion

    public String formatSize(){
        // Joins the two numbers with an asterisk, e.g. width 1920 and height 1080 give
        // "1920*1080".
        return Integer.toString(getWidth()) + "*" + Integer.toString(getHeight());
    }

    /**
     * Keeps the input order and returns a new list; an empty input gives an empty list, a null one
     * throws NullPointerException.
     */
    public static ArrayList<String> toStringList(ArrayList<Resolution> resolutions) {

        ArrayList<String> result = new ArrayList<>();

        for (Resolution r : resolutions) {
            result.add(r.formatSize());
        }

        return result;
    }
}
