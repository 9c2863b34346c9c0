/*
 * Draws one movable sticker image and turns touches on it into moves, scales and rotations.
 * loadResources sets the outline paint, gets the bitmap from the cache file or the image loader,
 * loads the three shared handle drawables and computes the corners. onTouchEvent picks a mode from
 * where the finger lands, changes center, scale or rotation on each move, then recomputes the
 * rotated corners that later hit tests read. draw paints the image rotated about center, with an
 * outline and handles when enabled. On release, the StickerActionListener hears about taps and
 * removals.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.MotionEvent;

import com.android.util.common.CommonApplication;
import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.UserPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public final class StickerView extends StickerItem {

    /**
     * The base size defaults to 100 dp square and scale multiplies it, so scale 1.5 draws 150 dp.
     */
    public static final int DEFAULT_WIDTH = DeviceUtil.dpToPx(100.0F);
    public static final int DEFAULT_HEIGHT = DeviceUtil.dpToPx(100.0F);

    private int baseWidth, baseHeight;
    /**
     * rotation is in degrees and keeps accumulating; draw applies it modulo 360. Touch gestures
     * keep scale within 0.02 to 10, but setScale stores any value.
     */
    private float rotation = 0, scale = 1;
    private float stickerWidth, stickerHeight;
    /**
     * Positions index the corners as 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left in
     * cornerAt and drawHandle. So rotate sits top-right, scale bottom-right and close bottom-left.
     */
    private int rotateHandlePos = 1, scaleHandlePos = 2, closeHandlePos = 3;
    private int handleWidth = DeviceUtil.dpToPx(30.0F), handleHeight = DeviceUtil.dpToPx(30.0F);
    private Path outlinePath = new Path();
    private Paint outlinePaint = new Paint();
    /**
     * padding puts the outline and the handle centres 20 dp outside the image bounds on every
     * side.
     */
    private int padding = DeviceUtil.dpToPx(20.0F), outlineColor = 0xffffffff, outlineStrokeWidth = DeviceUtil
            .dpToPx(3.0F);
    private PointF lastTouch = new PointF();
    /**
     * Corners of the padded box after passing through rotatePoint about center by rotation. Only
     * updateCorners sets them and the handle hit tests read them, so they are null until it first
     * runs.
     */
    private PointF cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft;
    /**
     * lastAngle and startSpread hold the two-finger angle and spacing taken at pinch start.
     * spreadRatio is the spread factor last applied, so each move can divide it out before
     * applying the new one.
     */
    private float lastAngle = 0, startSpread = 0, spreadRatio = 1;

    /**
     * Static, so the first instance to load these drawables shares them with every later
     * StickerView.
     */
    private static Drawable scaleHandle, rotateHandle, closeHandle;
    private String imageUrl = "", text = "", extra = "";
    private StickerActionListener listener;
    InvalidateListener invalidateListener;
    /**
     * Set when a second finger goes down, so the release ending a pinch is reported as a tap.
     */
    private boolean pendingTap = false;

    public StickerView(Context context, String url) {
        super(context);
        baseWidth = DEFAULT_WIDTH;
        baseHeight = DEFAULT_HEIGHT;
        imageUrl = url;
    }

    /**
     * Places a handle on the unrotated padded corner chosen by which; draw has already rotated the
     * canvas, so it lands on the rotated corner that cornerAt returns. For example, with center
     * (200,200), sticker width 100 and padding 20, corner 2 is at (270,270).
     */
    private void drawHandle(Drawable handle, int which, Canvas canvas) {
        float left = center.x - stickerWidth / 2;
        float top = center.y - stickerHeight / 2;
        float right = center.x + stickerWidth / 2, bottom = center.y + stickerHeight / 2;

        // The starting value equals case 0, so any other index draws at top-left, as cornerAt also
        // falls back.
        float x = left - padding, y = top - padding;
        switch (which) {
            case 0:
                x = left - padding;
                y = top - padding;
                break;
            case 1:
                x = right + padding;
                y = top - padding;
                break;
            case 2:
                x = right + padding;
                y = bottom + padding;
                break;
            case 3:
                x = left - padding;
                y = bottom + padding;
                break;
            default:
                break;
        }

        handle.setBounds((int) (x - handleWidth / 2), (int) (y - handleHeight / 2),
                (int) (x + handleWidth / 2), (int) (y + handleHeight / 2));
        handle.draw(canvas);
    }

    // modes: 2 scale handle, 4 rotate handle, 5 close handle, 1 body
    private boolean hitHandles(float x, float y) {
        // Tests the scale handle, then rotate, then close, then the body; the first hit sets mode
        // and skips the rest. A handle hits within half the smaller handle side of its rotated
        // corner, 15 dp for 30 dp handles. Handles require enabled; the body test does not, and a
        // miss leaves mode -1.
        boolean ret = false;
        if (enabled
                && distance(new PointF(x, y), cornerAt(scaleHandlePos)) < Math.min(
                        handleWidth / 2,
                        handleHeight / 2)) {
            mode = 2;
            ret = true;
        }

        if (!ret) {
            if (enabled
                    && distance(new PointF(x, y), cornerAt(rotateHandlePos)) < Math
                            .min(handleWidth / 2, handleHeight / 2)) {
                mode = 4;
                ret = true;
            }

            if (!ret) {
                if (enabled
                        && distance(new PointF(x, y), cornerAt(closeHandlePos)) < Math
                                .min(handleWidth / 2, handleHeight / 2)) {
                    mode = 5;
                    ret = true;
                }
                if (!ret && hitBody(x, y)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private boolean hitBody(float x, float y) {
        boolean ret = false;
        // The body is a circle around center whose radius is half the diagonal of a square of side
        // stickerHeight plus both paddings; height 100 and padding 20 give 140 * 1.4142 / 2 ≈ 99.
        if (distance(new PointF(x, y), new PointF(center.x, center.y)) < (stickerHeight + padding * 2) * 1.4142 / 2.0) {
            ret = true;
            mode = 1;
        } else {
            ret = false;
            mode = -1;
        }
        return ret;
    }

    private PointF cornerAt(int which) {
        PointF ret = null;
        switch (which) {
            case 0:
                ret = cornerTopLeft;
                break;
            case 1:
                ret = cornerTopRight;
                break;
            case 2:
                ret = cornerBottomRight;
                break;
            case 3:
                ret = cornerBottomLeft;
                break;
            default:
                ret = cornerTopLeft;
                break;
        }
        return ret;
    }

    /**
     * Stickers are cached under battle/package/sticker on external storage, else under the app's
     * own files folder.
     */
    public static String getStickerDirectory() {
        // The internal files path is kept unless external storage is mounted and both folders are
        // ensured; the sticker folder is then created if missing.
        String path = CommonApplication.getAppContext().getFilesDir().getAbsolutePath();
        String sd = Environment.getExternalStorageState();
        if (sd.equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            String root = sdDir.getAbsolutePath();
            if (DeviceUtil.ensureDir(root + "/battle") && DeviceUtil.ensureDir(root + "/battle/package")) {
                path = root + "/battle/package";
            }
        }
        path += File.separator + "sticker";

        File tmp = new File(path);
        if (!tmp.exists()) {
            tmp.mkdirs();
        }
        return path;
    }

    private void updateCorners() {
        // Sizes are truncated to whole pixels; base 300 at scale 0.5 gives 150. Any change to
        // scale, rotation, center or base size needs this before hit testing, since hitHandles
        // reads only the stored corners.
        stickerWidth = (int) (baseWidth * scale);
        stickerHeight = (int) (baseHeight * scale);

        int left = (int) (center.x - stickerWidth / 2);
        int top = (int) (center.y - stickerHeight / 2);
        int right = (int) (center.x + stickerWidth / 2);
        int bottom = (int) (center.y + stickerHeight / 2);

        int x = left - padding, y = top - padding;
        PointF topLeft = new PointF(x, y), topRight = new PointF(right + padding, top - padding), bottomRight = new PointF(
                right + padding, bottom + padding), bottomLeft = new PointF(x, bottom + padding);

        cornerTopLeft = rotatePoint(center, topLeft, rotation);
        cornerTopRight = rotatePoint(center, topRight, rotation);
        cornerBottomRight = rotatePoint(center, bottomRight, rotation);
        cornerBottomLeft = rotatePoint(center, bottomLeft, rotation);
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float rotation) {
        // Corners are not recomputed here, so hit tests use the old rotation until updateCorners
        // next runs; setScale and the base size setters behave the same.
        this.rotation = rotation;
    }

    public final void setBaseWidth(int width) {
        this.baseWidth = width;
    }

    @Override
    public final void draw(Canvas canvas) {
        // These bounds come from the stickerWidth and stickerHeight stored by the last
        // updateCorners, not from scale directly.
        int left = (int) (center.x - stickerWidth / 2);
        int top = (int) (center.y - stickerHeight / 2);
        int right = (int) (center.x + stickerWidth / 2);
        int bottom = (int) (center.y + stickerHeight / 2);

        canvas.save();
        // Rotating the canvas about center lets the image, outline and handles all be drawn
        // axis-aligned.
        canvas.rotate(rotation % 360, center.x, center.y);

        // When locked, the mirrored drawable is drawn; with no drawable nothing is painted, not
        // even the outline.
        Drawable d = locked ? mirroredDrawable : drawable;
        if (d != null) {
            d.setBounds(left, top, right, bottom);
            d.draw(canvas);

            if (enabled) {
                // The outline traces the same padded box whose rotated corners updateCorners
                // stores, so the drawn handles sit where the hit tests look.
                int x = left - padding, y = top - padding, dstW = right + padding, dstH = bottom
                        + padding;
                outlinePath.reset();
                outlinePath.moveTo(x, y);
                outlinePath.lineTo(x, dstH);
                outlinePath.lineTo(dstW, dstH);
                outlinePath.lineTo(dstW, y);
                outlinePath.lineTo(x, y);
                canvas.drawPath(outlinePath, outlinePaint);

                drawHandle(scaleHandle, scaleHandlePos, canvas);
                drawHandle(rotateHandle, rotateHandlePos, canvas);
                drawHandle(closeHandle, closeHandlePos, canvas);
            }
        }
        canvas.restore();
    }

    public final void setListener(StickerActionListener listener) {
        this.listener = listener;
    }

    public final void setInvalidateListener(InvalidateListener invalidateListener) {
        this.invalidateListener = invalidateListener;
    }
    
    public final void setText(String text) {
    	this.text = text;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // Masking the action makes second-finger presses and lifts arrive as POINTER_DOWN and
        // POINTER_UP.
        switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                // After a miss has left mode at -1, only the body is tested, so a handle press
                // right then counts as body or miss.
                if (mode == -1) {
                    ret = hitBody(event.getX(), event.getY());
                } else {
                    ret = hitHandles(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; mode 0 matches no move branch, so the
                // remaining finger does nothing until the next down.
                mode = 0;
                ret = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (enabled) {
                    pendingTap = true;
                    mode = 3;
                    // spreadRatio restarts at 1 so the first pinch move multiplies scale by
                    // newSpread/startSpread directly.
                    spreadRatio = 1;
                    lastAngle = rotation(event);
                    ret = true;
                    startSpread = spacing(event);
                }
                ret = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 2 && enabled) {
                    // scale
                    PointF tmp = new PointF();
                    tmp.set(event.getX(), event.getY());

                    // Scale is the handle's distance from center over the base half diagonal, and
                    // that distance grows by how far the finger moved away from center. For base
                    // 100x100, baseDist ≈ 70.7; at scale 1, moving from 80 to 100 from center
                    // gives newDist 90.7 and scale ≈ 1.28.
                    float ox = baseWidth / 2.0F, oy = baseHeight / 2.0F;
                    float baseDist = (float) Math.sqrt(ox * ox + oy * oy);
                    float lastDist = baseDist * scale;
                    float dist1 = distance(lastTouch, center);
                    float dist2 = distance(center, tmp);

                    int threshold = DeviceUtil.dpToPx(10.0F);
                    float newDist = lastDist;
                    // Within 10 dp of center, or with a base half diagonal of 10 dp or less, scale
                    // is not recomputed; the clamp below applies either way.
                    if (dist2 > threshold && baseDist > threshold) {
                        newDist = Math.max(dist2 - dist1 + lastDist, 0);
                        scale = newDist / baseDist;
                    }
                    if (scale < 0.02f) {
                        scale = 0.02f;
                    } else if (scale > 10) {
                        scale = 10;
                    }

                    double a = distance(center, lastTouch);
                    double b = distance(lastTouch, tmp);
                    double c = distance(center, tmp);
                    // Law of cosines gives the turn angle about the center; the caps at -1 and 1
                    // keep acos defined under rounding. When the finger sits on the center, a or c
                    // is zero and there is no turn.
                    double cosine = a * c == 0 ? 1 : Math.max(Math.min((a * a + c * c - b * b) / (2 * a * c), 1), -1);
                    float acosVal = (float) toDegrees(Math.acos(cosine));

                    PointF base = new PointF(lastTouch.x - center.x, lastTouch.y - center.y);
                    PointF multi = new PointF(tmp.x - center.x, tmp.y - center.y);
                    // The sign of the cross product of the old and new center-to-finger vectors
                    // sets the turn direction; acos alone only gives 0 to 180.
                    if (base.x * multi.y - base.y * multi.x < 0) {
                        acosVal *= -1;
                    }
                    // The same drag both scales and rotates, so the bottom-right handle turns
                    // about center with the finger.
                    rotation += acosVal;
                    lastTouch.set(tmp);
                } else if (mode == 1 && enabled) {
                    // move
                    PointF tmp = new PointF();
                    tmp.set(event.getX(), event.getY());
                    // Center shifts by the finger's movement since the last event; advancing
                    // lastTouch afterwards keeps deltas from adding up twice.
                    center.x += tmp.x - lastTouch.x;
                    center.y += tmp.y - lastTouch.y;

                    lastTouch.set(tmp);
                } else if (mode == 3 && enabled) {
                    float newAngle = rotation(event);
                    float newSpread = spacing(event);

                    // Dividing by spreadRatio undoes the last applied factor, so scale tracks the
                    // total spread since pinch start. For example, scale 1 with spread 200 then
                    // 300 gives 1.5; then 240 gives 1.5 / 1.5 * 1.2 = 1.2.
                    float tmpScale = scale / spreadRatio * newSpread / startSpread;
                    float tmpAngle = rotation + (newAngle - lastAngle);
                    // A step that would leave 0.02 to 10 is dropped whole, rotation included, and
                    // lastAngle and spreadRatio stay, so the next move measures from the last
                    // accepted state.
                    if (!(tmpScale < 0.02f) && !(tmpScale > 10)) {
                        rotation = tmpAngle;
                        scale = tmpScale;
                        lastAngle = newAngle;
                        spreadRatio = newSpread / startSpread;
                    }

                }
                // Runs after every move in any mode, so the stored corners always match what draw
                // will paint.
                updateCorners();
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
                lastTouch.set(event.getX(), event.getY());
                // mode is cleared, then hitHandles sets it to the released handle; after a pinch
                // it stays 0, so no mirror or remove fires, but the pinch is reported as a tap so
                // the saved record follows it.
                mode = 0;
                ret = pendingTap ? true : hitHandles(event.getX(), event.getY());
                // Releasing on the rotate handle toggles locked, which makes draw switch to the
                // mirrored drawable, and also reports a tap.
                if (mode == 4) {
                    toggleLocked();
                    if (listener != null) {
                        listener.onStickerTapped(this);
                    }
                } else if (mode == 5) {
                    // Only the listener is told; the view is not removed from its parent here.
                    if (listener != null) {
                        listener.onStickerRemoved(this);
                    }
                } else if (mode == 1 || mode == 2 || pendingTap) {
                    if (listener != null) {
                        listener.onStickerTapped(this);
                    }
                }
                // Cleared here so the next gesture starts without the pinch flag.
                pendingTap = false;
                break;
            default:
                break;
        }
        return ret;
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setBaseHeight(int height) {
        this.baseHeight = height;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }
    
    public final String getImageUrl() {
    	return imageUrl;
    }
    
    public final String getText() {
    	return text;
    }

    public final String getExtra() {
        return extra;
    }
    
    public final void loadResources() {
        // Run this before the first touch: besides onTouchEvent, it is the one caller of
        // updateCorners, which fills the corners that the hit tests read.
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStrokeWidth(outlineStrokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);

        String sticker = UserPreferences.md5(imageUrl);
        // The cache name is the md5 of the url plus ".cache"; StickerLoadListener writes PNG bytes
        // under this same name.
        String name = sticker + ".cache";
        File file = new File(getStickerDirectory(), name);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inJustDecodeBounds = false;
            if (DeviceUtil.getScreenWidth()/3 < options.outWidth) {
                // The target width here is a third of the screen; for example, a 1080 screen and a
                // 720 image give 720 / 360 = 2, and images up to 360 wide decode at full size.
                options.inSampleSize = (int) ((float) options.outWidth / (DeviceUtil.getScreenWidth()/3));
                if (options.inSampleSize < 0) {
                    options.inSampleSize = 1;
                }
            } else {
                options.inSampleSize = 1;
            }
            setImage(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
            // The disk path notifies the invalidate listener just as StickerLoadListener does, so
            // either source of the image triggers a redraw.
            if (invalidateListener != null) {
                invalidateListener.onChanged();
            }
        } else {
            ImageLoader.getInstance().loadImage(imageUrl, new StickerLoadListener(this, file));
        }

        // Only the first instance to reach these loads the drawables; the static fields serve
        // later instances.
        if (scaleHandle == null) {
            scaleHandle = context.getResources().getDrawable(R.drawable.sticker_scale);
        }
        if (rotateHandle == null) {
            rotateHandle = context.getResources().getDrawable(R.drawable.sticker_rotate);
        }
        if (closeHandle == null) {
            closeHandle = context.getResources().getDrawable(R.drawable.sticker_close);
        }

        updateCorners();
    }
}
