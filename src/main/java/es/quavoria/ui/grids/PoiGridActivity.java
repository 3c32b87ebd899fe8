/*
 * Lists the points of interest of one category, given by the "category" extra, in a grid ordered
 * by distance from the user's last known position. GetPlaceDataTask loads the list in the
 * background and sorts it with sortPois, whose comparator measures each item through
 * countDistance. It then calls refreshGridData on the UI thread to bind an animated adapter or
 * show the no-data text. The map action serialises the same mList to JSON and passes it to
 * ClusterMapActivity in the intent.
 */
package es.quavoria.ui.grids;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.PoiGridAdapter;
import es.quavoria.data.model.Poi;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.PulseAnimationAdapter;
import es.quavoria.ui.ClusterMapActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class is an activity to show a result of POI places.
 *
 */
public class PoiGridActivity extends SecondLevelFragmentActivity {
	
	public String categoryName;
	
	public String categoryId;
	
	/**
	 * Loaded POIs, written by the background task and read on the UI thread once it finishes.
	 */
	public List<Poi> mList;
	
	public GridView gridView;
	
	public PulseAnimationAdapter mAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_fragment);
		
		if (getIntent().getExtras() != null) {
			 Bundle extras = getIntent().getExtras();
			 if (extras.getString("category") != null) {
				 // categoryId stays null when the extra is absent, and the task then queries with
				 // null.
				 categoryId = extras.getString("category");
			 }
			 if (extras.getString("categoryName") != null) {
				 categoryName = extras.getString("categoryName");
			 } else {
				 // A missing name becomes "", so the title and adapter get an empty string. With
				 // no extras at all, categoryName stays null.
				 categoryName = "";
			 }
		}
		
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setNumColumns(getResources().getInteger(R.integer.grid_num_columns));
		
		// A fresh instance has no list yet, so the task runs; refreshGridData is called directly
		// only if items are already held.
		if (mList != null && !mList.isEmpty()) {
			refreshGridData();
		} else {
			new GetPlaceDataTask().execute();
		}
	}
	
	public void onStart() {
		
		setActionBarTitle(categoryName);
		
		// Register PoiGridActivity
	    ApplicationHelper.registerDetailFragment(mApplication, "LISTADO_DE_POIS", categoryName);
		
		super.onStart();
	}
	
	/**
	 * Method for calling options menu
	 * 
	 * @param menu, menu to inflate into
	 * @return result of the parent implementation
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  getMenuInflater().inflate(R.menu.grids, menu);
		  return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Opens the map of the POIs, or shows a message dialog when content is offline or there is no data.
	 * 
	 * @param item, an option select from menu
	 * @return true if the item was handled
	 */	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean response = false;
		switch (item.getItemId()) {				
			case R.id.action_map:
				// The offline check comes first, so with offline content the list size is never
				// checked.
				if (PreferencesHelper.isOfflineContent(getApplicationContext())) {
					DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
				} else {
					if (mList.size() > 0) {
						Intent i = new Intent(this, ClusterMapActivity.class);
						Bundle b = new Bundle();
						b.putString("category_data_param", categoryId);
						Type placesType = new TypeToken<List<Poi>>() {}.getType();
						// The whole list travels as JSON in the "data" extra, together with the
						// category id under "category_data_param".
						b.putString("data", new Gson().toJson(mList, placesType));
						i.putExtras(b);
						startActivity(i);
					} else {
						DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.no_located_data));
					}
				}
				
				response = true;
				break;
			default:			
				response = super.onOptionsItemSelected(item);
		}
		return response;
	}
	
	public void refreshGridData() {
		
		if (mList != null && mList.size() > 0) {			
			PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
			gridView.setOnScrollListener(listener);
			
			// The adapter here gets the application context rather than the activity.
			mAdapter = new PulseAnimationAdapter(new PoiGridAdapter(getApplicationContext(), mList, categoryName, mApplication.getKeyCityCode()));
			mAdapter.setAbsListView(gridView);
			mAdapter.setInitialDelayMillis(50);
			gridView.setAdapter(mAdapter); 
		} else {
			((CustomBoldTextView) findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * This class is a task to get the POIs of the category, sorted by distance
	 * 
	 */
	class GetPlaceDataTask extends AsyncTask<Void, Void, Void> {
		
		protected void onPreExecute() {

			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_places_title));
			
			super.onPreExecute();
		}
		
		protected Void doInBackground(Void... voids) {
			// The result is stored straight into the activity's field, so refreshGridData sees the
			// sorted list in onPostExecute.
			mList = DataHelper.getPoisByCategory(getApplicationContext(), categoryId, mApplication.getKeyCityCode());
			
			// Sort POIs by distance
			sortPois(mList, LocationHelper.getLastLatLng());
			
			return null;
		}
		
		protected void onPostExecute(Void result) {
			refreshGridData();							
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}
	
	/***
	 * This method sorts a list POIs by distance units between user position and marker position
	 * 
	 * @param items, elements to sort
	 * @param myLocation, user position
	 */
	public void sortPois(List<Poi> items, final LatLng myLocation) {
		
		// The list is sorted in place only when checkLocationEnabled returns true and there are
		// items; otherwise it keeps DataHelper's order.
		if (checkLocationEnabled() && items != null && items.size() > 0) {
			
			Collections.sort(items, new Comparator<Poi>() {
		        @Override
		        public int compare(final Poi lhs, final Poi rhs) {
		            
		        	// Distances are recomputed on every comparison, not cached, so each comparison
		        	// creates two Location pairs.
		        	double lat = myLocation.latitude;
		        	double lng = myLocation.longitude;
		        	double latA = lhs.getPosition().latitude;
		        	double lngA = lhs.getPosition().longitude;
		        	double latB = rhs.getPosition().latitude;
		        	double lngB =  rhs.getPosition().longitude;
		        	
		        	double distance1 = countDistance(lat, lng, latA, lngA);
		        	double distance2 = countDistance(lat, lng, latB, lngB);
		        	
		            // Nearer items sort first. For example, 120 m against 800 m returns -1,
		            // placing lhs first, and equal distances return 0.
		            return distance1 < distance2 ? -1 : distance1 > distance2 ? 1 : 0;
		        }
		    });
		}
	}
	
	/**
	 * Builds two Location objects only to use Location.distanceTo. It returns the approximate
	 * distance in metres as a float, widened to double.
	 */
	public double countDistance(double lat, double lng, double latRef, double lngRef) {
		Location locationUser = new Location("point A");
        Location locationPlace = new Location("point B");

        locationUser.setLatitude(lat);
        locationUser.setLongitude(lng);
        locationPlace.setLatitude(latRef);
        locationPlace.setLongitude(lngRef);

        return locationUser.distanceTo(locationPlace);
	}
}
