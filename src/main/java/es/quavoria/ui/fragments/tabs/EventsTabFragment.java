/*
 * Shows a list of events in a grid. The list comes from setData or from the saved state, as JSON,
 * after a recreation. When the view is created with a non-empty list, the adapter is set at once.
 * Otherwise GetEventsTask shows a loading dialog, does no work in the background, then rebuilds
 * the grid from whatever mList holds and removes the dialog.
 */
package es.quavoria.ui.fragments.tabs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.adapters.EventsGridAdapter;
import es.quavoria.data.model.EventItem;
import es.quavoria.helpers.DialogHelper;

import java.util.List;

public class EventsTabFragment extends BaseFragment {

	public View root;
	public GridView gridView;

	public EventsGridAdapter mAdapter;
	/**
	 * Filled only by setData or by restoring the saved state. No code in this class assigns it
	 * otherwise.
	 */
	private List<EventItem> mList;

	public EventsTabFragment() {
	}

	public static EventsTabFragment newInstance() {
		return new EventsTabFragment();
	}

	public void setData(List<EventItem> list) {
		this.mList = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tab the system recreates (the screen turned) takes its data back from its saved state.
		if (savedInstanceState != null)
			mList = new Gson().fromJson(savedInstanceState.getString("data"), new TypeToken<List<EventItem>>() {
			}.getType());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null list is stored as the string "null", which restores as null.
		outState.putString("data", new Gson().toJson(mList));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	) {
		root = inflater.inflate(R.layout.events_tab_fragment, container, false);
		gridView = (GridView) root.findViewById(R.id.gridView);
		gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
		// A null or empty list starts the task, whose rebuild then leaves the grid without an
		// adapter.
		if (mList != null && !mList.isEmpty()) {
			refreshGridData();
		} else {
			new GetEventsTask().execute();
		}

		return root;
	}

	/**
	 * Null or empty leaves the grid with no adapter and shows no message.
	 */
	public void refreshGridData() {
		if (mList != null && !mList.isEmpty()) {
			mAdapter = new EventsGridAdapter(getActivity(), mList, mApplication.getKeyCityCode());
			gridView.setAdapter(mAdapter);
		}
	}

	private class GetEventsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(EventsTabFragment.this.getActivity().getSupportFragmentManager(), getString(R.string.loading_events_title));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// If the fragment is detached, the grid and the dialog are left untouched.
			if (getActivity() == null)
				return;
			refreshGridData();
			DialogHelper.removeLoadingDialog(EventsTabFragment.this.getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

}
