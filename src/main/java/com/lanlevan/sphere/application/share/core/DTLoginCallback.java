/*
 * Callback that a login flow reports to: when it starts, when a social platform authorizes,
 * success with the user's info, an error kind, or cancellation.
 */
package com.lanlevan.sphere.application.share.core;

import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface DTLoginCallback {

	void onLoginStart();

	void onSuccess(DataUserInfo dataUserInfo);

	void onError(Error error);

	void onAuthorized(SHARE_MEDIA platform);

	void onCancel();

	public enum Error {
		ERROR_NETWORK_OFFLINE, ERROR_OTHERS, ERROR_PASSWORD, ERROR_ACCOUNT
	};
}
