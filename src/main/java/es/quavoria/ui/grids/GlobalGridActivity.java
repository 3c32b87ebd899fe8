/*
 * Shows a grid of nearby items of one kind, chosen by the "type_data_param" extra, and lets the
 * user open the same data on a map. onCreate maps that string to one of the AsyncTask inner
 * classes. Each task shows a loading dialog, fetches a list around LocationHelper's last position
 * on a background thread and stores it as JSON in mBaseList. It then builds a grid adapter through
 * createAnimatedAdapter on the UI thread. The map menu action hands mBaseList to GlobalMapActivity
 * through PreferencesHelper, so the map sees whatever list the last finished fetch stored.
 */
package es.quavoria.ui.grids;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.EventsGridAdapter;
import es.quavoria.adapters.ParkingGridAdapter;
import es.quavoria.adapters.PlacesGridAdapter;
import es.quavoria.adapters.PoiGridAdapter;
import es.quavoria.adapters.PromotionsGridAdapter;
import es.quavoria.adapters.RoutesGridAdapter;
import es.quavoria.adapters.TaxiStopsGridAdapter;
import es.quavoria.adapters.WorkGridAdapter;
import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.ParkingItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.data.model.RouteItem;
import es.quavoria.data.model.TaxiStop;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.PulseAnimationAdapter;
import es.quavoria.ui.GlobalMapActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an activity to show a result of previous list or grid view in grid view.
 */
public class GlobalGridActivity extends SecondLevelFragmentActivity {
	
	@SuppressWarnings("unused")
	private static String TAG = GlobalGridActivity.class.getSimpleName();
	
	/**
	 * Grid from R.layout.grid_fragment; every task's result is bound to it through
	 * createAnimatedAdapter.
	 */
	public GridView gridView;

	/**
	 * Type key from the intent. It picks the fetch task in onCreate, and the value "routes_global"
	 * hides the map menu and disables the map action.
	 */
	public String mType;
	
	/**
	 * Title for the action bar, also forwarded to the map screen and to PoiGridAdapter.
	 */
	public String mCategoryName;
	
	/**
	 * JSON of the last fetched list, written from a task's doInBackground. It stays null until a
	 * fetch finishes, and it is what the map action stores for GlobalMapActivity.
	 */
	public String mBaseList;
	
	/**
	 * Animated wrapper around the current grid adapter; each call to createAnimatedAdapter
	 * replaces it.
	 */
	public PulseAnimationAdapter mAdapter;	
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		setContentView(R.layout.grid_fragment);
		
		gridView = (GridView) findViewById(R.id.gridView);
		// The column count comes from an integer resource, so it can differ per screen
		// configuration.
		gridView.setNumColumns(getResources().getInteger(R.integer.detail_promotion_grid_columns));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// This code uses icon of back to up navigation
		int upId = Resources.getSystem().getIdentifier("up", "id", "android");
		// The custom up icon is only set where the window has the platform's "up" view;
		// appcompat's own action bar has none.
		ImageView up = (ImageView) findViewById(upId);
		if (up != null) {
		    up.setImageResource(R.drawable.ic_action_up);
		}
		
