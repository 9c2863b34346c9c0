/*
 * Receives app-internal request intents and routes them by action prefix. Database actions run at
 * once through MessageDatabase on the receiving thread, and each network action gets a new thread
 * running NetworkTask. Results go back to callers through sendResult, which wraps them in a
 * "com.galvilin.RESULT" broadcast. The constructor registers every handled action and makes this
 * object its own listener, and finalize unregisters them.
 */
package com.galvilin.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.android.util.common.BroadcastHelper;
import com.android.util.common.BroadcastListener;

import java.sql.SQLException;
import java.util.ArrayList;

public final class ModelManager extends BroadcastHelper implements BroadcastListener {
  public static ModelManager instance;

  @Override
  public final void onBroadcast(final Context context, final Intent intent) {
    // Intents without an action are ignored, as are actions that match neither prefix.
    String action = intent.getAction();
    if (action != null) {
      if (action.startsWith("com.galvilin.INTENT_DATABASE_")) {
        try {
          // Runs synchronously on the thread that delivered the broadcast.
          MessageDatabase.getInstance().handleDatabaseIntent(intent);
        } catch (SQLException e) {
          e.printStackTrace();
          // This formatted string is discarded; the error goes back to the listener as a result.
          String.format("ModelManager database helper error: %s", e.getMessage());
          // A database failure is answered with no key or value, only the exception message.
          sendResult(intent, null, null, e.getMessage());
        }
      } else if (action.startsWith("com.galvilin.INTENT_NETWORK_")) {
        try {
          // One thread per request. This catch sees only failures in creating or starting the
          // thread, since errors inside run never reach it.
          new Thread(new NetworkTask(this, intent)).start();
        } catch (Exception e) {
          e.printStackTrace();
          String.format("ModelManager network helper error: %s", e.getMessage());
        }
      }
    }
  }

  /**
   * Copies the request's action, plus its hashcode and wait_hashcode extras (0 if absent), into
   * the result so the caller can match the reply to the request.
   */
  public static void sendResult(final Intent intent, final String key, final Object value, final String exceptionMessage) {
  	if(intent != null){
  		int hashcode = intent.getIntExtra("hashcode", 0);
  		int wait_hashcode = intent.getIntExtra("wait_hashcode", 0);
  		Intent resultintent = new Intent("com.galvilin.RESULT");
  		resultintent.putExtra("action", intent.getAction());
  		resultintent.putExtra("hashcode", hashcode);
  		resultintent.putExtra("wait_hashcode", wait_hashcode);
  		// Only Boolean, String, Integer, Parcelable and ArrayList values are stored, tested in
  		// that order. A null value or any other type adds nothing under key, and an ArrayList
  		// needs Parcelable elements.
  		if(value instanceof Boolean){
  			resultintent.putExtra(key, (Boolean)value);
  		}else if(value instanceof String){
  			resultintent.putExtra(key, (String)value);
  		}else if(value instanceof Integer){
  			resultintent.putExtra(key, (Integer)value);
  		}else if(value instanceof Parcelable){
  			resultintent.putExtra(key, (Parcelable)value);
  		}else if(value instanceof ArrayList){
  			resultintent.putParcelableArrayListExtra(key, (ArrayList)value);
  		}
  		// If the exception has no message, null is passed here and no exception extra is added.
  		if (exceptionMessage != null) {
  			resultintent.putExtra("exception", exceptionMessage);
  		}			
  		broadcast(resultintent);
  	}
  }

