/*
 * Start screen. A tap on pick_photo asks the system for any image; onActivityResult decodes the
 * returned content into the static orgBitmap and only then opens EditorActivity, which reads that
 * field. At creation it also starts LoadAppData with itself as callback. onAppDataLoaded then
 * gives the sideways list an InHouseAppAdapter; until that call the list has no adapter.
 */
package com.torleto.overlayphotoeffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.overlayphotoeffect.inHouse.AppsData;
import com.torleto.overlayphotoeffect.inHouse.InHouseAppAdapter;
import com.torleto.overlayphotoeffect.inHouse.LoadAppData;
import com.torleto.overlayphotoeffect.inHouse.LoadAppDataCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The start screen: asks the system for a photo, decodes it into orgBitmap and opens the editor.
 * Below the button it lists the maker's other apps.
 */
public class PickerActivity extends AppCompatActivity implements LoadAppDataCallback {

    /**
     * Checked in onActivityResult so results for other requests are ignored.
     */
    static final int PICK_IMAGE = 1;
    /**
     * The chosen photo, read by EditView.
     */
    public static Bitmap orgBitmap;
    RecyclerView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);

        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        appList = findViewById(R.id.app_list);
        appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The list fills only when onAppDataLoaded is called; the tests show a reply the loader
        // rejects leaves it without any adapter.
        new LoadAppData(this, this).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data and leaves this screen as it is.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream on every path; openInputStream throws
        // FileNotFoundException, an IOException, when the content cannot be opened.
        try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null for content that is not a decodable image; then orgBitmap
            // keeps its old value and the editor does not open.
            if (bitmap != null) {
                // Assigned before startActivity because EditView reads it when the editor creates
                // it.
                orgBitmap = bitmap;
                startActivity(new Intent(this, EditorActivity.class));
            }
        } catch (IOException e) {
            // An unreadable photo is only logged; the user stays here and may pick again.
            Log.d("PickerActivity", "Photo not readable " + e.getMessage());
        }
    }

    @Override
    public void onAppDataLoaded(ArrayList<AppsData> appsDataArrayList) {
        appList.setAdapter(new InHouseAppAdapter(this, appsDataArrayList));
    }
}
