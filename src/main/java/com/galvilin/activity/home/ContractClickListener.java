/*
 * Opens the contacts screen for one feed image when its contact area is tapped, passing the
 * image's contact list.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserBaseInformation;

import java.util.ArrayList;

final class ContractClickListener implements View.OnClickListener {

  private final ImageValue image;
  final ImageAdapter adapter;

  ContractClickListener(ImageAdapter adapter, ImageValue image) {
    this.adapter = adapter;
    this.image = image;
  }

  @Override
  public final void onClick(View view) {
    final Intent intent = new Intent(adapter.fragment.getActivity(), ContractorActivity.class);
    // The key joins the ArrayList and UserBaseInformation class names, and the cast needs
    // getContractList to return an ArrayList or null.
    intent.putParcelableArrayListExtra(ArrayList.class.getName()
        + UserBaseInformation.class.getName(), (ArrayList) image.getContractList());
    adapter.fragment.getActivity().startActivity(intent);
  }
}
