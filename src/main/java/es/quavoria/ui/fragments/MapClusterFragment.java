/*
 * Shows a list of located items, passed in as a JSON string with a type name, as clustered markers
 * on a Google map, and opens a detail screen or directions when an item's info window is tapped.
 * onCreateView reads the arguments and makes a ClusterManager the map's camera, marker and
 * info-window listener. It installs PlaceRenderer, then calls addItems, which parses the JSON with
 * Gson into the list class chosen by mType. PlaceRenderer records each rendered item marker's id
 * in markerMap, and MyInfoWindowAdapter reads markerMap to find the item behind a marker. The
 * adapter starts an image load whose callback calls refreshInfoWindow; that method re-shows the
 * window with mRefreshingInfoWindow set, so the adapter returns its already filled view unchanged.
 * The sliding menu's touch mode is NONE while the fragment is resumed and MARGIN after it pauses.
 */
package es.quavoria.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import es.quavoria.BaseMapFragment;
import es.quavoria.BaseSlidingFragmentActivity;
import es.quavoria.R;
import es.quavoria.data.model.AccesibilityItem;
import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.I18nTranslations;
import es.quavoria.data.model.LocatedBaseItem;
import es.quavoria.data.model.ParkingItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.data.model.TaxiItem;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.detail.EventDetailActivity;
import es.quavoria.ui.detail.ParkingDetailActivity;
import es.quavoria.ui.detail.PlaceDetailActivity;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.detail.PromotionDetailActivity;
import es.quavoria.ui.detail.WorkDetailActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own ClusterManager listener for cluster and item clicks and info-window clicks, but
 * only item info-window clicks do any work.
 */
public class MapClusterFragment extends BaseMapFragment implements ClusterManager.OnClusterClickListener<LocatedBaseItem>, ClusterManager.OnClusterInfoWindowClickListener<LocatedBaseItem>, ClusterManager.OnClusterItemClickListener<LocatedBaseItem>, ClusterManager.OnClusterItemInfoWindowClickListener<LocatedBaseItem> {

	/**
	 * Returns a new instance of this fragment for the given located data
	 * (JSON) and data type.
	 */
	public static MapClusterFragment newInstance(String items, String type) {
		MapClusterFragment fragment = new MapClusterFragment();
		Bundle args = new Bundle();
		// These two keys must match the ones read back in onCreateView; type_data_param selects
		// the parser, the icon and the info-window fields.
		args.putString("located_data_param", items);
		args.putString("type_data_param", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Assigned only in onCreateView when located data is present; otherwise it stays null.
	 */
	public GoogleMap mapa;

	/**
	 * mData is the raw JSON list; mType is always compared case-insensitively against names such
	 * as "places" or "taxis".
	 */
	private String mData, mType;

	private ClusterManager<LocatedBaseItem> mClusterManager;

	private View root;

	/**
	 * Replaced wholesale by the Gson result in addItems.
	 */
	private List<LocatedBaseItem> mItems = new ArrayList<>();

	/**
	 * Keyed by Marker id and filled only for single-item markers in onClusterItemRendered; cluster
	 * markers never appear here, and this class removes no entries.
	 */
	private HashMap<String, LocatedBaseItem> markerMap = new HashMap<>();

	/**
	 * The marker whose info window the adapter last built; refreshInfoWindow re-shows this one.
	 */
	Marker mSelectedMarker = null;

	/**
	 * True only while refreshInfoWindow's showInfoWindow call runs, which tells the adapter not to
	 * rebuild its contents.
	 */
	boolean mRefreshingInfoWindow = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Inflate the view
		root = inflater.inflate(R.layout.map_fragment, null, false);

		// With missing or empty data, the fragment only shows a toast and returns the bare layout,
		// with no map wiring, options menu or items.
		if (getArguments() == null || getArguments().getString("located_data_param") == null || getArguments().getString("located_data_param").isEmpty()) {
			Toast.makeText(getActivity(), getString(R.string.no_located_data), Toast.LENGTH_SHORT).show();

		} else {
			// Load data from arguments.
			mData = getArguments().getString("located_data_param");
			mType = getArguments().getString("type_data_param");

			setHasOptionsMenu(true);

			// Obtain map
			mapa = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			// The cluster manager must exist before PlaceRenderer is built, because the renderer's
			// constructor passes mapa and mClusterManager to its superclass.
			mClusterManager = new ClusterManager<>(getActivity(), mapa);
			// Besides setting the renderer, the PlaceRenderer constructor installs its own
			// MyInfoWindowAdapter on the map.
			mClusterManager.setRenderer(new PlaceRenderer());
			mapa.setOnInfoWindowClickListener(mClusterManager);

			mapa.setMyLocationEnabled(true);
			// Listener clicks for cluster
			
			mapa.setOnCameraChangeListener(mClusterManager);
			// A second MyInfoWindowAdapter instance, with its own view and cached fields, separate
			// from the one the renderer sets on the map.
			mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter());
			// Marker clicks go to the cluster manager, which forwards them to onClusterClick or
			// onClusterItemClick below.
			mapa.setOnMarkerClickListener(mClusterManager);
			
			mClusterManager.setOnClusterInfoWindowClickListener(this);
			mClusterManager.setOnClusterClickListener(this);
			mClusterManager.setOnClusterItemClickListener(this);
			mClusterManager.setOnClusterItemInfoWindowClickListener(this);

			try {
				// Add cluster items (markers) to the cluster manager.
				addItems();
			} catch (JSONException e) {
				Toast.makeText(getActivity(), "Error leyendo markers.", Toast.LENGTH_LONG).show();
			}
		}
		return root;
	}

