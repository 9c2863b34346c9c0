// Stand-in for the cloud SDK's AVException (the SDK can't be had): the error the stand-in's
// server reports, with the SDK's numeric code and its message.
package com.avos.avoscloud;

public class AVException extends Exception {

	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
