// Stand-in for the cloud SDK's AVFile (the SDK and its server can't be had): saving copies the
// local file into the stand-in server's files, and its url is that copy's file:// url, which the
// image loader shows.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;

public class AVFile {

	String objectId;

	final String name;

	String url;

	/** The file to upload, until it is saved. */
	final String localPath;

	AVFile(String objectId, String name, String url, String localPath) {
		this.objectId = objectId;
		this.name = name;
		this.url = url;
		this.localPath = localPath;
	}

	public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) throws FileNotFoundException {
		if (absoluteLocalPath == null || !new File(absoluteLocalPath).isFile()) {
			throw new FileNotFoundException(absoluteLocalPath);
		}
		return new AVFile(null, name, null, absoluteLocalPath);
	}

	public static AVFile withObjectId(String objectId) throws AVException, FileNotFoundException {
		AVFile file = CloudServer.file(objectId);
		if (file == null) {
			throw new AVException(101, "Object is not found.");
		}
		return file;
	}

	public String getObjectId() {
		return objectId;
	}

	/**
	 * Null until the file is saved.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * The stored image itself: the image loader scales it down to the size it shows.
	 */
	public String getThumbnailUrl(boolean scaleToFit, int width, int height, int quality, String format) {
		return url;
	}

	public void save() throws AVException {
		CloudServer.save(this);
	}

	public void saveInBackground(final SaveCallback callback) {
		final AVException e = CloudServer.run(this::save);
		CloudServer.post(() -> callback.done(e));
	}
}
