/*
 * A plain stand-in for the AMap (Gaode) search SDK's GeocodeSearch (com.amap.api.services.geocoder),
 * not AMap, with the old SDK's result codes (0 success). AMap's servers cannot be reached, so
 * it answers on the main thread from the coordinates alone: reverse geocoding gives the address
 * "latitude,longitude" of the point (a null point gets code 25); geocoding a name gives the point
 * when the name is such "latitude,longitude", and an empty result otherwise.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public final class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private static final int SUCCESS = 0;
	private static final int NULL_PARAMETER = 25;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint point = query.getPoint();
				if (point == null) {
					l.onRegeocodeSearched(null, NULL_PARAMETER);
				} else {
					l.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(point.toString())), SUCCESS);
				}
			}
		});
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
				String[] parts = query.getLocationName().split(",");
				if (parts.length == 2) {
					try {
						LatLonPoint point = new LatLonPoint(Double.parseDouble(parts[0].trim()),
								Double.parseDouble(parts[1].trim()));
						found.add(new GeocodeAddress(point, point.toString()));
					} catch (NumberFormatException e) {
						// not coordinates: nothing found
					}
				}
				l.onGeocodeSearched(new GeocodeResult(found), SUCCESS);
			}
		});
	}
}
