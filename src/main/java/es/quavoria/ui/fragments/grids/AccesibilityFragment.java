/*
 * Shows accessibility items for the current city code in a grid, loading them once in a background
 * task and keeping them in mList so a rebuilt view reuses them. onCreateView either builds the
 * adapter from mList or starts GetAccesibilityTask. That task fetches the list and orders it
 * nearest-first off the UI thread, then passes it to refreshGridData and closes the loading
 * dialog. The map menu action serializes the same list to JSON for MapClusterFragment.
 */
package es.quavoria.ui.fragments.grids;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.AccesibilityGridAdapter;
import es.quavoria.data.model.AccesibilityItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.MapClusterFragment;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccesibilityFragment extends BaseGridFragment {

    /**
     * Grid found in root; refreshGridData attaches a new adapter to it on each call.
     */
    public GridView gridView;
    /**
     * Loaded items, written by the background task and read on the UI thread; null and empty both
     * make onCreateView fetch again.
     */
    public List<AccesibilityItem> mList;
    /**
     * Kept so refreshGridData can still reach the no-data text after onCreateView has returned, as
     * when it is called from onPostExecute.
     */
    public View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.grid_fragment, container, false);

        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        // Only a non-empty list counts as loaded, so an empty result is fetched again each time
        // the view is built.
        if (mList != null && !mList.isEmpty()) {
            refreshGridData();
        } else {
            new GetAccesibilityTask().execute();
        }
        return root;
    }

    /**
     * Sets the title and registers the load under a fixed key before the base class's onStart
     * runs.
     */
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_accesibility_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_ACCESIBILIDAD");
        super.onStart();
    }

    public void refreshGridData() {
        // With 3 items the adapter gets all 3 and the city code; with null or 0 items no adapter
        // is set and the no-data text is shown instead.
        if (mList != null && !mList.isEmpty()) {
            AccesibilityGridAdapter adapter = new AccesibilityGridAdapter(getActivity(), mList, mApplication.getKeyCityCode());

            createAnimatedAdapter(adapter, gridView);
        } else {
            CustomBoldTextView noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before the base class receives it.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        switch (item.getItemId()) {
            case R.id.action_map:
                // In offline mode the map is not opened; a message dialog is shown instead.
                if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) {
                    DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
                } else {
                    if (mList != null && mList.size() > 0) {
                        // The anonymous TypeToken subclass keeps the generic
                        // List<AccesibilityItem> type for Gson; with 2 items the JSON is an array
                        // of 2 objects.
                        Type type = new TypeToken<List<AccesibilityItem>>() {
                        }.getType();
                        String json = new Gson().toJson(mList, type);
                        switchFragment(MapClusterFragment.newInstance(json, "accesibility"), "accesibility_map");
                    } else {
                        DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.no_located_data));
                    }
                }
                // The map action counts as handled in all three branches, so it never reaches the
                // base class.
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
                break;
        }
        return ok;
    }

    /**
     * Sorts list in place by distance from myLocation, nearest first; when checkLocationEnabled
     * returns false the list keeps the order it arrived in.
     */
    public void sortAccesibilityItems(List<AccesibilityItem> list, final LatLng myLocation) {
        if (checkLocationEnabled()) {
            Collections.sort(list, new Comparator<AccesibilityItem>() {

                // Each item's distance comes from countDistance on its position; 1.2 against 3.5
                // gives -1, so item1 goes first, and equal distances give 0, which
                // Collections.sort leaves in their original relative order.
                public int compare(AccesibilityItem item1, AccesibilityItem item2) {

                    double myLat = myLocation.latitude;
                    double myLon = myLocation.longitude;

                    double lat1 = item1.getPosition().latitude;
                    double lon1 = item1.getPosition().longitude;

                    double lat2 = item2.getPosition().latitude;
                    double lon2 = item2.getPosition().longitude;

                    double distance1 = countDistance(myLat, myLon, lat1, lon1);
                    double distance2 = countDistance(myLat, myLon, lat2, lon2);

                    int result = 0;

                    if (distance1 < distance2) {
                        result = -1;
                    } else if (distance1 > distance2) {
                        result = 1;
                    }
                    return result;
                }
             }
            );
        }
    }

    /**
     * Warning: Params order - <Params, Progress, Result>
     */
    private class GetAccesibilityTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a loading dialog on the UI thread before the fetch starts; onPostExecute removes
         * it.
         */
        @Override
        protected void onPreExecute() {
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_accesibility_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; the result is stored in mList rather than returned, so
            // onPostExecute reads the field.
            mList = DataHelper.getAccesibility(mApplication, mApplication.getKeyCityCode());
            // A null result skips sorting, and refreshGridData then shows the no-data text.
            if (mList == null) return null;
            sortAccesibilityItems(mList, LocationHelper.getLastLatLng());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Once the fragment has no activity there is nothing to show the grid in, so the
            // method stops here.
            if (getActivity() == null) return;
            refreshGridData();
            DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
            super.onPostExecute(aVoid);
        }
    }
}
