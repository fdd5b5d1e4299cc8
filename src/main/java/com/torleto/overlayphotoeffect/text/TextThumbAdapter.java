/*
 * Shows a row of color choices that restyle one TextView, either its background or its text color
 * depending on the type string given at construction. Row 0 opens a color picker dialog whose
 * confirmed color is applied. Every other row applies the fixed color at the same index of
 * colorName. Both paths switch on type, so a type other than "background" or "font" makes clicks
 * do nothing.
 */
package com.torleto.overlayphotoeffect.text;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.torleto.overlayphotoeffect.R;

public class TextThumbAdapter extends RecyclerView.Adapter<TextThumbAdapter.MyViewHolder> {

    /**
     * Holds 37 entries, one per row. Index 0 is never parsed because row 0 is the picker, so its
     * value has no effect.
     */
    String[] colorName = {"#00000000", "#FFFFFF", "#000000", "#EF9A9A", "#EF5350", "#D32F2F",
            "#B71C1C", "#FF5252", "#FF1744",
            "#D1C4E9", "#B39DDB", "#9575CD", "#7E57C2", "#673AB7", "#5E35B1", "#4527A0", "#311B92"
            , "#CE93D8", "#B388FF", "#BA68C8", "#AB47BC",
            "#B2DFDB", "#4DB6AC", "#A5D6A7", "#66BB6A", "#C5E1A5", "#689F38", "#E6EE9C", "#C0CA33",
            "#FFF176", "#FFE082", "#FF8F00", "#FFA726", "#F57C00",
            "#795548", "#A1887F", "#78909C"};

    Context context;
    TextView textView;
    /**
     * Expected to be "background" or "font". A null value makes the string switches throw
     * NullPointerException on the first click.
     */
    String type;

    public TextThumbAdapter(Context context, TextView textView, String type) {
        this.context = context;
        this.textView = textView;
        this.type = type;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_color);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.back_color, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Row 0 shows the picker icon and opens the dialog. Other rows show a tinted swatch.
        // A recycled row may hold the other kind's picture, so each branch clears it.
        if (position == 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.picker);
            holder.thumb.setImageBitmap(bitmap);
            holder.thumb.setBackground(null);
        } else {
            holder.thumb.setImageDrawable(null);
            // mutate gives this row its own drawable state, so the color filter does not tint the
            // other rows that share the same resource.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.color).mutate();
            // SRC_ATOP paints the color only over the drawable's existing pixels, keeping its
            // shape.
            d.setColorFilter(Color.parseColor(colorName[position]), PorterDuff.Mode.SRC_ATOP);
            holder.thumb.setBackground(d);
        }

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (position == 0) {
                    showColorDialog();
                } else {
                    setTextViewColorProperty(type, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorName.length;
    }

    public void showColorDialog() {
        // The dialog starts at a fixed color with the flower wheel at density 12. Only the
        // positive button changes the TextView.
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(Color.parseColor("#303F9F"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Live selection while the wheel is dragged has no effect. The color is
                    // applied only on ok.
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        switch (type) {
                            case "background":
                                textView.setBackgroundColor(selectedColor);
                                break;
                            case "font":
                                textView.setTextColor(selectedColor);
                                break;
                        }

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancel leaves the TextView as it was.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Uses the type argument, not the field. For example, type "font" with position 3 parses
     * colorName[3] and sets it as the text color. A malformed hex string would make
     * Color.parseColor throw IllegalArgumentException.
     */
    public void setTextViewColorProperty(String type, int position) {
        switch (type) {
            case "background":
                textView.setBackgroundColor(Color.parseColor(colorName[position]));
                break;
            case "font":
                textView.setTextColor(Color.parseColor(colorName[position]));
                break;
        }
    }
}
