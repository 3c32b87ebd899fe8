/*
 * Shows one route, loaded by the id passed in the launching intent. A background task fetches the
 * route, puts its points in order and asks a directions service for the path in chunks of up to
 * nine points. It then fills the summary panel, places the start, middle and end markers and draws
 * one gray polyline. The start, previous and next buttons move the shared index currentPoi through
 * the ordered point list, and each move starts a task that loads that point's POI or place and
 * swaps the summary panel for a point panel. Those tasks read currentPoi when they finish, so it
 * must be set before showRoutePoi is called.
 */
package es.quavoria.ui.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import es.quavoria.BaseMapFragmentActivity;
import es.quavoria.R;
import es.quavoria.adapters.ImageGridAdapter;
import es.quavoria.adapters.comparator.RoutePoiOrderComparator;
import es.quavoria.data.RemoteFacade;
import es.quavoria.data.SystemException;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.Placemark;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.RouteItem;
import es.quavoria.data.model.RoutePoi;
import es.quavoria.data.model.route.RouteMap;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.DirectionsJSONParser;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;
import es.quavoria.ui.widgets.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RouteDetailActivity extends BaseMapFragmentActivity {

	private static String TAG = "RouteDetailActivity"; //$NON-NLS-1$

	/**
	 * Null until GetRouteInfoTask has loaded the route in the background; its route point list is
	 * sorted in place there, and every index-based access in this class relies on that order.
	 */
	RouteItem mItem = null;
	/** The load running for this screen, cancelled when the screen is destroyed. */
	AsyncTask<?, ?, ?> mTask = null;
	/**
	 * Route id from the "id" intent extra; it stays null when the extra is absent and is passed as
	 * is to the registration call and to the route lookup.
	 */
	public String mId = null;

	/**
	 * Map from the layout fragment, with all gestures and zoom controls turned off in onCreate, so
	 * the camera moves only when this class animates it.
	 */
	public GoogleMap mapa;
	public ExpandableHeightGridView imageGrid;
	public ImageGridAdapter imageAdapter;
	public LinearLayout routeInfoLayout, poiDetailLayout;
	/**
	 * Index into mItem's route point list of the point on screen; -1 means the route has not been
	 * started, which the go-to menu item checks and which lets the next button move from -1 to 0.
	 */
	public int currentPoi = -1;

	public CustomTextView routePoiDescription;
	public CustomBoldTextView routePoiTitle, routePosition;
	public ImageButton prevButton, nextButton;
	public WebView routeDesc, routePoiDesc;
	public CustomButton moreInfoButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_detail_layout);

		if (getIntent().getExtras() != null && getIntent().getExtras().getString("id") != null) { //$NON-NLS-1$
			mId = getIntent().getExtras().getString("id"); //$NON-NLS-1$
		}

		setActionBarTitle(getString(R.string.actionBar_routes_title));

		ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_RUTA", mId); //$NON-NLS-1$

		mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mapa.getUiSettings().setAllGesturesEnabled(false);
		mapa.getUiSettings().setZoomControlsEnabled(false);

		// Marker taps are consumed so the map does nothing on click
		mapa.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				return true;
			}
		});

		imageGrid = (ExpandableHeightGridView) findViewById(R.id.imageView);
		imageGrid.setExpanded(true);

		imageAdapter = new ImageGridAdapter(getApplicationContext(), getSupportFragmentManager(),
				mApplication.getKeyCityCode());

		routeInfoLayout = (LinearLayout) findViewById(R.id.routeDetailLayout);
		poiDetailLayout = (LinearLayout) findViewById(R.id.poiDetailLayout);
		routePosition = (CustomBoldTextView) findViewById(R.id.routePosition);
		routePoiDescription = (CustomTextView) findViewById(R.id.routePoiDescription);
		routePoiTitle = (CustomBoldTextView) findViewById(R.id.routePoiTitle);

		prevButton = (ImageButton) findViewById(R.id.prevPoiButton);
		nextButton = (ImageButton) findViewById(R.id.nextPoiButton);

		routeDesc = (WebView) findViewById(R.id.descRoute);
		routePoiDesc = (WebView) findViewById(R.id.poiDescRoute);

		moreInfoButton = (CustomButton) findViewById(R.id.moreInfoButton);

		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0 is the first point, so stepping back stops there with a message; while
				// the route is not started (-1) the same message is shown.
				if (currentPoi > 0) {
					currentPoi--;
					showRoutePoi(mItem.getRoutePoi().get(currentPoi));
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.route_start_poi), Toast.LENGTH_SHORT).show();
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bound is checked before incrementing: with 5 points and currentPoi 4, 4 + 1
				// >= 5 shows the end message and the index stays 4.
				if ((currentPoi + 1) >= mItem.getRoutePoi().size()) {
					Toast.makeText(getApplicationContext(), getString(R.string.route_end_poi), Toast.LENGTH_SHORT).show();
				} else {
					currentPoi++;
					showRoutePoi(mItem.getRoutePoi().get(currentPoi));
				}
			}
		});

		moreInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A POI id wins over a place id, in the same order as showRoutePoi; a point with
				// neither id opens nothing.
				if (mItem.getRoutePoi().get(currentPoi).getPoiId() != null
						&& !mItem.getRoutePoi().get(currentPoi).getPoiId().isEmpty()) {

					Intent i = new Intent(RouteDetailActivity.this, PoiDetailActivity.class);

					Bundle extras = new Bundle();
					extras.putString("id", mItem.getRoutePoi().get(currentPoi).getPoiId()); //$NON-NLS-1$
					extras.putString("categoryName", ""); //$NON-NLS-1$ //$NON-NLS-2$

					i.putExtras(extras);

					startActivity(i);

				} else {
					if (mItem.getRoutePoi().get(currentPoi).getPlaceId() != null
							&& !mItem.getRoutePoi().get(currentPoi).getPlaceId().isEmpty()) {

						Intent i = new Intent(RouteDetailActivity.this, PlaceDetailActivity.class);

						Bundle extras = new Bundle();
						extras.putString("id", mItem.getRoutePoi().get(currentPoi).getPlaceId()); //$NON-NLS-1$

						i.putExtras(extras);

						startActivity(i);
					}
				}

			}

		});

		// The route load starts only after every view and listener above is bound, because its
		// onPostExecute writes to them.
		mTask = new GetRouteInfoTask().execute();

	}

	@Override
	public void onDestroy() {
		// A load still running must not build this screen once it is gone (e.g. turned); the new
		// screen starts its own.
		if (mTask != null) {
			mTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.route, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Sharing needs the loaded route for its name, so while mItem is null this item falls
		// through to the base class.
		if (itemId == R.id.action_share && mItem != null) {
			IntentHelper.shareMessage(getApplicationContext(), mApplication,
					getString(R.string.share_route_title) + " " + mItem.getI18nTranslations().get(0).getName(), //$NON-NLS-1$
					true);
			return true;
		} else if (itemId == R.id.action_goto) {
			// Directions go from the last known location to the point on screen, so they are
			// offered only once the route has been started.
			if (currentPoi >= 0) {
				IntentHelper.openGoToIntent(getApplicationContext(), LocationHelper.getLastLatLng(), mItem.getRoutePoi()
						.get(currentPoi).getPosition());
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.route_start_msg), Toast.LENGTH_SHORT).show();
			}

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Hides the title and description views when their value is null or empty instead of showing
	 * blank text, and loads POI details only when the placemark carries a POI id.
	 */
	public void showPlacemarkInfo(Placemark item) {

		if (item.getTitle() != null && !item.getTitle().isEmpty()) {
			routePoiTitle.setVisibility(View.VISIBLE);
			routePoiTitle.setText(item.getTitle());
		} else {
			routePoiTitle.setVisibility(View.GONE);
		}

		if (item.getDescription() != null && !item.getDescription().isEmpty()) {

			routePoiDescription.setVisibility(View.VISIBLE);
			routePoiDescription.setText(item.getDescription());
		} else {
			routePoiDescription.setVisibility(View.GONE);
		}

		if (item.getPoiId() != null && !item.getPoiId().isEmpty()) {
			mTask = new GetPoiInfoTask().execute(item.getPoiId());
		}

	}

	/**
	 * Fills the route summary from the first translation entry, then shows the summary panel in
	 * place of the point panel.
	 */
	public void showRouteInfo() {

		CustomBoldTextView titleRoute = (CustomBoldTextView) findViewById(R.id.routeNameText);
		CustomTextView descriptionRoute = (CustomTextView) findViewById(R.id.descriptionRouteText);
		CustomButton startButton = (CustomButton) findViewById(R.id.startRouteButton);

		// Without a name the action bar gets only the generic title and the title view keeps its
		// layout text.
		if (mItem.getI18nTranslations().get(0).getName() != null) {
			setActionBarSubTitle(getString(R.string.route_detail), mItem.getI18nTranslations().get(0).getName());
			titleRoute.setText(mItem.getI18nTranslations().get(0).getName());
		} else {
			setActionBarTitle(getString(R.string.route_detail));
		}

		// The same HTML goes to a styled text view and to a WebView with JavaScript off; with no
		// text, both keep what they showed before.
		if (mItem.getI18nTranslations().get(0).getText() != null) {
			descriptionRoute.setText(Html.fromHtml(mItem.getI18nTranslations().get(0).getText()));

			routeDesc.getSettings().setJavaScriptEnabled(false);
			routeDesc.loadDataWithBaseURL(null, mItem.getI18nTranslations().get(0).getText(), "text/html", "UTF-8", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		if (mItem.getImages() != null && mItem.getImages().size() > 0) {
			imageGrid.setVisibility(View.VISIBLE);
			imageAdapter = new ImageGridAdapter(getApplicationContext(), mItem.getImages(), getSupportFragmentManager(),
					mApplication.getKeyCityCode());
			imageGrid.setAdapter(imageAdapter);
		} else {
			imageGrid.setVisibility(View.GONE);
		}

		// Starting always restarts from index 0, whatever point was shown before.
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPoi = 0;
				showRoutePoi(mItem.getRoutePoi().get(currentPoi));
			}
		});

		poiDetailLayout.setVisibility(View.GONE);
		routeInfoLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * The argument only picks which id to load; the task stores its result on the point at
	 * currentPoi, so callers pass that same element. The label is one-based: currentPoi 0 shows
	 * the point title followed by 1. A point with neither id starts no task and leaves the point
	 * panel as it was.
	 */
	public void showRoutePoi(RoutePoi routePoi) {

		routePosition.setText(getString(R.string.route_point_title) + " " + String.valueOf(currentPoi + 1)); //$NON-NLS-1$

		if (routePoi.getPoiId() != null && !routePoi.getPoiId().isEmpty()) {
			mTask = new GetPoiInfoTask().execute(routePoi.getPoiId());
		} else if (routePoi.getPlaceId() != null && !routePoi.getPlaceId().isEmpty()) {
			mTask = new GetPlaceInfoTask().execute(routePoi.getPlaceId());
		}

	}

	/**
	 * Places one marker per route point in list order, titled with the point id, and gathers every
	 * position into one bounds box.
	 */
	public void paintRoutePois() {

		LatLngBounds.Builder b = new LatLngBounds.Builder();

		for (int i = 0; i < mItem.getRoutePoi().size(); i++) {
			RoutePoi item = mItem.getRoutePoi().get(i);

			LatLng position = item.getPosition();

			Marker marker = mapa.addMarker(new MarkerOptions().position(position).title(item.getId()));
			b.include(position);

			// The first check wins, so a one-point route shows only the start icon; middle points
			// use an icon centred on the position by the 0.5 anchor.
			if (i == 0) {
				// marcador INICIO de ruta
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_inicio_ruta));
			} else if (i == mItem.getRoutePoi().size() - 1) {
				// marcador FIN de ruta
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_fin_ruta));
			} else {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_ruta));
				marker.setAnchor(0.5f, 0.5f);
			}
		}

		// Fits the camera to every marker with 50 pixels of padding.
		mapa.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	/**
	 * Does the route load and the directions requests on a background thread, then builds the UI
	 * on the main thread; results pass between the two phases through mItem and the fields below.
	 */
	public class GetRouteInfoTask extends AsyncTask<Void, Void, Void> {

		List<RouteMap> routes = null;
		JSONObject routeJson;
		ArrayList<LatLng> points = null;
		DirectionsJSONParser parser = null;
		PolylineOptions lineOptions = null;

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_routes_detail_title));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mItem = DataHelper.getRouteById(getApplicationContext(), mId);

				// routes is created before the check, so a missing or empty route reaches
				// onPostExecute as an empty list and shows the error message; a SystemException
				// thrown before this line leaves it null, with the same result.
				routes = new ArrayList<RouteMap>();

				if (mItem != null && mItem.getRoutePoi().size() > 0) {

					// SORT BY ORDEN ID
					Collections.sort(mItem.getRoutePoi(), new RoutePoiOrderComparator());

					// Reversing after the sort leaves the points in the opposite of the
					// comparator's order, and that order is the one used for chunking, marker
					// icons and stepping.
					Collections.reverse(mItem.getRoutePoi());

					int numberOfRoutes;

					// The number of chunks is ceil(size / 9.0), so any non-empty list gets at
					// least one request.
					numberOfRoutes = (int) Math.ceil(mItem.getRoutePoi().size() / 9.0);

					// The route is requested from the directions service in chunks of points
					for (int i = 0; i < numberOfRoutes; i++) {
						// Each chunk takes up to nine points from index i*9, and the last chunk is
						// cut at the list size. For 25 points, ceil(25 / 9.0) gives 3 chunks: [0,9),
						// [9,18) and [18,25).
						int start = i * 9;
						int end = (i + 1) * 9;

						if (end > mItem.getRoutePoi().size()) {
							end = mItem.getRoutePoi().size();
						}
						// subList is a view of mItem's list and is read here only to build the
						// request URL.
						List<RoutePoi> route = mItem.getRoutePoi().subList(start, end);

						String response = RemoteFacade.stringFromServer(getDirectionsUrl(route, true));

						// Each response becomes one RouteMap, appended in chunk order so the drawn
						// path follows the point order.
						routes.add(new Gson().fromJson(response, RouteMap.class));

					}

				}

			} catch (SystemException e) {
				// A SystemException ends the work; chunks already added stay in routes and are
				// still drawn by onPostExecute.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (mItem == null || routes == null || routes.size() <= 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.route_error_msg), Toast.LENGTH_SHORT).show();
			} else {
				// The summary and markers come before the line, since they need only mItem.
				showRouteInfo();
				paintRoutePois();

				points = new ArrayList<LatLng>();

				lineOptions = new PolylineOptions();

				lineOptions.width(8);
				lineOptions.color(Color.GRAY);

				// Traversing through all the routes

				// Fetching all the points in i-th route
				for (int i = 0; i < routes.size(); i++) {

					// Retrieve the detail of the path
					RouteMap path = routes.get(i);

					// Only the first route of each response is used; its overview polyline is in
					// the encoded polyline format that PolyUtil decodes into coordinates, which
					// are appended after those of the previous chunk.
					List<LatLng> decodedPath = PolyUtil.decode(path.getRoutes().get(0).getOverviewPolyline().getPoints());
					lineOptions.addAll(decodedPath);
				}

				mapa.addPolyline(lineOptions);
			}

			// The dialog shown in onPreExecute is removed on both branches.
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
		}

	}

	/**
	 * Loads the place whose id is given to execute and fills the point panel with it.
	 */
	public class GetPlaceInfoTask extends AsyncTask<String, Void, Void> {

		PlaceItem place = null;

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_places_title));
		}

		@Override
		protected Void doInBackground(String... params) {
			place = DataHelper.getPlaceById(getApplicationContext(), params[0], mApplication.getKeyCityCode());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (place != null) {

				// Stored on the point at currentPoi as it stands when the load finishes.
				mItem.getRoutePoi().get(currentPoi).setPlace(place);

				routePoiTitle.setText(place.getI18nTranslations().get(0).getName());

				routePoiDesc.getSettings().setJavaScriptEnabled(false);
				routePoiDesc.loadDataWithBaseURL(null, place.getI18nTranslations().get(0).getText(), "text/html", "UTF-8", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						null);

				if (place.getPlaceImages() != null && place.getPlaceImages().size() > 0) {
					imageGrid.setVisibility(View.VISIBLE);
					imageAdapter = new ImageGridAdapter(getApplicationContext(), place.getPlaceImages(),
							getSupportFragmentManager(), mApplication.getKeyCityCode());
					imageGrid.setAdapter(imageAdapter);
				} else {
					imageGrid.setVisibility(View.GONE);
				}

				// A place always shows the more info button again, even after a POI hid it.
				moreInfoButton.setVisibility(View.VISIBLE);

				routeInfoLayout.setVisibility(View.GONE);
				poiDetailLayout.setVisibility(View.VISIBLE);

			}

			DialogHelper.removeLoadingDialog(getSupportFragmentManager());

			// The camera moves to the place at zoom 16 only after the dialog is gone and only when
			// a place was found; a failed lookup leaves the panel and the camera unchanged.
			if (place != null) {
				mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getPosition(), 16));
			}
		}

	}

	/**
	 * Same flow as GetPlaceInfoTask, but for a POI and its images.
	 */
	public class GetPoiInfoTask extends AsyncTask<String, Void, Void> {

		Poi poi = null;

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_poi_title));
		}

		@Override
		protected Void doInBackground(String... params) {
			poi = DataHelper.getPoiById(getApplicationContext(), params[0], mApplication.getKeyCityCode());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (poi != null) {

				mItem.getRoutePoi().get(currentPoi).setPoi(poi);

				routePoiTitle.setText(poi.getI18nTranslations().get(0).getName());

				routePoiDesc.getSettings().setJavaScriptEnabled(false);
				routePoiDesc.loadDataWithBaseURL(null, poi.getI18nTranslations().get(0).getText(), "text/html", "UTF-8", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						null);

				if (poi.getImages() != null && poi.getImages().size() > 0) {
					imageGrid.setVisibility(View.VISIBLE);
					imageAdapter = new ImageGridAdapter(getApplicationContext(), poi.getImages(), getSupportFragmentManager(),
							mApplication.getKeyCityCode());
					imageGrid.setAdapter(imageAdapter);
				} else {
					imageGrid.setVisibility(View.GONE);
				}

				// When the isGlobal resource is true the more info button is hidden; otherwise its
				// visibility is left as it was.
				if (getResources().getBoolean(R.bool.isGlobal)) {
					moreInfoButton.setVisibility(View.GONE);
				}

				routeInfoLayout.setVisibility(View.GONE);
				poiDetailLayout.setVisibility(View.VISIBLE);

			}

			DialogHelper.removeLoadingDialog(getSupportFragmentManager());

			if (poi != null) {
				mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(poi.getPosition(), 16));
			}

		}

	}

	/**
	 * Builds the directions request for one chunk: the first point is the origin, the last is the
	 * destination and the ones between are waypoints, each written as latitude,longitude. For
	 * three points A, B and C the query is origin=A&destination=C&sensor=false&waypoints=B|. With
	 * one or two points the waypoints part is empty, so the query ends in the ampersand before it.
	 * walking appends mode=walking.
	 */
	private String getDirectionsUrl(List<RoutePoi> placemarks, boolean walking) {

		String str_origin = "origin=" + placemarks.get(0).getLocation_latitude() + "," + placemarks.get(0).getLocation_longitude(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		String str_dest = "destination=" + placemarks.get(placemarks.size() - 1).getLocation_latitude() + "," + placemarks.get(placemarks.size() - 1).getLocation_longitude(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		String sensor = "sensor=false"; //$NON-NLS-1$

		String waypoints = ""; //$NON-NLS-1$

		// Index 0 and the last index are skipped, so the loop runs only for chunks of three or
		// more points; every waypoint, the last included, is followed by a pipe.
		for (int i = 1; i < placemarks.size() - 1; i++) {

			if (i == 1) {
				waypoints = "waypoints="; //$NON-NLS-1$
			}

			waypoints += placemarks.get(i).getLocation_latitude() + "," + placemarks.get(i).getLocation_longitude() + "|"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + waypoints; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		if (walking) {
			parameters += "&mode=walking"; //$NON-NLS-1$
		}

		String output = "json"; //$NON-NLS-1$

		// The base URL comes from a string resource, followed by the json output type and the
		// query.
		return getString(R.string.directions_url) + output + "?" + parameters; //$NON-NLS-1$
	}

}
