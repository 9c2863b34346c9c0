/*
 * Shows a background bitmap and draws image stickers over it, each a StickerView kept in items
 * with a matching StickerImage record at the same index in stickerImages. Selecting an item moves
 * it and its record to the end of both lists, so it is drawn last and offered touches first. New
 * stickers arrive through onSticker and saved ones through addStickerImages; both go through
 * setSelectedItem, the only place items are added. Touches reach stickers only when editMode is
 * not 1.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.util.common.DeviceUtil;
import com.galvilin.bean.Sticker;
import com.galvilin.bean.StickerImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A view to manage image (resource) based stickers onto a background bitmap graphic.
 */
public class ImageStickerView extends ImageLoaderView implements StickerCallback, StickerActionListener, OnFilterAppliedListener {

    static String TAG = "ImageTouchView";

    // touch mode
    private boolean touchEnabled = true;
    // selected sticker item
    private StickerItem selectedItem = null;
    // sticker items array
    private List<StickerItem> items = new ArrayList<StickerItem>();
    // background bitmap
    private Bitmap bitmap;
    // base context
    private Context context;
    private ArrayList<StickerImage> stickerImages = new ArrayList<StickerImage>();

    /**
     * At 1, the default, onTouchEvent returns false without offering touches to stickers;
     * ImageShowView sets this from its background state.
     */
    private int editMode = 1;

