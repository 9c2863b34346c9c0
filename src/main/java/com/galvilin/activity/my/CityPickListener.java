/*
 * Applies the province and city chosen on the address wheel of UserInformationActivity. It shows
 * the city and keeps both indices so the wheel reopens on them. It also sends the city as a "city"
 * modify request and saves it in UserPreferences.
 */
package com.galvilin.activity.my;

import com.galvilin.bean.UserPreferences;
import com.galvilin.view.OnSubmitListener;

final class CityPickListener implements OnSubmitListener
{
    /*
     * Instance variables
     */
    final UserInformationActivity activity;

    /*
     * Constructors
     */
    CityPickListener(UserInformationActivity userInformationActivity)
    {
        activity = userInformationActivity;
    }

    /*
     * Override methods
     */
    public final void onSubmit(int firstIndex, int secondIndex)
    {
        // firstIndex selects the province name, which keys its city list; for example, firstIndex
        // 2 and secondIndex 0 give the first city of the third province read from city.txt.
        String key = activity.provinces.get(firstIndex);
        String cityName = activity.cities.get(key).get(secondIndex);
        activity.addressView.setText(cityName);
        activity.provinceIndex = firstIndex;
        activity.cityIndex = secondIndex;
        activity.sendUserInfoBroadcast("city", activity.addressView.getText().toString());
        UserPreferences.setCity(activity.addressView.getText().toString());
    }
}
