// Stand-in for the map SDK's BaiduMap: keeps the map status and the user's location without
// drawing a map, and shows markers and the info window as children of the MapView, placed by
// Web Mercator projection around the status centre (256 dp tiles at zoom 0). A marker's bottom
// centre sits on its point.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Only MarkerOptions can be added here, because addOverlay casts its argument and any other
 * OverlayOptions subclass fails with ClassCastException. The SDK's map also draws polylines,
 * circles, text and other overlays.
 */
public class BaiduMap {

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private InfoWindow infoWindow;
    private OnMarkerClickListener onMarkerClickListener;
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 0f);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
        mapView.requestLayout();
    }

    /**
     * Same as setMapStatus: the change is made at once.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        ImageView view = new ImageView(mapView.getContext());
        if (markerOptions.icon != null) {
            view.setImageBitmap(markerOptions.icon.getBitmap(mapView.getContext()));
        }
        final Marker marker = new Marker(markerOptions.position, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        mapView.addView(view, wrapContent());
        return marker;
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * Shows the window's view in place of any window already shown.
     */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = window;
        mapView.addView(window.view, wrapContent());
    }

    void layoutOverlays(int width, int height) {
        double worldSize = 256 * mapView.getResources().getDisplayMetrics().density
                * Math.pow(2, mapStatus.zoom);
        double originX = worldX(mapStatus.target, worldSize) - width / 2.0;
        double originY = worldY(mapStatus.target, worldSize) - height / 2.0;
        for (Marker marker : markers) {
            place(marker.view, marker.position, 0, worldSize, originX, originY);
        }
        if (infoWindow != null) {
            place(infoWindow.view, infoWindow.position, infoWindow.yOffset, worldSize,
                    originX, originY);
        }
    }

    private static void place(View view, LatLng position, int yOffset, double worldSize,
                              double originX, double originY) {
        if (position == null) {
            return;
        }
        int x = (int) Math.round(worldX(position, worldSize) - originX);
        int bottom = (int) Math.round(worldY(position, worldSize) - originY) + yOffset;
        int left = x - view.getMeasuredWidth() / 2;
        view.layout(left, bottom - view.getMeasuredHeight(), left + view.getMeasuredWidth(),
                bottom);
    }

    private static double worldX(LatLng point, double worldSize) {
        return (point.longitude + 180) / 360 * worldSize;
    }

    private static double worldY(LatLng point, double worldSize) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    private static FrameLayout.LayoutParams wrapContent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
