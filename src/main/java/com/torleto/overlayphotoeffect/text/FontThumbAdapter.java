/*
 * Previews each font file named in fontType by rendering its row's text in that typeface, loaded
 * from assets under font/. Tapping a row loads the same asset again and applies it to the target
 * TextView passed to the constructor, not to the row itself.
 */
package com.torleto.overlayphotoeffect.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.overlayphotoeffect.R;

public class FontThumbAdapter extends RecyclerView.Adapter<FontThumbAdapter.MyViewHolder> {


    Context context;
    String[] fontType;
    /**
     * The view that clicks restyle, distinct from the per-row MyViewHolder.textView.
     */
    TextView textView;

    public FontThumbAdapter(Context context, String[] fontType, TextView textView) {
        this.context = context;
        this.fontType = fontType;
        this.textView = textView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textfont);
        }
    }

    @Override
    public FontThumbAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.font_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Entries are file names relative to font/, so "x.ttf" resolves to font/x.ttf. A new
        // Typeface is created on every bind and again on each click.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
                "font/" + fontType[position]);
        holder.textView.setTypeface(myTypeface);

        Log.d("Tag", "Adapter " + fontType.length);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
                        "font/" + fontType[position]);
                textView.setTypeface(myTypeface);
            }
        });
    }


    @Override
    public int getItemCount() {
        return fontType.length;
    }
}
