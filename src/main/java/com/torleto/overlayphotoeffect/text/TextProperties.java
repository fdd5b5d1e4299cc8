package com.torleto.overlayphotoeffect.text;

import android.graphics.Bitmap;

/**
 * A text layer: a sticker whose bitmap was drawn from styled text, with that text's properties.
 */
public class TextProperties extends StickerInfo {

    String text;
    int textColor;
    float textSize;

    public TextProperties(float cx, float cy, Bitmap thumb) {
        super(cx, cy, thumb);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
