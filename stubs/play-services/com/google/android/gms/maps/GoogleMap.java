// Stand-in for Google Maps' GoogleMap: keeps markers, polylines, camera and listeners; draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private int markerCount;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private Marker infoWindowMarker;
	private View infoWindowView;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + markerCount++, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void moveCamera(CameraUpdate update) {
		// Here the listener runs inside this call, while the real map reports the move later, from
		// its own drawing.
		camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
		if (onCameraChangeListener != null)
			onCameraChangeListener.onCameraChange(camera);
	}

	/** No animation here: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** The visible region is taken as one 256-pixel tile's span around the camera target. */
	public Projection getProjection() {
		// At zoom 2, half is 45, so the region spans latitude ±22.5 and longitude ±45 about the
		// target whatever the view's size, which the real projection depends on.
		double half = 180 / Math.pow(2, camera.zoom);
		LatLng target = camera.target;
		return new Projection(new VisibleRegion(new LatLngBounds(new LatLng(target.latitude - half / 2, target.longitude - half),
				new LatLng(target.latitude + half / 2, target.longitude + half))));
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	/** Stand-in only, called by Marker.showInfoWindow: asks the adapter for the window's view. */
	public void showInfoWindow(Marker marker) {
		infoWindowMarker = marker;
		infoWindowView = null;
		if (infoWindowAdapter != null) {
			infoWindowView = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindowView == null)
				infoWindowView = infoWindowAdapter.getInfoContents(marker);
		}
	}

	/** Stand-in only, called by Marker.remove. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindowView = null;
		}
	}

	/** Stand-in only (for tests): the markers on the map, in the order added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Stand-in only (for tests): the polylines on the map, in the order added. */
	public List<Polyline> getPolylines() {
		return polylines;
	}

	/** Stand-in only (for tests): the marker whose info window is shown, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** Stand-in only (for tests): the view the InfoWindowAdapter gave for the shown window, or null. */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/**
	 * Stand-in only (for tests): a tap on the marker. Unless the click listener consumes it, the
	 * camera moves to the marker and its info window is shown, as on the real map.
	 */
	public boolean clickMarker(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
			return true;
		animateCamera(new CameraUpdate(marker.getPosition(), Float.NaN));
		marker.showInfoWindow();
		return false;
	}

	/** Stand-in only (for tests): a tap on the info window being shown. */
	public void clickInfoWindow() {
		if (infoWindowMarker != null && onInfoWindowClickListener != null)
			onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
	}
}
