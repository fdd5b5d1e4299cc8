/*
 * Fetches a JSON list of apps with Volley and reports it through LoadAppDataCallback. The response
 * arrives later through Volley's listeners. It is parsed into AppsData objects, the entry for this
 * app's own package is dropped, and the list goes to the callback. On a network or parse error the
 * callback is never called and the failure is only logged.
 */
package com.torleto.overlayphotoeffect.inHouse;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torleto.overlayphotoeffect.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAppData extends AsyncTask<Void, Void, Void> {
    String TAG = "LoadAppDataAsync";
    Context context;
    ArrayList<AppsData> appsDataArrayList;

    LoadAppDataCallback loadAppDataCallback;

    public LoadAppData(Context context, LoadAppDataCallback loadAppDataCallback) {
        this.context = context;
        this.loadAppDataCallback = loadAppDataCallback;
        // One list per task instance, filled by the single response this task requests.
        appsDataArrayList = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Returns right after enqueueing. Volley's own threads do the network work, so the task
        // finishing does not mean data has arrived.
        makeJsonArrayRequest();
        return null;
    }

    private void makeJsonArrayRequest() {
        RequestQueue queue = Volley.newRequestQueue(context);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                context.getResources().getString(R.string.app_request_url), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // The queue serves this one request, so its threads stop once it is answered.
                queue.stop();

                try {
                    // Expects a top-level "app" array whose entries each carry name, url and
                    // package_name. A missing key throws JSONException and abandons the whole
                    // list, including entries already parsed.
                    JSONArray jsonArray = response.getJSONArray("app");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AppsData appsData = new AppsData();
                        appsData.setName(jsonObject.getString("name"));
                        appsData.setThumbUrl(jsonObject.getString("url"));
                        appsData.setPackageName(jsonObject.getString("package_name"));
                        // A case-insensitive match against the running app's package keeps its own
                        // entry out of the list.
                        if (!appsData.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                            appsDataArrayList.add(appsData);
                        }
                    }
                    loadAppDataCallback.onAppDataLoaded(appsDataArrayList);

                    Log.d(TAG, "Json value" + response.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "Json Error" + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(TAG, "Volley Error" + error.getMessage());
                queue.stop();
            }
        });

        queue.add(jsonObjReq);

    }
}
