/*
 * Abstract base for an item drawn and touched on a canvas; subclasses supply draw and
 * onTouchEvent. It holds the item's center, lock and enabled flags, and a drawable plus a
 * horizontally mirrored copy set together by setImage. Static helpers give the distance, rotation
 * and angle maths that touch handling needs: distance and spacing measure lengths, rotation reads
 * the two-finger angle, and rotatePoint turns a point about another.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public abstract class StickerItem {
	protected Context context;

	protected Drawable drawable, mirroredDrawable;
	protected PointF center = new PointF();

	protected int mode = 0;
	protected boolean enabled = true;
	protected boolean locked = false;

	public StickerItem(Context context) {
		this.context=context;
	}

	public abstract void draw(Canvas canvas);
	public abstract boolean onTouchEvent(MotionEvent event);

	/**
	 * Same formula as Math.toDegrees: pi radians gives 180.
	 */
	public static double toDegrees(double angrad){
		return 180.0 * angrad / Math.PI;
	}

	/**
	 * Euclidean distance; for (0,0) and (3,4) it gives 5.
	 */
	public static float distance(PointF ct, PointF ot)
	{
		float x = ot.x - ct.x;
		float y = ot.y - ct.y;
		return (float) Math.sqrt(x*x+y*y);
	}

	// Rotates P around Origin by the given angle in degrees
	public static PointF rotatePoint(PointF Origin, PointF P, float angle) {
		double radius;
		double theta;
		PointF vectorc, PT = new PointF();
		double x, y;
		vectorc = new PointF();
		vectorc.x = P.x - Origin .x;
		vectorc.y = P.y - Origin .y;
		radius = Math.sqrt(vectorc.x * vectorc.x+ vectorc.y * vectorc.y);
		theta = 0;

		// A point on the origin has no direction; Origin itself is returned, not a copy, so
		// changing the result changes Origin.
		if (vectorc.x == 0.0 && vectorc.y == 0.0)
			return Origin ;

		// Angle of the vector, per quadrant
		if (vectorc.x >= 0.0 && vectorc.y >= 0.0) {
			x = vectorc.y / radius;
			theta = Math.asin(x);
		}
		if (vectorc.x < 0.0 && vectorc.y >= 0.0) {
			x = Math.abs(vectorc.x)/ radius;
			theta = Math.PI / 2.0 + Math.asin(x);
		}
		if (vectorc.x < 0.0 && vectorc.y < 0.0) {
			x = Math.abs(vectorc.y)/ radius;
			theta = Math.PI + Math.asin(x);
		}
		// Fourth quadrant: P (10,-10) gives 3*pi/2 + asin(10/14.14) = 315 degrees.
		if (vectorc.x >= 0.0 && vectorc.y < 0.0) {
			x = vectorc.x / radius;
			theta = Math.PI * 3.0/ 2.0 + Math.asin(x);
		}
		theta = toDegrees(theta)  + angle;
		x= radius * Math.cos(theta * Math.PI / 180.0);
		y= radius * Math.sin(theta * Math.PI / 180.0);
		// Coordinates are rounded to whole pixels before the origin is added back, so repeated
		// rotations can drift by up to half a pixel each time.
		PT.x = (int) Math.round(x);
		PT.y = (int) Math.round(y);
		PT.x += Origin .x;
		PT.y += Origin .y;

		return PT;
	}

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two pointers; the result is the
	 * distance between the two fingers.
	 */
	protected static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Angle in degrees, between -180 and 180, of the line from the second pointer to the first;
	 * also needs two pointers.
	 */
	protected static float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public final void setCenter(int x, int y) {
		center.set(x, y);
	}

	public final void setEnabled(boolean enable) {
		if (enabled != enable) {
			enabled = enable;
		}
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Returns the live PointF, so a caller that changes it moves the item.
	 */
	public final PointF getCenter() {
		return center;
	}
	
	public final boolean isLocked() {
		return locked;
	}

	public final void toggleLocked() {
		locked = !locked;
	}

	// Keeps the image and a horizontally mirrored copy of it
	public final void setImage(Bitmap bitmap) {
		drawable = new BitmapDrawable(bitmap);
		int w=bitmap.getWidth();
		int h=bitmap.getHeight();
		Matrix matrix=new Matrix();
		matrix.postScale(-1, 1);
		Bitmap mirroredBitmap=Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		mirroredDrawable=new BitmapDrawable(mirroredBitmap);
	}
}
