/*
 * Shows the holiday items for the current city code in a grid. onCreateView reuses mList when it
 * already holds items; otherwise it starts GetHolidayTask. That task shows a loading dialog and
 * fills mList on a background thread. Back on the UI thread it calls refreshGridData, which either
 * builds an animated adapter over the list or reveals the no-data text.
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
import es.quavoria.adapters.HolidayGridAdapter;
import es.quavoria.data.model.HolidayItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.List;

/**
 * Fragment for List holidays
 */
public class PartysFragment extends BaseGridFragment {

    /**
     * Written by GetHolidayTask on its background thread and read by refreshGridData on the UI
     * thread. A non-empty value that survives a view recreation skips the reload.
     */
    public List<HolidayItem> mList;
    public View root;
    public GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.grid_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        setHasOptionsMenu(false);

        // Only a non-empty list is reused. A city with no holidays, or a null result, starts a new
        // load and shows the loading dialog every time the view is created.
        if (mList != null && !mList.isEmpty()) {
            refreshGridData();
        } else {
            new GetHolidayTask().execute();
        }

        return root;
    }

    @Override
    public void onStart() {
        // Runs on every start, so the screen name is registered again each time the fragment
        // becomes visible, not only on the first load.
        setActionBarTitle(getString(R.string.actionBar_party_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_FIESTAS");
        super.onStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes items added by other screens, so this list shows no action
        // items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Nothing here hides the no-data text, and an empty list leaves the grid's adapter as it was.
     */
    public void refreshGridData() {
        if (mList != null && !mList.isEmpty()) {
            HolidayGridAdapter adapter = new HolidayGridAdapter(getActivity(), mList, mApplication.getKeyCityCode());
            createAnimatedAdapter(adapter, gridView);
        } else {
            CustomBoldTextView noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs between them on
     * a worker thread. The loading dialog therefore stays up for exactly the span of the load.
     */
    private class GetHolidayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Show loading dialog
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(),
                    getString(R.string.loading_partys_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Loads Holidays
            mList = DataHelper.getHolidays(mApplication, mApplication.getKeyCityCode());

            // Returns no result because the list is handed over through the mList field rather
            // than through the task's result.
            return null;
        }

        /**
         * The grid is refreshed before the loading dialog is removed. Both steps use
         * getActivity(), so a detached fragment skips both.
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
