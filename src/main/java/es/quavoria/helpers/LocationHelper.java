/*
 * Keeps a static context for location lookups, picks the newest last known fix across all
 * providers and formats distances with a decimal comma. The constructor must run once, or the
 * fallback in getContext is null. Distances are measured from getLastLatLng at each call, so they
 * follow the device's latest known fix.
 */
package es.quavoria.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * The device's last known position and distances from it. Distances are shown as text: metres
 * below one kilometre ("850 m"), otherwise kilometres with one decimal ("1,2 km").
 */
public class LocationHelper {

	private static Context sContext;

	/**
	 * Keeps the application context for the static helpers.
	 */
	public LocationHelper(Context ctx) {
		sContext = ctx.getApplicationContext();
	}

	/**
	 * The newest last known location over the device's providers, or (0, 0) when none is known.
	 */
	public static LatLng getLastLatLng() {
		LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(provider);
			// Comparing fix times keeps a stale fix from one provider from beating a newer one
			// from another.
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		// With no fix at all, distances are measured from (0, 0) instead of failing.
		return best != null ? getLatLngFromLocation(best) : new LatLng(0, 0);
	}

	public static LatLng getLatLngFromLocation(Location location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Distance text from the last known position to the given coordinates (decimal text).
	 */
	public static String getDistanceFromMeInKm(String latitude, String longitude) {
		LatLng me = getLastLatLng();
		float[] results = new float[1];
		// Double.valueOf throws NumberFormatException on text that is not a number;
		// distanceBetween writes the metres into results[0].
		Location.distanceBetween(me.latitude, me.longitude, Double.valueOf(latitude), Double.valueOf(longitude), results);
		// The cast truncates, so 999.9 m becomes 999 and stays in metres.
		return convertMeterInKm((int) results[0]);
	}

	/**
	 * 850 gives "850 m", 1234 gives "1,2 km".
	 */
	public static String convertMeterInKm(int meters) {
		if (meters < 1000)
			return meters + " m";
		// The Spanish locale forces a decimal comma whatever the device language; 1250 gives 1.25,
		// formatted as "1,3 km".
		return String.format(new Locale("es"), "%.1f km", meters / 1000.0);
	}

	/**
	 * The running application or, where it can't be had, the context given to the constructor.
	 */
	private static Context getContext() {
		try {
			// Reads the running Application through reflection, so lookups work even if the stored
			// context was never set.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return sContext;
		}
	}
}
