/*
 * Shows the current city's work offers in a grid and can open them on a cluster map. When the view
 * is created, a list kept from an earlier load is shown at once; otherwise GetWorkTask fetches the
 * offers off the main thread, copies each item's point-of-interest coordinates onto it, and sorts
 * the list by distance. It then builds the grid and removes the loading dialog on the main thread.
 * mList is shared by the task and the UI methods, and the map action serializes it to JSON.
 */
package es.quavoria.ui.fragments.grids;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.WorkGridAdapter;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.MapClusterFragment;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkFragment extends BaseGridFragment {

	public View root;
	public GridView gridView;

	public WorkGridAdapter mAdapter;
	/**
	 * Written by GetWorkTask on a background thread and kept on the fragment, so a re-created view
	 * can rebuild the grid from it without fetching again.
	 */
	public List<WorkItem> mList;

	public WorkFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	) {
		root = inflater.inflate(R.layout.grid_fragment, container, false);
		gridView = (GridView) root.findViewById(R.id.gridView);
		gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));

		// A null or empty list triggers a new fetch, so an empty result is requested again each
		// time the view is created.
		if (mList != null && !mList.isEmpty()) {
			refreshGridData();
		} else {
			new GetWorkTask().execute();
		}

		return root;
	}

	@Override
	public void onStart() {
		setActionBarTitle(getString(R.string.actionBar_work_title));
		ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_TRABAJOS");
		super.onStart();
	}

	/**
	 * A non-empty list gets an animated adapter. A null or empty list leaves the grid without an
	 * adapter and shows the no-data text.
	 */
	public void refreshGridData() {
		if (mList != null && !mList.isEmpty()) {
			createAnimatedAdapter(new WorkGridAdapter(getActivity(), mList, mApplication.getKeyCityCode()), gridView);
		} else {
			((CustomBoldTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops items left in the shared menu so that only what the base call adds remains.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		int id = item.getItemId();
		if (id == R.id.action_map) {
			// In offline mode the map is never opened, even when the list holds items.
			if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) {
				DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
			} else {
				if (mList != null && mList.size() > 0) {
					// The anonymous TypeToken captures the full generic type List<WorkItem>, so
					// Gson writes every element as a WorkItem. The JSON string is handed to the
					// map together with the "works" tag.
					Type listType = new TypeToken<List<WorkItem>>() {
					}.getType();
					switchFragment(MapClusterFragment.newInstance(new Gson().toJson(mList, listType), "works"), "works");
				} else {
					DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.no_located_data));
				}
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Sorts the list in place, nearest first, by countDistance from myLocation to each item's
	 * position. It does nothing when location is not enabled. The comparator returns -1, 1 or 0
	 * instead of casting a difference to int, which would turn a gap such as 0.3 into 0. Example:
	 * distances 2.5 and 0.8 give 1, so the 0.8 item comes first.
	 */
	public void sortWorkItems(List<WorkItem> locations, final LatLng myLocation) {
		if (checkLocationEnabled()) {
			Collections.sort(locations, new Comparator<WorkItem>() {

				@Override
				public int compare(WorkItem lhs, WorkItem rhs) {

					double myLatitude = myLocation.latitude;
					double myLongitude = myLocation.longitude;
					double lhsLatitude = lhs.getPosition().latitude;
					double lhsLongitude = lhs.getPosition().longitude;
					double rhsLatitude = rhs.getPosition().latitude;
					double rhsLongitude = rhs.getPosition().longitude;

					double distance1 = countDistance(myLatitude, myLongitude, lhsLatitude, lhsLongitude);
					double distance2 = countDistance(myLatitude, myLongitude, rhsLatitude, rhsLongitude);

					return distance1 < distance2 ? -1 : (distance1 > distance2 ? 1 : 0);
				}
			});
		}
	}

	private class GetWorkTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(WorkFragment.this.getActivity().getSupportFragmentManager(), getString(R.string.loading_work_title));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the main thread. A null result returns early, and onPostExecute then
			// shows the no-data text.
			mList = DataHelper.getWorkOffers(mApplication, mApplication.getKeyCityCode());
			if (mList == null) return null;
			for (WorkItem item : mList) {
				// Items without a point of interest keep their own coordinates. The others take
				// the POI's coordinates before the sort reads positions.
				if (item.getPoi() != null) {
					item.setLocation_latitude(item.getPoi().getLocation_latitude());
					item.setLocation_longitude(item.getPoi().getLocation_longitude());
				}
			}
			sortWorkItems(mList, LocationHelper.getLastLatLng());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// If the fragment is no longer attached to an activity, the grid and the dialog are
			// not touched.
			if (getActivity() == null) return;
			refreshGridData();
			DialogHelper.removeLoadingDialog(WorkFragment.this.getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

}
