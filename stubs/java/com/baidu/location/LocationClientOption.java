// Stand-in for the location SDK's LocationClientOption: the settings LocationClient reads when it
// starts. The coordinate type is kept only; fixes stay in Android's WGS84 coordinates.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    String addrType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * "all" makes each fix carry the address Geocoder finds for it.
     */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /**
     * Milliseconds between fixes.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
