// Stand-in for the search SDK's PoiSearch: hands the city and keyword on to Android's
// asynchronous Geocoder.getFromLocationName (API 33) and gives the listener, on the main thread,
// a PoiInfo per address that has coordinates, or RESULT_NOT_FOUND when there is none or the
// geocoder fails. Needs SDKInitializer.initialize first, for the Geocoder's context.
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    public static PoiSearch newInstance() {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize has not been called");
        }
        return new PoiSearch(new Geocoder(context));
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns nothing here, while the SDK's searchInCity returns a boolean that tells whether the
     * request was sent.
     */
    public void searchInCity(PoiCitySearchOption option) {
        String name = option.city == null ? option.keyword : option.city + " " + option.keyword;
        try {
            geocoder.getFromLocationName(name, option.pageCapacity,
                    new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            deliver(toPoiInfos(addresses));
                        }

                        @Override
                        public void onError(String errorMessage) {
                            deliver(new ArrayList<PoiInfo>());
                        }
                    });
        } catch (IllegalArgumentException e) {
            deliver(new ArrayList<PoiInfo>());
        }
    }

    /**
     * Does nothing here, while the SDK's destroy releases the search's resources.
     */
    public void destroy() {
    }

    private static List<PoiInfo> toPoiInfos(List<Address> addresses) {
        List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
        if (addresses == null) {
            return poiInfos;
        }
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.name = address.getFeatureName();
            poiInfo.address = address.getMaxAddressLineIndex() >= 0
                    ? address.getAddressLine(0) : null;
            poiInfo.location = new LatLng(address.getLatitude(), address.getLongitude());
            poiInfos.add(poiInfo);
        }
        return poiInfos;
    }

    private void deliver(List<PoiInfo> poiInfos) {
        final PoiResult result = new PoiResult(poiInfos.isEmpty()
                ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, poiInfos);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
