/*
 * Concrete activity whose share-callback behaviour comes entirely from the Umeng base class.
 */
package com.lanlevan.sphere;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
