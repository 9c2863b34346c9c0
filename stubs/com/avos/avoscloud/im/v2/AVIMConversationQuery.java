// Stand-in for the cloud SDK's AVIMConversationQuery (the SDK and its chat server can't be had):
// finds rows of "_Conversation" on the stand-in's server.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversationQuery {

	private final AVIMClient client;

	private final AVQuery<AVObject> query = new AVQuery<AVObject>("_Conversation");

	/** Per key, the values the conversation's list must all hold. */
	private final Map<String, Collection<?>> containsAll = new HashMap<>();

	AVIMConversationQuery(AVIMClient client) {
		this.client = client;
		// The SDK answers these conditions on its chat server; this stub reads at most 1000 rows
		// of _Conversation and applies whereContainsAll to them in memory, so rows past the first
		// 1000 never match.
		query.limit(1000);
	}

	public AVIMConversationQuery whereContainsAll(String key, Collection<?> values) {
		containsAll.put(key, values);
		return this;
	}

	public AVIMConversationQuery whereEqualTo(String key, Object value) {
		query.whereEqualTo(key, value);
		return this;
	}

	public void findInBackground(final AVIMConversationQueryCallback callback) {
		final List<AVIMConversation> conversations = new ArrayList<>();
		AVIMException error = null;
		try {
			for (AVObject row : query.find()) {
				boolean all = true;
				for (Map.Entry<String, Collection<?>> entry : containsAll.entrySet()) {
					all &= row.getList(entry.getKey()) != null && row.getList(entry.getKey()).containsAll(entry.getValue());
				}
				if (all) {
					conversations.add(new AVIMConversation(client, row));
				}
			}
		} catch (AVException e) {
			error = new AVIMException(e.getCode(), e.getMessage());
		}
		final AVIMException e = error;
		AVIMClient.post(() -> callback.done(e == null ? conversations : null, e));
	}
}
