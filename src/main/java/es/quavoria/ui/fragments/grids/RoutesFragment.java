/*
 * Shows the routes of the current city in a grid. onCreateView inflates the shared grid layout
 * and, when no list is held yet, starts GetRoutesTask. The task shows a loading dialog, fills
 * mList off the main thread, then calls refreshGridData back on the main thread and removes the
 * dialog.
 */
package es.quavoria.ui.fragments.grids;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.RoutesGridAdapter;
import es.quavoria.data.model.RouteItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.List;

public class RoutesFragment extends BaseGridFragment {
	
	/**
	 * Written by GetRoutesTask on the background thread and read by refreshGridData on the main
	 * thread. It lives on the fragment instance, so it outlives a view that is torn down and
	 * rebuilt.
	 */
	public List<RouteItem> mList;
	public GridView gridView;
	public View root;
	
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.grid_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        setHasOptionsMenu(false);
    	
    	// A list kept from an earlier view of this same instance is shown again without a new
    	// load. An empty list counts as not loaded and is fetched again.
    	if(mList == null || mList.isEmpty()) new GetRoutesTask().execute();
    	else  refreshGridData();
        
        return root;
    }
	
	@Override
	public void onStart() {
		setActionBarTitle(getString(R.string.actionBar_routes_title));
		ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_RUTAS");
		super.onStart();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops any items already in the menu before handing it to the base class.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public void refreshGridData() {
		// Reads root, so it must only run after onCreateView has set it. The no-data text is shown
		// for both a null and an empty list.
		if(mList == null || mList.isEmpty()) ((CustomBoldTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
		else createAnimatedAdapter(new RoutesGridAdapter(getActivity(), mList, mApplication.getKeyCityCode()), gridView);
	}
	
	private class GetRoutesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        	DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_routes_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
        	mList = DataHelper.getRoutes(mApplication, mApplication.getKeyCityCode());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	// The fragment may have been detached while the task ran. Without an activity,
        	// getSupportFragmentManager would fail, so the result is dropped.
        	if (getActivity() == null) return;
        	refreshGridData();
        	DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
            super.onPostExecute(result);
        }
    }

}
