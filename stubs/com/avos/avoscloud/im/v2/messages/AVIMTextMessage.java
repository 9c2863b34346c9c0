// Stand-in for the cloud SDK's AVIMTextMessage (the SDK and its chat server can't be had): a text
// with attributes.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {
}
