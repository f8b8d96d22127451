// Stand-in for the map SDK's MapStatusUpdate: a change to the map's status, either a whole new
// status or a new centre that keeps the zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target,
                    status.zoom);
        }
        return new MapStatus(target, current.zoom);
    }
}
