// Stand-in for the cloud SDK's AVIMImageMessage (the SDK and its chat server can't be had): an
// image, uploaded as a file when it is sent, with a text and attributes.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;

public class AVIMImageMessage extends AVIMTypedMessage {

	public AVIMImageMessage() {
	}

	public AVIMImageMessage(String localPath) throws FileNotFoundException {
		file = AVFile.withAbsoluteLocalPath(new File(localPath).getName(), localPath);
	}

	public AVFile getAVFile() {
		return file;
	}
}