	@Override
	public void onPause() {
		// The cast requires the host activity to be a BaseSlidingFragmentActivity; MARGIN mode is
		// restored when the map leaves the foreground.
		BaseSlidingFragmentActivity act = (BaseSlidingFragmentActivity) getActivity();
		act.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		super.onPause();
	}
	@Override
	public void onResume() {
		BaseSlidingFragmentActivity act = (BaseSlidingFragmentActivity) getActivity();
		// TOUCHMODE_NONE applies while this fragment is resumed. onPause sets TOUCHMODE_MARGIN
		// again, so the two calls must stay paired.
		act.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by the activity or other fragments so only the grid_map entries show.
		menu.clear();
		inflater.inflate(R.menu.grid_map, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The action_back item behaves exactly like the system back button.
		if (itemId == R.id.action_back) {
			getActivity().onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Looks up the map fragment by id and, only when one is found, removes it in a transaction
		// on the activity's support fragment manager.
		Fragment f = getFragmentManager().findFragmentById(R.id.map);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (f != null) {
			ft.remove(f);
			ft.commit();
		}
	}

	/**
	 * Renders single items with a type-dependent marker icon and groups of
	 * items as a colored circle showing the item count.
	 */
	private class PlaceRenderer extends DefaultClusterRenderer<LocatedBaseItem> {
		/**
		 * Builds the bitmap for each cluster marker from the square text view and the layered
		 * circle background.
		 */
		private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity().getApplicationContext());
		/**
		 * Used to turn dp sizes into pixels for the ring width and the padding.
		 */
		private final float mDensity = getResources().getDisplayMetrics().density;
		/**
		 * The inner fill layer of the cluster background; it is created in makeClusterBackground
		 * and recoloured before each cluster icon is drawn.
		 */
		private ShapeDrawable mColoredCircleBackground;

		public PlaceRenderer() {
			super(getActivity().getApplicationContext(), mapa, mClusterManager);

			// The square text view becomes the generator's content, so the count passed to
			// makeIcon is drawn in the cluster text style over the two-circle background.
			SquareTextView squareTextView = makeSquareTextView(getActivity().getApplicationContext());
			mClusterIconGenerator.setContentView(squareTextView);
			mClusterIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);
			mClusterIconGenerator.setBackground(makeClusterBackground());
			mapa.setInfoWindowAdapter(new MyInfoWindowAdapter());
		}

		@Override
		protected void onClusterItemRendered(LocatedBaseItem clusterItem, Marker marker) {
			// Lets the info-window adapter map a marker back to its item; it must run for a
			// marker's info window to get custom contents.
			markerMap.put(marker.getId(), clusterItem);
			super.onClusterItemRendered(clusterItem, marker);
		}

		@Override
		protected void onBeforeClusterItemRendered(LocatedBaseItem place, MarkerOptions markerOptions) {
			// Takes the title from the first translation, so each item needs at least one
			// translation entry.
			markerOptions.icon(BitmapDescriptorFactory.fromResource(getMarkerIcon())).title(place.getI18nTranslations().get(0).getName());

		}

		/**
		 * @return the marker drawable for the current data type
		 */
		protected int getMarkerIcon() {
			// Maps mType to a marker drawable; for example "travel_works" matches the second test
			// and gets ic_loc_empleo, while any type not listed falls through to ic_loc_rutas.
			return mType.equalsIgnoreCase("places") ? R.drawable.ic_loc_puntos_interes :
			mType.equalsIgnoreCase("works") || mType.equalsIgnoreCase("travel_works")? R.drawable.ic_loc_empleo :
			mType.equalsIgnoreCase("promotions") ? R.drawable.ic_loc_promociones : mType.equalsIgnoreCase("events") ? R.drawable.ic_loc_eventos :
			mType.equalsIgnoreCase("parking") ? R.drawable.ic_loc_aparcamiento : mType.equalsIgnoreCase("pois") ? R.drawable.ic_loc_empresas :
			mType.equalsIgnoreCase("accesibility") ? R.drawable.ic_loc_accesibilidad : mType.equalsIgnoreCase("taxis") ? R.drawable.ic_loc_taxis :
			R.drawable.ic_loc_rutas;
		}

		@Override
		protected void onBeforeClusterRendered(Cluster<LocatedBaseItem> cluster, MarkerOptions markerOptions) {

			// The colour is set before makeIcon because makeIcon draws the shared background at
			// that moment.
			mColoredCircleBackground.getPaint().setColor(getResources().getColor(R.color.action_bar_background));
			// A cluster of 12 items gets an icon with the text "12".
			Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
		}

		@Override
		protected boolean shouldRenderAsCluster(Cluster<LocatedBaseItem> cluster) {
			// Render as cluster only when it holds more than 7 items.
			return cluster.getSize() > 7;
		}

		private LayerDrawable makeClusterBackground() {
			mColoredCircleBackground = new ShapeDrawable(new OvalShape());
			ShapeDrawable outline = new ShapeDrawable(new OvalShape());
			outline.getPaint().setColor(Color.WHITE);
			// The white outline is drawn first, and the fill above it is inset so a ring of
			// outline shows around it.
			LayerDrawable background = new LayerDrawable(new Drawable[] { outline, mColoredCircleBackground });
			// The ring is 3 dp wide; at density 2.0 that gives 6 pixels on each side.
			int strokeWidth = (int) (mDensity * 3);
			background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
			return background;
		}

		private SquareTextView makeSquareTextView(Context context) {
			SquareTextView squareTextView = new SquareTextView(context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			squareTextView.setLayoutParams(layoutParams);
			squareTextView.setId(R.id.text);
			// The padding is 12 dp; at density 1.5 that is 18 pixels.
			int twelveDpi = (int) (12 * mDensity);
			squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
			return squareTextView;
		}
	}

	/**
	 * Parses the located data according to its type and adds the items to
	 * the cluster manager.
	 * 
	 * @throws JSONException
	 */
	private void addItems() throws JSONException {
		// Type list
		Type t = null;
		// Chooses the concrete list type so Gson builds the right subclass; later casts in the
		// adapter and the click handler rely on this. Type names without a branch leave t null.
		if (mType.equalsIgnoreCase("places")) {
			t = new TypeToken<List<PlaceItem>>() {
			}.getType();
		} else if (mType.equalsIgnoreCase("works") || mType.equalsIgnoreCase("travel_works")) {
			t = new TypeToken<List<WorkItem>>() {
			}.getType();			
		} else if (mType.equalsIgnoreCase("promotions")) {
			t = new TypeToken<List<PromotionItem>>() {
			}.getType();
		} else if (mType.equalsIgnoreCase("events")) {
			t = new TypeToken<List<EventItem>>() {
			}.getType();
		} else if (mType.equalsIgnoreCase("parking")) {
			t = new TypeToken<List<ParkingItem>>() {
			}.getType();
		} else if (mType.equalsIgnoreCase("pois")) {
			t = new TypeToken<List<Poi>>() {
			}.getType();
		} else if (mType.equalsIgnoreCase("accesibility")) {
			t = new TypeToken<List<AccesibilityItem>>() {
			}.getType();
		} else if (mType.equalsIgnoreCase("taxis")) {
			t = new TypeToken<List<TaxiItem>>() {
			}.getType();
		} 

		Gson gson = new Gson();
		// The parsed list replaces mItems and is handed to the cluster manager in one call.
		mItems = gson.fromJson(mData, t);
		mClusterManager.addItems(mItems);
		
		// Centres on the first item at zoom level 10, which needs at least one parsed item.
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(mItems.get(0).getPosition(), 10));
	}

