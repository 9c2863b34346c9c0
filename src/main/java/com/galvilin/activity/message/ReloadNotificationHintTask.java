/*
 * Reloads MessageFragment's data and then refreshes its notification hint. The order ensures the
 * hint reflects the freshly loaded data.
 */
package com.galvilin.activity.message;

final class ReloadNotificationHintTask implements Runnable {
	final MessageFragment owner;
	/**
	 * 构造器.
	 * @param owner
	 */
	ReloadNotificationHintTask(final MessageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MessageFragment.reloadData(owner);
		owner.refreshNotificationHint();
	}
}
