/*
 * Gives every located model its coordinates as text and makes it a ClusterItem by parsing them
 * into a LatLng; subclasses only supply getTypeMarker.
 */
package es.quavoria.data.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Base of every item with a position, as the web service sends it: location_latitude and
 * location_longitude as decimal text. The maps cluster these items and tell their kind apart by
 * getTypeMarker: 0 poi, 1 place, 2 promotion, 3 taxi, 4 event, 5 work, 6 parking, 7 accessibility,
 * 8 route stop.
 */
public abstract class LocatedBaseItem extends BaseItem implements ClusterItem {

	/**
	 * Protected so that subclasses can read the raw text directly.
	 */
	protected String location_latitude;
	protected String location_longitude;

	public String getLocation_latitude() {
		return location_latitude;
	}

	public void setLocation_latitude(String location_latitude) {
		this.location_latitude = location_latitude;
	}

	public String getLocation_longitude() {
		return location_longitude;
	}

	public void setLocation_longitude(String location_longitude) {
		this.location_longitude = location_longitude;
	}

	/**
	 * Both coordinates must be set and numeric, or Double.valueOf throws.
	 */
	@Override
	public LatLng getPosition() {
		// Parsed on every call, so a latitude of "40.4" and a longitude of "-3.7" yield
		// LatLng(40.4, -3.7) each time; LatLng clamps latitude to -90..90 and wraps longitude into
		// -180..180.
		return new LatLng(Double.valueOf(location_latitude), Double.valueOf(location_longitude));
	}

	public abstract int getTypeMarker();
}
