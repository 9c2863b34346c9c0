/*
 * Signs up a user only after a user lookup comes back empty. A non-empty lookup sends back a
 * String message instead. A null or empty one builds an AVUser from the profile, the password and
 * the local photo, and SignUpResultCallback reports the sign-up. Results use two keys: String for
 * the taken-number message and for a lookup error, and UserBaseInformation for a failure while
 * building the user.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.UserBaseInformation;

import java.util.List;

final class SignUpCheckCallback extends FindCallback<AVUser>
{
  final NetworkRequestHandler owner;
  private final Intent intent;
  private final String photoPath;
  private final UserBaseInformation info;
  private final String password;
  
  SignUpCheckCallback(final NetworkRequestHandler owner, final Intent intent, final String photoPath,
      final UserBaseInformation info, final String password)
  {
    super();
    this.owner = owner;
    this.intent = intent;
    this.photoPath = photoPath;
    this.info = info;
    this.password = password;
  }
  
  @Override
  public final void done(final List<AVUser> list, final AVException avException)
  {
    if (avException == null)
    {
      if (list != null && list.size() > 0)
        NetworkRequestHandler.broadcastResult(this.intent, String.class.getName(), "注册失败，该手机号码已被注册或绑定",
            avException);
      else
        try
        {
          // Any exception from here on, including one from wrapping the photo at its local path
          // under a fixed file name, goes to the catch below.
          AVFile avPhoto = AVFile.withAbsoluteLocalPath("photoIcon.jpg", photoPath);
          
          AVUser user = new AVUser();
          user.setUsername(info.getUsername());
          user.setPassword(password);
          user.put("name", info.getNickname());
          user.put("mobilePhoneNumber", info.getMobile());
          user.put("city", info.getCity());
          user.put("sex", info.getSex());
          user.put("photo", avPhoto);
          
          // The built user is passed along, so the sign-up callback can convert it without reading
          // it back.
          user.signUpInBackground(new SignUpResultCallback(this, this.intent, user));
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // The cause goes back as the error of the null result.
          NetworkRequestHandler.broadcastResult(this.intent, UserBaseInformation.class.getName(), null, new AVException(0, e.getMessage()));
        }
    }
    else
      // 注册查询失败
      NetworkRequestHandler.broadcastResult(this.intent, String.class.getName(), null, avException);
  }
}
