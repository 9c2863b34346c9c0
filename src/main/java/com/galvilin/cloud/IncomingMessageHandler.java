/*
 * Turns incoming instant messages from other users into ConversationMessage records, stores them
 * through MessageDatabase and, for friend requests and chats, updates the conversation list entry,
 * then asks the subclass to refresh its UI. onMessage hands every message to the synchronized
 * dispatchMessage, so messages reaching one handler are processed one at a time. The
 * conversation's "type" attribute picks the kind of record. The message's custom attributes supply
 * the sender name, the picture URL and, for requests and photo notices, the location. Subclasses
 * supply only refreshUi.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ListItemMessage;
import com.galvilin.bean.UserPreferences;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Map;

public abstract class IncomingMessageHandler extends AVIMMessageHandler{

	/**
	 * Messages sent by the current user are ignored. Messages that are neither text nor image are
	 * ignored as well, since they get no attributes map here.
	 */
	private synchronized void dispatchMessage(AVIMMessage message, AVIMConversation conversation){
		if (!message.getFrom().equals(UserPreferences.getUserId())) {
			// 若是并非当前用户发送的消息					
			//消息的属性键值对
			Map<String, Object> attributes = null;
			if(message instanceof AVIMTextMessage){
				attributes = ((AVIMTextMessage)message).getAttrs();
			}else if (message instanceof AVIMImageMessage) {
				attributes = ((AVIMImageMessage)message).getAttrs();
			}
			if(attributes != null){
				// The "type" attribute must be present and an Integer, because unboxing null would
				// throw. Types without a case are ignored.
				switch ((Integer)conversation.getAttribute("type")) {
				case ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND:
					{
						ConversationMessage conversationMessage = new ConversationMessage();
						conversationMessage.setIconurl((String)attributes.get("SenderPhotoURLString"));
						conversationMessage.setNickname((String)attributes.get("SenderName"));
						conversationMessage.setIconurl((String)attributes.get("SenderPhotoURLString"));
						conversationMessage.setRequesttype(ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND);
						conversationMessage.setMessagetype(0);
						conversationMessage.setMessage(conversationMessage.getNickname()+"请求添加您为好友");
						conversationMessage.setSenderid(message.getFrom());
						conversationMessage.setReceiveid(UserPreferences.getUserId());
						conversationMessage.setTime(message.getTimestamp());
						conversationMessage.setMessagesendstate(0);	
						conversationMessage.setUserid(message.getFrom());
						// Latitude and Longitude must arrive as BigDecimal values, or the cast
						// fails.
						conversationMessage.setLatitude(((BigDecimal)attributes.get("Latitude")).doubleValue());
						conversationMessage.setLongitude(((BigDecimal)attributes.get("Longitude")).doubleValue());
						
						try {
							// A friend request already stored as pending is not added again. It
							// only gets the new time and is passed to the database again, and the
							// list entry is left alone, so repeated requests from one sender don't
							// raise the unread count.
							ConversationMessage pendingMessage = MessageDatabase.getInstance().findPendingMessage(conversationMessage);
							if (pendingMessage == null) {
								broadcastMessage(conversationMessage);
								updateListMessage(conversationMessage);
							}else {
								pendingMessage.setTime(conversationMessage.getTime());
								broadcastMessage(pendingMessage);
							}
						} catch (SQLException e) {
							// Database errors are only printed, and the UI refresh below still
							// runs.
							e.printStackTrace();
						}
												
						this.refreshUi();
					}
					break;
				case ConversationMessage.MESSAGE_TYPE_PHOTO_CONTRACT:
					{
						ConversationMessage conversationMessage = new ConversationMessage();
						conversationMessage.setIconurl((String)attributes.get("SenderPhotoURLString"));
						conversationMessage.setNickname((String)attributes.get("SenderName"));
						conversationMessage.setRequesttype(ConversationMessage.MESSAGE_TYPE_PHOTO_CONTRACT);
						conversationMessage.setMessagetype(0);
						conversationMessage.setMessage(conversationMessage.getNickname()+"贴了您的图片");
						conversationMessage.setSenderid(message.getFrom());
						conversationMessage.setReceiveid(UserPreferences.getUserId());
						conversationMessage.setTime(message.getTimestamp());
						conversationMessage.setMessagesendstate(0);
						conversationMessage.setUserid(message.getFrom());
						
						BigDecimal latitude = (BigDecimal)attributes.get("Latitude");
						BigDecimal longitude = (BigDecimal)attributes.get("Longitude");
						conversationMessage.setLatitude(latitude.doubleValue());
						conversationMessage.setLongitude(longitude.doubleValue());
						conversationMessage.setCity((String)attributes.get("City"));
						conversationMessage.setMobile((String)attributes.get("PhoneNumber"));
						
						conversationMessage.setPhotoid((String)attributes.get("PhotoPhotoID"));
						conversationMessage.setPhotourl((String)attributes.get("PhotoURLString"));
						// Photo notices are stored but don't touch the conversation list.
						try {
							
							broadcastMessage(conversationMessage);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						this.refreshUi();
					}
					break;
				case ConversationMessage.MESSAGE_TYPE_CONVERSATION:
					ConversationMessage conversationMessage = new ConversationMessage();
					conversationMessage.setIconurl((String)attributes.get("SenderPhotoURLString"));
					conversationMessage.setNickname((String)attributes.get("SenderName"));
					conversationMessage.setIconurl((String)attributes.get("SenderPhotoURLString"));
					conversationMessage.setRequesttype(ConversationMessage.MESSAGE_TYPE_CONVERSATION);
					// Text messages carry their text with message type 0. Image messages carry the
					// file URL with type 1, and their message text stays unset when the image has
					// no file.
					if (message instanceof AVIMTextMessage) {
						conversationMessage.setMessagetype(0);
						conversationMessage.setMessage(((AVIMTextMessage)message).getText());
					}else if (message instanceof AVIMImageMessage) {
						conversationMessage.setMessagetype(1);
						conversationMessage.setTime(message.getTimestamp());
						if (((AVIMImageMessage)message).getAVFile() != null) {
							conversationMessage.setMessage(((AVIMImageMessage)message).getAVFile().getUrl());//Image地址
						}
					}
					conversationMessage.setSenderid(message.getFrom());
					conversationMessage.setReceiveid(UserPreferences.getUserId());
					conversationMessage.setTime(message.getTimestamp());
					// Send state is 1 here, while request and photo records use 0.
					conversationMessage.setMessagesendstate(1);
					conversationMessage.setUserid(message.getFrom());
					try {
						broadcastMessage(conversationMessage);
						updateListMessage(conversationMessage);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					this.refreshUi();	
					
					break;
				default:
					break;
				}
			}
		}
	}


	/** 
	* 分发消息
	*/
	private static void broadcastMessage(ConversationMessage message) throws SQLException{
		// Wraps the record in the same action and extra that a database add request uses, and
		// calls the message database directly on this thread instead of sending a broadcast.
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_RECEIVE_MESSAGE");
		intent.putExtra(ConversationMessage.class.getName(), message);
		MessageDatabase.getInstance().handleAddMessageAndReply(intent);
	}
	
	
	
	/**
	 * Finds or creates the list entry for the record: all friend requests share one entry under
	 * REQUEST_ADD_FRIEND_ID, and chats get one entry per sender. A new entry starts at 1 unread
	 * and an existing one adds 1, e.g. 2 becomes 3. The latest time, text, type and avatar are
	 * then overwritten.
	 */
	private static void updateListMessage(ConversationMessage message) throws SQLException{
		ListItemMessage listItemMessage = null;
		if (message.getRequesttype() == ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND) {
			listItemMessage = MessageDatabase.getInstance().findListItem(ListItemMessage.REQUEST_ADD_FRIEND_ID);
		}else if (message.getRequesttype() == ConversationMessage.MESSAGE_TYPE_CONVERSATION) {
			listItemMessage = MessageDatabase.getInstance().findListItem(message.getSenderid());
		}
		if (listItemMessage == null) {
			listItemMessage = new ListItemMessage();
			listItemMessage.setNewmessage(1);
		}else {
			listItemMessage.setNewmessage(listItemMessage.getNewmessage() + 1);
		}
		
		listItemMessage.setLastestime(message.getTime());
		listItemMessage.setUpdate(message.getTime());
		listItemMessage.setLastestmessage(message.getMessage());
		listItemMessage.setMessagetype(message.getMessagetype());
		listItemMessage.setHeadingurl(message.getIconurl());
		// The id and nickname are set only for these two request types, and the fixed nickname
		// labels the shared friend-request entry.
		if (message.getRequesttype() == ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND) {
			listItemMessage.setUserid(ListItemMessage.REQUEST_ADD_FRIEND_ID);
			listItemMessage.setNickname("好友请求");
		}else if (message.getRequesttype() == ConversationMessage.MESSAGE_TYPE_CONVERSATION) {
			listItemMessage.setUserid(message.getSenderid());
			listItemMessage.setNickname(message.getNickname());
		}
		
		Intent intent = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_LISTMESSAGE");
		intent.putExtra(ListItemMessage.class.getName(), listItemMessage);
		MessageDatabase.getInstance().handleUpdateListMessage(intent);
	}
	
	@Override
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
		dispatchMessage(message, conversation);
    }
	
	/**
	 * Called after each handled message, even when storing it failed, on the thread that called
	 * onMessage.
	 */
	public abstract void refreshUi();
}
