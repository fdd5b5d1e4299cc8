/*
 * Shows a fixed list of drawable thumbnails in a RecyclerView and marks the chosen one with a
 * highlight background. A click decodes that drawable into a full Bitmap and hands it to the
 * LoadOverlayBitmapCallback given at construction. It then stores the position in the shared
 * static currentPosition and rebinds every row, so only the chosen row keeps the highlight.
 */
package com.torleto.overlayphotoeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.MyViewHolder> {

    Context context;
    /**
     * Adapter positions index straight into this array, so its 22 entries are also the item count,
     * and reordering it changes which overlay each row loads.
     */
    int[] thumb_id = {R.drawable.bg_18, R.drawable.bg_29, R.drawable.bg_31, R.drawable.bg_32,
            R.drawable.bg_33, R.drawable.bg_39, R.drawable.bg_41, R.drawable.bg_42,
            R.drawable.bg_43, R.drawable.bg_44, R.drawable.bg_45, R.drawable.bg_46,
            R.drawable.bg_47, R.drawable.bg_48, R.drawable.bg_49, R.drawable.bg_50,
            R.drawable.bg_51, R.drawable.bg_27, R.drawable.bg_52, R.drawable.bg_54,
            R.drawable.bg_55, R.drawable.bg_28};
    /**
     * Static, so every ThumbAdapter instance shares it and a new adapter keeps it. It starts at 0,
     * which highlights the first thumbnail before any click.
     */
    static int currentPosition;
    LoadOverlayBitmapCallback loadOverlayBitmapCallback;
    int screenWidth;
    float screenDensity;

    public ThumbAdapter(Context context, LoadOverlayBitmapCallback loadOverlayBitmapCallback) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenDensity = context.getResources().getDisplayMetrics().density;
        this.loadOverlayBitmapCallback = loadOverlayBitmapCallback;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.thumb_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.thumb.setImageResource(thumb_id[position]);

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time picks the resource, and the full drawable is
                // decoded again on each click rather than reusing the row's image.
                Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(),
                        thumb_id[position]);
                loadOverlayBitmapCallback.onLoadBitmap(bitmap);
                currentPosition=position;
                // Rebinding all rows is what clears the old highlight, since each bind repaints
                // its background from currentPosition.
                notifyDataSetChanged();
            }
        });

        if(currentPosition == position){
            holder.thumb.setBackgroundColor(Color.parseColor("#81c784"));
        }else{
            holder.thumb.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount() {
        return thumb_id.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumbview);
        }
    }
}
