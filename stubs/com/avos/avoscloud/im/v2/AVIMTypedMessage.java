// Stand-in for the cloud SDK's AVIMTypedMessage (the SDK and its chat server can't be had): a
// message with a text, attributes and, for an image, its file.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVFile;

import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {

	protected String text;

	protected Map<String, Object> attrs;

	protected AVFile file;
}
