/*
 * Receives the app list after LoadAppData has parsed and filtered it.
 */
package com.torleto.overlayphotoeffect.inHouse;

import java.util.ArrayList;

public interface LoadAppDataCallback {
    void onAppDataLoaded(ArrayList<AppsData> appsDataArrayList);
}
