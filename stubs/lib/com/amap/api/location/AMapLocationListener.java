// Stand-in for the AMap (高德) location SDK's AMapLocationListener: receives fixes from LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
