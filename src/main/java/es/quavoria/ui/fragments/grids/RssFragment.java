/*
 * Lists RSS headers in a grid, loaded once per fragment instance. onCreateView builds the grid and
 * either starts GetRssTask or reuses mList. The task fetches the headers in the background, then
 * binds them through refreshGridData and closes the loading dialog.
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
import es.quavoria.adapters.RssGridAdapter;
import es.quavoria.data.model.RssHeader;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.List;

public class RssFragment extends BaseGridFragment {
	
	/**
	 * Set only by GetRssTask.doInBackground. A null or empty value makes onCreateView start a new
	 * load.
	 */
	public List<RssHeader> mList;
	public GridView gridView;
	public View root;
	
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.grid_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        setHasOptionsMenu(false);
    	
    	// Reuses headers kept on this instance when the view is rebuilt, so returning to the
    	// screen does not refetch.
    	if(mList == null || mList.isEmpty()) new GetRssTask().execute();
    	else  refreshGridData();
        
        return root;
    }
	
	@Override
	public void onStart() {
		setActionBarTitle(getString(R.string.actionBar_rss_title));
		ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_RSS");
		super.onStart();
	}
	
	public void refreshGridData() {
		// Runs from onCreateView or from the task's onPostExecute, and in both cases root is
		// already inflated.
		if(mList == null || mList.isEmpty()) ((CustomBoldTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
		else createAnimatedAdapter(new RssGridAdapter(getActivity(), mList, mApplication.getKeyCityCode()), gridView);
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu so no action items from other screens stay visible here.
		menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

	private class GetRssTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_rss_title));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Unlike the other grid loaders here, this call is not given the city code.
			mList = DataHelper.getRssItems(mApplication);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// If the activity is gone, the method returns before anything that needs it, so the
			// dialog removal is skipped too.
			if (getActivity() == null) return;
			refreshGridData();
			DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

}
