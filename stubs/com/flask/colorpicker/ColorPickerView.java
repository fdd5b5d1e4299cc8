// Stand-in for the colour picker library, which no reachable registry serves: written here from
// TextThumbAdapter's calls. A colour wheel: hue by angle, saturation by distance from the centre,
// drawn as rings of dots; the touched point gives the selected colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Only FLOWER exists in this stub, whereas the library's enum also offers CIRCLE.
     */
    public enum WHEEL_TYPE { FLOWER }

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int density = 10;
    public int selectedColor;
    public OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    float radius() {
        return Math.min(getWidth(), getHeight()) * 0.45f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radius(), step = radius / density;
        for (int ring = 0; ring <= density; ring++) {
            int dots = Math.max(1, ring * 6);
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                paint.setColor(colorAt(angle, ring * 1f / density));
                canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * ring * step,
                        getHeight() / 2f + (float) Math.sin(angle) * ring * step, step * 0.45f, paint);
            }
        }
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * hsv[1] * radius,
                getHeight() / 2f + (float) Math.sin(angle) * hsv[1] * radius, step * 0.6f, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    static int colorAt(double angle, float saturation) {
        float hue = (float) ((Math.toDegrees(angle) + 360) % 360);
        return Color.HSVToColor(new float[]{hue, Math.min(saturation, 1f), 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        selectedColor = colorAt(Math.atan2(dy, dx), (float) Math.hypot(dx, dy) / radius());
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        invalidate();
        return true;
    }
}
