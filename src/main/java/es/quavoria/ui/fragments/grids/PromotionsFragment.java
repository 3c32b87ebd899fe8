/*
 * Lists promotions for the current city code in a grid, with a map option that sends all loaded
 * promotions to MapClusterFragment as JSON. GetPromotionTask loads the list, sorts it by distance
 * from the last known location, and copies each linked poi's coordinates onto its promotion. The
 * grid is then refreshed and the loading dialog removed. A non-empty mList kept from before skips
 * the load.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.PromotionsGridAdapter;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.MapClusterFragment;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Fragment for List promotions
 */
public class PromotionsFragment extends BaseGridFragment {

    /**
     * Filled, sorted and given coordinates by GetPromotionTask. onOptionsItemSelected serializes
     * the whole list for the map.
     */
    public List<PromotionItem> mList;
    public View root;
    public GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the promotions layout, which must provide gridView and noDataText.
        root = inflater.inflate(R.layout.promotions_tab_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));

        // An empty or null result is loaded again whenever the view is recreated.
        if (mList != null && !mList.isEmpty()) {
            refreshGridData();
        } else {
            new GetPromotionTask().execute();
        }

        return root;
    }

    @Override
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_promotions_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_PROMOCIONES");
        super.onStart();
    }

    /**
     * The no-data text is only made visible here, never hidden.
     */
    public void refreshGridData() {
        if (mList != null && !mList.isEmpty()) {
            PromotionsGridAdapter adapter = new PromotionsGridAdapter(getActivity(), mList, mApplication.getKeyCityCode());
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
     * The map item opens MapClusterFragment with every loaded promotion as JSON, or shows a
     * message when the app is offline or nothing is loaded. Other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // Show map
        case R.id.action_map:
            if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) {
                // Show message
                DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(),
                        getString(R.string.offline_unavailable_title));
            } else {
                if (mList != null && mList.size() > 0) {
                    // The TypeToken keeps the element type so Gson writes the list as
                    // List<PromotionItem>.
                    Type listType = new TypeToken<List<PromotionItem>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Unlike the places screen, no filter is applied, so the whole list goes to
                    // the map.
                    String json = gson.toJson(mList, listType);

                    // Set new fragment in manager
                    switchFragment(MapClusterFragment.newInstance(json, "promotions"), "promotions");
                } else {
                    // Show message
                    DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(),
                            getString(R.string.no_located_data));
                }
            }

            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    /**
     * Loads, sorts and enriches the promotions on a worker thread between showing and removing the
     * loading dialog.
     */
    private class GetPromotionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Show loading dialog
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(),
                    getString(R.string.loading_promotions_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Loads Promotions
            mList = DataHelper.getPromotions(mApplication, mApplication.getKeyCityCode());
            // A null result skips the sort and the coordinate copy, and refreshGridData then shows
            // the no-data text.
            if (mList == null) return null;

            // Sort promotions by distance
            sortPromotions(mList, LocationHelper.getLastLatLng());

            // Comprueba si el poi está localizado para añadir a los datos del poi sus coordenadas al puntero
            for (PromotionItem item : mList) {
                // Promotions without a poi keep their own coordinates. The copy runs after the
                // sort, so the distance order is based on the promotions' own location fields, not
                // the poi's.
                if(item.getPoi() != null) {
                    item.setLocation_latitude(item.getPoi().getLocation_latitude());
                    item.setLocation_longitude(item.getPoi().getLocation_longitude());
                }
            }
            // The result travels through mList.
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
