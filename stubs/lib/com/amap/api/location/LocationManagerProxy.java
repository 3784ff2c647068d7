// Stand-in for the AMap (高德) location SDK's LocationManagerProxy ("lbs" network location).
// Fixes come from Android's own LocationManager (NETWORK_PROVIDER); a last known fix is delivered at once (posted).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** 只用网络定位, GPS 开关不起作用 */
	public void setGpsEnable(boolean enable) {
	}

	/**
	 * The provider argument is ignored and NETWORK_PROVIDER is always used, whereas the SDK's
	 * proxy also gives GPS fixes when passed its GPS provider name.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener wrapper = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		listeners.put(listener, wrapper);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, wrapper);
		final Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) {
			handler.post(new Runnable() {
				public void run() {
					if (listeners.containsKey(listener)) {
						listener.onLocationChanged(new AMapLocation(last));
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = listeners.remove(listener);
		if (wrapper != null) {
			locationManager.removeUpdates(wrapper);
		}
	}

	public void destory() {
		for (LocationListener wrapper : listeners.values()) {
			locationManager.removeUpdates(wrapper);
		}
		listeners.clear();
	}
}