    /**
     * Constructor for ImageStickerView Type
     * @param context
     */
    public ImageStickerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructor for ImageStickerView Type
     * @param context
     */
    public ImageStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDrawingCacheEnabled(true);
        this.context = context;
    }

    /**
     * A null filter result is ignored, keeping the current bitmap.
     */
    @Override
    public final void onFilterApplied(Bitmap bitmap) {
        if (bitmap != null) {
            this.setImageBitmap(bitmap);
            this.bitmap = bitmap;
        }
    }

    /**
     * New stickers are centred at half the screen width on both axes and start at scale 0.3;
     * selecting them appends them to items with a new record.
     */
    @Override
    public final void onSticker(Sticker sticker) {
        // new instance
        StickerView stickerView = new StickerView(context, sticker.getUrl());
        // set text
        stickerView.setText(sticker.getImageId());
        // set base width
        stickerView.setBaseWidth(this.getWidth());
        // set base height
        stickerView.setBaseHeight(this.getHeight());
        // set image view global id
        stickerView.setExtra(sticker.getId());
        // set fixed initial scale
        stickerView.setScale(0.3f);
        stickerView.setCenter(DeviceUtil.getScreenWidth() / 2, DeviceUtil.getScreenWidth() / 2);
        // set invalidate listener
        stickerView.setInvalidateListener(new ImageStickerInvalidator(this));
        // load images
        stickerView.loadResources();
        // set sticker callback
        stickerView.setListener(this);
        this.setSelectedItem(stickerView);
    }

    /**
     * Make the param item as a selected item.
     *
     * @param aItem
     *            is a StickerItem
     */
    public final void setSelectedItem(StickerItem aItem) {
        // Deselects the previous item, then removes aItem and its record from their shared index
        // and appends both, reusing the record or creating one, and passes it to onRefresh with
        // the item. Example: items [A, B, C] with A selected become [B, C, A], and the records
        // move the same way. A null argument only deselects, and every item must be a StickerView
        // because of the cast.
        if (aItem != null) {
            if (selectedItem != null) {
                selectedItem.setEnabled(false);
            }
            StickerImage stickerImage = null;
            for (int i = 0; i < items.size(); i++) {
                StickerItem item = items.get(i);
                if (aItem.equals(item)) {
                    // Removes the first equal element, which is index i, so the record removed at
                    // i stays matched.
                    items.remove(aItem);
                    stickerImage = stickerImages.remove(i);
                    break;
                }
            }
            items.add(aItem);
            if (stickerImage == null) {
                stickerImage = new StickerImage();
            }
            stickerImage.onRefresh(this, (StickerView) aItem);
            stickerImages.add(stickerImage);
            selectedItem = aItem;
            selectedItem.setEnabled(true);
        } else {
            // clear flag for selected
            if (selectedItem != null) {
                selectedItem.setEnabled(false);
            }
            selectedItem = null;
        }
    }

    /**
     * Rebuilds saved stickers: each gets a scale of saved width over saved view width, e.g. 180
     * over 600 gives 0.3, plus the saved rotation, and a nonzero mirror flag locks it. Selecting
     * and then deselecting appends it with a new StickerImage filled by onRefresh and leaves
     * nothing selected; the passed records themselves are not stored.
     */
    public final void addStickerImages(List<StickerImage> images) {
        for (StickerImage stickerImage : images) {
            StickerView stickerView = new StickerView(context, stickerImage.getUrl());
            // The saved centre is scaled from the stored view size to this view, each axis by its
            // own size. For example, a centre of 300 saved at width 600 lands at 540 on a 1080-wide
            // view.
            stickerView.setCenter((int) ((stickerImage.getCenterX() / stickerImage.getImageViewWidth()) * this.getWidth()),
                                 (int) ((stickerImage.getCenterY() / stickerImage.getImageViewHeight()) * this.getHeight()));
            stickerView.setText(stickerImage.getImageId());
            stickerView.setBaseWidth(this.getWidth());
            stickerView.setBaseHeight(this.getHeight());
            stickerView.setExtra(stickerImage.getId());
            stickerView.setScale(stickerImage.getWidth() / stickerImage.getImageViewWidth());
            stickerView.setRotation(stickerImage.getAngle());
            if (stickerImage.getIsMirror() == 0) {
                stickerView.setLocked(false);
            } else {
                stickerView.setLocked(true);
            }
            stickerView.setListener(this);
            stickerView.setInvalidateListener(new ImageStickerRepaintHook(this));
            stickerView.loadResources();
            this.setSelectedItem(stickerView);
            this.setSelectedItem(null);
        }
    }

    public final ArrayList<StickerImage> getStickerImages() {
        return stickerImages;
    }

    public final void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void onStickerTapped(StickerItem stickerItem) {
        setSelectedItem(stickerItem);
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Drops the item and its record at the same index; selectedItem is cleared first, so the later
     * setSelectedItem(null) disables nothing.
     */
    @Override
    public final void onStickerRemoved(StickerItem stickerItem) {
        selectedItem = null;
        for (int i = 0; i < items.size(); i++) {
            StickerItem item = items.get(i);
            if (item.equals(stickerItem)) {
                items.remove(item);
                stickerImages.remove(i);
                this.setSelectedItem(null);
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw sticker items
        for (int i = 0; i < items.size(); i++) {
            // List order is paint order, so the selected item, kept last, is drawn on top.
            StickerItem item = items.get(i);
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every action while enabled, so the gesture's later events keep arriving
        // here; otherwise false lets them pass on.
        if (touchEnabled && this.editMode != 1) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // reverse traversal
                for (int i = items.size() - 1; i >= 0; i--) {
                    // Traversal runs from the topmost item down, and the first item that accepts
                    // the event stops it.
                    if (items.get(i).onTouchEvent(event))
                        break;
                }
                // invalidate view
                this.invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_MOVE:

                boolean handled = false;
                for (int i = items.size() - 1; i >= 0; i--) {
                    StickerItem item = items.get(i);
                    if (item.onTouchEvent(event)) {
                        handled = true;
                        break;
                    }
                }
                // invalidate
                this.invalidate();
                // A move or lift that no sticker accepts clears the selection.
                if (!handled)
                    this.setSelectedItem(null);
                break;

            default:
                break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Keeps bitmap in step with the image shown, so getBitmap returns the last one set by
        // either path.
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
    }
}
