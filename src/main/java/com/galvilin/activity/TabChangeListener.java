/*
 * Updates the tab icons on every tab switch. It stores the new index in MainActivity.currentTab,
 * then gives that tab its selected icon and every other tab its unselected one.
 */
package com.galvilin.activity;

import android.widget.ImageView;
import android.widget.TabWidget;

import com.galvilin.R;

final class TabChangeListener
  implements android.widget.TabHost.OnTabChangeListener
{
  final MainActivity activity;

  TabChangeListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public final void onTabChanged(String paramString)
  {
    this.activity.currentTab = this.activity.tabHost.getCurrentTab();
    TabWidget localTabWidget = this.activity.tabHost.getTabWidget();
    for (int i = 0; i < localTabWidget.getChildCount(); i++)
    {
      ImageView localImageView = (ImageView)localTabWidget.getChildAt(i).findViewById(R.id.iv_tab);
      int icon;
      // Each child's index into the tab widget is also its index into the icon arrays, which only
      // holds while tabs are added in array order.
      if (i == this.activity.currentTab)
        icon = this.activity.selectedIcons[i];
      else
        icon = this.activity.unselectedIcons[i];
      localImageView.setImageResource(icon);
    }
  }

}
