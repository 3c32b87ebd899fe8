/*
 * Lists parking places for the current city code in a grid. GetParkingTask fetches them off the UI
 * thread into mList and sorts them nearest-first when location is enabled. onPostExecute then
 * shows them through refreshGridData and closes the loading dialog. Because mList lives on the
 * fragment, a view rebuilt later reuses the items without fetching again. The map action turns the
 * same list into JSON for MapClusterFragment.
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
import es.quavoria.adapters.ParkingGridAdapter;
import es.quavoria.data.model.ParkingItem;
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

public class ParkingFragment extends BaseGridFragment {

    public GridView gridView;
    /**
     * Fetched parking items, set on the background thread and read on the UI thread; null or empty
     * is treated as not loaded.
     */
    public List<ParkingItem> mList;
    /**
     * Root view held so refreshGridData can reach the no-data text when it is called from the
     * task.
     */
    public View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.grid_fragment, container, false);

        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        // Only a non-empty cached list skips the fetch.
        if (mList != null && !mList.isEmpty()) {
            refreshGridData();
        } else {
            new GetParkingTask().execute();
        }
        return root;
    }

    /**
     * Title and load registration happen before the base class's onStart.
     */
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_parking_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_PARKINGS");
        super.onStart();
    }

    /**
     * Each call wraps the whole list in a new adapter with the city code; with no items the grid
     * stays empty and the no-data text appears.
     */
    public void refreshGridData() {
        if (mList != null && !mList.isEmpty()) {
            ParkingGridAdapter adapter = new ParkingGridAdapter(getActivity(), mList, mApplication.getKeyCityCode());
            createAnimatedAdapter(adapter, gridView);
        } else {
            CustomBoldTextView noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops whatever the menu already holds before the base class gets it.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        switch (item.getItemId()) {
            case R.id.action_map:
                // Offline content has no map, so only a message dialog is shown.
                if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) {
                    DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
                } else {
                    if (mList != null && mList.size() > 0) {
                        // Gson needs the TypeToken to see List<ParkingItem> as the declared type;
                        // the JSON and the "parking" key go to MapClusterFragment, switched in
                        // under the "parking_map" tag.
                        Type type = new TypeToken<List<ParkingItem>>() {
                        }.getType();
                        String json = new Gson().toJson(mList, type);
                        switchFragment(MapClusterFragment.newInstance(json, "parking"), "parking_map");
                    } else {
                        DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.no_located_data));
                    }
                }
                // True in every branch of the map action, so it is never passed to the base class.
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
                break;
        }
        return ok;
    }

    /**
     * Orders list in place by distance from myLocation, closest first, but only when
     * checkLocationEnabled returns true; otherwise the fetched order is kept.
     */
    public void sortParkingItems(List<ParkingItem> list, final LatLng myLocation) {
        if (checkLocationEnabled()) {
            Collections.sort(list, new Comparator<ParkingItem>() {

                // For distances 0.8 and 2.0 the result is -1, placing item1 first; equal distances
                // return 0 and keep their relative order under the stable sort.
                public int compare(ParkingItem item1, ParkingItem item2) {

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
    private class GetParkingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Loading dialog goes up on the UI thread before the fetch and comes down in
            // onPostExecute.
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_parking_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs in the background; the list is left in mList instead of being returned as the
            // task result.
            mList = DataHelper.getParkings(mApplication, mApplication.getKeyCityCode());
            // A null list is not sorted; refreshGridData then shows the no-data text.
            if (mList == null) return null;
            sortParkingItems(mList, LocationHelper.getLastLatLng());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing is shown if the fragment was detached while loading.
            if (getActivity() == null) return;
            refreshGridData();
            DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
            super.onPostExecute(aVoid);
        }
    }
}
