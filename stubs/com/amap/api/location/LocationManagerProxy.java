/*
 * A plain stand-in for the AMap (Gaode) location SDK's location manager (com.amap.api.location), not AMap:
 * it hands on the phone's own location from Android's LocationManager (the last known fix
 * first, if any), as AMapLocation, on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy implements LocationListener {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AMapLocationListener listener;

	public LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationData(long minTime, float minDistance, AMapLocationListener listener) {
		this.listener = listener;
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			manager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
			Location known = manager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
		}
		if (last != null) {
			final Location fix = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					onLocationChanged(fix);
				}
			});
		}
	}

	public void removeUpdates() {
		listener = null;
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		AMapLocationListener l = listener;
		if (l != null) {
			l.onLocationChanged(new AMapLocation(location));
		}
	}
}
