package com.galvilin.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.util.common.CommonApplication;
import com.avos.avoscloud.AVOSCloud;
import com.galvilin.cloud.ModelManager;
import com.galvilin.cloud.NetworkRequestHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BattleApplication extends CommonApplication {

  // The main screen: dialogs and popups built on getAppContext() need an activity.
  private Activity appContext;

  /**
   * The main screen once it has set itself here, else the application.
   */
  public static Context getAppContext() {
    BattleApplication application = (BattleApplication) CommonApplication.getAppContext();
    return application.appContext != null ? application.appContext : application;
  }

  /**
   * Also tracks the activity, so finishAllActivities and exitApp close it like the other screens.
   */
  public static void setAppContext(Activity activity) {
    ((BattleApplication) activity.getApplication()).appContext = activity;
    addActivity(activity);
  }

  /**
   * No bitmap is kept for the sticker panel; it only reads one in the filter mode.
   */
  public static Bitmap getBackgroundBitmap() {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .threadPriority(Thread.NORM_PRIORITY)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
    ImageLoader.getInstance().init(config);
    if (ModelManager.instance == null) {
      ModelManager.instance = new ModelManager();
      NetworkRequestHandler.getInstance();
    }
    String appId = "";
    String appKey = "";
    AVOSCloud.initialize(this, appId, appKey);
  }
}
