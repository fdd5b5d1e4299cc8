/*
 * Builds an edited picture in an off-screen bitmap and shows it: the photo in
 * PickerActivity.orgBitmap is fitted to the screen, a semi-transparent overlay image is stretched
 * to cover it, and a stack of text and sticker layers is drawn on top, each with its own position,
 * rotation and scale. The finished bitmap is drawn horizontally centred at the top of the view.
 * Touch input drives the layers. A first finger picks the topmost layer under it and drags it, a
 * second finger rotates it, a pinch scales it, and a long press offers to delete it. checkisTouch
 * writes commonInterface, textProperties, stickerInfo and the two touch flags, and the move, scale
 * and delete handlers read them. The photo must be present when init runs, because addText,
 * addSticker and setOverlayBitmap size things from transbitmap.
 */
package com.torleto.overlayphotoeffect;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.torleto.overlayphotoeffect.text.CommonInterface;
import com.torleto.overlayphotoeffect.text.StickerInfo;
import com.torleto.overlayphotoeffect.text.TextProperties;

import java.util.ArrayList;

public class EditView extends View {

    /**
     * Layers in drawing order: the last one is drawn on top, and checkisTouch moves a touched
     * layer to the end so it comes to the front.
     */
    ArrayList<CommonInterface> commonInterfaceArrayList;
    Context context;
    Paint overlayPaint;
    /**
     * Draws into transbitmap, which is rebuilt in place on every onDraw and then copied to the
     * view.
     */
    Canvas transCanvas;
    Bitmap transbitmap;
    Bitmap overlayBitmap;
    /**
     * orgScaleFactor fits the whole photo inside the screen, while overlayBitmapScaleFactor makes
     * the overlay cover the whole composite.
     */
    float orgScaleFactor = 1.0f,overlayBitmapScaleFactor = 1.0f;
    float screenDensity = 1.0f;
    int screenWidth, screenHeight;
    ScaleGestureDetector mScaleGesture;
    GestureDetector mGestureDetector;
    /**
     * x and y hold the last finger position used for dragging, mx and my hold the current move
     * position, and dx and dy hold the step between them.
     */
    float x,y,mx,my,dx,dy;
    boolean isTextTouch = false;
    boolean isStickerTouch =false;
    boolean isDeleteAreaTouch;
    TextProperties textProperties;
    /**
     * The layer checkisTouch last examined. After a hit it is the touched layer, and it is the one
     * the pinch scales and the delete dialog removes.
     */
    CommonInterface commonInterface;
    /**
     * Angle in degrees of the second finger around the touched text's centre at the previous
     * rotation step.
     */
    double preAngle;
    StickerInfo stickerInfo;
    double stickerpreAngle = 0;

    public EditView(Context context) {
        super(context);
        init(context);
    }

    public EditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;

