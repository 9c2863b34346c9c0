package com.galvilin.activity;

import com.android.util.common.CommonApplication;
import com.avos.avoscloud.AVOSCloud;
import com.galvilin.cloud.ModelManager;
import com.galvilin.cloud.NetworkRequestHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BattleApplication extends CommonApplication {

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
