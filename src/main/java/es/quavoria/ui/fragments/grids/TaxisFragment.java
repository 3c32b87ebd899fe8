/*
 * Shows taxi stops and taxi companies in two grids on one screen, switched by a pair of tab
 * buttons each. GetTaxisDataTask loads both lists in the background, passes the stops to sortTaxis
 * with the last known position, and then refreshGridData binds whichever lists have data. The map
 * action reads which grid is visible: companies give a short toast, and stops are serialized to
 * JSON and handed to MapClusterFragment.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.TaxiCompanysGridAdapter;
import es.quavoria.adapters.TaxiStopsGridAdapter;
import es.quavoria.data.model.TaxiCompany;
import es.quavoria.data.model.TaxiStop;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.MapClusterFragment;
import es.quavoria.ui.widgets.CustomButton;

import java.lang.reflect.Type;
import java.util.List;

public class TaxisFragment extends BaseGridFragment {

	// Taxis
	public List<TaxiStop> stopsList;
	public List<TaxiCompany> companyList;

	// Adapters
	public TaxiStopsGridAdapter stopAdapter;
	public TaxiCompanysGridAdapter companyAdapter;

	// Widgets
	public View root;
	/**
	 * Grid visibility doubles as the current tab: onOptionsItemSelected decides what the map
	 * action does by checking which grid is VISIBLE.
	 */
	public GridView stopsGridView, companysGridView;
	/**
	 * Each tab has a normal and a pressed button. The click handlers keep one of each pair
	 * visible, and the pressed one marks the active tab.
	 */
	public CustomButton stopsTaxiButton, stopsTaxiButtonPressed, companysTaxiButton, companysTaxiButtonPressed;

	public TaxisFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.taxis_fragment, container, false);

		// Buttons
		stopsTaxiButton = (CustomButton) root.findViewById(R.id.taxis_stops_button);
		stopsTaxiButtonPressed = (CustomButton) root.findViewById(R.id.taxis_stops_button_pressed);
		companysTaxiButton = (CustomButton) root.findViewById(R.id.taxis_company_button);
		companysTaxiButtonPressed = (CustomButton) root.findViewById(R.id.taxis_company_button_pressed);

		stopsGridView = (GridView) root.findViewById(R.id.stopsGridView);
		companysGridView = (GridView) root.findViewById(R.id.companysGridView);
		
		stopsGridView.setNumColumns(getResources().getInteger(R.integer.detail_promotion_grid_columns));
		companysGridView.setNumColumns(getResources().getInteger(R.integer.detail_promotion_grid_columns));

		// Selecting stops shows the stops grid, hides the companies grid, and swaps the buttons so
		// stops appear pressed and companies can be clicked.
		stopsTaxiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopsGridView.setVisibility(View.VISIBLE);
				companysGridView.setVisibility(View.GONE);
				companysTaxiButton.setVisibility(View.VISIBLE);
				companysTaxiButtonPressed.setVisibility(View.GONE);
				stopsTaxiButtonPressed.setVisibility(View.VISIBLE);
				stopsTaxiButton.setVisibility(View.GONE);
			}
		});

		// Mirror of the stops handler, with the roles of the two grids and button pairs swapped.
		companysTaxiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				companysGridView.setVisibility(View.VISIBLE);
				stopsGridView.setVisibility(View.GONE);
				companysTaxiButtonPressed.setVisibility(View.VISIBLE);
				companysTaxiButton.setVisibility(View.GONE);
				stopsTaxiButtonPressed.setVisibility(View.GONE);
				stopsTaxiButton.setVisibility(View.VISIBLE);	
			}
		});
		
		// Unlike the other grid fragments here, this always loads, even when lists from an earlier
		// view are still held.
		new GetTaxisDataTask().execute();

		return root;
	}

	public void refreshGridData() {
		// Each grid is bound on its own. A null or empty list leaves that grid without a new
		// adapter, and there is no no-data text on this screen. The company adapter also receives
		// the fragment manager.
		if(companyList != null && !companyList.isEmpty()) createAnimatedAdapter(new TaxiCompanysGridAdapter(getActivity(), getFragmentManager(), companyList, mApplication.getKeyCityCode()), companysGridView);
		if(stopsList != null && !stopsList.isEmpty()) createAnimatedAdapter(new TaxiStopsGridAdapter(getActivity(), stopsList, mApplication.getKeyCityCode()), stopsGridView);
	}

	@Override
	public void onStart() {
		setActionBarTitle(getString(R.string.actionBar_taxis_title));
		ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_TAXIS");
		super.onStart();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_map) {
			// With offline content there is no map at all, whichever tab is active.
			if(PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
			else {
				// If neither grid is visible, nothing is shown, but the event is still consumed.
				if (companysGridView.getVisibility() == View.VISIBLE) Toast.makeText(getActivity(), getString(R.string.taxis_noloc_msg), Toast.LENGTH_SHORT).show();
				else if (stopsGridView.getVisibility() == View.VISIBLE) {
					// stopsList is set by the task. A missing or empty list shows a message
					// instead of an empty map.
					if (stopsList != null && stopsList.size() > 0) {
						// The TypeToken carries the generic List<TaxiStop> type, so Gson
						// serializes each element as a TaxiStop.
						Type listType = new TypeToken<List<TaxiStop>>() {}.getType();
						switchFragment(MapClusterFragment.newInstance(new Gson().toJson(stopsList, listType), "taxis"), "taxis");
					} else DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.no_located_data));
				}
			}
			// Every map branch consumes the event. Other items go to the base class.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class GetTaxisDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_taxis_title));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both loads run one after the other on the same background thread.
			companyList = DataHelper.getCompanyTaxis(mApplication, mApplication.getKeyCityCode());
			stopsList = DataHelper.getStopTaxis(mApplication, mApplication.getKeyCityCode());
			// Sorting happens here, off the main thread, and only when the load returned a list.
			if (stopsList != null) sortTaxis(stopsList, LocationHelper.getLastLatLng());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A detached fragment drops the loaded data, since binding and dialog removal both
			// need the activity.
			if (getActivity() == null) return;
			refreshGridData();
			DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

}
