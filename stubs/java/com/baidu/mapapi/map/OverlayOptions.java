// Stand-in for the map SDK's OverlayOptions: MarkerOptions is the only kind.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }
}
