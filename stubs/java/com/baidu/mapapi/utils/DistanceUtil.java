// Stand-in for the map SDK's DistanceUtil: great-circle (haversine) distance on a sphere of
// radius 6371000 m.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

    private static final double EARTH_RADIUS_M = 6371000;

    private DistanceUtil() {
    }

    /**
     * Distance between the two points in metres.
     */
    public static double getDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double sinHalfDLat = Math.sin((lat2 - lat1) / 2);
        double sinHalfDLng = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
        double h = sinHalfDLat * sinHalfDLat
                + Math.cos(lat1) * Math.cos(lat2) * sinHalfDLng * sinHalfDLng;
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(Math.min(1, h)));
    }
}
