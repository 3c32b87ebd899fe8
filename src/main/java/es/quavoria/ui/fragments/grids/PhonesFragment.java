/*
 * Lists phone numbers of interest for the current city code in a grid, and each entry opens a call
 * dialog for its number. onCreateView reuses a non-empty mList; otherwise it starts GetPhonesTask.
 * That task shows a loading dialog, loads the list in the background, then calls refreshGridData
 * and removes the dialog. refreshGridData builds the adapter and attaches the click listener, or
 * shows the no-data text when there is nothing to list.
 */
package es.quavoria.ui.fragments.grids;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.PhonesGridAdapter;
import es.quavoria.data.model.PhoneInterestItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.List;

/**
 * Fragment for List interest phones
 */
public class PhonesFragment extends BaseGridFragment {

    /**
     * Filled by GetPhonesTask off the UI thread. The click listener also reads it, so it must keep
     * the same items and order the adapter was built from.
     */
    public List<PhoneInterestItem> mList;
    public View root;
    public GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.grid_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        // The column count is read from the same integer resource the other grid screens use.
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        setHasOptionsMenu(false);

        if (mList != null && !mList.isEmpty()) {
            refreshGridData();
        } else {
            // An empty or null result is not kept as a loaded state, so each new view runs the
            // task again.
            new GetPhonesTask().execute();
        }

        return root;
    }

    @Override
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_phones_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_TELEFONOS");
        super.onStart();
    }

    /**
     * The adapter and the click listener are set together, so the listener is only present when
     * the list has items.
     */
    public void refreshGridData() {
        if (mList != null && !mList.isEmpty()) {
            PhonesGridAdapter adapter = new PhonesGridAdapter(getActivity(), mList, mApplication.getKeyCityCode());
            createAnimatedAdapter(adapter, gridView);

            // Click listener
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The clicked position is used directly as an index into mList. This relies on
                    // the adapter showing mList's items in the same order.
                    DialogHelper.showCallPhoneDialog(getFragmentManager(), mList.get(position).getPhone());
                }
            });
        } else {
            // The no-data text is only ever made visible here, never hidden again.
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
     * Shows the loading dialog before the load and removes it after the grid is refreshed. The
     * list reaches the UI thread through mList, not through the task's result.
     */
    private class GetPhonesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Show loading dialog
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(),
                    getString(R.string.loading_phones_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Loads Phones
            mList = DataHelper.getInterestPhones(mApplication, mApplication.getKeyCityCode());

            // Returns nothing because mList already holds the loaded data.
            return null;
        }

        /**
         * The grid is refreshed before the loading dialog is removed. Both steps need the fragment
         * attached, since getActivity() is used, so a detached fragment skips both.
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
