/*
 * Lists places for the current city code in a grid, filtered by place categories the user can tick
 * in FilterAlertDialog, with an option to show the filtered places on a map. GetPlacesTask loads
 * the places and categories, stores the categories on the application and sorts the places by
 * distance from the last known location. The grid is then built from getFilteredData.
 * mCategoryList holds the selection state: the dialog's checkboxes change it directly, and the
 * dialog's Accept button, like each grid refresh, re-applies getFilteredData to the full mList.
 */
package es.quavoria.ui.fragments.grids;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.PlacesGridAdapter;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.PoiCategory;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.MapClusterFragment;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for List places
 */
public class PlacesFragment extends BaseGridFragment {

    /**
     * The full, unfiltered list sorted by distance. Filtering always starts from this list and
     * never replaces it.
     */
    public List<PlaceItem> mList;
    public View root;
    public GridView gridView;
    /**
     * Each category's selected flag is the filter state. Checkboxes in FilterAlertDialog set these
     * flags, and getFilteredData reads them.
     */
    public List<PoiCategory> mCategoryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.grid_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
        // Read from the application on every view creation, so a list stored by an earlier
        // GetPlacesTask is available before any new load.
        mCategoryList = mApplication.getCategoryPlaceList();

        if (mList != null && !mList.isEmpty()) {
            // A reused list is filtered again with the current category selection before it is
            // shown.
            refreshGridData(getFilteredData(mList));
        } else {
            new GetPlacesTask().execute();
        }

