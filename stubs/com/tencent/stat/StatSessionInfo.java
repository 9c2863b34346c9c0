// Stand-in for the analytics SDK's StatSessionInfo (the SDK can't be had): the user of an
// analytics session.
package com.tencent.stat;

public class StatSessionInfo {

	private String userId;

	private String macAddress;

	private int userType;

	public String getUserId() {
		return userId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public int getUserType() {
		return userType;
	}
}
