/*
 * Shows the comments of one point of interest in a grid. The list and the POI id come from setData
 * or from the saved state after the system recreates the fragment. Each resume, and each time the
 * tab's menu becomes visible while the fragment is resumed, RefreshCommentTask reloads the POI by
 * id in the background. The grid is replaced only when the reloaded POI has comments. showLoading
 * decides whether that refresh shows a loading dialog.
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
import es.quavoria.adapters.CommentsGridAdapter;
import es.quavoria.data.model.Comment;
import es.quavoria.data.model.Poi;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;

import java.util.List;

public class CommentsTabFragment extends BaseFragment {

	public View root;
	public GridView gridView;

	public CommentsGridAdapter mAdapter;
	private List<Comment> mList;
	/**
	 * The id RefreshCommentTask uses to fetch the POI. It must be set through setData or restored
	 * before onResume triggers a refresh.
	 */
	public String mPoiId = null;
	/**
	 * Kept on the fragment so that the task's show and remove steps read the same flag. A later
	 * refreshComments call changes it for a task that is already running.
	 */
	public boolean showLoading = false;

	public CommentsTabFragment() {
	}

	public static CommentsTabFragment newInstance() {
		return new CommentsTabFragment();
	}

	public void setData(List<Comment> list, String poiId) {
		this.mList = list;
		this.mPoiId = poiId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tab the system recreates (the screen turned) takes its data back from its saved state.
		if (savedInstanceState != null) {
			mList = new Gson().fromJson(savedInstanceState.getString("data"), new TypeToken<List<Comment>>() {
			}.getType());
			mPoiId = savedInstanceState.getString("id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Gson writes a null list as "null", and reading that back in onCreate gives null again.
		outState.putString("data", new Gson().toJson(mList));
		outState.putString("id", mPoiId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	) {
		root = inflater.inflate(R.layout.comments_tab_fragment, container, false);
		gridView = (GridView) root.findViewById(R.id.gridView);
		gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshComments(false);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The isResumed check leaves the first load to onResume and keeps the task from running
		// before the grid view exists.
		if (menuVisible && isResumed()) {
			refreshComments(false);
		}
	}

	public void refreshComments(boolean showLoading) {
		this.showLoading = showLoading;
		new RefreshCommentTask().execute();
	}

	/**
	 * A null or empty list keeps whatever adapter is already set, and no empty-state text is
	 * shown.
	 */
	public void refreshGridData() {
		if (mList != null && !mList.isEmpty()) {
			mAdapter = new CommentsGridAdapter(getActivity(), mList);
			gridView.setAdapter(mAdapter);
		}
	}

	private class RefreshCommentTask extends AsyncTask<Void, Void, Void> {

		Poi poi = null;

		@Override
		protected void onPreExecute() {
			if (showLoading)
				DialogHelper.showLoadingDialog(CommentsTabFragment.this.getActivity().getSupportFragmentManager(), getString(R.string.loading_comment_title));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			poi = DataHelper.getPoiById(mApplication, mPoiId, mApplication.getKeyCityCode());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (getActivity() == null)
				return;
			// A failed fetch, or one with no comments, keeps the current list, so earlier comments
			// stay on screen.
			if (poi != null && poi.getComments() != null && poi.getComments().size() > 0) {
				mList = poi.getComments();
				refreshGridData();
			}

			if (showLoading)
				DialogHelper.removeLoadingDialog(CommentsTabFragment.this.getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

}
