/*
 * Device information reply whose fields are kept as received strings and can be copied into the
 * shared CameraSettingState store. Getters return the raw values. insertToMap writes all thirteen
 * fields at once.
 */
package com.lanlevan.ambarella.enitity;

import com.lanlevan.ambarella.api.CameraSettingState;

public class AResDeviceInfo extends AResBase {


    String brand;                   //品牌
    String model;                   //型号
    String chip;                    //芯片型号
    String app_type;                //摄影机类型
    String api_ver;                 //命令代码版本
    String media_folder;            //摄影机多媒体档案存放位置
    String http;
    String auth;
    String manufacturer;            //摄影机生产商
    String camera_type;             //摄影机类型名称
    String machine_id;              //机台编号
    String fw_version;              //固件版本号
    String fw_build_date;           //固件建置日期

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getChip() {
        return chip;
    }

    public String getApp_type() {
        return app_type;
    }

    public String getApi_ver() {
        return api_ver;
    }

    public String getMedia_folder() {
        return media_folder;
    }

    public String getHttp() {
        return http;
    }

    public String getAuth() {
        return auth;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getCamera_type() {
        return camera_type;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public String getFw_version() {
        return fw_version;
    }

    public String getFw_build_date() {
        return fw_build_date;
    }

    /**
     * Saves each field under a key spelled exactly like the field name, null values included, so
     * other code can read them from CameraSettingState by those strings.
     */
    public void insertToMap() {
        CameraSettingState.saveSetting("api_ver", api_ver);
        CameraSettingState.saveSetting("app_type", app_type);
        CameraSettingState.saveSetting("auth", auth);
        CameraSettingState.saveSetting("brand", brand);
        CameraSettingState.saveSetting("camera_type", camera_type);
        CameraSettingState.saveSetting("chip", chip);
        CameraSettingState.saveSetting("fw_build_date", fw_build_date);
        CameraSettingState.saveSetting("fw_version", fw_version);
        CameraSettingState.saveSetting("http", http);
        CameraSettingState.saveSetting("machine_id", machine_id);
        CameraSettingState.saveSetting("manufacturer", manufacturer);
        CameraSettingState.saveSetting("media_folder", media_folder);
        CameraSettingState.saveSetting("model", model);
    }
}
