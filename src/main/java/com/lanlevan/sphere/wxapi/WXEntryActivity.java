/*
 * Subclasses the Umeng WeChat callback activity without adding any behavior.
 */
package com.lanlevan.sphere.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
