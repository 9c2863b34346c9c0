/*
 * Sticker page of the control layout. It inflates its layout into itself and keeps the grid, the
 * context, the selection callback and the sticker list in package fields.
 * StickControllLayout.addStickers and StickerItemClickListener fill and read these fields.
 */
package com.galvilin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.galvilin.R;
import com.galvilin.bean.Sticker;

import java.util.ArrayList;
import java.util.List;

public final class StickerImagePanel extends LinearLayout
{
  private View root;
  StickerCallback listener;
  GridView gridView;
  Context context;

  List<View> pageViews = new ArrayList<View>();

  List<Sticker> stickers = new ArrayList<Sticker>();


  /**
   * One AVQuery on "BHStickers" is shared by all clicks, so conditions set on it stay between
   * clicks.
   */
  AVQuery<AVObject> query = new AVQuery<AVObject>("BHStickers");


  public StickerImagePanel(Context context)
  {
    super(context);
    this.context = context;
    this.root = LayoutInflater.from(context).inflate(R.layout.layout_sticker_controll_image, this, true);
    this.gridView = (GridView) this.root.findViewById(R.id.gv_sticker_image_scroll_gridview);
    onFinishInflate();
  }
}
