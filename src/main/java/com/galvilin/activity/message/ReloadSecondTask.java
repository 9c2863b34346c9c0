package com.galvilin.activity.message;

/**
 * Reloads MessageFragment data, then refreshes the notification hint.
 */
final class ReloadSecondTask implements Runnable {
	final MessageFragment owner;
	/**
	 * 构造器.
	 * @param owner
	 */
	ReloadSecondTask(final MessageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MessageFragment.reloadData(owner);
		owner.refreshNotificationHint();
	}
}
