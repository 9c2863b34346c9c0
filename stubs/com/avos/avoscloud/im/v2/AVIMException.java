// Stand-in for the cloud SDK's AVIMException (the SDK and its chat server can't be had): an
// error of the stand-in's chat service, an AVException as the SDK's is.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

	public AVIMException(int code, String message) {
		super(code, message);
	}
}
