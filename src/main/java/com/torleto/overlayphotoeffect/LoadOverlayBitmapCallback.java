package com.torleto.overlayphotoeffect;

import android.graphics.Bitmap;

/**
 * Receives the overlay picture chosen in the thumbnail strip.
 */
public interface LoadOverlayBitmapCallback {
    void onLoadBitmap(Bitmap bitmap);
}
