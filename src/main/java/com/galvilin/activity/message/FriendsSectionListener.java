/*
 * Jumps the friends list to the first friend under the committed letter. The text must be
 * non-empty, and a result of -1 leaves the list where it is.
 */
package com.galvilin.activity.message;

import com.galvilin.view.TextCommitListener;

final class FriendsSectionListener implements TextCommitListener {

	final FriendsActivity activity;

	FriendsSectionListener(FriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextCommit(String text) {

		int position = activity.adapter.getPositionForSection(text.charAt(0));

		if (position != -1) {
			activity.listView.setSelection(position + 1);
		}
	}

}
