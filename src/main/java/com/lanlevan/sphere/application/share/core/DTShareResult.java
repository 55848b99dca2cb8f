/*
 * States a share can be in; ShareContent starts at WAIT until setResult changes it.
 */
package com.lanlevan.sphere.application.share.core;

public enum DTShareResult {
	WAIT, SUCCESS, CANCEL, FAIL, NOTSUPPORT
}
