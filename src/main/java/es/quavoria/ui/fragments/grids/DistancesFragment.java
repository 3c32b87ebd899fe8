/*
 * Shows distance items for the current city code in a grid. GetDistancesTask loads them once and
 * caches them in mList, so a rebuilt view reuses them. The background step fetches and orders the
 * list, and onPostExecute hands it to refreshGridData, which shows either the grid or a no-data
 * text. This fragment turns its own options menu off.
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
import es.quavoria.adapters.DistancesGridAdapter;
import es.quavoria.adapters.comparator.DistancesComparator;
import es.quavoria.data.model.DistanceItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.Collections;
import java.util.List;

public class DistancesFragment extends BaseGridFragment {

    public GridView gridView;
    public List<DistanceItem> mList;
    public View root;
    public DistancesGridAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.distances_fragment, container, false);

        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        // Turns off this fragment's options menu, so its onCreateOptionsMenu is not called while
        // this stays false.
        setHasOptionsMenu(false);
        // A null or empty list counts as not loaded and starts a new fetch.
        if (mList != null && !mList.isEmpty()) {
            refreshGridData();
        } else {
            new GetDistancesTask().execute();
        }
        return root;
    }

    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_distances_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_DISTANCIAS");
        super.onStart();
    }

    /**
     * Builds a fresh adapter over the whole of mList on each call; when the list is null or empty,
     * the no-data text is shown instead.
     */
    public void refreshGridData() {
        if (mList != null && !mList.isEmpty()) {
            DistancesGridAdapter adapter = new DistancesGridAdapter(getActivity(), mList);
            createAnimatedAdapter(adapter, gridView);
        } else {
            CustomBoldTextView noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Warning: Params order - <Params, Progress, Result>
     */
    private class GetDistancesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Loading dialog goes up on the UI thread before the fetch and is removed in
            // onPostExecute.
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_distances_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Background thread; the fetched list replaces mList, and a null result skips
            // ordering.
            mList = DataHelper.getDistances(mApplication, mApplication.getKeyCityCode());
            if (mList == null) return null;
            // Sorting by DistancesComparator and then reversing gives the opposite of the
            // comparator's order; because the sort is stable, items the comparator ties on also
            // end up in reversed relative order.
            Collections.sort(mList, new DistancesComparator());
            Collections.reverse(mList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Stops when the fragment is detached, as there is no activity to update.
            if (getActivity() == null) return;
            refreshGridData();
            DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
            super.onPostExecute(aVoid);
        }
    }
}
