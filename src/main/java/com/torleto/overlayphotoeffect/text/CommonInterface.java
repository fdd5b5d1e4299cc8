/*
 * Declares read and write access to an item's scale factor, rotation angle and center coordinates,
 * plus read access to its bitmap.
 */
package com.torleto.overlayphotoeffect.text;

import android.graphics.Bitmap;

public interface CommonInterface {

    public float getmScaleFactor();

    public Bitmap getBitmap();

    public void setmScaleFactor(float scaleFactor);

    public float getAngle();

    public void setCenterX(float cx);

    public void setCenterY(float cy);

    public float getCenterX();

    public float getCenterY();

    public void setAngle(float angle);
}
