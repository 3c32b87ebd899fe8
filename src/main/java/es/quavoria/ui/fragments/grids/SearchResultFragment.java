/*
 * Runs a text search and shows the result in a grid. The query travels in the fragment arguments,
 * is read into mQuery in onCreateView, and is then URI-encoded by GetResultQueryTask before the
 * search call. The task stores mResult, and refreshGridData either binds a SearchResultGridAdapter
 * or reveals the no-data text.
 */
package es.quavoria.ui.fragments.grids;

import android.net.Uri;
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
import es.quavoria.adapters.SearchResultGridAdapter;
import es.quavoria.data.model.SearchResult;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

public class SearchResultFragment extends BaseGridFragment {
	
	/**
	 * Taken from the "query" argument. It stays null if that argument is absent.
	 */
	public String mQuery;
	/**
	 * Null means not searched yet. Any non-null result, even an empty one, suppresses a new
	 * search.
	 */
	private SearchResult mResult = null;
	public View root;
	public GridView gridView;

	/**
	 * Storing the query in the arguments bundle lets the system restore it when it recreates the
	 * fragment.
	 */
	public static SearchResultFragment newInstance(String query) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        searchResultFragment.setArguments(args);
        return searchResultFragment;
    }
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(false);

		root = inflater.inflate(R.layout.search_result_fragment, container, false);

		gridView = (GridView) root.findViewById(R.id.stopsGridView);
		// This grid uses grid_num_columns, not the detail_promotion_grid_columns resource used by
		// the other grids here.
		gridView.setNumColumns(getResources().getInteger(R.integer.grid_num_columns));

		// The subtitle is set here, and onStart sets it again with a different title string.
		if (null != getArguments().getString("query")) {
			mQuery = getArguments().getString("query");
			setActionBarSubTitle(getString(R.string.search_title), mQuery);
		}

		// An empty result that was already loaded is redisplayed as no data and not searched
		// again.
		if (mResult == null) new GetResultQueryTask().execute();
		else refreshGridData();

		return root;
	}

	@Override
	public void onStart() {
		// mQuery is set in onCreateView, which runs before onStart, so the subtitle carries the
		// query.
		setActionBarSubTitle(getString(R.string.actionBar_search_title), mQuery);
		ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_BUSQUEDA");
		super.onStart();
	}

	public void refreshGridData() {
		if(mResult == null || mResult.isEmpty()) ((CustomBoldTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
		else createAnimatedAdapter(new SearchResultGridAdapter(getActivity(), mResult, mApplication.getKeyCityCode()), gridView);
	}

	private class GetResultQueryTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.search_result_loading));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Uri.encode percent-escapes the query, e.g. "plaza mayor" becomes "plaza%20mayor".
			mResult = DataHelper.getSearchResult(mApplication, Uri.encode(mQuery));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A detached fragment skips binding and dialog removal, since both need the activity.
			if (getActivity() == null) return;
			refreshGridData();
			DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}
	
}
