/*
 * Receives a share's outcome: the finished ShareContent on success, or an error kind.
 */
package com.lanlevan.sphere.application.share.core;

public interface DTShareCallback {

	void onError(Error error);

	void onSuccess(ShareContent shareContent);
	
	enum Error {
		ERROR_NETWORK_OFFLINE, ERROR_OTHERS, UNINSTALL
	};
}
