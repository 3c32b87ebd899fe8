/*
 * Lists the city's events in a grid with two sort buttons, by distance and by date, each drawn as
 * a normal and a pressed view whose visibility is swapped on click. GetEventsTask fetches the
 * events off the UI thread and orders them with sortEvents against the last known location.
 * onPostExecute then passes mList to refreshGridData. A click on either button re-sorts the same
 * mList in place and rebuilds the adapter, so the grid shows the order of the last sort. The map
 * menu action serializes mList to JSON for MapClusterFragment.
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
import es.quavoria.adapters.EventsGridAdapter;
import es.quavoria.adapters.comparator.EventDateComparator;
import es.quavoria.data.model.EventItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.MapClusterFragment;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class EventsFragment extends BaseGridFragment {

    public GridView gridView;
    /**
     * Each criterion has two buttons; the pressed one marks the active sort, and the click
     * handlers show one of each pair and hide the other.
     */
    public CustomButton eventDistanceButton;
    public CustomButton eventDistanceButtonPressed;
    public CustomButton eventDateButton;
    public CustomButton eventDateButtonPressed;
    /**
     * Events shared by the loader, both sort handlers and the map action; sorting reorders this
     * list itself.
     */
    public List<EventItem> mList;
    public View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.event_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));

        eventDistanceButton = (CustomButton) root.findViewById(R.id.eventDistanceButton);
        eventDistanceButtonPressed = (CustomButton) root.findViewById(R.id.eventDistanceButtonPressed);
        eventDateButton = (CustomButton) root.findViewById(R.id.eventDateButton);
        eventDateButtonPressed = (CustomButton) root.findViewById(R.id.eventDateButtonPressed);
        // Distance...
        eventDistanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                eventDistanceButtonPressed.setVisibility(View.VISIBLE);
                eventDistanceButton.setVisibility(View.GONE);
                eventDateButtonPressed.setVisibility(View.GONE);
                eventDateButton.setVisibility(View.VISIBLE);

                sortEvents(mList, LocationHelper.getLastLatLng());
                refreshGridData(mList);
            }
        });

        // Date...
        eventDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                eventDateButtonPressed.setVisibility(View.VISIBLE);
                eventDateButton.setVisibility(View.GONE);
                eventDistanceButtonPressed.setVisibility(View.GONE);
                eventDistanceButton.setVisibility(View.VISIBLE);
                Collections.sort(mList, new EventDateComparator());
                refreshGridData(mList);
            }
        });

        // Reuses events kept from an earlier view; a null or empty list triggers a new fetch.
        if (mList != null && !mList.isEmpty()) {
            refreshGridData(mList);
        } else {
            new GetEventsTask().execute();
        }
        return root;
    }

    /**
     * Title and load registration happen before the base class's onStart.
     */
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_events_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_EVENTOS");
        super.onStart();
    }


    /**
     * Takes the list to show as a parameter; a new adapter is made for it with the city code on
     * every call, and a null or empty list shows the no-data text.
     */
    public void refreshGridData(List<EventItem> list) {
        if (list != null && !list.isEmpty()) {
            EventsGridAdapter adapter = new EventsGridAdapter(getActivity(), list, mApplication.getKeyCityCode());
            createAnimatedAdapter(adapter, gridView);
        } else {
            CustomBoldTextView noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu before the base class gets it.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        switch (item.getItemId()) {
            case R.id.action_map:
                // Offline content cannot open the map, so only a message dialog appears.
                if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) {
                    DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
                } else {
                    // Only a non-empty list is sent to the map; the TypeToken keeps the
                    // List<EventItem> element type for Gson, and the fragment is switched in under
                    // the "event_map" tag.
                    if (mList != null && mList.size() > 0) {
                        Type type = new TypeToken<List<EventItem>>() {
                        }.getType();
                        String json = new Gson().toJson(mList, type);
                        switchFragment(MapClusterFragment.newInstance(json, "events"), "event_map");
                    } else {
                        DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.no_located_data));
                    }
                }
                // Returned true whether the map opened or a dialog was shown, so the base class
                // never sees this action.
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
                break;
        }
        return ok;
    }

    /**
     * Warning: Params order - <Params, Progress, Result>
     */
    private class GetEventsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_events_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Background thread; the fetched list replaces mList and is read back by onPostExecute
            // on the UI thread.
            mList = DataHelper.getEvents(mApplication, mApplication.getKeyCityCode());
            if (mList == null) return null;

            // The first order after loading comes from sortEvents with the last known location.
            sortEvents(mList, LocationHelper.getLastLatLng());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing is updated once the fragment has lost its activity.
            if (getActivity() == null) return;
            if (eventDateButton.getVisibility() == View.VISIBLE) {
                refreshGridData(mList);
             }  else {
                refreshGridData(mList);
            }
            DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
            super.onPostExecute(aVoid);
        }
    }
}
