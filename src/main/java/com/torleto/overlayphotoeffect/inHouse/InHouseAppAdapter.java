/*
 * Lists apps described by AppsData entries, each row showing a name and an icon that Glide loads
 * from the entry's thumbnail URL. Tapping an icon opens that package's store page, trying the
 * market scheme first and falling back to a web store link. It then fires a PUT request to a
 * counter URL held in string resources. The adapter keeps the list it was given and reads it on
 * every bind and click.
 */
package com.torleto.overlayphotoeffect.inHouse;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.torleto.overlayphotoeffect.R;

import java.util.ArrayList;

public class InHouseAppAdapter extends RecyclerView.Adapter<InHouseAppAdapter.MyViewHolder> {
    Context context;
    ArrayList<AppsData> appsDataArrayList;
    int screenWidth;
    float screenDensity;

    public InHouseAppAdapter(Context context, ArrayList<AppsData> appsDataArrayList) {
        this.context = context;
        this.appsDataArrayList = appsDataArrayList;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenDensity = context.getResources().getDisplayMetrics().density;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.inhouse_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Glide is given the application context, so the load is tied to the application's
        // lifecycle rather than to an activity's.
        Glide.with(context.getApplicationContext()).load(appsDataArrayList.get(position).getThumbUrl()).into(holder.appIcon);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.appName.setText("" + appsDataArrayList.get(position).getName());
        holder.appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = appsDataArrayList.get(position).packageName;
                selectAppPackage(packageName);
            }
        });

    }

    @Override
    public int getItemCount() {
        return appsDataArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView appIcon;
        public TextView appName;

        public MyViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
        }
    }

    public void selectAppPackage(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags keep the store screen out of this app's back stack and open it as a separate
        // document in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler for the market scheme is caught. If this web fallback also
            // throws, the exception leaves the method and sendCounter is not reached.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Sent once per tap, after whichever intent was started.
        sendCounter();
    }

    /**
     * Sends one PUT per call on a newly created request queue, which is stopped once the answer
     * or the error arrives. Failures are ignored and the response is only logged.
     */
    public void sendCounter(){
        RequestQueue queue = Volley.newRequestQueue(context);
        // The URL comes from string resources, and no body or headers are added here.
        StringRequest sr = new StringRequest(Request.Method.PUT,context.getResources().getString(R.string.app_counter_url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Response", response);
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });

        queue.add(sr);
    }
}
