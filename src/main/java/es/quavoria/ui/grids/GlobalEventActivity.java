/*
 * Lists nearby events in a grid. On creation a background task fetches events around the last
 * known location, passing 5000 as the radius, sorts them by distance and fills the grid. Two
 * button pairs switch between distance order and date order. Both pairs re-sort the shared mList
 * in place and rebuild the adapter. The map menu item hands the current list, as JSON in
 * preferences, to GlobalMapActivity. mList is written by the task on a worker thread and read by
 * the click handlers and the menu.
 */
package es.quavoria.ui.grids;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.EventsGridAdapter;
import es.quavoria.adapters.comparator.EventDateComparator;
import es.quavoria.data.model.EventItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.PulseAnimationAdapter;
import es.quavoria.ui.GlobalMapActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GlobalEventActivity extends SecondLevelFragmentActivity {

	public GridView gridView;
	public List<EventItem> mList;
	public PulseAnimationAdapter mAdapter;
	/**
	 * Each sort order has a normal and a pressed-looking button; the click handlers keep exactly
	 * one of each pair visible.
	 */
	public CustomButton eventDistanceButton, eventDistanceButtonPressed,
			eventDateButton, eventDateButtonPressed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.event_fragment);

		this.gridView = (GridView) this.findViewById(R.id.gridView);
		this.gridView.setNumColumns(this.getResources().getInteger(
				R.integer.detail_promotion_grid_columns));

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.eventDistanceButton = (CustomButton) this
				.findViewById(R.id.eventDistanceButton);
		this.eventDistanceButtonPressed = (CustomButton) this
				.findViewById(R.id.eventDistanceButtonPressed);
		this.eventDateButton = (CustomButton) this
				.findViewById(R.id.eventDateButton);
		this.eventDateButtonPressed = (CustomButton) this
				.findViewById(R.id.eventDateButtonPressed);
		this.eventDistanceButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalEventActivity.this.eventDistanceButtonPressed
						.setVisibility(View.VISIBLE);
				GlobalEventActivity.this.eventDistanceButton
						.setVisibility(View.GONE);
				GlobalEventActivity.this.eventDateButtonPressed
						.setVisibility(View.GONE);
				GlobalEventActivity.this.eventDateButton
						.setVisibility(View.VISIBLE);
				// sortEvents does nothing when location is off; the buttons still switch, but the
				// list keeps its previous order.
				GlobalEventActivity.this.sortEvents(mList,
						LocationHelper.getLastLatLng());
				GlobalEventActivity.this.refreshGridData(mList);
			}
		});

		this.eventDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalEventActivity.this.eventDateButtonPressed
						.setVisibility(View.VISIBLE);
				GlobalEventActivity.this.eventDateButton
						.setVisibility(View.GONE);
				GlobalEventActivity.this.eventDistanceButtonPressed
						.setVisibility(View.GONE);
				GlobalEventActivity.this.eventDistanceButton
						.setVisibility(View.VISIBLE);
				Collections.sort(mList, new EventDateComparator());
				GlobalEventActivity.this.refreshGridData(mList);
			}
		});

		// A new activity has no list yet, so the task loads it; the else branch only runs if mList
		// was already filled.
		if (this.mList == null || this.mList.isEmpty()) {
			new GetEventsTask().execute();
		} else {
			this.refreshGridData(this.mList);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.grids, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean toReturn = false;

		switch (item.getItemId()) {

		case R.id.action_map:
			// With offline content the map is not opened; only a message is shown.
			if (PreferencesHelper.isOfflineContent(this.getApplicationContext())) {
				DialogHelper.showMessageDialog(
						this.getSupportFragmentManager(),
						this.getString(R.string.offline_unavailable_title));
			} else {
				Intent i = new Intent(GlobalEventActivity.this,
						GlobalMapActivity.class);
				Bundle args = new Bundle();
				Type listType = new TypeToken<List<EventItem>>() {
				}.getType();
				args.putString("type_data_param", "events");
				args.putString("categoryName",
						this.getString(R.string.events_tab_title));
				// The list goes through preferences rather than the intent; the intent carries
				// only the data type and the title.
				PreferencesHelper.setGlobalDataJson(this.getApplicationContext(), new Gson()
						.toJson(this.mList, listType));
				i.putExtras(args);
				startActivity(i);
			}
			toReturn = true;
			break;
		default:
			toReturn = super.onOptionsItemSelected(item);
		}
		return toReturn;
	}

	/**
	 * Sorts the list in place, nearest first, by straight-line distance from myLocation; the
	 * distance of each item is recomputed on every comparison. If checkLocationEnabled() is false,
	 * the order is left unchanged.
	 */
	public void sortEvents(List<EventItem> events, final LatLng myLocation) {
		if (this.checkLocationEnabled()) {
			Collections.sort(events, new Comparator<EventItem>() {
				public int compare(EventItem lhs, EventItem rhs) {
					double myLatitude = myLocation.latitude;
					double myLongitude = myLocation.longitude;

					double lhsLatitude = lhs.getPosition().latitude;
					double lhsLongitude = lhs.getPosition().longitude;

					double rhsLatitude = rhs.getPosition().latitude;
					double rhsLongitude = rhs.getPosition().longitude;

					double lhsDistance = countDistance(myLatitude, myLongitude,
							lhsLatitude, lhsLongitude);
					double rhsDistance = countDistance(myLatitude, myLongitude,
							rhsLatitude, rhsLongitude);

					int result = 0;

					// Returns -1, 0 or 1 explicitly. An int cast of the difference would turn gaps
					// under one metre into 0; with 300 m against 1200 m, the result is -1 and lhs
					// goes first.
					if (lhsDistance < rhsDistance) {
						result = -1;
					} else if (lhsDistance > rhsDistance) {
						result = 1;
					}

					return result;
				}
			});
		}
	}

	/**
	 * Metodo que calcula la distancia entre dos puntos dados sus respectivas
	 * coordenadas
	 * 
	 * @param pointAlat
	 * @param pointAlon
	 * @param pointBlat
	 * @param pointBlon
	 * @return Distancia en metros de formato double
	 */
	public double countDistance(double pointAlat, double pointAlon,
			double pointBlat, double pointBlon) {

		// The provider names are only labels; the two Location objects exist so that distanceTo
		// can compute the distance, in metres, as a float widened to double.
		Location locationA = new Location("point A");
		Location locationB = new Location("point B");

		locationA.setLatitude(pointAlat);
		locationA.setLongitude(pointAlon);
		locationB.setLatitude(pointBlat);
		locationB.setLongitude(pointBlon);

		return locationA.distanceTo(locationB);
	}

	@Override
	public void onStart() {
		this.setActionBarTitle(this.getString(R.string.actionBar_events_title));
		// Records this screen under the name "LISTADO_DE_EVENTOS" each time it starts.
		ApplicationHelper.registerLoadFragment(this.mApplication, "LISTADO_DE_EVENTOS");
		super.onStart();
	}

	public void refreshGridData(List<EventItem> data) {
		if (data != null && !data.isEmpty()) {

			// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the
			// grid is flung.
			PauseOnScrollListener listener = new PauseOnScrollListener(
					ImageLoader.getInstance(), false, true);
			this.gridView.setOnScrollListener(listener);

			// Wraps the events adapter in a pulse animation starting after 50 ms; a new adapter is
			// built on each refresh.
			this.mAdapter = new PulseAnimationAdapter(new EventsGridAdapter(
					this.getApplicationContext(), data, this.mApplication.getKeyCityCode()));
			mAdapter.setAbsListView(gridView);
			mAdapter.setInitialDelayMillis(50);
			this.gridView.setAdapter(mAdapter);
		} else {
			// A null or empty list shows the no-data text instead of a grid.
			CustomBoldTextView text=(CustomBoldTextView)this.findViewById(R.id.noDataText);
			text.setVisibility(View.VISIBLE);
		}
	}

	private class GetEventsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(),
					getString(R.string.loading_events_title));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread; the latitude, longitude and radius are passed as strings.
			GlobalEventActivity.this.mList = DataHelper.getGlobalEvents(getApplicationContext(),
					String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper
							.getLastLatLng().longitude), String.valueOf(5000));
			// Sorting here means the first display is already by distance, when location is
			// enabled.
			GlobalEventActivity.this.sortEvents(GlobalEventActivity.this.mList, LocationHelper.getLastLatLng());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (GlobalEventActivity.this.eventDateButton.getVisibility() == View.VISIBLE) {
				GlobalEventActivity.this.refreshGridData(mList);
			} else {
				GlobalEventActivity.this.refreshGridData(mList);
			}
			// The loading dialog is removed only after the grid has been filled.
			DialogHelper
					.removeLoadingDialog(GlobalEventActivity.this.getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

}
