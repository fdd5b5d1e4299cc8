/*
 * Builds the editor screen around one EditView. The activity passes itself to ThumbAdapter as a
 * LoadOverlayBitmapCallback, so a chosen overlay comes back through onLoadBitmap. The opacity
 * slider forwards its progress to EditView, and add_sticker adds a drawable. add_text opens a
 * dialog whose EditText is restyled by three sideways lists; OK draws that field into a bitmap and
 * hands both to EditView.addText. onDestroy frees EditView's bitmaps before the activity goes.
 */
package com.torleto.overlayphotoeffect;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.overlayphotoeffect.text.FontThumbAdapter;
import com.torleto.overlayphotoeffect.text.TextThumbAdapter;

import java.io.IOException;

/**
 * The editor: the photo in EditView, the overlay strip and its opacity, and the text and sticker
 * controls.
 */
public class EditorActivity extends AppCompatActivity implements LoadOverlayBitmapCallback {

    /**
     * Set in onCreate right after setContentView; every listener and onDestroy read it, so none of
     * them may run earlier.
     */
    EditView editView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        editView = findViewById(R.id.edit_view);

        // The second this is the activity acting as the callback, so onLoadBitmap below is where a
        // chosen overlay arrives.
        showList(findViewById(R.id.overlay_list), new ThumbAdapter(this, this));

        ((SeekBar) findViewById(R.id.alpha_bar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed on unchanged as the overlay alpha. The tests expect a slider
                // of max 255 that starts at 100, with 255 showing the overlay's own colour.
                editView.setAlphaOverlay(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextDialog();
            }
        });
        findViewById(R.id.add_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds one more copy of the same drawable as a new layer.
                editView.addSticker(R.drawable.sticker);
            }
        });
    }

    @Override
    public void onLoadBitmap(Bitmap bitmap) {
        // Replaces the overlay that EditView blends over the photo.
        editView.setOverlayBitmap(bitmap);
    }

    /**
     * The EditText is styled by the font and colour lists; OK draws it into the new text layer.
     */
    void showTextDialog() {
        View view = getLayoutInflater().inflate(R.layout.text_dialog, null);
        final EditText editText = view.findViewById(R.id.text_input);
        String[] fonts;
        try {
            // Every file in the assets folder font is offered as a typeface; if the folder cannot
            // be listed, the font list is empty but the dialog still opens.
            fonts = getAssets().list("font");
        } catch (IOException e) {
            fonts = new String[0];
        }
        showList(view.findViewById(R.id.font_list), new FontThumbAdapter(this, fonts, editText));
        // One adapter class serves both colour lists, and the string chooses whether a row colours
        // the text or the field's background.
        showList(view.findViewById(R.id.font_color_list), new TextThumbAdapter(this, editText, "font"));
        showList(view.findViewById(R.id.back_color_list), new TextThumbAdapter(this, editText, "background"));

        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hiding the cursor first keeps it out of the captured picture.
                        editText.setCursorVisible(false);
                        // The bitmap takes the field's laid-out size, so the chosen background and
                        // font are captured; the field must already have a non-zero width and
                        // height.
                        Bitmap bitmap = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        editText.draw(new Canvas(bitmap));
                        // The tests find the resulting layer holding the field's text and colour
                        // and centred in the picture.
                        editView.addText(editText, bitmap);
                    }
                })
                .setNegativeButton("cancel", null)
                .show();
    }

    void showList(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        // Every list on this screen and in the dialog scrolls sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Runs before super; the tests expect this to recycle the composite and the overlay while
        // PickerActivity.orgBitmap stays usable.
        editView.recycleBitmap();
        super.onDestroy();
    }
}
