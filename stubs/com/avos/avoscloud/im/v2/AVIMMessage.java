// Stand-in for the cloud SDK's AVIMMessage (the SDK and its chat server can't be had): a chat
// message; the stand-in's chat service stamps its sender, time and status when it is sent.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {

	public enum AVIMMessageStatus {
		AVIMMessageStatusSent, AVIMMessageStatusReceipt
	}

	String from;

	long timestamp;

	AVIMMessageStatus status;

	public String getFrom() {
		return from;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public AVIMMessageStatus getMessageStatus() {
		return status;
	}
}
