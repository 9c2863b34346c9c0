package com.galvilin.activity;

import com.android.util.common.CommonActivity;

/**
 * Base of the app's screens; the broadcast and wait-dialog rules come from CommonActivity.
 */
public class BattleCommonActivity extends CommonActivity {
}