		// Without extras there is no type to load, so the activity closes itself.
		if (getIntent().getExtras() != null) {
			 Bundle extras = getIntent().getExtras();
			 mType = extras.getString("type_data_param");
			 mCategoryName = extras.getString("categoryName");
			 // Matching ignores case, so "POIS" also selects the POI task. A type outside these
			 // eight starts no task and leaves the grid empty.
			 if (mType.equalsIgnoreCase("pois")) {
				 new GetPoiTask().execute();
			 } else if (mType.equalsIgnoreCase("travel_works")) {
				 new GetTravelWorkTask().execute();
			 } else if (mType.equalsIgnoreCase("parking")) {
				 new GetParkingTask().execute();
			 } else if (mType.equalsIgnoreCase("events")) {
				 new GetEventsTask().execute();
			 } else if (mType.equalsIgnoreCase("taxis")) {
				 new GetTaxiStopTask().execute();
			 } else if (mType.equalsIgnoreCase("routes_global")) {
				 new GetRoutesTask().execute();
			 } else if (mType.equalsIgnoreCase("promotions")) {
				 new GetPromotionsTask().execute();
			 } else if (mType.equalsIgnoreCase("places")) {
				 new GetPlacesTask().execute();
			 }
		} else {
			finish();
		}
	}
	
	protected void onResume() {
		// The title is applied on every resume, so it is restored after returning from the map
		// screen.
		if (mCategoryName != null) {
			setActionBarTitle(mCategoryName);
		}
		
		super.onResume();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Route results get no menu at all, so the map action cannot be reached for them.
		if (!mType.equalsIgnoreCase("routes_global")) {
			getMenuInflater().inflate(R.menu.grids, menu);
		} else {
			menu.clear();
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean response = false;
		switch (item.getItemId()) {				
			case R.id.action_map:
				// The map screen reads its list from preferences rather than from the intent, so
				// mBaseList is saved just before the activity starts.
				if (!mType.equalsIgnoreCase("routes_global")) {
					Intent i = new Intent(this, GlobalMapActivity.class);
					Bundle b = new Bundle();
					b.putString("type_data_param", mType);
					PreferencesHelper.setGlobalDataJson(getApplicationContext(), mBaseList);
					b.putString("categoryName", mCategoryName);
					i.putExtras(b);
					startActivity(i);	
				}
				// The map item counts as handled even for routes, so it never falls through to the
				// parent handler.
				response = true;
				break;
			default:			
				response = super.onOptionsItemSelected(item);
		}
		return response;
	}
	
	/**
	 * Wraps any grid adapter in PulseAnimationAdapter and attaches it, so all eight result kinds
	 * share the same scroll and animation behaviour.
	 */
	public void createAnimatedAdapter(BaseAdapter adapter, GridView grid) {
		// With pauseOnScroll false and pauseOnFling true, images keep loading during slow
		// scrolling and pause only during a fling.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		grid.setOnScrollListener(listener);
		
		mAdapter = new PulseAnimationAdapter(adapter);
		mAdapter.setAbsListView(grid);
		// Item animations start 50 ms after the adapter is attached.
		mAdapter.setInitialDelayMillis(50);
		grid.setAdapter(mAdapter);
	}
	
	/**
	 * Fetches points of interest. It is the only task that shows the no-data text when the result
	 * is empty.
	 */
	public class GetPoiTask extends AsyncTask<Void, Void, Void> {
	
		/**
		 * Starts empty and is replaced by the DataHelper result, which may be null.
		 */
		List<Poi> mList = new ArrayList<Poi>();
		
		protected void onPreExecute() {
				
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_poi_title));
			
			return;
		}
		
		protected Void doInBackground(Void... voids) {
			
    		// Latitude and longitude are sent as decimal strings along with the fixed value
    		// "5000". The same call shape is used by every task below.
    		mList = DataHelper.getGlobalPois(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude), String.valueOf(5000));
    		// The TypeToken keeps the element type, so the map screen can rebuild a List of Poi
    		// from this JSON.
    		mBaseList = new Gson().toJson(mList, new TypeToken<List<Poi>>(){}.getType());
    		
			return null;
		}
		
		protected void onPostExecute(Void result) {

			// A null or empty list makes the noDataText view visible instead of attaching an
			// adapter.
			if (mList != null && !mList.isEmpty()) {
				createAnimatedAdapter( new PoiGridAdapter(GlobalGridActivity.this, mList, mCategoryName, mApplication.getKeyCityCode()), gridView);
			} else {
				((CustomBoldTextView) findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
			}
			
			// The dialog is removed on both branches, so it never stays up after the task
			// finishes.
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
				
			return;
		}		
	}	
	
	public class GetTravelWorkTask extends AsyncTask<Void, Void, Void> {
		
		List<WorkItem> mList = new ArrayList<WorkItem>();
		
		protected void onPreExecute() {
				
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_travel_work_title));
			
			return;
		}
		
		protected Void doInBackground(Void... voids) {
			
    		// Fetches work items around the last known location.
    		mList = DataHelper.getGlobalTravelWork(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude), String.valueOf(5000));
    		
    		// Place Latitude & Longitude in work model
   			if (mList != null) for (WorkItem item : mList) {
   				// Items without a linked POI keep their own coordinates.
   				if (item.getPoi() != null) {
   					item.setLocation_latitude(item.getPoi().getLocation_latitude());
   					item.setLocation_longitude(item.getPoi().getLocation_longitude());
   				}
   			}
    		
    		// Serialised after the coordinates are copied, so the map's JSON carries each item's
    		// own latitude and longitude.
    		mBaseList = new Gson().toJson(mList, new TypeToken<List<WorkItem>>(){}.getType());
    		
			return null;
		}
		
		protected void onPostExecute(Void result) {

			// Only a null result skips the adapter; an empty list still attaches an empty grid,
			// with no no-data text.
			if (mList != null) {
				createAnimatedAdapter(new WorkGridAdapter(GlobalGridActivity.this, mList, mApplication.getKeyCityCode()), gridView);
			}
			
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
				
			return;
		}		
	}
	
	public class GetParkingTask extends AsyncTask<Void, Void, Void> {
			
		List<ParkingItem> mList = new ArrayList<ParkingItem>();
		
		protected void onPreExecute() {
				
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_parking_title));
			
			return;
		}
		
		protected Void doInBackground(Void... voids) {
			
    		// Fetches parking items with the same location arguments as the other tasks.
    		mList = DataHelper.getGlobalParkings(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude), String.valueOf(5000));
    		
    		mBaseList = new Gson().toJson(mList, new TypeToken<List<ParkingItem>>(){}.getType());
    		
			return null;
		}
		
		protected void onPostExecute(Void result) {

			// A null result leaves the grid without an adapter, but the loading dialog is still
			// removed.
			if (mList != null) {
				createAnimatedAdapter(new ParkingGridAdapter(GlobalGridActivity.this, mList, mApplication.getKeyCityCode()), gridView);
			}
			
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
				
			return;
		}		
	}
	
	public class GetTaxiStopTask extends AsyncTask<Void, Void, Void> {
		
		List<TaxiStop> mList = new ArrayList<TaxiStop>();
		
		protected void onPreExecute() {
				
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_taxis_title));
			
			return;
		}
		
		protected Void doInBackground(Void... voids) {
			
    		// Fetches taxi stops with the same location arguments as the other tasks.
    		mList = DataHelper.getGlobalTaxiStops(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude), String.valueOf(5000));
    		
    		mBaseList = new Gson().toJson(mList, new TypeToken<List<TaxiStop>>(){}.getType());
    		
			return null;
		}
		
		protected void onPostExecute(Void result) {

			if (mList != null) {
				createAnimatedAdapter(new TaxiStopsGridAdapter(GlobalGridActivity.this, mList, mApplication.getKeyCityCode()), gridView);
			}
			
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
				
			return;
		}		
	}
	
	public class GetEventsTask extends AsyncTask<Void, Void, Void> {
			
		List<EventItem> mList = new ArrayList<EventItem>();
		
		protected void onPreExecute() {
				
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_events_title));
			
			return;
		}
		
		protected Void doInBackground(Void... voids) {
			
    		// Fetches events with the same location arguments as the other tasks.
    		mList = DataHelper.getGlobalEvents(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude), String.valueOf(5000));
    		
    		mBaseList = new Gson().toJson(mList, new TypeToken<List<EventItem>>(){}.getType());
    		
			return null;
		}
		
		protected void onPostExecute(Void result) {

			if (mList != null) {
				createAnimatedAdapter(new EventsGridAdapter(GlobalGridActivity.this, mList, mApplication.getKeyCityCode()), gridView);
			}
			
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
				
			return;
		}		
	}
	
	public class GetPromotionsTask extends AsyncTask<Void, Void, Void> {
		
		List<PromotionItem> mList = new ArrayList<PromotionItem>();
		
		protected void onPreExecute() {
				
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_promotions_title));
			
			return;
		}
		
		protected Void doInBackground(Void... voids) {
			
    		// Fetches promotions. Their coordinates are then filled in from the linked POI, as in
    		// the work task.
    		mList = DataHelper.getGlobalPromotions(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude), String.valueOf(5000));
    		
    		// Place Latitude & Longitude in promotion model
    		if (mList != null) for (PromotionItem item : mList) {
    			if (item.getPoi() != null) {
    				item.setLocation_latitude(item.getPoi().getLocation_latitude());
    				item.setLocation_longitude(item.getPoi().getLocation_longitude());
    			}
    		}
    		
    		// Serialised after the coordinate copy, so the JSON used by the map has item-level
    		// positions.
    		mBaseList = new Gson().toJson(mList, new TypeToken<List<PromotionItem>>(){}.getType());
    		
			return null;
		}
		
		protected void onPostExecute(Void result) {

			if (mList != null) {
				createAnimatedAdapter(new PromotionsGridAdapter(GlobalGridActivity.this, mList, mApplication.getKeyCityCode()), gridView);
			}
			
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
				
			return;
		}		
	}	
	
	public class GetPlacesTask extends AsyncTask<Void, Void, Void> {
		
		List<PlaceItem> mList = new ArrayList<PlaceItem>();
		
		protected void onPreExecute() {
				
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_places_title));
			
			return;
		}
		
		protected Void doInBackground(Void... voids) {
			
    		// Fetches places with the same location arguments as the other tasks.
    		mList = DataHelper.getGlobalPlaces(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude), String.valueOf(5000));
    		
    		mBaseList = new Gson().toJson(mList, new TypeToken<List<PlaceItem>>(){}.getType());
    		
			return null;
		}
		
		protected void onPostExecute(Void result) {

			if (mList != null) {
				createAnimatedAdapter(new PlacesGridAdapter(GlobalGridActivity.this, mList, mApplication.getKeyCityCode()), gridView);
			} 
			
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
				
			return;
		}		
	}
	
	/**
	 * Fetches routes. The map action is disabled for this type, so the JSON stored here is not
	 * passed on by this screen's menu.
	 */
	public class GetRoutesTask extends AsyncTask<Void, Void, Void> {
		
		List<RouteItem> mList = new ArrayList<RouteItem>();
		
		protected void onPreExecute() {
				
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_routes_title));
			
			return;
		}
		
		protected Void doInBackground(Void... voids) {
			
    		mList = DataHelper.getGlobalRoutes(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude), String.valueOf(5000));
    		
    		mBaseList = new Gson().toJson(mList, new TypeToken<List<RouteItem>>(){}.getType());
    		
			return null;
		}
		
		protected void onPostExecute(Void result) {

			if (mList != null) {
				createAnimatedAdapter(new RoutesGridAdapter(GlobalGridActivity.this, mList, mApplication.getKeyCityCode()), gridView);
			}
			
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
				
			return;
		}		
	}	
}
