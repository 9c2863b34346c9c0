// Stand-in for the cloud SDK's AVInstallation (the SDK can't be had): this device's row of the
// "_Installation" class on the stand-in's server.
package com.avos.avoscloud;

public class AVInstallation extends AVObject {

	AVInstallation() {
		super("_Installation");
	}

	/**
	 * One installation a store: a new store (a new application's files) gets a new one.
	 */
	public static AVInstallation getCurrentInstallation() {
		return CloudServer.installation();
	}
}
