/*
 * Holds a single headphoto string carried inside TakePhoneEntity's data field.
 */
package com.lanlevan.sphere.entity.login;

public class TakePhoneData {

    private String headphoto;

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }
}
