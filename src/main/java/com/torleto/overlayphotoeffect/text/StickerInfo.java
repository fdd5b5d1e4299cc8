/*
 * Holds an item's bitmap together with its placement: center coordinates, scale factor and
 * rotation angle.
 */
package com.torleto.overlayphotoeffect.text;

import android.graphics.Bitmap;

public class StickerInfo  implements CommonInterface{

    Bitmap thumb;
    float scalefactor;
    float cx;
    float cy;
    public float angle;

    public StickerInfo(float cx, float cy, Bitmap thumb) {
        // Scale starts at 1 and angle at the float default 0, so a new sticker starts unscaled and
        // unrotated.
        this.scalefactor = 1f;
        this.cx = cx;
        this.cy = cy;
        this.thumb = thumb;
    }

    public float getmScaleFactor() {
        return scalefactor;
    }
    public Bitmap getBitmap() {
        return thumb;
    }

    public void setmScaleFactor(float scalefactor) {
        this.scalefactor = scalefactor;
    }
    /**
     * Returns the same bitmap as getBitmap.
     */
    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public float getAngle() {
        return angle;
    }

    public void setCenterX(float cx) {
        this.cx = cx;
    }

    public void setCenterY(float cy) {
        this.cy = cy;
    }
    public float getCenterX() {
        return cx;
    }

    public float getCenterY() {
        return cy;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Both size getters read thumb directly, so they throw NullPointerException if the bitmap was
     * set to null.
     */
    public int getBitmapWidth() {
        return thumb.getWidth();
    }

    public int getBitmapHeight() {
        return thumb.getHeight();
    }
}
