/*
 * Reloads MessageFragment's data and then refreshes its friend hint. The order ensures the hint is
 * computed from the freshly loaded data.
 */
package com.galvilin.activity.message;

final class ReloadFriendHintTask implements Runnable {
	final MessageFragment owner;

	/**
	 * 构造器.
	 * @param owner
	 */
	ReloadFriendHintTask(final MessageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MessageFragment.reloadData(owner);
		owner.refreshFriendHint();
	}
}
