/*
 * Lists travel-and-work offers for the current city in a grid and can show them on a map.
 * GetWorkTask loads the offers, removes those not flagged as travel work, and copies each
 * remaining offer's POI coordinates onto the offer itself. The filtered mList is then bound by
 * refreshGridData, and the map action serializes it to JSON for MapClusterFragment.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.WorkGridAdapter;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.MapClusterFragment;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class TravelWorkFragment extends BaseGridFragment {
	
	/**
	 * Holds only travel-work offers once the task finishes. The grid and the map both read this
	 * filtered list.
	 */
	public List<WorkItem> mList;
	public WorkGridAdapter mAdapter;
	public GridView gridView;
	public View root;
	
	public TravelWorkFragment() {}
	
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.grid_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
    	
    	// A list kept from an earlier view is reused. A null or empty one triggers a new load.
    	if(mList == null || mList.isEmpty()) new GetWorkTask().execute();
    	else refreshGridData();
        
        return root;
    }
	
	@Override
	public void onStart() {
		setActionBarTitle(getString(R.string.actionBar_travelwork_title));
		ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_VIAJA_Y_TRABAJO");
		super.onStart();
	}
	
	public void refreshGridData() {
		// After filtering, a list whose items were all removed is empty and shows the no-data
		// text.
		if(mList == null || mList.isEmpty()) ((CustomBoldTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
		else createAnimatedAdapter(new WorkGridAdapter(getActivity(), mList, mApplication.getKeyCityCode()), gridView);
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
            case R.id.action_map:
            	// Offline content blocks the map and shows a dialog instead.
            	if(PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
            	else {
            		// Checks the filtered list, so offers that exist but are not travel work still
            		// lead to the no-data message.
            		if (mList != null && mList.size() > 0) {
                		// The TypeToken keeps the List<WorkItem> type so Gson writes each element
                		// as a WorkItem, including the coordinates copied in the task.
                		Type listType = new TypeToken<List<WorkItem>>() {}.getType();
                		switchFragment(MapClusterFragment.newInstance(new Gson().toJson(mList, listType), "travel_works"), "travel_works");
                	} else DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.no_located_data));
            	}
                // The map action is always consumed. Other items fall through to the base class.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	private class GetWorkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        	DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_travel_work_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
        	mList = DataHelper.getTravelWorkOffers(mApplication, mApplication.getKeyCityCode());
        	// A null result skips filtering. refreshGridData then shows the no-data text.
        	if (mList == null) return null;
        	
        	// Keep only travel-work offers and copy the POI location onto each one.
        	Iterator<WorkItem> iter = mList.listIterator();
        	while(iter.hasNext()) {
        		WorkItem item = iter.next();
        		if(!item.isType_travelwork()) iter.remove();
        		else {
        			// An offer without a POI keeps whatever coordinates it already had.
        			if(item.getPoi() != null){
        			  item.setLocation_latitude(item.getPoi().getLocation_latitude());
                      item.setLocation_longitude(item.getPoi().getLocation_longitude());
        			}
        		}
        	}
        	   	
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	// If the activity is gone, the filtered list stays on the instance but is not bound,
        	// and the dialog is left alone.
        	if (getActivity() == null) return;
        	refreshGridData();
        	DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
            super.onPostExecute(result);
        }
    }

}