        return root;
    }

    @Override
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_places_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_PLACES");
        super.onStart();
    }

    /**
     * Unlike the other grid screens, this one hides the no-data text when there is data and clears
     * the adapter when there is none. The filter can turn a result empty and back again many
     * times.
     */
    public void refreshGridData(List<PlaceItem> list) {
        if (list != null && !list.isEmpty()) {
            PlacesGridAdapter adapter = new PlacesGridAdapter(getActivity(), list, mApplication.getKeyCityCode());
            createAnimatedAdapter(adapter, gridView);

            CustomBoldTextView noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.GONE);
        } else {
            // Removing the adapter keeps the previous filter's places from staying on screen
            // behind the no-data text.
            gridView.setAdapter(null);
            CustomBoldTextView noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        // setShowAsAction only exists from API 11. Older devices get the same item, with id 666,
        // without that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            menu.add(0, 666, 1, getString(R.string.filter_title))
                    .setIcon(R.drawable.ic_action_settings)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(0, 666, 1, getString(R.string.filter_title))
                .setIcon(R.drawable.ic_action_settings);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The map item serializes the filtered places to JSON for MapClusterFragment. Item 666 opens
     * the filter dialog, and other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Show map
            case R.id.action_map:
                // In offline mode a message is shown instead of the map.
                if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) {
                    // Show message
                    DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(),
                            getString(R.string.offline_unavailable_title));
                } else {
                    // The check is made on the full list, while the JSON holds only the filtered
                    // places.
                    if (mList != null && mList.size() > 0) {
                        // The TypeToken keeps the generic element type so Gson serializes the list
                        // as List<PlaceItem>.
                        Type listType = new TypeToken<List<PlaceItem>>() {
                        }.getType();
                        Gson gson = new Gson();
                        String json = gson.toJson(getFilteredData(mList), listType);

                        // Set new fragment in manager
                        switchFragment(MapClusterFragment.newInstance(json, "places"), "places_map");
                    } else {
                        // Show message
                        DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(),
                                getString(R.string.no_located_data));
                    }
                }
                break;

            case 666: // Dialog filter
                // Setting this fragment as the target is what lets the dialog reach mCategoryList
                // and mList through getTargetFragment.
                FilterAlertDialog newFragment = new FilterAlertDialog();
                newFragment.setTargetFragment(this, 0);
                newFragment.show(getFragmentManager(), "filter_dialog");
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // Get filtered List
    public List<PlaceItem> getFilteredData(List<PlaceItem> theList) {
        List<PlaceItem> filteredList = new ArrayList<>();
        boolean hasNoFilterSelected = true;
        if (mCategoryList != null) for (PoiCategory cat : mCategoryList) {
            if (cat.isSelected()){
                hasNoFilterSelected = false;
            }
        }
        if (hasNoFilterSelected) {
            return theList;
        } else {
            // The result is grouped by category, not in the distance order of theList.
            for (PoiCategory cat : mCategoryList) {
                if (cat.isSelected()) {
                    for (PlaceItem item : theList) {
                        for (PoiCategory poiCat : item.getPlaceCategory()) {
                            // Ids are matched case-insensitively.
                            if (poiCat.getCategory_place_id().equalsIgnoreCase(cat.getId())) {
                                filteredList.add(item);
                            }
                        }
                    }
                }
            }

            return filteredList;
        }
    }

    /**
     * Loads the places and the categories on a worker thread and stores the categories on the
     * application. It then sorts the places by distance from LocationHelper's last location. The
     * UI thread later filters and shows them.
     */
    private class GetPlacesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Show loading dialog
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(),
                    getString(R.string.loading_poi_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Loads Places
            mList = DataHelper.getPlaces(mApplication, mApplication.getKeyCityCode());
            // Reloading the categories replaces any earlier selection state held in mCategoryList.
            mCategoryList = DataHelper.getCategoryPlaces(mApplication, mApplication.getKeyCityCode());
            mApplication.setCategoryPlaceList(mCategoryList);

            // Sort places by distance
            if (mList != null) sortPlaces(mList, LocationHelper.getLastLatLng());

            // The results are handed over through the mList and mCategoryList fields.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A detached fragment skips both the refresh and the dialog removal, because both need
            // getActivity().
            if (getActivity() == null) return;
            // Refresh data
            refreshGridData(getFilteredData(mList));

            // Remove loading dialog
            DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());

            super.onPostExecute(result);
        }
    }

    /**
     * Dialog that changes its target PlacesFragment's categories. Checking a box updates the
     * selection at once, even if the dialog is then closed without Accept.
     */
    public static class FilterAlertDialog extends DialogFragment {

        public View root;
        public LinearLayout filterLayout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Applies the app's dialog style with no title before the dialog is created.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QuavoriaDialog);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Assumes the target was set to a PlacesFragment, as onOptionsItemSelected does.
            final PlacesFragment places = (PlacesFragment) getTargetFragment();
            root = getActivity().getLayoutInflater().inflate(R.layout.filter_dialog_layout, null);
            filterLayout = (LinearLayout) root.findViewById(R.id.filterLayout);

            if(places.mCategoryList != null && places.mCategoryList.size() > 0) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (PoiCategory item : places.mCategoryList) {
                    final CheckBox filter = new CheckBox(getActivity());
                    // The checkbox id is the category id parsed as an integer, so category ids
                    // must be numeric strings. The listener below maps a checkbox back to its
                    // category through this id.
                    filter.setId(Integer.valueOf(item.getId()));
                    filter.setChecked(item.isSelected());
                    // The label is the first translation's name.
                    filter.setText(item.getI18nTranslations().get(0).getName());
                    filter.setLayoutParams(ll);
                    filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            for (PoiCategory item : places.mCategoryList) {
                                // One side is a primitive int, so the Integer is unboxed and the
                                // values are compared, not the references. Every category whose id
                                // matches gets the new state.
                                if (Integer.valueOf(item.getId()) == buttonView.getId()) {
                                    item.setSelected(isChecked);
                                }
                            }
                        }
                    });
                    filterLayout.addView(filter);
                }
            } else {
                // With no categories a toast is shown and the dialog dismissed, but the dialog is
                // still built and returned below.
                Toast.makeText(getActivity(), "No hay categorias", Toast.LENGTH_SHORT).show();
                FilterAlertDialog.this.dismiss();
            }

            return new AlertDialog.Builder(getActivity())
                    .setView(root)
                    .setTitle(R.string.filter_dialog_title)
                    .setPositiveButton(R.string.accept,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Accept re-filters the full list with the flags already set
                                    // by the checkboxes and redraws the grid.
                                    places.refreshGridData(places.getFilteredData(places.mList));
                                }
                            }).create();
        }

    }
}
