// Stand-in for Baidu's location SDK (no device here): the options set; the scan span is the update interval.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String addrType;
    int scanSpan;
    String coorType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
