/*
 * Drives the app as a user would through Start. Each test opens the launcher screen, replays steps
 * such as picking the photo file, tapping rows or moving fingers, then checks EditView's fields
 * and the composite's pixels. Expected colours come from blend, a per-channel linear mix at the
 * slider's alpha, compared within 3 per channel to absorb rounding. The other-apps tests rely on
 * the local AppServer and its click count.
 */
package com.torleto.overlayphotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.overlayphotoeffect.text.StickerInfo;
import com.torleto.overlayphotoeffect.text.TextProperties;
import com.torleto.overlayphotoeffect.text.TextThumbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;

/**
 * What a user does, through the program's start (Start) and the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayPhotoEffectTest {

    /**
     * A fresh Start for each test; open runs before every test, so each begins on the launcher
     * screen with the server up.
     */
    Start app = new Start();

    @Before
    public void open() throws Exception {
        app.open();
    }

    /**
     * The file must exist; after the pick the editor is the current screen, and its EditView is
     * looked up by id name.
     */
    EditView pickPhoto() throws Exception {
        app.step("pick:src/test/resources/photo.png");
        return (EditView) app.view("edit_view");
    }

    /** The composite's pixel at the middle of the picture. */
    static int middle(EditView editView) {
        // Integer halves, so for a 480-wide picture x is 240.
        return editView.transbitmap.getPixel(editView.transbitmap.getWidth() / 2, editView.transbitmap.getHeight() / 2);
    }

    /**
     * Alpha is not compared; a tolerance of 3 absorbs the difference between the view's blending
     * and blend's integer division.
     */
    static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 3);
        assertEquals(Color.green(expected), Color.green(actual), 3);
        assertEquals(Color.blue(expected), Color.blue(actual), 3);
    }

    /**
     * Per channel (over*alpha + under*(255-alpha))/255, truncated: over red 200, under red 120,
     * alpha 100 gives (20000 + 18600)/255 = 151.
     */
    static int blend(int over, int under, int alpha) {
        return Color.rgb((Color.red(over) * alpha + Color.red(under) * (255 - alpha)) / 255,
                (Color.green(over) * alpha + Color.green(under) * (255 - alpha)) / 255,
                (Color.blue(over) * alpha + Color.blue(under) * (255 - alpha)) / 255);
    }

    int overlayColor(int resId) {
        // Decodes the resource afresh to read its middle pixel, the colour the composite should
        // show at full opacity.
        Bitmap overlay = BitmapFactory.decodeResource(app.screen.getResources(), resId);
        return overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2);
    }

    /**
     * The colour the test photo is taken to have under the overlay at the middle.
     */
    static final int SKY = Color.rgb(120, 180, 255);

    @Test
    public void pickingAPhotoOpensTheEditorWithItAndTheDefaultOverlay() throws Exception {
        EditView editView = pickPhoto();

        assertTrue(app.screen instanceof EditorActivity);
        // The decoded photo is expected to be 480 pixels wide.
        assertEquals(480, PickerActivity.orgBitmap.getWidth());
        // Composite as wide as the screen and half as high, so the photo is fitted by width.
        assertEquals(editView.screenWidth, editView.transbitmap.getWidth());
        assertEquals(editView.screenWidth / 2, editView.transbitmap.getHeight());
        // Default overlay bg_18 mixed at 100, the slider's starting value.
        assertColor(blend(overlayColor(R.drawable.bg_18), SKY, 100), middle(editView));
    }

    @Test
    public void cancellingThePickerStaysOnTheStartScreen() throws Exception {
        app.step("pick:cancel");

        assertTrue(app.screen instanceof PickerActivity);
        // No activity was queued after the cancelled result.
        assertNull(org.robolectric.Shadows.shadowOf(app.screen).getNextStartedActivity());
    }

    @Test
    public void aTallPhotoIsFittedToTheScreenHeight() {
        // 100x4000 is 40 times taller than wide, so fitting the height leaves a width of
        // screenHeight/40.
        PickerActivity.orgBitmap = Bitmap.createBitmap(100, 4000, Bitmap.Config.ARGB_8888);
        EditView editView = new EditView(app.screen);

        assertEquals(editView.screenHeight, editView.transbitmap.getHeight());
        assertEquals(editView.screenHeight / 40, editView.transbitmap.getWidth());
    }

    @Test
    public void anEditorWithoutAPhotoDrawsAndClosesWithoutCrashing() {
        PickerActivity.orgBitmap = null;
        // Without a photo the view must still draw and free its overlay.
        EditView editView = new EditView(app.screen);

        editView.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        editView.recycleBitmap();
        assertTrue(editView.overlayBitmap.isRecycled());
    }

    @Test
    public void choosingAnOverlayDrawsItAndHighlightsItsRow() throws Exception {
        EditView editView = pickPhoto();
        // Row 3 of the strip is expected to load bg_32.
        app.step("row:overlay_list:3");

        assertColor(blend(overlayColor(R.drawable.bg_32), SKY, 100), middle(editView));
        RecyclerView list = (RecyclerView) app.view("overlay_list");
        // The chosen row takes this colour while row 0 shows white.
        assertEquals(0xff81c784, ((ColorDrawable) list.findViewHolderForAdapterPosition(3).itemView.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) list.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
    }

    @Test
    public void theSliderSetsTheOverlayOpacity() throws Exception {
        EditView editView = pickPhoto();
        SeekBar slider = (SeekBar) app.view("alpha_bar");
        assertEquals(100, slider.getProgress());
        assertEquals(255, slider.getMax());

        app.step("slide:alpha_bar:255");

        // At 255 the overlay covers the photo fully, so the middle equals the overlay's own pixel.
        assertColor(overlayColor(R.drawable.bg_18), middle(editView));
    }

    @Test
    public void okAddsTheStyledTextAsALayerInTheMiddle() throws Exception {
        EditView editView = pickPhoto();
        app.step("tap:add_text");
        // The underscore becomes a space, hence the expected "Hi there".
        app.step("type:text_input:Hi_there");
        app.step("row:font_list:1");
        app.step("row:font_color_list:5");
        app.step("ok");

        TextProperties layer = (TextProperties) editView.commonInterfaceArrayList.get(0);
        assertEquals("Hi there", layer.getText());
        assertEquals(Color.parseColor("#D32F2F"), layer.getTextColor());
        // Within half a pixel of the composite's centre.
        assertEquals(editView.transbitmap.getWidth() / 2f, layer.getCenterX(), 0.5f);
        assertEquals(editView.transbitmap.getHeight() / 2f, layer.getCenterY(), 0.5f);
        assertTrue(layer.getBitmapWidth() > 0);
    }

    @Test
    public void colourRowsSetTheBackgroundOrTheTextAndRowZeroOpensThePicker() throws Exception {
        pickPhoto();
        app.step("tap:add_text");
        EditText editText = (EditText) app.view("text_input");

        // Background row 3 gives the field a ColorDrawable background.
        app.step("row:back_color_list:3");
        assertEquals(Color.parseColor("#EF9A9A"), ((ColorDrawable) editText.getBackground()).getColor());

        app.step("row:font_color_list:0");
        // Row 0 opened a colour wheel; a touch 95% across and halfway down must pick a colour the
        // check below accepts as full red with little green or blue.
        app.step("wheel:0.95,0.5");
        app.step("ok");
        int chosen = editText.getCurrentTextColor();
        assertTrue(Color.red(chosen) == 255 && Color.green(chosen) < 60 && Color.blue(chosen) < 60);

        // A recycled row shows only what its new position shows.
        RecyclerView list = (RecyclerView) app.view("back_color_list");
        TextThumbAdapter adapter = (TextThumbAdapter) list.getAdapter();
        // One holder is bound to row 0, then 3, then 0 again, as a recycled row would be.
        TextThumbAdapter.MyViewHolder row = adapter.createViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 3);
        // After row 0 and then row 3, no image from row 0 remains.
        assertNull(row.thumb.getDrawable());
        adapter.onBindViewHolder(row, 0);
        // After row 3 and then row 0, no background from row 3 remains.
        assertNull(row.thumb.getBackground());
    }

    @Test
    public void aStickerLandsInsideAWidePhotoWhereATouchFindsIt() throws Exception {
        EditView editView = pickPhoto();
        app.step("tap:add_sticker");

        StickerInfo sticker = (StickerInfo) editView.commonInterfaceArrayList.get(0);
        // In a photo wider than high, the sticker's centre must still lie inside the picture's
        // height.
        assertTrue(sticker.getCenterY() < editView.transbitmap.getHeight());
        // A touch at the sticker's own centre must register as touching it.
        editView.checkisTouch(sticker.getCenterX(), sticker.getCenterY());
        assertTrue(editView.isStickerTouch);
    }

    @Test
    public void touchMovesRotatesScalesAndDeletesALayer() throws Exception {
        EditView editView = pickPhoto();
        app.step("tap:add_sticker");
        StickerInfo sticker = (StickerInfo) editView.commonInterfaceArrayList.get(0);
        float x = sticker.getCenterX(), y = sticker.getCenterY();

        // Moves 60 left and 20 up in four steps; the centre must follow exactly.
        app.step("drag:" + x + "," + y + "," + (x - 60) + "," + (y - 20));
        assertEquals(x - 60, sticker.getCenterX(), 0.5f);
        assertEquals(y - 20, sticker.getCenterY(), 0.5f);

        // The first finger holds (100, y-20); the second goes from 100 to its right to 100 below
        // it, a quarter turn, so the angle is 90 modulo 360.
        app.step("rotate:100," + (y - 20) + ",200," + (y - 20) + ",100," + (y + 80));
        assertEquals(90, (sticker.getAngle() + 360) % 360, 1);

        // The fingers start 180 apart around x=100 and the right one moves until they are 300
        // apart, a ratio of 300/180, about 1.67, so the scale must pass 1.2.
        app.step("pinch:100," + (y - 20) + ",180,300");
        assertTrue(sticker.getmScaleFactor() > 1.2f);

        // A long press away from any layer opens no dialog.
        app.step("hold:300,150");
        assertNull(app.dialog());

        // A long press on the moved layer asks to delete it, and OK removes it.
        app.step("hold:100," + (y - 20));
        assertEquals("Do you delete text sticker",
                ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString());
        app.step("ok");
        assertTrue(editView.commonInterfaceArrayList.isEmpty());

        // A pinch on a new layer starts from that layer's own size.
        app.step("tap:add_sticker");
        app.step("pinch:" + (x + 90) + "," + y + ",180,300");
        // The same pinch on a fresh sticker must reach the factor the first one reached, so scale
        // is not carried from layer to layer.
        assertEquals(sticker.getmScaleFactor(), editView.commonInterfaceArrayList.get(0).getmScaleFactor(), 0.01f);
    }

    @Test
    public void leavingTheEditorFreesItsBitmapsButNotThePhoto() throws Exception {
        EditView editView = pickPhoto();
        app.step("back");

        // Leaving frees the composite and the overlay, while the picked photo stays usable.
        assertTrue(editView.transbitmap.isRecycled());
        assertTrue(editView.overlayBitmap.isRecycled());
        assertFalse(PickerActivity.orgBitmap.isRecycled());
    }

    @Test
    public void otherAppsAreListedWithoutThisOneAndATapOpensTheStoreAndCounts() throws Exception {
        RecyclerView list = (RecyclerView) app.view("app_list");
        // The served reply is expected to yield exactly two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Collage Studio", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.app_name)).getText().toString());
        // The count before the tap, read from the server.
        int clicks = AppServer.clicks();

        app.step("row:app_list:1");

        // A row tap starts a store intent for that row's package and must send exactly one PUT
        // /click.
        assertEquals("market://details?id=com.example.collagestudio", app.started.getData().toString());
        assertEquals(clicks + 1, AppServer.clicks());
    }

    @Test
    public void aReplyLackingAKeyLeavesTheListEmpty() throws Exception {
        File reply = File.createTempFile("apps", ".json");
        // One entry with name and url but no package key.
        Files.writeString(reply.toPath(), "{\"app\":[{\"name\":\"A\",\"url\":\"u\"}]}");
        File data = AppServer.data;
        // AppServer reads this file on every request, so the swap changes the next reply; finally
        // restores it for later tests.
        AppServer.data = reply;
        try {
            Start other = new Start();
            other.open();
            // The loader rejects this reply, so onAppDataLoaded never sets an adapter.
            assertNull(((RecyclerView) other.view("app_list")).getAdapter());
        } finally {
            AppServer.data = data;
        }
    }
}
