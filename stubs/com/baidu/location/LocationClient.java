// Stand-in for Baidu's LocationClient (no device here): GPS fixes from Android's LocationManager, addresses from the map SDK's Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String TAG = "LocationClient";
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** GPS updates every scan span; without the location permission it only logs. */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A scan span of 0, the option's default, asks for GPS updates as often as they come;
            // in Baidu's client, 0 means a single fix.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, this::onFix,
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }

    private void onFix(Location fix) {
        Handler main = new Handler(Looper.getMainLooper());
        // The listener form: the host's Geocoder answers it, and on a device it doesn't block.
        SDKInitializer.geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> found) {
                BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(),
                        found.isEmpty() ? null : found.get(0).getAddressLine(0));
                main.post(() -> {
                    for (BDLocationListener l : listeners) {
                        l.onReceiveLocation(location);
                    }
                });
            }

            @Override
            public void onError(String message) {
                Log.w(TAG, "geocoder: " + message);
                onGeocode(new ArrayList<Address>());
            }
        });
    }
}
