// Stand-in for the analytics SDK's EventType (the SDK can't be had): the event kinds the present
// events name, with their codes.
package com.tencent.stat.session;

public enum EventType {
	SESSION_ENV(2);

	private final int value;

	EventType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
