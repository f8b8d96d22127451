// Stand-in for the map SDK's MyLocationConfiguration: only the display mode enum is used.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }
}
