/*
 * Logs the user out after a password change: it clears the stored login state, starts
 * LoginActivity, then asks BattleApplication to finish every activity it tracks.
 */
package com.galvilin.activity.my;

import android.content.Intent;

import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.login.LoginActivity;
import com.galvilin.bean.UserPreferences;

final class ModifyPasswordLogoutTask implements Runnable
{
    /*
     * Instance variables
     */
    final ModifyPasswordActivity activity;

    /*
     * Constructors
     */
    ModifyPasswordLogoutTask(ModifyPasswordActivity modifyPasswordActivity)
    {
        activity = modifyPasswordActivity;
    }

    /*
     * Override methods
     */
    @Override
    public final void run()
    {
         UserPreferences.setLoginState(false);
         Intent intent = new Intent(activity, LoginActivity.class);
         activity.startActivity(intent);
         // LoginActivity is started from this activity before the others are finished, while this
         // activity is still available as the context.
         BattleApplication.finishAllActivities();
    }
}
