/*
 * Shows one category of located items on a Google map, groups nearby markers into clusters, and
 * opens a detail screen or directions when a marker's info window is tapped. The category string
 * comes from the launching intent and the item JSON from preferences. addItems picks the Gson
 * element class from that string, parses the list and hands it to the ClusterManager, which
 * receives the map's camera, marker and info window events. PlaceRenderer draws single and cluster
 * markers and records each rendered marker's item in markerMap, which MyInfoWindowAdapter reads to
 * fill the info window. Images that arrive later reach an open window through refreshInfoWindow,
 * which shows the selected marker's window again.
 */
package es.quavoria.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import es.quavoria.BaseMapFragmentActivity;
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
import es.quavoria.helpers.PreferencesHelper;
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

public class GlobalMapActivity extends BaseMapFragmentActivity 
implements ClusterManager.OnClusterClickListener<LocatedBaseItem>, 
ClusterManager.OnClusterInfoWindowClickListener<LocatedBaseItem>, 
ClusterManager.OnClusterItemClickListener<LocatedBaseItem>, 
ClusterManager.OnClusterItemInfoWindowClickListener<LocatedBaseItem>,
LocationListener{

	private ClusterManager<LocatedBaseItem> mClusterManager;
	/**
	 * Category key from the "type_data_param" extra, compared case-insensitively in addItems,
	 * getMarkerIcon and the info window adapter, so all three must stay in step when a category is
	 * added.
	 */
	private String mType;
	/**
	 * Raw JSON array of items for the category, read from preferences rather than from the intent.
	 */
	private String mData;
	private String mCategoryName;
	private List<LocatedBaseItem> mItems = new ArrayList<LocatedBaseItem>();
	/**
	 * Maps a rendered marker's id to its item; filled in PlaceRenderer.onClusterItemRendered and
	 * read in getInfoContents.
	 */
	private HashMap<String,LocatedBaseItem> markerMap = new HashMap<String,LocatedBaseItem>();
	public GoogleMap mapa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_layout);
		
		
		// Without the category extra nothing is set up: mapa, mClusterManager and mType stay null,
		// and only a toast is shown.
		if(getIntent().getExtras() != null && getIntent().getExtras().getString("type_data_param")!=null){
			mType = getIntent().getExtras().getString("type_data_param");
			
			mData = PreferencesHelper.getGlobalDataJson(getApplicationContext());
			mCategoryName = getIntent().getExtras().getString("categoryName");
			
			mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

			// The cluster manager must exist before PlaceRenderer is built, because the renderer's
			// constructor passes mClusterManager and mapa to its superclass.
			mClusterManager = new ClusterManager<LocatedBaseItem>(this, mapa);


			mClusterManager.setRenderer(new PlaceRenderer());

			// The map forwards info window clicks, camera changes and marker clicks to the cluster
			// manager, which dispatches them to the four listeners registered below.
			mapa.setOnInfoWindowClickListener(mClusterManager);

			
			mapa.setMyLocationEnabled(true);
			mapa.setOnCameraChangeListener(mClusterManager);
			mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter());
	
			mapa.setOnMarkerClickListener(mClusterManager);

			mClusterManager.setOnClusterInfoWindowClickListener(GlobalMapActivity.this);
			mClusterManager.setOnClusterClickListener(GlobalMapActivity.this);
			mClusterManager.setOnClusterItemClickListener(GlobalMapActivity.this);
			mClusterManager.setOnClusterItemInfoWindowClickListener(GlobalMapActivity.this);


			// Malformed JSON reaches here as a JsonSyntaxException from Gson; no items are added,
			// so the map stays empty.
			try {
				addItems();
			} catch (JSONException | JsonSyntaxException e) {
				Toast.makeText(getApplicationContext(), "Error leyendo markers.", Toast.LENGTH_LONG).show();
			}



		}else {
			Toast.makeText(getApplicationContext(),  getString(R.string.no_located_data),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// The title is set only when a category name was passed.
		if(mCategoryName!=null)
			setActionBarTitle(mCategoryName);	
		super.onResume();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case R.id.action_back:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}

	@Override
	public void onLocationChanged(Location location) {
		// Recentres on each reported fix at zoom level 10, the same zoom addItems uses.
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10.0f) );

	}


	/**
	 * Returning false lets the default marker handling run, so the camera moves to the marker and
	 * its info window opens.
	 */
	@Override
	public boolean onClusterItemClick(LocatedBaseItem item) {
		return false;
	}

	private void addItems() throws JSONException{

		Gson gs = new Gson();
		Type collectionType = null;

		// Chooses the element class for Gson from mType; "works" and "travel_works" both parse as
		// WorkItem. An unmatched value leaves collectionType null.
		if(mType.equalsIgnoreCase("places")){
			collectionType = new TypeToken<List<PlaceItem>>(){}.getType();	
		}
		else if(mType.equalsIgnoreCase("works") || mType.equalsIgnoreCase("travel_works")){
			collectionType = new TypeToken<List<WorkItem>>(){}.getType();
		}
		else if(mType.equalsIgnoreCase("promotions")){
			collectionType = new TypeToken<List<PromotionItem>>(){}.getType();
		}
		else if(mType.equalsIgnoreCase("events")){
			collectionType = new TypeToken<List<EventItem>>(){}.getType();
		}	
		else if(mType.equalsIgnoreCase("parking")){
			collectionType = new TypeToken<List<ParkingItem>>(){}.getType();
		}	
		else if(mType.equalsIgnoreCase("pois")){
			collectionType = new TypeToken<List<Poi>>(){}.getType();
		}	
		else if(mType.equalsIgnoreCase("accesibility")){
			collectionType = new TypeToken<List<AccesibilityItem>>(){}.getType();
		}	
		else if(mType.equalsIgnoreCase("taxis")){
			collectionType = new TypeToken<List<TaxiItem>>(){}.getType();
		}	

		// Each element class is a LocatedBaseItem, so the parsed list goes to the cluster manager
		// as it is.
		mItems = gs.fromJson(mData, collectionType);

		mClusterManager.addItems(mItems);

		// Centres on the first parsed item at zoom level 10; with no items the camera stays.
		if (!mItems.isEmpty())
			mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(mItems.get(0).getPosition(), 10.0f) );
	}


	/**
	 * Routes by the item's marker type code. Codes 0, 1 and 4 pass only the id to the Poi, Place
	 * and Event detail screens; codes 2, 5 and 6 pass the whole item as JSON under "data"; codes 3
	 * and 7 start directions from the last known location instead of a screen. The casts assume
	 * the code matches the item's class, e.g. code 5 must come with a WorkItem.
	 */
	@Override
	public void onClusterItemInfoWindowClick(LocatedBaseItem item) {
		Intent i = null;
		Bundle extras = new Bundle();

		if(item.getTypeMarker() == 0){
			i = new Intent(this, PoiDetailActivity.class);
			extras.putString("id", item.getId());		
		}
		else if(item.getTypeMarker() == 2){
			i = new Intent(this, PromotionDetailActivity.class);
			PromotionItem promo = (PromotionItem)item;
			String itemData = DataHelper.getStringJson(promo);
			extras.putString("data", itemData);		
		}
		else  if(item.getTypeMarker() == 1){
			i = new Intent(this, PlaceDetailActivity.class);
			extras.putString("id", item.getId());		
		}
		else  if(item.getTypeMarker() == 6){
			i = new Intent(this, ParkingDetailActivity.class);
			ParkingItem park = (ParkingItem)item;
			String itemData = DataHelper.getStringJson(park);
			extras.putString("data", itemData);		
		}
		else if(item.getTypeMarker() == 4){
			i = new Intent(this, EventDetailActivity.class);
			extras.putString("id", item.getId());		
		}
		else if(item.getTypeMarker() == 5){
			i = new Intent(this, WorkDetailActivity.class);
			WorkItem work = (WorkItem)item;
			String itemData = DataHelper.getStringJson(work);
			extras.putString("data", itemData);		
		}
		else if(item.getTypeMarker() == 3){//Taxis
			TaxiItem taxi = (TaxiItem)item;
			IntentHelper.openGoToIntent(getApplicationContext(),
					LocationHelper.getLastLatLng(), taxi.getPosition());
		}
		else if(item.getTypeMarker() == 7){
			AccesibilityItem access = (AccesibilityItem)item;
			IntentHelper.openGoToIntent(getApplicationContext(),
					LocationHelper.getLastLatLng(), access.getPosition());
		}

		// Taxi and accessibility items, and unknown codes, leave i null, so no activity starts.
		if(i != null){
			i.putExtras(extras);
			// The activity is started through the application context, which is not an Activity,
			// so Android requires FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(i);
		}
	}


	/**
	 * Single markers get the category icon and their first translation's name as title; clusters
	 * get a round icon showing their item count.
	 */
	private class PlaceRenderer extends DefaultClusterRenderer<LocatedBaseItem> {
		private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());
		/**
		 * Pixels per dp, used for the ring width and the text padding.
		 */
		private final float mDensity = getResources().getDisplayMetrics().density;

		/**
		 * Set once by makeClusterBackground and recoloured before each cluster icon is drawn; the
		 * same instance is layer 1 of the icon background.
		 */
		private ShapeDrawable mColoredCircleBackground;



		public PlaceRenderer() {

			// Uses the outer mapa and mClusterManager, so the renderer can only be created after
			// onCreate has assigned both.
			super(getApplicationContext(), mapa, mClusterManager);

			// The generator draws the count text in the padded square view over the two-oval
			// background.
			mClusterIconGenerator.setContentView(makeSquareTextView(getApplicationContext()));
			mClusterIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);
			mClusterIconGenerator.setBackground(makeClusterBackground());
			
			// Also installs an info window adapter directly on the map, separate from the one
			// given to the cluster manager's marker collection in onCreate.
			mapa.setInfoWindowAdapter(new MyInfoWindowAdapter());
		}


		@Override
		protected void onClusterItemRendered(LocatedBaseItem clusterItem,
				Marker marker) {

			// Lets getInfoContents find the item behind this marker by its id.
			markerMap.put(marker.getId(), clusterItem);

			super.onClusterItemRendered(clusterItem, marker);
		}


		@Override
		protected void onBeforeClusterItemRendered(LocatedBaseItem place, MarkerOptions markerOptions) {
			  // The title reads translation 0, so each item needs at least one translation.
			  markerOptions
			                .icon(BitmapDescriptorFactory.fromResource(getMarkerIcon()))
			                .title(place.getI18nTranslations().get(0).getName());
			        
		}

		protected int getMarkerIcon() {
			// The icon depends only on mType, so all single markers on the map share one icon; an
			// unmatched category falls through to ic_loc_rutas.
			return mType.equalsIgnoreCase("places")?R.drawable.ic_loc_puntos_interes:
				(mType.equalsIgnoreCase("works") || mType.equalsIgnoreCase("travel_works") )?R.drawable.ic_loc_empleo:
					(mType.equalsIgnoreCase("promotions"))?R.drawable.ic_loc_promociones:
						(mType.equalsIgnoreCase("events"))?R.drawable.ic_loc_eventos:
							(mType.equalsIgnoreCase("parking"))?R.drawable.ic_loc_aparcamiento:
								(mType.equalsIgnoreCase("pois"))?R.drawable.ic_loc_empresas:
									(mType.equalsIgnoreCase("accesibility"))?R.drawable.ic_loc_accesibilidad:
										(mType.equalsIgnoreCase("taxis"))?R.drawable.ic_loc_taxis:
											R.drawable.ic_loc_rutas;


		}


		@Override
		protected void onBeforeClusterRendered(Cluster<LocatedBaseItem> cluster, MarkerOptions markerOptions) {
	        // Every cluster uses the same colour, set on the shared oval before the bitmap is
	        // made; a cluster of 12 items gets the label "12".
	        mColoredCircleBackground.getPaint().setColor(getResources().getColor(R.color.action_bar_background));
	        Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
	        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));

		}

		/**
		 * A group of exactly seven items is drawn as seven separate markers, while eight become
		 * one cluster icon.
		 */
		@Override
		protected boolean shouldRenderAsCluster(Cluster<LocatedBaseItem> cluster) {
			// Only group when there are more than seven items.
			return cluster.getSize() > 7;
		}

		/**
		 * Stacks the coloured oval on a white one, inset by 3 dp on every side, which leaves a
		 * white ring; at density 2.0 the inset is 6 px.
		 */
		private LayerDrawable makeClusterBackground() {
			mColoredCircleBackground = new ShapeDrawable(new OvalShape());
			ShapeDrawable outline = new ShapeDrawable(new OvalShape());
			outline.getPaint().setColor(0xffffffff); // opaque white
			
			LayerDrawable background = new LayerDrawable(new Drawable[]{outline, mColoredCircleBackground});
			int strokeWidth = (int) (mDensity * 3);
			background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
			return background;
		}

		private SquareTextView makeSquareTextView(Context context) {
			SquareTextView squareTextView = new SquareTextView(context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			squareTextView.setLayoutParams(layoutParams);
			squareTextView.setId(R.id.text);
			// Padding is 12 dp on each side, e.g. 18 px at density 1.5, keeping the count clear of
			// the ring.
			int twelveDpi = (int) (12 * mDensity);
			squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
			return squareTextView;
		}
	}

	/**
	 * The marker whose info window was last filled; refreshInfoWindow shows it again once an image
	 * arrives.
	 */
	Marker mSelectedMarker = null;
	/**
	 * True only while refreshInfoWindow shows the window again, telling getInfoContents to return
	 * the filled view unchanged.
	 */
	boolean mRefreshingInfoWindow = false;

	/**
	 * Fills one reused view for every info window. Title, description and image URL are fields, so
	 * a value the current item's branch does not set keeps the previous marker's value.
	 */
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private View myContentsView = null;

		String titleString = null;
		String descriptionString = null;
		String imageUrl = null;
		private Bitmap loadedImage = null;

		@Override
		public View getInfoContents(Marker marker) {
			View contentsView = null;

			// Inflated on first use and reused for every marker after that.
			if (myContentsView == null) {
				myContentsView = getLayoutInflater().inflate(R.layout.infowindow_layout, null);
			}

			// A marker with no entry, such as a cluster marker, leaves contentsView null, so the
			// map draws its default window.
			LocatedBaseItem data = markerMap.get(marker.getId());
			if(data!=null){
				
				final CustomBoldTextView tvTitle = ((CustomBoldTextView)myContentsView.findViewById(R.id.title));
				final ImageView icon = ((ImageView)myContentsView.findViewById(R.id.image));

				// On a refresh this whole block is skipped, so the bitmap the loader put into the
				// icon view is not reset to the placeholder and no new load starts that would
				// cause yet another refresh.
				if(!mRefreshingInfoWindow){
					mSelectedMarker = marker;
					

				// Each branch casts to the class addItems parsed for the same mType and reads
				// translation 0.
				if(mType.equalsIgnoreCase("places")){
					
					PlaceItem item = (PlaceItem)data;
					titleString = item.getI18nTranslations().get(0).getName();
					imageUrl = item.getIcon();
					descriptionString = item.getI18nTranslations().get(0).getText();
				
				}
				else if(mType.equalsIgnoreCase("works") || mType.equalsIgnoreCase("travel_works")){
					
					WorkItem item = (WorkItem)data;
					titleString = item.getI18nTranslations().get(0).getTitle();
					imageUrl = item.getImage();
					descriptionString = item.getI18nTranslations().get(0).getText();
					
				}
				else if(mType.equalsIgnoreCase("promotions")){
					
					PromotionItem item = (PromotionItem)data;
					titleString = item.getI18nTranslations().get(0).getTitle();
					imageUrl = item.getImageIcon();
					descriptionString = item.getI18nTranslations().get(0).getText();
					
				}
				else if(mType.equalsIgnoreCase("events")){
					
					EventItem item = (EventItem)data;
					titleString = item.getI18nTranslations().get(0).getName();
					imageUrl = item.getIcon();
					descriptionString = item.getI18nTranslations().get(0).getText();
					
				}
				else if(mType.equalsIgnoreCase("parking")){
					
					ParkingItem item = (ParkingItem)data;
					titleString = item.getI18nTranslations().get(0).getName();
					imageUrl = item.getImage();
					descriptionString = item.getI18nTranslations().get(0).getText() ;
					
				}
				else if(mType.equalsIgnoreCase("pois")){
					
					Poi item = (Poi)data;
					titleString = item.getI18nTranslations().get(0).getName();
					imageUrl = item.getIcon();
					descriptionString = item.getI18nTranslations().get(0).getText();
					
				}
				else if(mType.equalsIgnoreCase("accesibility")){
					 
					AccesibilityItem item = (AccesibilityItem)data;
					if(item.getI18nTranslations().get(0).getText() !=null)
						titleString = item.getI18nTranslations().get(0).getName();
					imageUrl = item.getIcon();
					
				}
				else if(mType.equalsIgnoreCase("taxis")){
					
					// When both are present, the phone number replaces the address as the
					// description.
					TaxiItem item = (TaxiItem)data;
					if(item.getI18nTranslations().get(0).getName() !=null)
						titleString = item.getI18nTranslations().get(0).getName();
					
					if(item.getI18nTranslations().get(0).getAddress()!=null)
						descriptionString = item.getI18nTranslations().get(0).getAddress();
					
					if(item.getPhone()!=null)
						descriptionString = item.getPhone();
					
					imageUrl = item.getImage();
					
				}

				loadedImage = null;
				// A null URL, the text "null" or an empty URL skips loading, and the placeholder
				// is shown.
				if (imageUrl != null && !imageUrl.equalsIgnoreCase("null") && !imageUrl.equalsIgnoreCase("")) {

					ImageLoader imageLoader = ImageLoader.getInstance();

					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_place_holder)
					.showImageOnFail(R.drawable.ic_place_holder)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();


					// The loader writes the bitmap into icon; refreshInfoWindow then shows the
					// window again, because a shown info window is a static snapshot of the view
					// and does not redraw by itself.
					imageLoader.displayImage(imageUrl, icon, options,new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,loadedImage);
							// Kept so a bitmap from the memory cache, delivered before displayImage
							// returns, is not replaced by the placeholder below.
							MyInfoWindowAdapter.this.loadedImage = loadedImage;
							refreshInfoWindow();
						}
					});
				}
				// Html.fromHtml turns markup and entities in the title into styled text.
				if (titleString != null)
					tvTitle.setText(Html.fromHtml(titleString));

				if (loadedImage != null)
					icon.setImageBitmap(loadedImage);
				else {
					icon.setImageResource(R.drawable.ic_place_holder);
				}
			}
				contentsView = myContentsView;
			}

			return contentsView;

		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}
	}


	/**
	 * showInfoWindow makes the map call getInfoContents again, and the flag set around it makes
	 * that call reuse the current view.
	 */
	private void refreshInfoWindow(){

		if (mSelectedMarker != null) {
			mRefreshingInfoWindow = true;
			mSelectedMarker.showInfoWindow();
			mRefreshingInfoWindow = false;
		}

	}

	@Override
	public void onClusterInfoWindowClick(Cluster<LocatedBaseItem> cluster) {

	}



	/**
	 * Returning false keeps the default click handling for cluster markers.
	 */
	@Override
	public boolean onClusterClick(Cluster<LocatedBaseItem> cluster) {
		return false;
	}

}
