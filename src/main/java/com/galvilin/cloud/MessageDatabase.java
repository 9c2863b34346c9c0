/*
 * Per-user SQLite store, built on ORMLite, for conversation messages, the per-contact message list
 * and the friend list. Callers take the shared helper from getInstance and pass Intents to
 * handleDatabaseIntent, whose action picks one private handler. Query handlers reply through
 * ModelManager.sendResult under a key made from class names; most write handlers change rows
 * without replying. DAOs are cached by simple class name, and the handlers are synchronized on the
 * helper, so they run one at a time. close drops the DAO cache and the static instance; the next
 * getInstance reopens a file named after whichever user id is current then.
 */
package com.galvilin.cloud;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.android.util.common.CommonApplication;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ListItemMessage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageDatabase extends OrmLiteSqliteOpenHelper {
    /**
     * Shared helper; close sets it to null, so the next getInstance builds a new one.
     */
    private static MessageDatabase instance;

    /**
     * 私有构造函数,只允许本类创建
     */
    private MessageDatabase() {
        // The file is named after the user id, e.g. id 42 gives 42.db, so each user keeps a
        // separate database; version 4 decides whether onCreate or onUpgrade runs on open.
        super(CommonApplication.getAppContext(), UserPreferences.getUserId()
                + ".db", null, 4);
    }

    /**
     * As a static synchronized method it already holds the MessageDatabase.class lock, which the
     * inner block re-enters.
     */
    public static synchronized MessageDatabase getInstance() {
        if (null == instance) {
            synchronized (MessageDatabase.class) {
                if (null == instance) {
                    instance = new MessageDatabase();
                }
                // Opening the writable database here runs onCreate or onUpgrade right away, before
                // any handler queries the tables.
                instance.getWritableDatabase();
            }
        }
        return instance;
    }

    /**
     * DAO cache keyed by simple class name; close sets it to null, so a closed helper must not be
     * used again, since getDao would dereference null.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    @Override
    public synchronized Dao getDao(Class claz) throws java.sql.SQLException {
        Dao dao = null;
        String className = claz.getSimpleName();
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(claz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ConversationMessage.class);
            TableUtils.createTable(connectionSource, UserBaseInformation.class);
            TableUtils.createTable(connectionSource, ListItemMessage.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        // Any version change drops and recreates the conversation and friend tables, so their rows
        // are lost; the message-list table is not dropped here.
        try {
            TableUtils.dropTable(connectionSource, ConversationMessage.class, true);
            TableUtils.dropTable(connectionSource, UserBaseInformation.class, true);

            onCreate(db, connectionSource);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void close() {
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
            dao.clearObjectCache();
        }
        daos.clear();
        daos = null;
        instance = null;
    }

    /**
     * 处理新信息的数量清零
     * 
     * @param userid
     * @throws SQLException
     */
    private synchronized void clearNewMessageCount(String userid)
            throws SQLException {
        // Only the first row matching userid is reset; if no row matches, nothing changes.
        Dao<ListItemMessage, String> listMessage = getDao(ListItemMessage.class);
        List<ListItemMessage> listMessageList = listMessage.queryBuilder()
                .where().eq("userid", userid).query();
        if (null != listMessageList && listMessageList.size() > 0) {
            ListItemMessage listItem = listMessageList.get(0);
            // 未读消息数量清零
            listItem.setNewmessage(0);
            listMessage.update(listItem);
        }
    }

    /**
     * 删除不在好友列表中的用户相关数据
     */
    private synchronized void deleteStaleFriendEntries(List<UserBaseInformation> userBaseInformationList)
            throws SQLException {
        // For each message-list row, searches the new friend list for the same userid. Rows with
        // no match, apart from the friend-request row, are removed together with that user's
        // friend row and conversation messages through handleDeleteFriend.
        Dao<ListItemMessage, String> dao = getDao(ListItemMessage.class);
        List<ListItemMessage> listMessageList = dao.queryBuilder().query();
        for (ListItemMessage listItemMessage : listMessageList) {
            boolean found = false;
            for (UserBaseInformation userBaseInformation : userBaseInformationList) {
                // A friend's userid is dereferenced here, so every entry in the passed list needs
                // a non-null userid.
                if (!userBaseInformation.getUserid().equals(listItemMessage.getUserid())) {

                } else {
                    found = true;
                    break;
                }
            }
            // The friend-request row is no friend's, and stays.
            if (!found && !ListItemMessage.REQUEST_ADD_FRIEND_ID.equals(listItemMessage.getUserid())) {
                // handleDeleteFriend reads only the UserBaseInformation extra, so a bare Intent
                // with no action and just the userid is enough.
                Intent intent = new Intent();
                UserBaseInformation userBaseInformation = new UserBaseInformation();
                userBaseInformation.setUserid(listItemMessage.getUserid());
                intent.putExtra(UserBaseInformation.class.getName(),
                        userBaseInformation);
                handleDeleteFriend(intent);

            }
        }
    }

    /**
     * 清理消息列表中的消息
     * 
     * @throws SQLException
     */
    private synchronized void handleDeleteListMessageList(Intent intent)
            throws SQLException {
        // Sends every message-list row, newest lastestime first, before deleting them all, so the
        // caller gets exactly what was cleared.
        Dao<ListItemMessage, String> dao = getDao(ListItemMessage.class);
        List<ListItemMessage> listMessageList = dao.queryBuilder()
                .orderBy("lastestime", false).query();
        ModelManager.sendResult(intent, ArrayList.class.getName()
                + ListItemMessage.class.getName(), listMessageList, null);
        dao.delete(listMessageList);
    }

    /**
     * 删除所有联系人通知（requesttype为-2）
     * 
     * @throws SQLException
     */
    private synchronized void deleteContractedList() throws SQLException {
        // Removes every conversation message of the photo-contract request type; other types stay,
        // and no reply is sent.
        Dao<ConversationMessage, String> dao = getDao(ConversationMessage.class);
        List<ConversationMessage> conversationMessages = dao.queryBuilder()
                .where().eq("requesttype", ConversationMessage.MESSAGE_TYPE_PHOTO_CONTRACT).query();
        if (null != conversationMessages)
            dao.delete(conversationMessages);
    }

    private synchronized void handleListMessage(Intent intent)
            throws SQLException {
        String.format("Intent handleListMessage throws SQLException %s",
                intent.getAction());
        // Replies with all message-list rows sorted by lastestime, newest first. The key is two
        // class names joined with no separator, e.g.
        // java.util.ArrayListcom.galvilin.bean.ListItemMessage.
        Dao<ListItemMessage, String> dao = getDao(ListItemMessage.class);
        List<ListItemMessage> listMessageList = dao.queryBuilder()
                .orderBy("lastestime", false).query();
        ModelManager.sendResult(intent, ArrayList.class.getName()
                + ListItemMessage.class.getName(), listMessageList, null);
    }

    private synchronized void handleDeleteConversation(Intent intent)
            throws SQLException {
        // Deletes only the first message-list entry for userid; that contact's conversation
        // messages stay in their table.
        String userid = intent.getStringExtra("userid");
        Dao<ListItemMessage, String> listMessage = getDao(ListItemMessage.class);
        List<ListItemMessage> listMessageList = listMessage.queryBuilder()
                .where().eq("userid", userid).query();
        if (listMessageList != null && listMessageList.size() > 0) {
            listMessage.delete(listMessageList.get(0));
        }
    }

    /**
     * 处理读了新消息
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleReadNewMessage(Intent intent)
            throws SQLException {
        // Marks a contact's conversation as read by setting the unread count on its message-list
        // row to zero.
        String userid = intent.getStringExtra("userid");
        clearNewMessageCount(userid);
    }

    /**
     * 处理获取会话消息列表
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleFetchMessage(Intent intent)
            throws SQLException {
        // start is an upper time bound for the page and defaults to the current time, so a request
        // without it gets the newest messages; pagesize defaults to 20.
        long start = intent.getLongExtra("start", System.currentTimeMillis());
        int pagesize = intent.getIntExtra("pagesize", 20);
        intent.getIntExtra("RequestType", 1);
        String userid = intent.getStringExtra("userid");
        // Without a userid extra no query runs and no reply is sent.
        if (userid != null) {
            QueryBuilder<ConversationMessage, String> query = getDao(
                    ConversationMessage.class).queryBuilder().orderBy("time",
                    false);
            // The limit is applied before the row at exactly start is dropped below, so a page can
            // hold fewer than pagesize items; e.g. pagesize 20 with one message stamped at start
            // returns 19.
            query.limit(pagesize);

            // between is inclusive at both ends, so messages stamped exactly at start are fetched
            // here and then removed by the loop below.
            List<ConversationMessage> list = query.where()
                    .eq("userid", userid).and()
                    .eq("requesttype", ConversationMessage.MESSAGE_TYPE_CONVERSATION).and()
                    .between("time", 0, start).query();

            String.format("handleFetchMessage %d", list.size());
            /* 处理分页的原则是后一次回调中的Recod不包含前一次的Recode,因此start参数作为主键排除的。 */
            if (list != null) {
                // The i-- after remove keeps the index on the element that moved into slot i, so
                // consecutive matches are all removed.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getTime() == start) {
                        list.remove(i--);
                    }
                }
            }
            // The reply key is ArrayList's class name followed by ConversationMessage's class
            // name.
            ModelManager.sendResult(intent, ArrayList.class.getName()
                    + ConversationMessage.class.getName(), list, null);
        }
    }

    /**
     * 处理取加好友请求列表
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleFriendRequestList(Intent intent)
            throws SQLException {
        // Replies with all friend-request messages, newest first. There is no userid filter, so
        // requests from every sender come back.
        QueryBuilder<ConversationMessage, String> query = getDao(
                ConversationMessage.class).queryBuilder().orderBy("time", false);

        List<ConversationMessage> list = query.where()
                .eq("requesttype", ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND)
                .query();

        ModelManager.sendResult(intent, ArrayList.class.getName()
                + ConversationMessage.class.getName(), list, null);
    }

    /**
     * 处理清理好友请求信息
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleClearFriendRequest(Intent intent)
            throws SQLException {
        // Deletes every friend-request message, then the friend-request row of the message list,
        // and finally replies with the updated message list.
        Dao<ConversationMessage, String> dao = getDao(ConversationMessage.class);
        List<ConversationMessage> conversationMessages = dao.queryBuilder()
                .orderBy("time", false).where()
                .eq("requesttype", ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND)
                .query();
        if (null != conversationMessages)
            dao.delete(conversationMessages);
        // 删除好友请求对应的消息列表项
        Dao<ListItemMessage, String> listMessage = getDao(ListItemMessage.class);
        List<ListItemMessage> listMessageList = listMessage.queryBuilder()
                .where().eq("userid", ListItemMessage.REQUEST_ADD_FRIEND_ID).query();
        if (null != listMessageList && listMessageList.size() > 0)
            listMessage.delete(listMessageList);

        // The reply is the whole message list, now without the friend-request row.
        handleListMessage(intent);

    }

    private synchronized void handleAddMessage(Intent intent)
            throws SQLException {
        String.format("Intent handleAddMessage throws SQLException %s",
                intent.getAction());
        // Inserts the message or, if its id already exists, updates that row; no reply is sent.
        ConversationMessage conversationMessage = intent
                .getParcelableExtra(ConversationMessage.class.getName());
        Dao<ConversationMessage, String> messageDao = getDao(ConversationMessage.class);
        messageDao.createOrUpdate(conversationMessage);
    }

    /**
     * 处理更新对象ConversationMessage表
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleUpdateMessage(Intent intent)
            throws SQLException {

        String.format("Intent handleAddMessage throws SQLException %s",
                intent.getAction());
        // Stored rows are matched by time, which serves as the message key here. Only the first
        // match gets its send state copied over; its other fields keep their stored values.
        ConversationMessage conversationMessage = intent
                .getParcelableExtra(ConversationMessage.class.getName());
        Dao<ConversationMessage, String> messageDao = getDao(ConversationMessage.class);
        List<ConversationMessage> conversationMessages = messageDao
                .queryBuilder().where()
                .eq("time", conversationMessage.getTime()).query();
        ConversationMessage storedMessage = null;
        if (null != conversationMessages && conversationMessages.size() > 0) {
            storedMessage = conversationMessages.get(0);
            storedMessage.setMessagesendstate(conversationMessage
                    .getMessagesendstate());
            messageDao.update(storedMessage);

        }
        // Updating a received friend-request message (requesttype -1) lowers the request row's
        // unread count by one, but never below zero; the send state of one's own request does not.
        if (conversationMessage.getRequesttype() == ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND
                && !UserPreferences.getUserId().equals(conversationMessage.getSenderid())) {
            // 未读消息减1
            Dao<ListItemMessage, String> listMessage = getDao(ListItemMessage.class);
            // The friend-request entry in the message list is found by the fixed id
            // REQUEST_ADD_FRIEND_ID, not by a real user's id.
            List<ListItemMessage> listMessageList = listMessage.queryBuilder()
                    .where().eq("userid", ListItemMessage.REQUEST_ADD_FRIEND_ID).query();
            if (null != listMessageList && listMessageList.size() > 0) {
                ListItemMessage listItem = listMessageList.get(0);
                if (listItem.getNewmessage() > 0) {
                    listItem.setNewmessage(listItem.getNewmessage() - 1);
                    listMessage.update(listItem);
                }
            }
        }
    }

    private synchronized void handleDeleteMessage(Intent intent)
            throws SQLException {
        String.format("Intent handleDeleteMessage throws SQLException %s",
                intent.getAction());
        ConversationMessage conversationMessage = intent
                .getParcelableExtra(ConversationMessage.class.getName());
        // Matches by time as handleUpdateMessage does, and deletes only the first stored match.
        Dao<ConversationMessage, String> messageDao = getDao(ConversationMessage.class);
        List<ConversationMessage> list = messageDao.queryBuilder().where()
                .eq("time", conversationMessage.getTime()).query();
        ConversationMessage message = null;
        if (null != list && list.size() > 0) {
            message = list.get(0);
            message.setMessagesendstate(conversationMessage
                    .getMessagesendstate());
        }
        messageDao.delete(message);
    }

    /**
     * 获取联系人相关的通知列表，按requesttype为-2查询
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleContractedList(Intent intent)
            throws SQLException {
        // Replies with every photo-contract notice, newest first, under the same ArrayList plus
        // ConversationMessage key as the other list replies.
        QueryBuilder<ConversationMessage, String> query = getDao(
                ConversationMessage.class).queryBuilder().orderBy("time", false);
        List<ConversationMessage> list = query.where()
                .eq("requesttype", ConversationMessage.MESSAGE_TYPE_PHOTO_CONTRACT).query();
        ModelManager.sendResult(intent, ArrayList.class.getName()
                + ConversationMessage.class.getName(), list, null);
    }

    /**
     * 处理已读联系人通知，将时间相同的会话消息标记为已读
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleReadedContracted(Intent intent)
            throws SQLException {
        // Loads every conversation message of every type, and marks as read (send state 1) each
        // one whose time equals the given message's. It always replies result=true, even when the
        // extra is missing or nothing matched.
        ConversationMessage conversationMessage = intent
                .getParcelableExtra(ConversationMessage.class.getName());
        Dao<ConversationMessage, String> contracted = getDao(ConversationMessage.class);
        List<ConversationMessage> contractedList = contracted.queryBuilder()
                .orderBy("time", false).query();

        ConversationMessage storedMessage = null;
        if ((null != contractedList) && (null != conversationMessage)) {
            Iterator<ConversationMessage> it = contractedList.iterator();
            while (it.hasNext()) {
                storedMessage = it.next();
                if (conversationMessage.getTime() == storedMessage.getTime()) {
                    // 标记为已读
                    storedMessage.setMessagesendstate(1);
                    contracted.update(storedMessage);
                }
            }
        }
        ModelManager.sendResult(intent, "result", true, null);
    }

    private synchronized void handleDeleteFriend(Intent intent)
            throws SQLException {
        // Skipped entirely when no user is signed in. Otherwise, for the given userid, it removes
        // the first message-list row, then the first friend row, then the conversation messages,
        // in that order.
        if (UserPreferences.getUserId() != null) {
            // The intent must carry a UserBaseInformation extra; only its userid is read.
            UserBaseInformation userbaseinformation = intent.getParcelableExtra(UserBaseInformation.class.getName());
            /* 清除消息列表中的好友对话 */
            Dao<ListItemMessage, String> listMessageDao = getDao(ListItemMessage.class);
            List<ListItemMessage> listMessages = listMessageDao.queryBuilder()
                    .where().eq("userid", userbaseinformation.getUserid()).query();
            if (null != listMessages && listMessages.size() > 0) {
                ListItemMessage listMessage = listMessages.get(0);
                listMessageDao.delete(listMessage);
            }
            /* 清除好友表中的记录 */
            Dao<UserBaseInformation, String> friendListDao = getDao(UserBaseInformation.class);
            List<UserBaseInformation> userbaseinformations = friendListDao.queryBuilder()
                    .where().eq("userid", userbaseinformation.getUserid()).query();
            if (null != userbaseinformations && userbaseinformations.size() > 0) {
                UserBaseInformation friend = userbaseinformations.get(0);
                friendListDao.delete(friend);
            }
            /* 删除与好友的会话的消息 */
            Dao<ConversationMessage, String> messageDao = getDao(ConversationMessage.class);
            // Every conversation message with that userid is removed, not just the first row as in
            // the two tables above.
            List<ConversationMessage> conversationmessages = messageDao.queryBuilder()
                    .where().eq("userid", userbaseinformation.getUserid()).query();
            if (null != conversationmessages) {
                messageDao.delete(conversationmessages);
            }
        }
    }

    /**
     * 获取好友的列表
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleFindFriendList(Intent intent)
            throws SQLException {
        // Replies with the whole friend table, in no set order.
        QueryBuilder<UserBaseInformation, String> query = getDao(UserBaseInformation.class)
                .queryBuilder();
        List<UserBaseInformation> list = query.query();
        ModelManager.sendResult(intent, ArrayList.class.getName()
                + UserBaseInformation.class.getName(), list, null);
    }

    /**
     * 根据传入的好友列表，更新好友数据库的列表
     * 
     * @param intent
     * @throws SQLException
     */
    private synchronized void handleUpdateFriendList(Intent intent)
            throws SQLException {
        // Replaces the friend table: old rows are all deleted and each friend in the new list is
        // written, then message-list rows for users no longer listed are purged along with their
        // conversations. A missing list extra changes nothing. An empty list deletes all friends
        // and every message-list row except the friend-request row. No reply is sent.
        List<UserBaseInformation> list = intent.getParcelableArrayListExtra(ArrayList.class.getName()
                + UserBaseInformation.class.getName());
        if (null != list) {
            Dao<UserBaseInformation, String> friendListDao = getDao(UserBaseInformation.class);
            List<UserBaseInformation> oldFriendList = friendListDao.queryBuilder().query();
            friendListDao.delete(oldFriendList);
            /* 用最新的好友列表更新数据库的好友列表 */
            Iterator<UserBaseInformation> it = list.iterator();
            while (it.hasNext()) {
                UserBaseInformation userbaseinformation = it.next();
                friendListDao.createOrUpdate(userbaseinformation);
            }
            /* 删除已不在好友列表中的用户数据 */
            deleteStaleFriendEntries(list);
        }
    }

    /**
     * 查询是否有发送中的消息
     * 
     * @param conversationMessage
     * @throws SQLException
     */
    public final synchronized ConversationMessage findPendingMessage(
            ConversationMessage conversationMessage) throws SQLException {
        // Returns the first stored message with the same sender and request type whose send state
        // is 0, or null if there is none. Send state 0 also counts as unread in
        // getUnreadNoticeCount.
        Dao<ConversationMessage, String> messageDao = getDao(ConversationMessage.class);
        List<ConversationMessage> conversationMessages = messageDao
                .queryBuilder().where()
                .eq("senderid", conversationMessage.getSenderid()).and()
                .eq("requesttype", conversationMessage.getRequesttype()).and()
                .eq("messagesendstate", 0).query();
        if (null != conversationMessages && conversationMessages.size() != 0)
            return conversationMessages.get(0);
        else
            return null;
    }

    /**
     * 查询在消息列表表ListItemMessage中是否有对方
     * 
     * @param friendId
     * @throws SQLException
     */
    public final synchronized ListItemMessage findListItem(String friendId)
            throws SQLException {
        // Returns the message-list row for friendId, or null; if several rows match, the first one
        // returned is used.
        Dao<ListItemMessage, String> messageDao = getDao(ListItemMessage.class);
        List<ListItemMessage> listItems = messageDao.queryBuilder()
                .where()
                .eq("userid", friendId).query();
        if (null != listItems && listItems.size() > 0)
            return listItems.get(0);
        else
            return null;
    }

    public final synchronized void handleDatabaseIntent(Intent intent)
            throws SQLException {
        String.format(
                "Intent handleIntent(Intent intent) throws SQLException %s",
                intent.getAction());
        // Compares the action against exact strings; an unknown action does nothing, and a null
        // action throws NullPointerException at the first equals.
        String ACTION = intent.getAction();
        if (ACTION.equals("com.galvilin.INTENT_DATABASE_FETCH_MESSAGE")) {
            handleFetchMessage(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_LIST_MESSAGE")) {
            handleListMessage(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_ADD_MESSAGE")) {
            handleAddMessage(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_UPDATE_MESSAGE")) {
            handleUpdateMessage(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_DELETE_MESSAGE")) {
            handleDeleteMessage(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_DELETE_CONVERSATION")) {
            handleDeleteConversation(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_UPDATE_LISTMESSAGE")) {
            handleUpdateListMessage(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_FIND_FRIEND_LIST")) {
            handleFindFriendList(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_READED_NEW_MESSAGE")) {
            handleReadNewMessage(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_FRIEND_REQUEST_LIST")) {
            handleFriendRequestList(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_CLEAR_FRIEND_REQUEST")) {
            handleClearFriendRequest(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_UPDATE_FRIEND_LIST")) {
            handleUpdateFriendList(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_CONTRACTED_LIST")) {
            handleContractedList(intent);
        } else if (ACTION
                .equals("com.galvilin.INTENT_DATABASE_DELETE_CONTRACTED_LIST")) {
            // Unlike the list actions, this delete sends no reply.
            deleteContractedList();
        } else if (ACTION
                .equals("com.galvilin.INTENT_DATABASE_DELETE_LIST_MESSAGE_LIST")) {
            handleDeleteListMessageList(intent);
        } else if (ACTION.equals("com.galvilin.INTENT_DATABASE_READED_CONTRACTED")) {
            handleReadedContracted(intent);
        }
    }

    /**
     * 统计未读总数：消息列表中的新消息数加上未处理的联系人通知数
     * 
     * @throws SQLException
     */
    public final synchronized int getUnreadCount() throws SQLException {
        // Adds the unread counters of all message-list rows to the count of unread photo-contract
        // notices; e.g. rows holding 2 and 3 new messages plus one notice in state 0 give 6.
        return getNewMessageSum() + getUnreadNoticeCount();
    }

    /**
     * 根据数据更新ListMessage列表数据库
     * 
     * @param intent
     * @throws SQLException
     */
    public final synchronized void handleUpdateListMessage(Intent intent)
            throws SQLException {
        // Upserts the message-list row for the incoming userid. An existing row keeps its own id
        // and takes the counter, times, message type, last message, avatar url and nickname from
        // the extra. Otherwise the extra is stored as a new row. Either way the stored item is
        // sent back under ListItemMessage's class name.
        ListItemMessage listMessage = intent
                .getParcelableExtra(ListItemMessage.class.getName());
        if (null != listMessage) {
            Dao<ListItemMessage, String> listMessageDao = getDao(ListItemMessage.class);
            List<ListItemMessage> listItems = listMessageDao
                    .queryBuilder().where()
                    .eq("userid", listMessage.getUserid()).query();
            if (null != listItems && listItems.size() > 0) {
                ListItemMessage listItem = listItems.get(0);
                listItem.setNewmessage(listMessage.getNewmessage());
                listItem.setLastestime(listMessage.getLastestime());
                // update takes the incoming lastestime, not the extra's own update value, so both
                // fields end up equal.
                listItem.setUpdate(listMessage.getLastestime());
                listItem.setMessagetype(listMessage.getMessagetype());
                listItem.setLastestmessage(listMessage.getLastestmessage());
                listItem.setHeadingurl(listMessage.getHeadingurl());
                listItem.setNickname(listMessage.getNickname());
                listMessageDao.createOrUpdate(listItem);
                ModelManager.sendResult(intent, ListItemMessage.class.getName(),
                        listItem, null);
            } else {
                listMessageDao.createOrUpdate(listMessage);
                ModelManager.sendResult(intent, ListItemMessage.class.getName(),
                        listMessage, null);
            }
        }
    }

    /**
     * 统计消息列表中所有消息的新消息总数
     * 
     * @throws SQLException
     */
    public final synchronized int getNewMessageSum() throws SQLException {
        // Adds newmessage across every row, including the friend-request row; e.g. 2 + 0 + 5 gives
        // 7, and an empty table gives 0.
        int sum = 0;
        Dao<ListItemMessage, String> dao = getDao(ListItemMessage.class);
        List<ListItemMessage> listMessageList = dao.queryBuilder().query();
        if (null != listMessageList) {
            Iterator<ListItemMessage> it = listMessageList.iterator();
            while (it.hasNext()) {
                ListItemMessage listMessage = it.next();
                sum = sum + listMessage.getNewmessage();
            }
        }
        return sum;
    }

    /**
     * 统计requesttype为-2且messagesendstate为0的会话消息数
     * 
     * @throws SQLException
     */
    public final int getUnreadNoticeCount() throws SQLException {
        // Counts photo-contract notices still in send state 0 by loading the matching rows and
        // taking the list size.
        int count = 0;
        Dao<ConversationMessage, String> dao = getDao(ConversationMessage.class);
        List<ConversationMessage> conversationMessages = dao
                .queryBuilder().where().eq("requesttype", ConversationMessage.MESSAGE_TYPE_PHOTO_CONTRACT)
                .and().eq("messagesendstate", 0).query();
        if (conversationMessages != null) {
            count += conversationMessages.size();
        }
        return count;
    }

    /**
     * 保存消息并回传结果
     * 
     * @param intent
     * @throws SQLException
     */
    public final synchronized void handleAddMessageAndReply(Intent intent)
            throws SQLException {
        // Reads the extra separately only to echo it back; the reply goes out only when the extra
        // is present, after handleAddMessage has stored it.
        ConversationMessage conversationMessage = intent
                .getParcelableExtra(ConversationMessage.class.getName());
        handleAddMessage(intent);
        if (conversationMessage != null)
            ModelManager.sendResult(intent, ConversationMessage.class.getName(), conversationMessage, null);
    }
}
