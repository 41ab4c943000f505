// Stand-in for Baidu's location SDK (no device here): the scan span is the update interval; GPS is the only source, and addresses and coordinates come as Android gives them.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
    }
}
