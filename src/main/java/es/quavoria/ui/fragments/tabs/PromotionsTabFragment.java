/*
 * Shows a list of promotion items in a grid whose column count comes from a resource. The list
 * arrives through setData or is restored from saved state, where it is kept as a Gson JSON string
 * under "data". When the view is built with a null or empty list, GetPromotionsTask shows a
 * loading dialog and on finishing calls refreshGridData and removes the dialog; otherwise the grid
 * is filled at once. refreshGridData builds a new adapter with the application's city code only
 * when the list has items.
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
import es.quavoria.adapters.PromotionsGridAdapter;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.helpers.DialogHelper;

import java.util.List;

public class PromotionsTabFragment extends BaseFragment {

	public View root;
	public GridView gridView;
	public PromotionsGridAdapter mAdapter;

	private List<PromotionItem> mList;

	public static PromotionsTabFragment newInstance() {
		return new PromotionsTabFragment();
	}

	public void setData(List<PromotionItem> list) {
		this.mList = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tab the system recreates (the screen turned) takes its data back from its saved state.
		if (savedInstanceState != null)
			mList = new Gson().fromJson(savedInstanceState.getString("data"), new TypeToken<List<PromotionItem>>() {
			}.getType());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("data", new Gson().toJson(mList));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.promotions_tab_fragment, container,
				false);

		gridView = (GridView) root.findViewById(R.id.gridView);
		
		// The column count is read from an integer resource, so it can differ between screen
		// configurations.
		gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));

		if (mList == null || mList.isEmpty())
			new GetPromotionsTask().execute();
		else
			refreshGridData();

		return root;
	}

	/**
	 * Método que actualiza el grid de promociones
	 */
	public void refreshGridData() {

		// A null or empty list sets no adapter, leaving the grid as it was.
		if (mList != null && !mList.isEmpty()) {
			mAdapter = new PromotionsGridAdapter(getActivity(), mList,
					mApplication.getKeyCityCode());
			gridView.setAdapter(mAdapter);
		}
	}

	private class GetPromotionsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			DialogHelper.showLoadingDialog(getActivity()
					.getSupportFragmentManager(),
					getString(R.string.loading_promotions_title));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no activity attached, both the grid refresh and the dialog removal are skipped.
			if (getActivity() == null)
				return;

			refreshGridData();

			DialogHelper.removeLoadingDialog(getActivity()
					.getSupportFragmentManager());

			super.onPostExecute(result);
		}
	}
}
