/*
 * Handles taps on a contractor avatar in a feed row. It builds an Intent for UserProfileActivity
 * from the fragment's activity, adds the contractor's UserBaseInformation as an extra keyed by
 * that class's name, and starts it.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;

/**
 * Opens the profile of the contractor whose avatar was tapped in a feed row.
 */
final class ContractorClickListener implements View.OnClickListener {

  private final UserBaseInformation information;
  /**
   * Reached only for its adapter's fragment, which supplies the activity.
   */
  final FeedContractAvatarPreDrawListener listener;

  ContractorClickListener(FeedContractAvatarPreDrawListener listener, UserBaseInformation information) {
    this.listener = listener;
    this.information = information;
  }

  @Override
  public final void onClick(View v) {
    final Intent intent =
        new Intent(listener.adapter.fragment.getActivity(), UserProfileActivity.class);
    intent.putExtra(UserBaseInformation.class.getName(), information);
    listener.adapter.fragment.getActivity().startActivity(intent);
  }
}
