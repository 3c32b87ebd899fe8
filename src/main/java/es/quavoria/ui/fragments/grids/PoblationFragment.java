/*
 * Lists the population entries for the current city code in a grid, sorted with
 * PoblationComparator. onCreateView reuses a non-empty mList; otherwise it starts GetEventsTask,
 * which shows a loading dialog, loads the list in the background, then refreshes the grid and
 * removes the dialog.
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
import es.quavoria.adapters.PoblationGridAdapter;
import es.quavoria.adapters.comparator.PoblationComparator;
import es.quavoria.data.model.PoblationItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.Collections;
import java.util.List;

/**
 * Fragment for List poblations
 */
public class PoblationFragment extends BaseGridFragment {

    /**
     * Filled by GetEventsTask off the UI thread and sorted in place by refreshGridData.
     */
    public List<PoblationItem> mList;
    public View root;
    public GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses its own layout, which must still contain gridView and noDataText because both are
        // looked up by id.
        root = inflater.inflate(R.layout.poblation_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        setHasOptionsMenu(false);

        // A null or empty list triggers a new load on each view creation.
        if (mList != null && !mList.isEmpty()) {
            refreshGridData();
        } else {
            new GetEventsTask().execute();
        }

        return root;
    }

    @Override
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_poblations_title));
        // Registered on every start, not only when data is loaded.
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_POBLACIONES");
        super.onStart();
    }

    /**
     * Sorting mList in place changes the stored order, so later reuse sees the sorted list. Unlike
     * the other screens, the adapter gets no city code.
     */
    public void refreshGridData() {
        if (mList != null && !mList.isEmpty()) {
            // Sort poblations
            Collections.sort(mList, new PoblationComparator());

            PoblationGridAdapter adapter = new PoblationGridAdapter(getActivity(), mList);
            createAnimatedAdapter(adapter, gridView);
        } else {
            CustomBoldTextView noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu so this screen shows no actions of its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Despite its name, this task loads the population list. It keeps the usual order: dialog
     * shown, list loaded, grid refreshed, dialog removed.
     */
    private class GetEventsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Show loading dialog
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(),
                    getString(R.string.loading_poblations_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Loads Poblations
            mList = DataHelper.getPoblations(mApplication, mApplication.getKeyCityCode());

            // The list is handed over through mList, so there is no result to return.
            return null;
        }

        /**
         * The grid is refreshed before the loading dialog is removed. Both steps need the fragment
         * attached, so a detached fragment skips both.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() == null) return;
            // Refresh data
            refreshGridData();

            // Remove loading dialog
            DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());

            super.onPostExecute(result);
        }
    }
}