        mScaleGesture = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new MyGestureDetector());

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        screenDensity = context.getResources().getDisplayMetrics().density;

        overlayBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_18);

        commonInterfaceArrayList = new ArrayList<>();

        if(PickerActivity.orgBitmap !=null) {

            // Fit to width first, then fall back to height if the scaled photo would be too tall.
            // For example, on a 1080x1920 screen a 1000x3000 photo gets 1.08, which gives a height
            // of 3240, so the factor becomes 1920/3000 = 0.64.
            orgScaleFactor = screenWidth * 1.0f / PickerActivity.orgBitmap.getWidth();
            if (screenHeight < PickerActivity.orgBitmap.getHeight() * orgScaleFactor) {

                orgScaleFactor = screenHeight * 1.0f / PickerActivity.orgBitmap.getHeight();
            }

            // The composite is exactly the fitted photo size; the int casts drop any fraction of a
            // pixel.
            transbitmap = Bitmap.createBitmap((int) (PickerActivity.orgBitmap.getWidth() * orgScaleFactor), (int) ((PickerActivity.orgBitmap.getHeight() * orgScaleFactor)),
                    Bitmap.Config.ARGB_8888);
            transCanvas = new Canvas(transbitmap);

            // Overlay Bitmap Factor
            overlayBitmapScaleFactor = transbitmap.getWidth() * 1.0f / overlayBitmap.getWidth();
            // This is a cover fit. For a 1080x1500 composite and a 720x720 overlay, 1.5 gives a
            // height of 1080, which is under 1500, so the factor becomes 1500/720 ≈ 2.08, and the
            // overflow past the composite's width is simply clipped.
            if (overlayBitmap.getHeight() * overlayBitmapScaleFactor < transbitmap.getHeight()) {

                overlayBitmapScaleFactor = transbitmap.getHeight() * 1.0f / overlayBitmap.getHeight();
            }
            overlayPaint = new Paint();
            // The overlay starts at 100 out of 255 opacity, so the photo shows through.
            overlayPaint.setAlpha(100);
        }

    }
    /**
     * Adds a new text layer centred on the composite, taking its text, colour and size from the
     * EditText. The layer is listed even when bitmap is null, but a redraw is only requested when
     * it is not.
     */
    public void  addText(EditText editText,Bitmap bitmap){
        // Layer centres are kept in composite coordinates, not view coordinates.
        textProperties = new TextProperties(transbitmap.getWidth()*0.5f,transbitmap.getHeight()*0.5f,bitmap);
        textProperties.setText(editText.getText().toString());
        textProperties.setTextColor(editText.getTextColors().getDefaultColor());
        textProperties.setTextSize(editText.getTextSize());
        commonInterfaceArrayList.add(textProperties);


        if(bitmap!=null) {

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(PickerActivity.orgBitmap !=null) {

            // CLEAR empties the reused bitmap to transparent, so the previous frame's layers leave
            // no trace.
            transCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);

            transCanvas.save();

            // Scaling about the composite centre while drawing the unscaled photo centred there
            // makes the photo exactly fill the composite.
            transCanvas.scale(orgScaleFactor, orgScaleFactor, transbitmap.getWidth() * 0.5f, transbitmap.getHeight() * 0.5f);

            transCanvas.drawBitmap(PickerActivity.orgBitmap,
                    transbitmap.getWidth() * 0.5f - PickerActivity.orgBitmap.getWidth() * 0.5f,
                    transbitmap.getHeight() * 0.5f - PickerActivity.orgBitmap.getHeight() * 0.5f,
                    null);

            // Restoring between passes stops the photo scale from compounding with the overlay
            // scale.
            transCanvas.restore();
            transCanvas.save();


            transCanvas.scale(overlayBitmapScaleFactor, overlayBitmapScaleFactor, transbitmap.getWidth() * 0.5f, transbitmap.getHeight() * 0.5f);

            transCanvas.drawBitmap(overlayBitmap,
                    transbitmap.getWidth() * 0.5f - overlayBitmap.getWidth() * 0.5f,
                    transbitmap.getHeight() * 0.5f - overlayBitmap.getHeight() * 0.5f,
                    overlayPaint);

            transCanvas.restore();

            for (CommonInterface commonInterface:commonInterfaceArrayList) {

                transCanvas.save();
                // Rotation and scale both pivot on the layer centre, so the bitmap drawn centred
                // on that point turns and grows in place.
                transCanvas.rotate(commonInterface.getAngle(), commonInterface.getCenterX(), commonInterface.getCenterY());
                transCanvas.scale(commonInterface.getmScaleFactor(),commonInterface.getmScaleFactor(),commonInterface.getCenterX(),commonInterface.getCenterY());
                transCanvas.drawBitmap(commonInterface.getBitmap(),
                        commonInterface.getCenterX() - commonInterface.getBitmap().getWidth() * 0.5f,
                        commonInterface.getCenterY() - commonInterface.getBitmap().getHeight() * 0.5f,
                        null);
                transCanvas.restore();

            }

            // The horizontal offset here, half of screen width minus composite width, is the same
            // one the hit tests add to turn composite x into view x; y needs no offset because the
            // composite sits at the top.
            canvas.drawBitmap(transbitmap,screenWidth *0.5f - transbitmap.getWidth() * 0.5f,0,null);
        }

    }
    /**
     * Sets the overlay opacity from 0 (invisible) to 255 (opaque) and redraws.
     */
    public void setAlphaOverlay(int alphaValue){
        overlayPaint.setAlpha(alphaValue);
        invalidate();
    }
    /**
     * Swaps the overlay image and recomputes the same cover fit as init against the current
     * composite size.
     */
    public void setOverlayBitmap(Bitmap bitmap){
        overlayBitmap =bitmap;

        // Overlay Bitmap Factor
        overlayBitmapScaleFactor = transbitmap.getWidth() * 1.0f / overlayBitmap.getWidth();
        if (overlayBitmap.getHeight() * overlayBitmapScaleFactor < transbitmap.getHeight()) {

            overlayBitmapScaleFactor = transbitmap.getHeight() * 1.0f / overlayBitmap.getHeight();
        }
        invalidate();
    }
    /**
     * Asks for confirmation before removing the selected layer.
     */
    public void showDeleteDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                context,R.style.MyDialogTheme);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("Do you delete text sticker");
        alertDialog.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // The flags and commonInterface are read when Ok is tapped, so they
                        // reflect the most recent touch-down rather than the one that opened the
                        // dialog.
                        if (isTextTouch||isStickerTouch) {

                            if(commonInterface!= null) {
                                commonInterfaceArrayList.remove(commonInterface);
                            }
                            invalidate();
                        }
                    }
                }).show();

    }
    public boolean onTouchEvent(MotionEvent event) {

        // Both detectors see every event first, so long press and pinch work alongside the drag
        // and rotate code below.
        mGestureDetector.onTouchEvent(event);
        mScaleGesture.onTouchEvent(event);

        if(event.getPointerCount()==1) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:


                    x = event.getX();
                    y = event.getY();

                    // Both flags are cleared before the hit test, so a touch on empty space
                    // selects nothing for dragging, scaling or deleting.
                    isTextTouch = false;
                    isStickerTouch = false;

                    checkisTouch(x,y);


                    break;


                case MotionEvent.ACTION_UP:
                    if(isDeleteAreaTouch){
                        commonInterfaceArrayList.remove(commonInterface);
                        isDeleteAreaTouch = false;
                        invalidate();

                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    mx = event.getX();
                    my = event.getY();


                    if (isTextTouch) {

                        // The drag moves by the step since the last event and then resets the
                        // base. For example, a down at x=100 followed by moves to 110 and then 115
                        // shifts the centre by 10 and then 5.
                        dx = mx - x;
                        dy = my - y;
                        // View deltas are applied directly to composite coordinates, which works
                        // because the composite is drawn at scale 1.
                        textProperties.setCenterX(textProperties.getCenterX() + dx);
                        textProperties.setCenterY(textProperties.getCenterY() + dy);
                        x = mx;
                        y = my;
                        invalidate();
                    }
                    if (isStickerTouch) {

                        dx = mx - x;
                        dy = my - y;
                        stickerInfo.setCenterX(stickerInfo.getCenterX() + dx);
                        stickerInfo.setCenterY(stickerInfo.getCenterY() + dy);
                        x = mx;
                        y = my;
                        invalidate();
                    }
                    break;
            }
        }else if(event.getPointerCount()==2){
            // The mask is needed because pointer down and up actions also carry the pointer index.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:

                        if(isTextTouch){

                            // Records the starting angle of the second finger, so the rotation
                            // only counts movement made after it lands.
                            preAngle = rotationAngle(textProperties.getCenterX(), textProperties.getCenterY(), event.getX(1), event.getY(1));
                        }
                        if(isStickerTouch){

                            stickerpreAngle = rotationAngle(stickerInfo.getCenterX(), stickerInfo.getCenterY(), event.getX(1), event.getY(1));
                        }

                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // A drag by the finger that stays goes on from where that finger is now.
                    x = event.getX(1 - event.getActionIndex());
                    y = event.getY(1 - event.getActionIndex());
                    break;

                // The two-finger move only handles rotation; the pinch size change is applied by
                // ScaleListener from the same events.
                case MotionEvent.ACTION_MOVE:
                    if(isTextTouch) {
                        setAngle(event.getX(1), event.getY(1));
                    }
                    if(isStickerTouch){
                        setStickerAngle(event.getX(1),event.getY(1));
                    }
                    invalidate();
                    break;

            }

        }
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
    /**
     * Returns the direction from the finger to the centre, in degrees from -180 to 180. With the
     * centre at (0,0), a finger at (-1,0) gives 0 and a finger at (0,-1) gives 90.
     */
    public double rotationAngle(float centerX, float centerY, float posX, float posY) {
        double rad = Math.atan2(centerY - posY, centerX - posX);
        return Math.toDegrees(rad);
    }
    /**
     * Adds the angle swept by the second finger since the last call to the text layer's rotation,
     * then makes the new angle the base.
     */
    public void setAngle(float x, float y) {

        double newAngle = rotationAngle(textProperties.getCenterX(), textProperties.getCenterY(), x, y);

        textProperties.angle += newAngle - preAngle;

        preAngle = (float) newAngle;


    }

    /**
     * Does the same as setAngle, but for the selected sticker and its own base angle.
     */
    public void setStickerAngle(float x, float y) {

        double newAngle = rotationAngle(stickerInfo.getCenterX(), stickerInfo.getCenterY(), x, y);

        stickerInfo.angle += newAngle - stickerpreAngle;

        stickerpreAngle = (float) newAngle;


    }

    /**
     * Walks the layers from the top of the stack down and stops at the first hit, so overlapping
     * layers resolve to the one drawn on top. A list entry that is not TextProperties is cast to
     * StickerInfo. On a miss, commonInterface and textProperties or stickerInfo are left pointing
     * at the bottom layer while both flags stay false.
     */
    public void checkisTouch(float x, float y){
        for (int i = commonInterfaceArrayList.size() - 1; i >= 0; i--) {

            commonInterface = commonInterfaceArrayList.get(i);
            if (commonInterfaceArrayList.get(i) instanceof TextProperties) {
                textProperties = (TextProperties) commonInterfaceArrayList.get(i);
                isTextTouch = isTextTouch(x, y, textProperties);
            } else  {
                stickerInfo = (StickerInfo) commonInterfaceArrayList.get(i);
                isStickerTouch = isStickerTouch(x,y,stickerInfo);
            }
            if (isTextTouch || isStickerTouch) {
                // Moves the hit layer to the end of the list, which makes it draw on top. The loop
                // breaks at once, so the list change does not disturb the iteration.
                commonInterfaceArrayList.remove(commonInterface);
                commonInterfaceArrayList.add(commonInterface);
                break;
            }
        }
    }
    /**
     * Rotates the touch point by minus the layer's angle around the layer centre, which undoes the
     * rotation, and then tests it against an upright box. The box is half the scaled bitmap size
     * plus a 20 px margin on each side. For example, at angle 0, scale 1 and a 200x50 bitmap, the
     * box reaches 120 px either side of the centre and 45 px above and below it.
     */
    public boolean isTextTouch(float touchX, float touchY, TextProperties textProperties) {

        double cos = Math.cos(-textProperties.angle * (Math.PI / 180));
        double sin = Math.sin(-textProperties.angle * (Math.PI / 180));


        float x1 = textProperties.getCenterX() - (textProperties.getBitmapWidth() *.5f * textProperties.getmScaleFactor()+20) + screenWidth * 0.5f - transbitmap.getWidth() * 0.5f;
        float x2 = textProperties.getCenterX() + (textProperties.getBitmapWidth()*.5f * textProperties.getmScaleFactor()+20) + screenWidth * 0.5f - transbitmap.getWidth() * 0.5f;
        float y1 = textProperties.getCenterY() - (textProperties.getBitmapHeight()*.5f * textProperties.getmScaleFactor()+20);
        float y2 = textProperties.getCenterY() + (textProperties.getBitmapHeight()*.5f * textProperties.getmScaleFactor()+20);

        // This is a standard 2D rotation about the centre, with the centre's x moved into view
        // space by the same offset onDraw uses.
        double rawXPoint = (textProperties.getCenterX() + screenWidth * 0.5f - transbitmap.getWidth() * 0.5f) + cos * (touchX - (textProperties.getCenterX() + screenWidth * 0.5f - transbitmap.getWidth() * 0.5f)) - sin * (touchY - textProperties.getCenterY());
        double rawYPoint = (textProperties.getCenterY()) + sin * (touchX - (textProperties.getCenterX() + screenWidth *0.5f - transbitmap.getWidth() * 0.5f)) + cos * (touchY - textProperties.getCenterY());

        // The comparisons are strict, so a touch exactly on the box edge is a miss.
        return (x1 < rawXPoint) && (rawXPoint < x2) && (y1 < rawYPoint) && (rawYPoint < y2);
    }
    /**
     * Works the same way as isTextTouch, but with a 100 px margin so that small stickers are
     * easier to grab.
     */
    public boolean isStickerTouch(float touchX, float touchY, StickerInfo stickerInfo) {

        double cos = Math.cos(-stickerInfo.angle * (Math.PI / 180));
        double sin = Math.sin(-stickerInfo.angle * (Math.PI / 180));


        float x1 = stickerInfo.getCenterX() - (stickerInfo.getBitmapWidth() *.5f * stickerInfo.getmScaleFactor()+100) + screenWidth * 0.5f - transbitmap.getWidth() * 0.5f;
        float x2 = stickerInfo.getCenterX() + (stickerInfo.getBitmapWidth()*.5f * stickerInfo.getmScaleFactor()+100) + screenWidth * 0.5f - transbitmap.getWidth() * 0.5f;
        float y1 = stickerInfo.getCenterY() - (stickerInfo.getBitmapHeight()*.5f * stickerInfo.getmScaleFactor()+100);
        float y2 = stickerInfo.getCenterY() + (stickerInfo.getBitmapHeight()*.5f * stickerInfo.getmScaleFactor()+100);

        double rawXPoint = (stickerInfo.getCenterX() + screenWidth * 0.5f - transbitmap.getWidth() * 0.5f) + cos * (touchX - (stickerInfo.getCenterX() + screenWidth * 0.5f - transbitmap.getWidth() * 0.5f)) - sin * (touchY - stickerInfo.getCenterY());
        double rawYPoint = (stickerInfo.getCenterY()) + sin * (touchX - (stickerInfo.getCenterX() + screenWidth *0.5f - transbitmap.getWidth() * 0.5f)) + cos * (touchY - stickerInfo.getCenterY());

        return (x1 < rawXPoint) && (rawXPoint < x2) && (y1 < rawYPoint) && (rawYPoint < y2);
    }
    /**
     * Decodes the drawable, adds it as a new top layer centred on the composite at angle and scale
     * defaults, and redraws.
     */
    public void addSticker(int resId){

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resId);
        stickerInfo = new StickerInfo(transbitmap.getWidth()*0.5f,transbitmap.getHeight()*0.5f,bitmap);
        commonInterfaceArrayList.add(stickerInfo);

        invalidate();

    }
    /**
     * Turns pinch gestures into scale changes for the currently selected layer.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each pinch step multiplies the touched layer's own factor. For example, steps of
            // 1.1 and then 1.2 take a layer at 1.0 to 1.32. A pinch that missed every layer
            // scales none.
            if(commonInterface!= null && (isTextTouch || isStickerTouch)){

                commonInterface.setmScaleFactor(commonInterface.getmScaleFactor() * detector.getScaleFactor());
            }
            // Redraws even when no layer was scaled.
            invalidate();

            return true;
        }
    }
    /**
     * A double tap is consumed with no effect, and a long press on a selected layer opens the
     * delete dialog.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return true;
        }
        @Override
        public void onLongPress(MotionEvent e) {

            // The flags come from the touch-down of this same press, so a long press on empty
            // space shows no dialog.
            if(isTextTouch || isStickerTouch) {

                showDeleteDialog();
            }

            super.onLongPress(e);
        }

    }

    /**
     * The view must not draw after this is called, because onDraw uses both recycled bitmaps.
     */
    public  void recycleBitmap(){
        // Frees the composite and the overlay; PickerActivity.orgBitmap belongs to the start screen.
        if (transbitmap != null) {
            transbitmap.recycle();
        }
        overlayBitmap.recycle();
    }

}
