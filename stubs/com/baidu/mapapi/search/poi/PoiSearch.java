// Stand-in for Baidu's place search (map server not reachable here): asks Android's Geocoder for "city keyword".
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    private static final int PAGE = 10;
    private static final int MAX = 50;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** The option's page of what Geocoder finds goes to the listener on the main thread. */
    public void searchInCity(PoiCitySearchOption option) {
        Handler main = new Handler(Looper.getMainLooper());
        // The listener form: the host's Geocoder answers it, and on a device it doesn't block.
        SDKInitializer.geocoder.getFromLocationName(option.city + option.keyword, MAX, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> found) {
                PoiResult result = page(found, option.pageNum);
                main.post(() -> listener.onGetPoiResult(result));
            }

            @Override
            public void onError(String message) {
                Log.w("PoiSearch", "geocoder: " + message);
                onGeocode(Collections.<Address>emptyList());
            }
        });
    }

    private static PoiResult page(List<Address> found, int pageNum) {
        List<PoiInfo> poi = new ArrayList<>();
        for (int i = pageNum * PAGE; i < Math.min(found.size(), (pageNum + 1) * PAGE); i++) {
            Address a = found.get(i);
            PoiInfo p = new PoiInfo();
            p.name = a.getFeatureName();
            p.address = a.getAddressLine(0);
            p.location = new LatLng(a.getLatitude(), a.getLongitude());
            poi.add(p);
        }
        return new PoiResult(found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR,
                (found.size() + PAGE - 1) / PAGE, poi);
    }
}
