/*
 * Handles a login result. A logged-in user is turned into UserBaseInformation, stored in
 * UserPreferences and sent back on the intent; otherwise a null user goes back with the error.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;

final class LoginCallback extends LogInCallback<AVUser>
{
  final  NetworkRequestHandler owner;
  private final Intent    intent;
  
  LoginCallback(final NetworkRequestHandler owner, final Intent intent)
  {
    super();
    this.owner = owner;
    this.intent = intent;
  }
  
  @Override
  public final void done(final AVUser avUser, final AVException avException)
  {
    if (avException == null && avUser != null) //登录成功
    {
    	UserBaseInformation information=NetworkRequestHandler.toUserBaseInfo(avUser);
    	// The user is stored before the broadcast, so the stored copy exists before any receiver
    	// is told.
    	UserPreferences.saveUserBaseInformation(information);
    	NetworkRequestHandler.broadcastResult(intent,UserBaseInformation.class.getName(), information,avException);
    }
    else
    {
    	// A null user that comes with no exception is also sent this way, with a null error.
    	NetworkRequestHandler.broadcastResult(intent,UserBaseInformation.class.getName(), null,avException);
    }
  }
}
