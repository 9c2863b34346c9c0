/*
 * Opens the profile of a comment's author when that author's avatar in a comment row is tapped.
 * The intent is built on the application context but started from the image details activity the
 * adapter holds. It carries the author's info keyed by the class name.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.Comment;
import com.galvilin.bean.UserBaseInformation;

final class CommentAvatarClickListener implements View.OnClickListener {
	private final Comment comment;

	final CommentAdapter adapter;

	CommentAvatarClickListener(CommentAdapter adapter, Comment comment){
		this.adapter = adapter;

		this.comment = comment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(BattleApplication.getAppContext(), UserProfileActivity.class);
		intent.putExtra(UserBaseInformation.class.getName(), comment.getUserBaseInfo());
		adapter.imageDetailsActivity.startActivity(intent);
	}
}
