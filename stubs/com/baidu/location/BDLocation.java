// Stand-in for Baidu's location SDK (no device here): one fix with the address Geocoder gave for it.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null when Geocoder knows no address for the point. */
    public String getAddrStr() {
        return addrStr;
    }
}
