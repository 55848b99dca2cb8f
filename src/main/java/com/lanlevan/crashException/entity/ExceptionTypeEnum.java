package com.lanlevan.crashException.entity;

/**
 * Categories of recorded failures. Declaration order fixes ordinal(), so appending is safer than
 * reordering.
 */
public enum ExceptionTypeEnum {
    NO_CAMERA_CALIBRATION,//未找到相机标定
    NO_MEDIA_CALIBRATION,//未找到视频标定
    NO_LIVE_CALIBRATION,//未找到直播标定
    PLAYER_CALLBACK_FAILURE,//播放器调用失败
    PLAYER_WAIT_CALLBACK_TIMEOUT,//等待播放器回调超时
    COMMAND_TIMEOUT,//命令调用执行超时
    COMMAND_FORMAT_ERROR,//命令格式化失败
    COMMAND_ERROR,//命令执行错误
    COMMAND_IO_ERROR,//命令执行IO错误
    DOWNLOAD_FAILURE, //下载失败
    CONVERT_FAILURE,//转换失败
    UPLOAD_FAILURE, //上传失败
    SHARE_FAILURE, //分享失败
    GET_CAMERA_CALIBRATION,//获取相机标定
    GET_LEN_PARAM, // 获取镜头参数
}