	/**
	 * Fills the map's default info-window frame with the title and image of the item behind the
	 * marker.
	 */
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private View myContentsView;
		private Bitmap loadedImage = null;
		String titleString = null, descriptionString = null, imageUrl = null;

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default frame and makes the map call getInfoContents.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			View contents = null;
			// The layout is inflated once and reused for every marker, so any field that is not
			// reassigned keeps its previous value.
			if (myContentsView == null) {
				myContentsView = getActivity().getLayoutInflater().inflate(R.layout.infowindow_layout, null);
			}

			// A cluster marker has no entry here, so contents stays null and the map shows its
			// default contents.
			LocatedBaseItem data = markerMap.get(marker.getId());
			if (data != null) {
				CustomBoldTextView title = (CustomBoldTextView) myContentsView.findViewById(R.id.title);
				ImageView icon = (ImageView) myContentsView.findViewById(R.id.image);

				// On a refresh call the whole block is skipped, and the view is returned as the
				// image loader left it.
				if (!mRefreshingInfoWindow) {
					mSelectedMarker = marker;
					// Each cast assumes the items were parsed for the same mType in addItems.
					if (mType.equalsIgnoreCase("places")) {
						PlaceItem item = (PlaceItem) data;
						titleString = item.getI18nTranslations().get(0).getName();
						imageUrl = item.getIcon();
						descriptionString = item.getI18nTranslations().get(0).getText();
					} else if (mType.equalsIgnoreCase("works") || mType.equalsIgnoreCase("travel_works")) {
						WorkItem item = (WorkItem) data;
						titleString = item.getI18nTranslations().get(0).getTitle();
						imageUrl = item.getImage();
						descriptionString = item.getI18nTranslations().get(0).getText();
					} else if (mType.equalsIgnoreCase("promotions")) {
						PromotionItem item = (PromotionItem) data;
						titleString = item.getI18nTranslations().get(0).getTitle();
						imageUrl = item.getImageIcon();
						descriptionString = item.getI18nTranslations().get(0).getText();
					} else if (mType.equalsIgnoreCase("events")) {
						EventItem item = (EventItem) data;
						titleString = item.getI18nTranslations().get(0).getName();
						imageUrl = item.getIcon();
						descriptionString = item.getI18nTranslations().get(0).getText();
					} else if (mType.equalsIgnoreCase("parking")) {
						ParkingItem item = (ParkingItem) data;
						titleString = item.getI18nTranslations().get(0).getName();
						imageUrl = item.getImage();
						descriptionString = item.getI18nTranslations().get(0).getText();
					} else if (mType.equalsIgnoreCase("pois")) {
						Poi item = (Poi) data;
						titleString = item.getI18nTranslations().get(0).getName();
						imageUrl = item.getIcon();
						descriptionString = item.getI18nTranslations().get(0).getText();
					} else if (mType.equalsIgnoreCase("accesibility")) {
						AccesibilityItem item = (AccesibilityItem) data;
						// Only the title and image are set for this type; the title is assigned
						// only when the first translation has text, and otherwise keeps the
						// previous marker's value.
						if(item.getI18nTranslations().get(0).getText()!=null)
							titleString = item.getI18nTranslations().get(0).getName();
						imageUrl = item.getIcon();
					} else if (mType.equalsIgnoreCase("taxis")) {
						TaxiItem item = (TaxiItem) data;
						
						if(item.getI18nTranslations().get(0).getName()!=null)
							titleString = item.getI18nTranslations().get(0).getName();
						if(item.getI18nTranslations().get(0).getAddress()!=null)
							descriptionString = item.getI18nTranslations().get(0).getAddress();
						// When both address and phone are present, the phone wins as description.
						if(item.getPhone()!=null)
							descriptionString = item.getPhone();
							
						imageUrl = item.getImage();
					}

					// Reset so a bitmap from an earlier marker isn't shown for this one.
					loadedImage = null;
					// Skips null, the literal text "null" and the empty string, so those markers
					// get the placeholder.
					if (imageUrl != null && !imageUrl.equalsIgnoreCase("null") && !imageUrl.equalsIgnoreCase("")) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						//Set display options before execute loader
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_place_holder)//
								.showImageOnFail(R.drawable.ic_place_holder)//
								.resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

						// The loader writes into the ImageView itself; the listener then stores
						// the bitmap and re-shows the window so the map redraws the updated view.
						imageLoader.displayImage(imageUrl, icon, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								// Kept so a bitmap from the memory cache, delivered before
								// displayImage returns, is not replaced by the placeholder below.
								MyInfoWindowAdapter.this.loadedImage = loadedImage;
								// Re-showing the window makes the new bitmap appear in the window.
								refreshInfoWindow();
							}
						});
					}
					// Texts
					if (titleString != null) {
						title.setText(Html.fromHtml(titleString));
					}
					
					// Image
					if (loadedImage != null) {
						icon.setImageBitmap(loadedImage);
					} else {
						icon.setImageResource(R.drawable.ic_place_holder);
					}
				}
				contents = myContentsView;
			}

			return contents;
		}

	}

	private void refreshInfoWindow() {
		// Does nothing if no info window has been built yet.
		if (mSelectedMarker != null) {
			// The flag is true only for the duration of showInfoWindow, so an adapter call made
			// during it skips rebuilding.
			mRefreshingInfoWindow = true;
			mSelectedMarker.showInfoWindow();
			mRefreshingInfoWindow = false;
		}
	}

	/**
	 * Triggered when the info window of an item is clicked in the map.
	 */
	@Override
	public void onClusterItemInfoWindowClick(LocatedBaseItem item) {
		Intent intent = null;
		Bundle b = new Bundle();
		// Branches on the item's marker type code: codes 0, 1 and 4 pass only the id; codes 2, 5
		// and 6 pass the whole item serialized as "data"; codes 3 and 7 open directions from the
		// last known location; other codes do nothing.
		if(item.getTypeMarker()==0){
			intent = new Intent(getActivity(), PoiDetailActivity.class);
			b.putString("id", item.getId());
		}else if(item.getTypeMarker()==2){
			intent = new Intent(getActivity(), PromotionDetailActivity.class);
			PromotionItem data = (PromotionItem) item;
			String itemData = DataHelper.getStringJson(data);
			b.putString("data", itemData);
		}else if (item.getTypeMarker()==1) {
			intent = new Intent(getActivity(), PlaceDetailActivity.class);
			b.putString("id", item.getId());
		} else if(item.getTypeMarker()==6){
			intent = new Intent(getActivity(), ParkingDetailActivity.class);
			ParkingItem data = (ParkingItem) item;
			String itemData = DataHelper.getStringJson(data);
			b.putString("data", itemData);
			
		} else if(item.getTypeMarker()==4){
			intent = new Intent(getActivity(), EventDetailActivity.class);
			b.putString("id", item.getId());
		} else if(item.getTypeMarker()==5){
			intent = new Intent(getActivity(), WorkDetailActivity.class);
			WorkItem data = (WorkItem) item;
			String itemData = DataHelper.getStringJson(data);
			b.putString("data", itemData);
			
		}else if(item.getTypeMarker()==3){
			TaxiItem data = (TaxiItem) item;
			// No intent is created on this path, so the start block below is skipped.
			IntentHelper.openGoToIntent(getActivity().getApplicationContext(),  LocationHelper.getLastLatLng(), data.getPosition());
		}else if(item.getTypeMarker()==7){
			AccesibilityItem data = (AccesibilityItem) item;
			IntentHelper.openGoToIntent(getActivity().getApplicationContext(),  LocationHelper.getLastLatLng(), data.getPosition());
		}
			
			
		// Only the detail-screen branches reach this start.
		if (intent != null) {
			intent.putExtras(b);
			// NEW_TASK is needed because the activity is started from the application context
			// rather than the activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().getApplicationContext().startActivity(intent);
		}

	}

	@Override
	public boolean onClusterItemClick(LocatedBaseItem item) {
		// Returning false leaves the default marker behaviour in place, so the info window opens
		// and the adapter runs.
		return false;
	}

	/**
	 * Clicks on a cluster's info window are ignored.
	 */
	@Override
	public void onClusterInfoWindowClick(Cluster<LocatedBaseItem> cluster) {

	}

	@Override
	public boolean onClusterClick(Cluster<LocatedBaseItem> cluster) {
		// Returning false leaves the default behaviour for cluster taps.
		return false;
	}



}
