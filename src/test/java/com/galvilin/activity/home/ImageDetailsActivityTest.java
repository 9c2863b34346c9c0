/*
 * Drives the photo details screen against the cloud fixture. setUp creates two users who are
 * friends, has the second one publish a photo, and has both of them comment on it. It leaves the
 * first user logged in. open goes from the first main tab's feed to the details screen and waits
 * there until both comments and the count header have loaded. longPress finds a comment in the
 * activity's commentList by its author's nickname and calls the list's long-click listener
 * directly. The tests publish a comment, delete one, and check which users are offered the delete
 * sheet.
 */
package com.galvilin.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.bean.Comment;
import com.galvilin.cloud.CloudFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailsActivityTest {

	/**
	 * Object id of the photo created in setUp; comment publishes against it, so it must be set
	 * before comment runs.
	 */
	String photo;

	/** 阿华 published a photo and commented on it; 小明 commented on it too. */
	@Before
	public void setUp() throws Exception {
		String me = CloudFixture.createUser("13800000041", "secret", "小明");
		String friend = CloudFixture.createUser("13800000042", "secret", "阿华");
		CloudFixture.makeFriends(me, friend);
		// The owner logs in before publishing, so both the photo and the first comment belong to
		// them; the later login makes the other user the author of the second comment.
		CloudFixture.logIn("13800000042", "secret");
		photo = HomeFragmentTest.photo("阿华的", false, 0);
		comment("阿华说");
		CloudFixture.logIn("13800000041", "secret");
		comment("小明说");
	}

	void comment(String text) {
		Comment comment = new Comment();
		comment.setContent(text);
		// The comment is published by sending the app's publish intent through the fixture, not by
		// writing the cloud row directly.
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_PUBLISH");
		intent.putExtra(Comment.class.getName(), comment);
		intent.putExtra("image_id", photo);
		CloudFixture.send(intent);
	}

	/** The feed's photo opens the details screen, which lists its comments. */
	static ImageDetailsActivity open() throws Exception {
		Activity main = Screens.mainTab(0);
		ListView feed = HomeFragmentTest.feed(main, 0, 1);
		Screens.row(feed, 0).findViewById(R.id.iv_item_home_listview_photo).performClick();
		ImageDetailsActivity details = (ImageDetailsActivity) Screens.next(main);
		// Both the in-memory list and the header's count text must reach 2 before the test goes
		// on, so neither a half-loaded list nor a stale header passes.
		Screens.waitUntil(() -> details.commentList.size() == 2 && "2".equals(count(details)));
		return details;
	}

	static String count(Activity details) {
		return Screens.text(details, R.id.tv_home_waterfall_header_comment_count);
	}

	static ListView comments(Activity details) {
		return (ListView) details.findViewById(R.id.lv_waterfall_item_comments);
	}

	/** Long-presses the comment by this author; gives the sheet shown, if any. */
	static PopupWindow longPress(ImageDetailsActivity details, String nickname) {
		ListView list = comments(details);
		int index = 0;
		// The loop has no bound: the nickname must belong to a loaded comment, or get throws
		// IndexOutOfBoundsException.
		while (!nickname.equals(details.commentList.get(index).getUserBaseInfo().getNickname())) {
			index++;
		}
		// The popup shown before the press is kept, so a sheet left from an earlier press is not
		// taken for a new one.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The list's refresh header and the photo header come first.
		list.getOnItemLongClickListener().onItemLongClick(list, null, index + 2, index + 2);
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns null when no new popup appeared or it is not showing, which is how a refused
		// delete is detected.
		return sheet != before && sheet.isShowing() ? sheet : null;
	}

	@Test
	public void listsCommentsPublishesOneAndDeletesOne() throws Exception {
		final ImageDetailsActivity details = open();
		assertEquals(2, Screens.items(comments(details)).getCount());

		Screens.type(details, R.id.et_message_edit, "好看");
		Screens.click(details, R.id.tv_message_submit);
		Screens.waitUntil(() -> details.commentList.size() == 3 && "3".equals(count(details)));
		assertEquals("好看", details.commentList.get(0).getContent());

		// The newest comment comes first, so index 0 is the one just typed, and longPress by the
		// logged-in user's nickname reaches it before their older one.
		String deleted = details.commentList.get(0).getId();
		longPress(details, "小明");
		// Option 0 of the sheet deletes; the list drops back to two and the user's older comment
		// moves to the front.
		Screens.pick(0);
		assertEquals(2, details.commentList.size());
		assertEquals("小明说", details.commentList.get(0).getContent());
		final AVQuery<AVObject> query = new AVQuery<AVObject>("Comment");
		query.whereEqualTo("objectId", deleted);
		// The cloud row is kept and only flagged, so the test polls its isDeleted field until the
		// delete has reached the cloud.
		Screens.waitUntil(() -> {
			try {
				return query.find().get(0).getBoolean("isDeleted");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** A comment may be deleted by its author or by the photo's owner, and by no one else. */
	@Test
	public void onlyTheAuthorOrThePhotosOwnerMayDeleteAComment() throws Exception {
		ImageDetailsActivity details = open();
		// The logged-in user neither wrote this comment nor owns the photo, so no sheet opens.
		assertEquals(null, longPress(details, "阿华"));
		assertTrue(longPress(details, "小明") != null);
		details.finish();

		// The photo's owner is logged in now and may delete a comment written by someone else.
		CloudFixture.logIn("13800000042", "secret");
		details = open();
		assertTrue(longPress(details, "小明") != null);
	}
}
