// Stand-in for the location SDK's BDLocation: one fix from Android's LocationManager, with the
// address line Geocoder found for it (null when none was asked for or found).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(Location location, String addrStr) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Accuracy of the fix in metres, 0 when the provider gave none.
     */
    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
