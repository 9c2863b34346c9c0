package com.galvilin.activity.message;

/**
 * Reloads MessageFragment data, then refreshes the friend hint.
 */
final class ReloadFirstTask implements Runnable {
	final MessageFragment owner;

	/**
	 * 构造器.
	 * @param owner
	 */
	ReloadFirstTask(final MessageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MessageFragment.reloadData(owner);
		owner.refreshFriendHint();
	}
}
