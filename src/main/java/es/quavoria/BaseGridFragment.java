/*
 * Extends the fragment base for grid screens. It wires a grid to a pulse-animated adapter that
 * pauses image loading on fling, adds the offline item plus a grid menu, and sorts item lists by
 * distance from the user. Each sort runs only when a location provider is enabled, and otherwise
 * leaves the list in its given order. Sorting compares items through countDistance, which measures
 * the distance in meters between two coordinates with the platform Location class.
 */
package es.quavoria;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.data.model.TaxiStop;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.PulseAnimationAdapter;
import es.quavoria.ui.fragments.ConfigFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base fragment which contains common functionality for concrete implementations
 * of the grid fragments in this project.
 */
public class BaseGridFragment extends BaseFragment {

	/**
	 * Wrapper adapter set by createAnimatedAdapter; null until that is called.
	 */
	public PulseAnimationAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the host invokes this fragment's onCreateOptionsMenu.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);

	}

	public void createAnimatedAdapter(BaseAdapter _adapter, GridView _grid) {
		// With arguments false and true, image loading keeps going during normal scrolling and
		// pauses only while the grid flings. ImageLoader must already be initialized, as
		// QuavoRiaApplication.initImageLoader does at startup.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		_grid.setOnScrollListener(listener);

		// The grid gets the wrapping adapter, not the one passed in; the zero delay starts item
		// animations at once.
		mAdapter = new PulseAnimationAdapter(_adapter);
		mAdapter.setAbsListView(_grid);
		mAdapter.setInitialDelayMillis(0);
		_grid.setAdapter(mAdapter);
	}

	/**
	 * Opcion del menu que indica el modo offline
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Reimplements the base menu without calling super, so the offline item is added once, and
		// the grids menu is inflated after it.
		if (PreferencesHelper.isOfflineContent(getActivity())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				menu.add(0, 0, 1, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				menu.add(0, 0, 1, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline);
			}
		}
		inflater.inflate(R.menu.grids, menu);
	}

	// RESPONDER LA OPCION DE IR A CONFIGURACION
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Id 0 replaces the content with a new ConfigFragment through switchFragment; it is the
		// same id the offline item is added with above.
		case 0:
			// Pressed settings menu
			ConfigFragment cf = new ConfigFragment();
			switchFragment(cf, "config");
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void sortEvents(List<EventItem> events, final LatLng myLocation) {

		// With no enabled provider the list is left unsorted. Otherwise it is sorted in place by
		// ascending distance, recomputing both distances on every comparison. Equal distances
		// compare as 0, and Collections.sort is stable, so such items keep their order. For
		// example, items 1200 m and 500 m away end up as 500 m, then 1200 m.
		if (checkLocationEnabled()) {
			Collections.sort(events, new Comparator<EventItem>() {
				@Override
				public int compare(EventItem lhs, EventItem rhs) {
					double mLat = myLocation.latitude;
					double mLon = myLocation.longitude;
					double lLat = lhs.getPosition().latitude;
					double lLon = lhs.getPosition().longitude;
					double rLat = rhs.getPosition().latitude;
					double rLon = rhs.getPosition().longitude;

					double distanceLeft = countDistance(mLat, mLon, lLat, lLon);

					double distanceRight = countDistance(mLat, mLon, rLat, rLon);
					return (distanceLeft < distanceRight) ? -1 : (distanceLeft > distanceRight) ? 1 : 0;

				}
			});
		}
	}

	public void sortPlaces(List<PlaceItem> events, final LatLng myLocation) {

		// Same nearest-first in-place ordering as sortEvents, applied to places.
		if (checkLocationEnabled()) {

			Collections.sort(events, new Comparator<PlaceItem>() {
				@Override
				public int compare(PlaceItem lhs, PlaceItem rhs) {
					double mLat = myLocation.latitude;
					double mLon = myLocation.longitude;
					double lLat = lhs.getPosition().latitude;
					double lLon = lhs.getPosition().longitude;
					double rLat = rhs.getPosition().latitude;
					double rLon = rhs.getPosition().longitude;

					double distanceLeft = countDistance(mLat, mLon, lLat, lLon);

					double distanceRight = countDistance(mLat, mLon, rLat, rLon);
					return (distanceLeft < distanceRight) ? -1 : (distanceLeft > distanceRight) ? 1 : 0;

				}
			});
		}
	}

	public void sortTaxis(List<TaxiStop> events, final LatLng myLocation) {

		// Same nearest-first ordering, applied to taxi stops.
		if (checkLocationEnabled()) {
			Collections.sort(events, new Comparator<TaxiStop>() {
				@Override
				public int compare(TaxiStop lhs, TaxiStop rhs) {
					double mLat = myLocation.latitude;
					double mLon = myLocation.longitude;
					double lLat = lhs.getPosition().latitude;
					double lLon = lhs.getPosition().longitude;
					double rLat = rhs.getPosition().latitude;
					double rLon = rhs.getPosition().longitude;

					double distanceLeft = countDistance(mLat, mLon, lLat, lLon);

					double distanceRight = countDistance(mLat, mLon, rLat, rLon);
					return (distanceLeft < distanceRight) ? -1 : (distanceLeft > distanceRight) ? 1 : 0;

				}
			});
		}
	}

	public void sortPromotions(List<PromotionItem> events, final LatLng myLocation) {

		// Same nearest-first ordering, applied to promotions.
		if (checkLocationEnabled()) {
			Collections.sort(events, new Comparator<PromotionItem>() {
				@Override
				public int compare(PromotionItem lhs, PromotionItem rhs) {
					double mLat = myLocation.latitude;
					double mLon = myLocation.longitude;
					double lLat = lhs.getPosition().latitude;
					double lLon = lhs.getPosition().longitude;
					double rLat = rhs.getPosition().latitude;
					double rLon = rhs.getPosition().longitude;

					double distanceLeft = countDistance(mLat, mLon, lLat, lLon);

					double distanceRight = countDistance(mLat, mLon, rLat, rLon);
					return (distanceLeft < distanceRight) ? -1 : (distanceLeft > distanceRight) ? 1 : 0;

				}
			});
		}
	}

	/**
	 * Returns the distance in meters from the first coordinate pair to the second; the provider
	 * strings only label the temporary Location objects. distanceTo yields a float, which is
	 * widened here to double.
	 */
	public double countDistance(double _mLat, double _mLon, double _lLat, double _lLon) {
		Location locationUser = new Location("point A");
		Location locationPlace = new Location("point B");
		locationUser.setLatitude(_mLat);
		locationUser.setLongitude(_mLon);
		locationPlace.setLatitude(_lLat);
		locationPlace.setLongitude(_lLon);
		double distance = locationUser.distanceTo(locationPlace);

		return distance;
	}

}
