// Stand-in for the location SDK's LocationClient: hands on to Android's LocationManager (GPS, or
// the network provider when GPS is not opened) and gives each fix to the registered listeners on
// the main thread, with the address from Geocoder when the option's addrType is "all".
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Asks for a fix every scanSpan ms. Without the location permission or the provider no fix
     * arrives.
     */
    public void start() {
        try {
            locationManager.requestLocationUpdates(provider(), option.scanSpan, 0f,
                    locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "no location updates from " + provider(), e);
        }
    }

    public void stop() {
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Gives the provider's last known fix to the listeners, if there is one.
     */
    public void requestLocation() {
        Location last;
        try {
            last = locationManager.getLastKnownLocation(provider());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "no last location from " + provider(), e);
            return;
        }
        if (last != null) {
            deliver(last);
        }
    }

    private String provider() {
        return option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    private void deliver(Location location) {
        String addrStr = "all".equals(option.addrType) ? addressOf(location) : null;
        BDLocation bdLocation = new BDLocation(location, addrStr);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private String addressOf(Location location) {
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()
                    || addresses.get(0).getMaxAddressLineIndex() < 0) {
                return null;
            }
            return addresses.get(0).getAddressLine(0);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "no address for the fix", e);
            return null;
        }
    }
}
