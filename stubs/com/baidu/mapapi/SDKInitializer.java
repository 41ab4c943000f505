// Stand-in for Baidu's map SDK start-up (map server not reachable here): keeps Android's Geocoder on the application context.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
    /** Serves the place searches and the located addresses; a run or test feeds it through the host's Geocoder. */
    public static Geocoder geocoder;

    public static void initialize(Context context) {
        geocoder = new Geocoder(context.getApplicationContext());
    }
}