  /**
   * Registers the database and network actions that onBroadcast routes.
   */
  public ModelManager() {
    register(
		"com.galvilin.INTENT_DATABASE_LIST_MESSAGE",
		"com.galvilin.INTENT_DATABASE_FETCH_MESSAGE",
		"com.galvilin.INTENT_DATABASE_DELETE_MESSAGE",
		"com.galvilin.INTENT_DATABASE_ADD_MESSAGE",
		"com.galvilin.INTENT_DATABASE_UPDATE_MESSAGE",
		"com.galvilin.INTENT_DATABASE_DELETE_CONVERSATION",
		"com.galvilin.INTENT_DATABASE_UPDATE_LISTMESSAGE",
		"com.galvilin.INTENT_DATABASE_FIND_FRIEND_LIST",
		"com.galvilin.INTENT_DATABASE_READED_NEW_MESSAGE",
		"com.galvilin.INTENT_DATABASE_FRIEND_REQUEST_LIST",	
		"com.galvilin.INTENT_DATABASE_CLEAR_FRIEND_REQUEST",	
		"com.galvilin.INTENT_DATABASE_UPDATE_FRIEND_LIST",		
		"com.galvilin.INTENT_DATABASE_CONTRACTED_LIST",		
		"com.galvilin.INTENT_DATABASE_DELETE_CONTRACTED_LIST",	
		"com.galvilin.INTENT_DATABASE_DELETE_LIST_MESSAGE_LIST",			
		"com.galvilin.INTENT_DATABASE_READED_CONTRACTED",	
			
		"com.galvilin.INTENT_NETWORK_SEND_MESSAGE",	
		"com.galvilin.INTENT_NETWORK_IMAGE_PUBLISH",
		"com.galvilin.INTENT_NETWORK_REQUEST_REGISTER_SMSCODE",
		"com.galvilin.INTENT_NETWORK_VERIFICATION_SMSCODE",
		"com.galvilin.INTENT_NETWORK_MODIFICATION_USERINFO",	
		"com.galvilin.INTENT_NETWORK_LOGIN_IN",
		"com.galvilin.INTENT_NETWORK_LOGIN_OUT",
		"com.galvilin.INTENT_NETWORK_RESET_PASSWORD",
		"com.galvilin.INTENT_NETWORK_INTENT_NETWORK_REQUEST_RESET_PASSWORD_SMSCODE",
		"com.galvilin.INTENT_NETWORK_FRIEND_IMAGE",
		"com.galvilin.INTENT_NETWORK_NEARBY_IMAGE",
		"com.galvilin.INTENT_NETWORK_IMAGE_COMMENTS",
		"com.galvilin.INTENT_NETWORK_IMAGE_DELETE",
		"com.galvilin.INTENT_NETWORK_IMAGE_REPORT",
		"com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_PUBLISH",		
		"com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_DELETE",
		"com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_COUNTS",
		"com.galvilin.INTENT_NETWORK_USER_BASE_INFOMATION",	
		"com.galvilin.INTENT_NETWORK_USER_PHOTO",	
		"com.galvilin.INTENT_NETWORK_USER_CONTRACT",		
		"com.galvilin.INTENT_NETWORK_USER_LOCATION_UPLOAD",	
		"com.galvilin.INTENT_NETWORK_SEARCH_NEW_FRIENDS",	
		"com.galvilin.INTENT_NETWORK_FRIENDS_LIST",
		"com.galvilin.INTENT_NETWORK_STICKER_LIST",
		"com.galvilin.INTENT_NETWORK_USER_MODIFY_STRING",	
		"com.galvilin.INTENT_NETWORK_USER_MODIFY_HEADER",	
		"com.galvilin.INTENT_NETWORK_IMAGE_CONTRACT",
		"com.galvilin.INTENT_NETWORK_IMAGE_DETAILS",
		"com.galvilin.INTENT_NETWORK_ADD_FRIEND",
		"com.galvilin.INTENT_NETWORK_DELETE_FRIEND",
		"com.galvilin.INTENT_NETWORK_FIND_FIRIEND",
		"com.galvilin.INTENT_NETWORK_USER_CONTRACT_COUNT",		
		"com.galvilin.INTENT_NETWORK_USER_PHOTO_COUNT"
	);
    // Makes this object the listener held by BroadcastHelper.
    listener = this;
  }

  @Override
  protected final void finalize() throws Throwable {
    // Registrations are dropped before the superclass finalizer runs.
    unregister();
    super.finalize();
  }
}
