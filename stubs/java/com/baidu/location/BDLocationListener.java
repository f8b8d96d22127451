// Stand-in for the location SDK's BDLocationListener: LocationClient gives each fix to
// onReceiveLocation.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
