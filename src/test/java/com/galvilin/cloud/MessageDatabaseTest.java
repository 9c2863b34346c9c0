/*
 * Checks the local message store through the broadcasts the app itself sends. INTENT_DATABASE
 * requests are posted with CloudFixture.post, answers are read from the result that
 * CloudFixture.send waits for, and incoming chat messages arrive by reconnecting the IM client.
 * One test pages a conversation backwards by time. The other follows unread counts and
 * friend-request rows from arrival through reading, accepting and a friend-list refresh.
 */
package com.galvilin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.galvilin.activity.message.Chats;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ListItemMessage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message store's rules (paging, unread counts, friend-request rows), fed as the app feeds it:
 * database broadcasts, and messages that come in through the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {

	/**
	 * Reply key for message lists: the two class names run together with no separator.
	 */
	private static final String MESSAGES = ArrayList.class.getName() + ConversationMessage.class.getName();

	/**
	 * Builds a row sent by the logged-in user, with both receiver and userid set to the other
	 * party; requesttype picks the kind of row, with 1 for chats in the first test and -2 for its
	 * notice.
	 */
	private static ConversationMessage message(String to, int requesttype, String text, long time) {
		ConversationMessage message = new ConversationMessage();
		message.setSenderid(UserPreferences.getUserId());
		message.setReceiveid(to);
		message.setUserid(to);
		message.setRequesttype(requesttype);
		message.setMessage(text);
		message.setTime(time);
		return message;
	}

	/**
	 * Asks for the message list and maps each row's userid to its newmessage count; a userid
	 * listed twice would keep only the last row's count.
	 */
	private static Map<String, Integer> unreadByRow() {
		Map<String, Integer> unread = new HashMap<String, Integer>();
		List<ListItemMessage> rows = CloudFixture.send(new Intent("com.galvilin.INTENT_DATABASE_LIST_MESSAGE"))
				.getParcelableArrayListExtra(ArrayList.class.getName() + ListItemMessage.class.getName());
		for (ListItemMessage row : rows) {
			unread.put(row.getUserid(), row.getNewmessage());
		}
		return unread;
	}

	@Test
	public void chatPagesGoBackInTimeWithoutRepeatsAndOutliveClearedNotices() {
		CloudFixture.createUser("13800000001", "secret", "Alice");
		CloudFixture.logIn("13800000001", "secret");
		// Five chats to bob at times 1000, 2000, 3000, 4000 and 5000; post idles the main looper,
		// so each is stored before the next is sent.
		for (int time = 1000; time <= 5000; time += 1000) {
			Intent add = new Intent("com.galvilin.INTENT_DATABASE_ADD_MESSAGE");
			add.putExtra(ConversationMessage.class.getName(), message("bob", 1, "m" + time, time));
			CloudFixture.post(add);
		}
		// Carol's row at 4500 falls inside bob's time range, so the pages below show that rows are
		// chosen by userid.
		Intent other = new Intent("com.galvilin.INTENT_DATABASE_ADD_MESSAGE");
		other.putExtra(ConversationMessage.class.getName(), message("carol", 1, "other", 4500));
		CloudFixture.post(other);
		// Clearing the notices (requesttype -2) leaves the chats.
		Intent notice = new Intent("com.galvilin.INTENT_DATABASE_ADD_MESSAGE");
		notice.putExtra(ConversationMessage.class.getName(), message("bob", -2, "stuck", 4600));
		CloudFixture.post(notice);
		// The empty CONTRACTED_LIST reply shows the notice is gone, and the fetches below show
		// bob's chats survived the deletion.
		CloudFixture.post(new Intent("com.galvilin.INTENT_DATABASE_DELETE_CONTRACTED_LIST"));
		assertTrue(CloudFixture.send(new Intent("com.galvilin.INTENT_DATABASE_CONTRACTED_LIST"))
				.getParcelableArrayListExtra(MESSAGES).isEmpty());

		Intent fetch = new Intent("com.galvilin.INTENT_DATABASE_FETCH_MESSAGE");
		fetch.putExtra("userid", "bob");
		fetch.putExtra("pagesize", 3);
		// Newest first, three per page: 5000, 4000, 3000; the notice at 4600 is not among them.
		List<ConversationMessage> page = CloudFixture.send(fetch).getParcelableArrayListExtra(MESSAGES);
		assertEquals(3, page.size());
		assertEquals(5000, page.get(0).getTime());
		assertEquals(3000, page.get(2).getTime());
		// The next page starts at the oldest time shown, which it leaves out.
		fetch.putExtra("start", 3000L);
		// Only 2000 and 1000 are older than 3000, so this page is short and repeats no time from
		// the first.
		page = CloudFixture.send(fetch).getParcelableArrayListExtra(MESSAGES);
		assertEquals(2, page.size());
		assertEquals(2000, page.get(0).getTime());
		assertEquals(1000, page.get(1).getTime());
	}

	@Test
	public void incomingMessagesCountAsUnreadUntilReadOrAnswered() throws Exception {
		String alice = CloudFixture.createUser("13800000001", "secret", "Alice");
		CloudFixture.createUser("13800000002", "secret", "Bob");
		String carol = CloudFixture.createUser("13800000003", "secret", "Carol");
		// Bob asks Alice twice to be friends and writes to her twice while she is away.
		CloudFixture.logIn("13800000002", "secret");
		String bob = UserPreferences.getUserId();
		// Two friend requests and then two chats, sent while Alice is logged out, so they wait
		// until her client connects.
		Chats.send(alice, -1, "friendRequest", null);
		Chats.send(alice, -1, "friendRequest", null);
		Chats.send(alice, 1, "hi", null);
		Chats.send(alice, 1, "there", null);

		// Alice comes back: her client opens and the messages reach the app's handler.
		CloudFixture.logIn("13800000001", "secret");
		final int[] refreshed = new int[1];
		// The handler counts refreshUi calls; it is registered before the reconnect so that it
		// sees each of the four messages.
		AVIMMessageManager.registerDefaultMessageHandler(new IncomingMessageHandler() {
			@Override
			public void refreshUi() {
				refreshed[0]++;
			}
		});
		ImClientHelper.reconnect();
		shadowOf(Looper.getMainLooper()).idle();
		// Four deliveries, yet the two requests share one request row with count 1, bob's chat row
		// has 2, and the store's total is 1 + 2 = 3.
		assertEquals(4, refreshed[0]);
		Map<String, Integer> unread = unreadByRow();
		assertEquals(1, (int) unread.get(ListItemMessage.REQUEST_ADD_FRIEND_ID));
		assertEquals(2, (int) unread.get(bob));
		assertEquals(3, MessageDatabase.getInstance().getUnreadCount());
		List<ConversationMessage> requests = CloudFixture.send(
				new Intent("com.galvilin.INTENT_DATABASE_FRIEND_REQUEST_LIST")).getParcelableArrayListExtra(MESSAGES);
		assertEquals(1, requests.size());
		assertEquals(bob, requests.get(0).getSenderid());

		Intent read = new Intent("com.galvilin.INTENT_DATABASE_READED_NEW_MESSAGE");
		read.putExtra("userid", bob);
		// Marks bob's row read; post runs the request before the rows are fetched again.
		CloudFixture.post(read);
		// Her own request to Carol is sent, and leaves the count of those she got alone.
		Chats.send(carol, -1, "friendRequest", null);
		// Lets Alice's outgoing request finish before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		unread = unreadByRow();
		assertEquals(0, (int) unread.get(bob));
		assertEquals(1, (int) unread.get(ListItemMessage.REQUEST_ADD_FRIEND_ID));

		// Accepting Bob's request answers it.
		ConversationMessage request = requests.get(0);
		// Send state 1 on the stored request, written back with UPDATE_MESSAGE, is what brings the
		// request row's unread count to 0.
		request.setMessagesendstate(1);
		Intent accept = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_MESSAGE");
		accept.putExtra(ConversationMessage.class.getName(), request);
		CloudFixture.post(accept);
		assertEquals(0, (int) unreadByRow().get(ListItemMessage.REQUEST_ADD_FRIEND_ID));

		// A new friend list keeps the request row, and drops the rows of those not in it.
		Intent friends = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_FRIEND_LIST");
		// An empty friend list drops bob's row, so only the friend-request row is left in the map.
		friends.putParcelableArrayListExtra(ArrayList.class.getName() + UserBaseInformation.class.getName(),
				new ArrayList<UserBaseInformation>());
		CloudFixture.post(friends);
		assertEquals(1, unreadByRow().size());
		// Clearing friend requests answers with the remaining list rows, which are now empty, and
		// the request list is empty too.
		List<ListItemMessage> rows = CloudFixture.send(new Intent("com.galvilin.INTENT_DATABASE_CLEAR_FRIEND_REQUEST"))
				.getParcelableArrayListExtra(ArrayList.class.getName() + ListItemMessage.class.getName());
		assertTrue(rows.isEmpty());
		assertTrue(CloudFixture.send(new Intent("com.galvilin.INTENT_DATABASE_FRIEND_REQUEST_LIST"))
				.getParcelableArrayListExtra(MESSAGES).isEmpty());
	}
}
