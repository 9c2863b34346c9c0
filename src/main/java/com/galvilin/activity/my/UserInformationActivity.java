/*
 * Profile editing screen that shows the avatar, nickname, sex, address and description from
 * UserPreferences and lets each be changed. Nickname and description go through
 * UserInfoModifyActivity and come back in onActivityResult. Sex and address use WheelPopupWindow
 * with SexPickListener and CityPickListener, and the avatar goes through PhotoPicker, onCropResult
 * and HeaderUploadRunnable. Each change is saved locally and sent as a modify request. onBroadcast
 * reports results tagged with this activity's hashCode with a toast. Several fields are
 * package-private because those helper classes read or write them.
 */
package com.galvilin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.widget.ActionSheet;
import com.android.util.common.ActivityLauncher;
import com.android.util.common.DeviceUtil;
import com.android.util.common.PhotoPicker;
import com.galvilin.R;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.ImageLoaderView;
import com.galvilin.view.WheelPopupWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInformationActivity extends BattleCommonActivity implements View.OnClickListener, ActivityLauncher
{
    /*
     * Instance variables
     */
    ImageLoaderView avatarView;
    private TextView nicknameView;
    TextView sexView;
    TextView addressView;
    private TextView descriptionView;

    /**
     * Province names in city.txt order, filled once in onCreate; the first column of the address
     * wheel indexes into it.
     */
    List<String> provinces = new ArrayList<String>();
    /**
     * Maps each province name to its cities in file order; a repeated province name keeps only the
     * cities from its last line, while provinces lists it twice.
     */
    Map<String, List<String>> cities = new HashMap<String, List<String>>();
    /**
     * Current wheel selections, starting at 0; CityPickListener and SexPickListener update them so
     * the wheels reopen on the last choice.
     */
    int provinceIndex = 0;
    int cityIndex = 0;
    int sexIndex = 0;

    /*
     * Business methods
     */
    void sendUserInfoBroadcast(String name, String value)
    {
        Intent intent = new Intent("com.galvilin.INTENT_NETWORK_USER_MODIFY_STRING");
        intent.putExtra("name", name);
        intent.putExtra("value", value);
        sendWithWaitDialog(intent, null, true);
    }

    private void openEditor(String title, String content, int requestCode)
    {
        Intent intent = new Intent(this, UserInfoModifyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", content);
        startActivityForResult(intent, requestCode);
    }

    private void initViews()
    {
        ImageView backView = (ImageView) findViewById(R.id.iv_titlebar_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleView.setText("编辑资料");

        RelativeLayout avatarContainer = (RelativeLayout) findViewById(R.id.relative_edit_data_header);
        avatarContainer.setOnClickListener(this);

        RelativeLayout nicknameContainer = (RelativeLayout) findViewById(R.id.relative_edit_data_nickname);
        nicknameContainer.setOnClickListener(this);

        RelativeLayout sexContainer = (RelativeLayout) findViewById(R.id.relative_edit_data_sex);
        sexContainer.setOnClickListener(this);

        RelativeLayout addressContainer = (RelativeLayout) findViewById(R.id.relative_edit_data_address);
        addressContainer.setOnClickListener(this);

        RelativeLayout descriptionContainer = (RelativeLayout) findViewById(R.id.relative_edit_data_individual_description);
        descriptionContainer.setOnClickListener(this);

        avatarView = (ImageLoaderView) findViewById(R.id.iv_edit_data_icon);
        avatarView.setCornerRadius(DeviceUtil.dpToPx(25.0F));
        avatarView.displayImageIfNotNull(UserPreferences.getHeadingUrl());

        nicknameView = (TextView) findViewById(R.id.tv_edit_data_nickname);
        nicknameView.setText(UserPreferences.getNickname() + "");

        addressView = (TextView) findViewById(R.id.tv_edit_data_address);
        addressView.setText(UserPreferences.getCity() + "");

        descriptionView = (TextView) findViewById(R.id.tv_edit_data_individual_description);
        descriptionView.setText(UserPreferences.getDescription() + "");

        sexView = (TextView) findViewById(R.id.tv_edit_data_sex);
        sexView.setText(UserPreferences.getSex() + "");
    }

    @Override
    public final void onBroadcast(Context context, Intent intent)
    {
        // super.onBroadcast runs first for every broadcast; this method then handles only RESULT
        // broadcasts tagged with this activity's hashCode.
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        if("com.galvilin.RESULT".equals(action) == true)
        {
            int fromHashcode = intent.getIntExtra("hashcode", 0);
            String originalAction = intent.getStringExtra("action");
            if(fromHashcode == hashCode() && originalAction != null)
            {
                if("com.galvilin.INTENT_NETWORK_USER_MODIFY_STRING".equals(originalAction) == true)
                {
                    // A missing "result" extra counts as failure.
                    boolean success = intent.getBooleanExtra("result", false);
                    if(success == true)
                    {
                        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }
                else if("com.galvilin.INTENT_NETWORK_USER_MODIFY_HEADER".equals(originalAction) == true)
                {
                    // The new URL is stored only when present; the avatar view already shows the
                    // local file set by HeaderUploadRunnable.
                    String imageUrl = intent.getStringExtra(String.class.getName());
                    if(imageUrl != null)
                    {
                        UserPreferences.setHeadingUrl(imageUrl);
                        Toast.makeText(this, "头像修改成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(this, "头像修改失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public final void launchForResult(Intent intent, int requestCode)
    {
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onCropResult()
    {
        // new Handler() binds to the calling thread's looper, so the upload task runs later on
        // that thread, after this callback returns.
        Handler handler = new Handler();
        Runnable uploadTask = new HeaderUploadRunnable(this);
        handler.post(uploadTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result codes 1234 and 4321 carry the edited nickname and description, and a null data
        // intent leaves everything unchanged. Any other result code is passed to PhotoPicker.
        if(resultCode == 1234)
        {
            if(data != null)
            {
                String newName = data.getStringExtra("content");
                // The request is sent first, then the view and preference are updated; all three
                // use the same new text.
                sendUserInfoBroadcast("name", newName);
                nicknameView.setText(newName + "");
                UserPreferences.setNickname(newName);
            }
        }
        else if(resultCode == 4321)
        {
            if(data != null)
            {
                String newDescription = data.getStringExtra("content");
                sendUserInfoBroadcast("userDescription", newDescription);
                descriptionView.setText(newDescription + "");
                UserPreferences.setDescription(newDescription);
            }
        }
        else
        {
            PhotoPicker.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * Override methods
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.relative_edit_data_header:
            {
                // Two options are offered; AvatarSourceListener treats index 1 as the album and 2
                // as the camera.
                ActionSheet actionSheet = ActionSheet.create(this, v, "从相册中选取", "相机");
                AvatarSourceListener listener = new AvatarSourceListener(this);
                actionSheet.setListener(listener);
                break;
            }
            case R.id.relative_edit_data_nickname:
            {
                String nickname = UserPreferences.getNickname();
                openEditor("修改昵称", nickname, 1234);
                break;
            }
            case R.id.relative_edit_data_sex:
            {
                // Item order must match SexPickListener, which maps index 0 and 1 to these same
                // strings.
                List<String> sexItems = new ArrayList<String>();
                sexItems.add("女");
                sexItems.add("男");
                WheelPopupWindow popupWindow = new WheelPopupWindow(this, sexItems, null);
                // Preselects the last chosen index before showing; the submit listener is attached
                // after showAt.
                popupWindow.selectFirst(sexIndex);
                popupWindow.showAt(sexView);
                SexPickListener listener = new SexPickListener(this);
                popupWindow.setOnSubmitListener(listener);
                break;
            }
            case R.id.relative_edit_data_individual_description:
            {
                String description = UserPreferences.getDescription();
                openEditor("个人描述", description, 4321);
                break;
            }
            case R.id.relative_edit_data_address:
            {
                // The province list and city map from onCreate feed the two columns, preselected
                // at the last chosen province and city.
                WheelPopupWindow popupWindow = new WheelPopupWindow(this, provinces, cities);
                popupWindow.selectFirst(provinceIndex);
                popupWindow.selectSecond(cityIndex);
                popupWindow.showAt(addressView);
                CityPickListener listener = new CityPickListener(this);
                popupWindow.setOnSubmitListener(listener);
                break;
            }
            case R.id.iv_titlebar_back:
            {
                this.finish();
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order is layout, result listener, views, then city data, because the city parsing
        // writes into addressView, which initViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        listenFor("com.galvilin.RESULT");
        initViews();

        try
        {
            // Each line of city.txt is "province:city1,city2,..."
            InputStream is = this.getAssets().open("city.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String text = null;
            while((text = reader.readLine()) != null)
            {
                // Every line needs a ':'. Without one, indexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException, which the IOException handler does not catch.
                // For example, "P:A,B" adds "P" with cities [A, B].
                String key = text.substring(0, text.indexOf(":"));
                provinces.add(key);

                String value = text.substring(text.indexOf(":") + 1);
                // split drops trailing empty strings, so "P:A,B," still gives [A, B].
                String[] arr = value.split(",");
                List<String> valueList = new ArrayList<String>();
                for(String temp : arr)
                {
                    valueList.add(temp);
                }
                cities.put(key, valueList);
            }
            reader.close();
            // With both indices at 0, the first city of the first province is shown; this needs
            // city.txt to have at least one line.
            String key = provinces.get(provinceIndex);
            String cityName = cities.get(key).get(cityIndex);
            addressView.setText(cityName);
        }
        catch(IOException e)
        {
            // A read failure is only logged; provinces and cities keep whatever was read before
            // it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        // initViews here replaces the texts, including the address shown by onCreate, with the
        // current UserPreferences values.
        super.onResume();
        initViews();
    }
}
