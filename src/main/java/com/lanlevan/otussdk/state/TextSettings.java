/*
 * Holds a title and a description. The MAX_ length constants of 64 are not checked by the setters,
 * so a string of any length, or null, is stored.
 */
package com.lanlevan.otussdk.state;

public class TextSettings extends BaseBean {

    public static final int MAX_TITLE_LENGTH            = 64;
    public static final int MAX_DESCRIPTION_LENGTH      = 64;

    private String title;
    private String description;

    //region 属性
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    //endregion
}
