// Stand-in for Umeng Share's sign-in callback (com.umeng.socialize.UMAuthListener).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    /**
     * Only the profile action code is declared, while Umeng's listener also has codes for
     * authorizing and deleting.
     */
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA media);

    void onComplete(SHARE_MEDIA media, int action, Map<String, String> userInfo);

    void onError(SHARE_MEDIA media, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA media, int action);
}
