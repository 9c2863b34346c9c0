// Stand-in for the cloud SDK's AVIMTypedMessage (the SDK and its chat server can't be had): a
// message with a text, attributes and, for an image, its file; the text and attributes are set and
// read alike on text and image messages.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVFile;

import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {

	protected String text;

	protected Map<String, Object> attrs;

	protected AVFile file;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}
}
