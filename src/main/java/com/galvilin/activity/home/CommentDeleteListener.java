/*
 * Handles the action sheet shown for one comment; only option 1 acts. It sends a delete request
 * with the comment id, image id and the activity's hash code. It then drops the comment from the
 * activity's list and asks for the new comment count.
 */
package com.galvilin.activity.home;

import android.content.Intent;

import com.galvilin.bean.Comment;
import com.android.util.widget.ActionSheetListener;

final class CommentDeleteListener implements ActionSheetListener {
	private final Comment comment;
	private final int position;

	final ImageDetailsActivity imageDetailsActivity;

	CommentDeleteListener(ImageDetailsActivity imageDetailsActivity, Comment comment, int position) {
		this.imageDetailsActivity = imageDetailsActivity;
		this.comment = comment;
		this.position = position;
	}

	@Override
	public final void onSelected(int which) {
		if(which == 1) {
			Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_DELETE");
			intent.putExtra("comment_id", comment.getId());
			intent.putExtra("image_id", imageDetailsActivity.image.getId());
			intent.putExtra("hashcode", imageDetailsActivity.hashCode());
			ImageDetailsActivity.sendIntent(intent);

			// 移除Array中的值并刷新comments
			imageDetailsActivity.commentList.remove(position - 2);
			// The removal just above uses a position two ahead of the commentList index, so
			// position 2 removes commentList[0]. It happens without waiting for any reply to the
			// delete request.
			imageDetailsActivity.commentAdapter.notifyDataSetChanged();

			// 请求评论数
			Intent intentTitle = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_COUNTS");
			intentTitle.putExtra("image_id", imageDetailsActivity.image.getId());
			imageDetailsActivity.sendHashedIntent(intentTitle);
		}
	}
}
