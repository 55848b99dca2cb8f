// Stand-in for Umeng Share's WeChat callback screen (com.umeng.weixin.callback.WXCallbackActivity):
// with no WeChat here it only closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
