/*
 * Command result codes; ErrCode_Success comes first, so its ordinal is zero.
 */
package com.lanlevan.otussdk.type;

public enum  EnumError {
    ErrCode_Success,  //成功执行命令
    ErrCode_Failed,
    ErrCode_NotSupport, //该型号不支持此命令
    ErrCode_TimeOut, //超时错误
    ErrCode_FailedWhenRecordIsOn,
    ErrCode_FileNotExist,
    ErrCode_PathNotExist,
    ErrCode_SDCardIsBusy, //忙，无法执行命令
    ErrCode_ReadyforReboot;//设备准备重启
}
