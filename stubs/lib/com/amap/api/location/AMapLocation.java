// Stand-in for the AMap (高德) location SDK's AMapLocation: a location fix, here copied from an Android Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	/**
	 * Copies only Location fields; the SDK class also carries address data such as getCity().
	 */
	public AMapLocation(Location location) {
		super(location);
	}
}
