/*
 * Shows points of interest as clustered markers on a Google map. The list comes from JSON in the
 * launching intent, or from a background fetch of one category or of all POIs. onCreate routes the
 * map's camera, marker and info-window events through one ClusterManager. Every load path stores
 * its list in mItems and passes it to refreshPoiData, which replaces the cluster items and centres
 * the camera on the first item. The renderer records each drawn item marker in markerMap, which
 * the info-window adapter reads to fill the title and image. The filter dialog toggles selection
 * flags on the shared category list, and its accept button redraws from a filtered copy of mItems.
 */
package es.quavoria.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import es.quavoria.data.model.Category;
import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.I18nTranslations;
import es.quavoria.data.model.LocatedBaseItem;
import es.quavoria.data.model.ParkingItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PoiCategory;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity registers itself for all four cluster callbacks and for location updates; of the
 * cluster callbacks, only the item info-window click does any work.
 */
public class ClusterMapActivity extends BaseMapFragmentActivity implements
		ClusterManager.OnClusterClickListener<Poi>, ClusterManager.OnClusterInfoWindowClickListener<Poi>, ClusterManager.OnClusterItemClickListener<Poi>, ClusterManager.OnClusterItemInfoWindowClickListener<Poi>, LocationListener {

	// Cluster de Categorias filtradas.
	private ClusterManager<Poi> mClusterManager;
	/**
	 * The filter dialog sets selection flags directly on these Category objects, and
	 * getFilteredData reads the same objects.
	 */
	private List<Category> mCategoryList;
	/**
	 * Holds the last full list that was loaded; filtering reads it but never overwrites it, so
	 * clearing every selection brings the whole list back.
	 */
	private List<Poi> mItems;
	public GoogleMap mapa;
	/**
	 * Keyed by marker id and filled only for single-item markers in onClusterItemRendered, so
	 * cluster markers have no entry here.
	 */
	private HashMap<String, LocatedBaseItem> markerMap = new HashMap<String, LocatedBaseItem>();
	private String mType;
	private String mCategory;
	private String mData;
	/**
	 * The marker whose info window was built most recently; refreshInfoWindow reopens it once its
	 * image arrives.
	 */
	Marker mSelectedMarker = null;
	/**
	 * True only while refreshInfoWindow calls showInfoWindow, so getInfoContents knows to reuse
	 * the view it already built.
	 */
	boolean mRefreshingInfoWindow = false;

	private boolean mFiltered = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		
		// The map is set up only when a type or a category extra is present; otherwise only a
		// toast is shown, and mapa and mClusterManager stay null.
		if(getIntent().getExtras()!=null && (getIntent().getExtras().getString("type_data_param")!=null || getIntent().getExtras().getString("category_data_param")!=null)){
			
			mType = getIntent().getExtras().getString("type_data_param");
			mCategory = getIntent().getExtras().getString("category_data_param");
			mData = getIntent().getExtras().getString("data");
			
			mCategoryList=mApplication.getCategoryList();
			
		
			// A missing extra reads as false, which hides the filter menu entry.
			mFiltered = getIntent().getExtras().getBoolean("filter_data_param");
	
			
	
	        mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	        mClusterManager = new ClusterManager<Poi>(this, mapa);
	        // The PoiRenderer constructor reads mapa and mClusterManager, so it must run after
	        // both are assigned.
	        mClusterManager.setRenderer(new PoiRenderer());
	
	        // With the ClusterManager as the map's camera, marker and info-window listener, it can
	        // recluster on zoom and forward clicks to the four listeners set below.
	        mapa.setOnInfoWindowClickListener(mClusterManager);
	
	        mapa.setMyLocationEnabled(true);
	        mapa.setOnCameraChangeListener(mClusterManager);
	
	        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter());
	        mapa.setOnMarkerClickListener(mClusterManager);
	
	        mClusterManager.setOnClusterInfoWindowClickListener(this);
			mClusterManager.setOnClusterClickListener(this);
			mClusterManager.setOnClusterItemClickListener(this);
			mClusterManager.setOnClusterItemInfoWindowClickListener(this);
		        
			// A category with embedded JSON data is drawn at once, a category without data is
			// fetched, and otherwise only the type "pois" triggers a full fetch; any other type
			// leaves the map empty.
			if(mCategory!=null &&  !mCategory.isEmpty()){
				if(mData!=null &&  !mData.isEmpty()){
					// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
					// List<Poi> rather than a list of maps.
					Type listType = new TypeToken<List<Poi>>(){}.getType();
					mItems = new Gson().fromJson(mData, listType);
					refreshPoiData(mItems);
				}else{
					new GetPoiCategoryTask().execute();
				}
			}else if(mType.equalsIgnoreCase("pois")){
				new GetPoisTask().execute();
			}
		}else{
			Toast.makeText(getApplicationContext(), getString(R.string.no_located_data), Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onStart() {
		// The title is set before super.onStart runs.
		setActionBarTitle(getString(R.string.poi_detail_title));
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The filter entry is added only when the intent asked for filtering;
		// SHOW_AS_ACTION_ALWAYS requires API 11, so older devices get a plain menu item.
		if(mFiltered){
			if (Build.VERSION.SDK_INT >= 11) {
				menu.add(0, 666, 0, getString(R.string.filter_title)).setIcon(R.drawable.ic_action_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}else {
				menu.add(0, 666, 0, getString(R.string.filter_title)).setIcon(R.drawable.ic_action_settings);
			}
		}
		
		getMenuInflater().inflate(R.menu.grid_map, menu);	
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Starts as true, so only unmatched ids fall through to the superclass result.
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.action_back:
			onBackPressed();
			break;
		// Matches the id given to the filter item in onCreateOptionsMenu.
		case 666:
			FilterAlertDialog newFragment = new FilterAlertDialog();
			newFragment.show(getSupportFragmentManager(), "filter_dialog");
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;

		}

		return handled;
	}
	
	// Filtra los datos en base a la seleccion de las categorias en el panel
	public List<Poi> getFilteredData(List<Poi> pois){
		
		// When no category is selected, the input list itself is returned. Otherwise each POI is
		// kept if any of its category ids matches, ignoring case, a child of a selected top-level
		// category. The ids of the top-level categories themselves are never compared. A POI is
		// added once per matching pair: if a selected category A has children a1 and a2, a POI
		// tagged with both a1 and a2 appears twice in the result.
		List<Poi> result = new ArrayList<Poi>();
		
		boolean noneSelected=true;
		for(Category cat1:mCategoryList){
			if(cat1.isSelected())
				noneSelected=false;
		}
		if(!noneSelected){	
				for(Category cat:mCategoryList){
					if(cat.isSelected()){
						for(Category child:cat.getChildren()){
							for(Poi item:pois){
								for(PoiCategory poiCat:item.getPoiCategories()){
									if(poiCat.getCategory_id().equalsIgnoreCase(child.getId())){
										result.add(item);
									}
								}
							}
						}
					}
				}
		}else
			return pois;
		
		return result;
				
	}
	
	/**
	 * Returning null from getInfoWindow keeps the map's default window frame, and getInfoContents
	 * supplies only the inner view.
	 */
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		
		private View myContentsView;
		String titleString = null;
		String descriptionString = null;
		String imageUrl = null;
		private Bitmap loadedImage = null;

		@Override
		public View getInfoWindow(Marker marker) {
		
			
			return null;
		
		}

		@Override
		public View getInfoContents(Marker marker) {
			View contentsView = null;
				// A single view is inflated once and reused for every marker; the title,
				// description and URL strings are adapter fields that keep their values between
				// calls.
				if (myContentsView == null) {

					myContentsView = getLayoutInflater().inflate(R.layout.infowindow_layout, null);
				}
				
				LocatedBaseItem data = markerMap.get(marker.getId());
				
				
				// Markers with no markerMap entry, such as cluster markers, get null, which leaves
				// them with the map's default contents.
				if(data!=null){

				
					CustomBoldTextView title = ((CustomBoldTextView) myContentsView.findViewById(R.id.title));
					ImageView icon = ((ImageView) myContentsView.findViewById(R.id.image));
					
					// During a refresh the block is skipped and the existing view, whose ImageView
					// the loader has already filled, is returned unchanged.
					if(!mRefreshingInfoWindow){
						// Nos guardamos el Marker para poder refrescar los InfoWindow con la imagen cargada.
						mSelectedMarker= marker;
						// Datos del elemento segun su tipo de marcador
						if (data.getTypeMarker()==1) {					
							PlaceItem item = (PlaceItem) data;
							titleString = item.getI18nTranslations().get(0).getName(); 
							imageUrl = item.getIcon();
							descriptionString =  item.getI18nTranslations().get(0).getText();
							
						}else if (data.getTypeMarker()==5 || data.getTypeMarker()==9) {					
							WorkItem item = (WorkItem) data;
							titleString = item.getI18nTranslations().get(0).getTitle(); 
							imageUrl = item.getImage();
							descriptionString =  item.getI18nTranslations().get(0).getText();
							
						}else if (data.getTypeMarker()==2) {					
							PromotionItem item = (PromotionItem) data;
							titleString = item.getI18nTranslations().get(0).getTitle(); 
							imageUrl = item.getImageIcon();
							descriptionString =  item.getI18nTranslations().get(0).getText();
							
						}else if (data.getTypeMarker()==4) {				
							EventItem item = (EventItem) data;
							titleString = item.getI18nTranslations().get(0).getName(); 
							imageUrl = item.getIcon();
							descriptionString =  item.getI18nTranslations().get(0).getText();
							
						}else if (data.getTypeMarker()==6) {				
							ParkingItem item = (ParkingItem) data;
							titleString = item.getI18nTranslations().get(0).getName(); 
							imageUrl = item.getIcon();
							descriptionString =  item.getI18nTranslations().get(0).getText();
							
						}else if (data.getTypeMarker()==0) {					
							Poi item = (Poi) data;
							titleString = item.getI18nTranslations().get(0).getName(); 
							imageUrl = item.getIcon();
							descriptionString =  item.getI18nTranslations().get(0).getText();
							
						}else if (data.getTypeMarker()==7) {					
							AccesibilityItem item = (AccesibilityItem) data;
							if (item.getI18nTranslations().get(0).getName()!=null) {
								titleString = item.getI18nTranslations().get(0).getName();
							}
							descriptionString = item.getI18nTranslations().get(0).getText();
						}
						
						// Cleared before the load starts; if the loader delivers a cached bitmap
						// synchronously, the listener sets this field again before the check
						// below.
						loadedImage = null;
						// A URL that is empty or the literal text "null" (in any case) skips
						// loading, and the placeholder is shown.
						if(imageUrl!=null && !imageUrl.equalsIgnoreCase("null") && !imageUrl.equalsIgnoreCase("")){		
							// Descargamos la imagen correspondiente a la url, y si no es posible cargamos las predeterminadas
							ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
							
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.ic_place_holder)
							.showImageOnFail(R.drawable.ic_place_holder)
							.resetViewBeforeLoading(true).cacheOnDisk(true)
							.imageScaleType(ImageScaleType.EXACTLY)
							.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
							.build();
							
							// The loader writes the bitmap into the reused icon view. A map info
							// window is drawn from a snapshot of its view, so the listener reopens
							// the window to show the new image.
							imageLoader.displayImage(imageUrl, icon, options, new SimpleImageLoadingListener() {
				   			    @Override
				   			    public void onLoadingComplete(String imageUri, View view,
				   			        Bitmap loadedImage) {
				   			        super.onLoadingComplete(imageUri, view, loadedImage);
				   			        // Kept so a bitmap from the memory cache, delivered before
				   			        // displayImage returns, is not replaced by the placeholder below.
				   			        MyInfoWindowAdapter.this.loadedImage = loadedImage;
				   			        refreshInfoWindow();
				   			    }
				   			});	
							
								
						}
						
						if(titleString!=null)
							title.setText(titleString);
						
						
						// While an asynchronous load is still pending, the placeholder fills the
						// icon.
						if(loadedImage!=null){
							icon.setImageBitmap(loadedImage);
						}else{
							icon.setImageResource(R.drawable.ic_place_holder);
						}
						
					}
					
					contentsView = myContentsView;
				}
			
			return contentsView;
		}
	}


	/**
	 * Draws single POIs with a per-type marker icon and groups as a circle labelled with their
	 * size. It also records rendered item markers for the info-window adapter.
	 */
	private class PoiRenderer extends DefaultClusterRenderer<Poi> {
		
		private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());

        private final float mDensity;

        private ShapeDrawable mColoredCircleBackground;

        public PoiRenderer() {
            // The ClusterManager and map must already exist, because they are passed to the base
            // renderer here.
            super(getApplicationContext(), mapa, mClusterManager);

            mDensity = getResources().getDisplayMetrics().density;

            mClusterIconGenerator.setContentView(makeSquareTextView(getApplicationContext()));
            mClusterIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);
            mClusterIconGenerator.setBackground(makeClusterBackground());
            // This installs a map-level info-window adapter in addition to the one set on the
            // marker collection in onCreate.
            mapa.setInfoWindowAdapter(new MyInfoWindowAdapter());
        }
        
        @Override
        protected void onClusterItemRendered ( Poi clusterItem, Marker marker){
        	// The entry is stored under the marker id, which getInfoContents later looks up.
        	markerMap.put(marker.getId(), clusterItem);
        	
        	  super.onClusterItemRendered(clusterItem, marker);
        }
        
        @Override
        protected void onBeforeClusterItemRendered(Poi place, MarkerOptions markerOptions) {
        	
        	// The marker title comes from the first translation's name.
        	markerOptions.icon(
                    BitmapDescriptorFactory
                            .fromResource(getMarkerIcon(place)))
                    .title(place.getI18nTranslations().get(0).getName());
		
        }

		protected int getMarkerIcon(LocatedBaseItem place) {
			// Values are tested in the order 1, 5 or 9, 2, 4, 6, 0, 7, 3, and any other value
			// falls through to the last drawable; for example, 8 yields ic_loc_rutas.
			return (place.getTypeMarker()==1?R.drawable.ic_loc_puntos_interes:(place.getTypeMarker()==5 || place.getTypeMarker()==9?R.drawable.ic_loc_empleo:(place.getTypeMarker()==2?R.drawable.ic_loc_promociones:(place.getTypeMarker()==4?R.drawable.ic_loc_eventos:(place.getTypeMarker()==6 ?R.drawable.ic_loc_aparcamiento:(place.getTypeMarker()==0?R.drawable.ic_loc_empresas:(place.getTypeMarker()==7?R.drawable.ic_loc_accesibilidad:(place.getTypeMarker()==3?R.drawable.ic_loc_taxis:R.drawable.ic_loc_rutas ))))))));
			
		}

        @Override
        protected void onBeforeClusterRendered(Cluster<Poi> cluster, MarkerOptions markerOptions) {
            // Same colored circle for every cluster, labelled with its size.
            mColoredCircleBackground.getPaint().setColor(getResources().getColor(R.color.action_bar_background));

            // The label is the item count; a cluster of 12 POIs shows "12".
            Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        /**
         * Returning true only above one item draws a lone item as a normal marker even when the
         * library groups it.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it groups more than one item.
            return cluster.getSize() > 1;
        }

        /**
         * A white oval sits underneath and the coloured oval (layer 1) is inset on every side,
         * leaving a white ring 3dp wide; at density 2 the inset is 6 pixels.
         */
        private LayerDrawable makeClusterBackground() {
            mColoredCircleBackground = new ShapeDrawable(new OvalShape());
            ShapeDrawable outline = new ShapeDrawable(new OvalShape());
            outline.getPaint().setColor(0xffffffff); // white outline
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
            // Padding is 12dp; at density 1.5 that is 18 pixels on each side.
            int twelveDpi = (int) (12 * mDensity);
            squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
            return squareTextView;
        }

    }
	
	
	/**
	 * Dialog para gestionar la lista de filtros disponibles por categoria.
	 *
	 */
	@SuppressLint("ValidFragment") 
	public static class FilterAlertDialog extends DialogFragment {
		
		public View			root;
		public LinearLayout	filterLayout;
		public List<PoiCategory> mList;
		
		
		/**
		 * Android recreates fragments through a public no-argument constructor, so state is read
		 * from the host activity rather than passed in.
		 */
		public FilterAlertDialog() {

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Dialogo sin barra de titulo
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QuavoriaDialog);
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The cast requires the dialog to be hosted by ClusterMapActivity.
			final ClusterMapActivity act = (ClusterMapActivity) getActivity();
			root = getActivity().getLayoutInflater().inflate(R.layout.filter_dialog_layout, null);
			filterLayout = ((LinearLayout) root.findViewById(R.id.filterLayout));	
			
			if(act.mCategoryList!=null && act.mCategoryList.size()>0){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        	for (final Category item: act.mCategoryList) {
	            	CheckBox filter = new CheckBox(getActivity());
	            	// Each checkbox id is the category id parsed as an integer, so category ids
	            	// must be numeric strings.
	            	filter.setId(Integer.valueOf(item.getId()));
	            	filter.setChecked(item.isSelected());
	            	filter.setText(item.getI18nTranslations().get(0).getName());
	            	filter.setLayoutParams(params);
	            	filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
							
							// The flag changes as soon as a box is toggled, even if the dialog is
							// later dismissed without accept; the map only redraws on accept.
							for(Category cat:act.mCategoryList){
								if(Integer.valueOf(cat.getId())==buttonView.getId()){
									cat.setSelected(isChecked);
								}
							}
						}
					});
	            	
	            	filterLayout.addView(filter);
	            	
	    		}
			}else{
				// With no categories, a toast is shown and the dialog is dismissed.
				Toast.makeText(getActivity(), "No hay categorias", Toast.LENGTH_SHORT).show();
				dismiss();
			}
			
			return new AlertDialog.Builder(getActivity())
        	.setView(root)
        	.setTitle(R.string.filter_dialog_title)
        	.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int whichButton) {
        	        	// Filters mItems, the activity field, which each way of loading the POIs fills.
        	        	act.refreshPoiData(act.getFilteredData(act.mItems));

        	        }
        	    }
        	    )
        	 .create();
		}
	}
	
	
	/**
	 * Tarea Asincrona para la descarga de Puntos Interes en segundo plano.
	 * 
	 */
	public class GetPoisTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the fetch; the loading dialog is removed in
			// onPostExecute after the markers are refreshed.
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_places_title));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and replaces mItems, which onPostExecute then reads on the UI
			// thread.
			mItems = DataHelper.getPois(getApplicationContext(), mApplication.getKeyCityCode());			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Mostramos la informacion
			refreshPoiData(mItems);
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
		}
	}
	
	
	/**
	 * Tarea Asincrona para la descarga de Puntos Interes por categoria en segundo plano.
	 * 
	 */
	public class GetPoiCategoryTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_places_title));
		}

		@Override
		protected Void doInBackground(Void... params) {	
			// Fetches only the category that arrived in the intent, for the city code held by the
			// application.
			mItems = DataHelper.getPoisByCategory(getApplicationContext(), mCategory, mApplication.getKeyCityCode());		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Mostramos la informacion
			refreshPoiData(mItems);
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
		}
	}
	
	@Override
    public void onClusterItemInfoWindowClick(Poi item) {
		// Opens the detail screen with the POI id passed under the key "id".
		Intent intent = new Intent(this, PoiDetailActivity.class);
		Bundle data = new Bundle();
		data.putString("id", item.getId());

		if (intent != null) {
			intent.putExtras(data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		
	}
	

	/**
	 * Returning false lets the map's default marker-click behaviour run, which centres the marker
	 * and opens its info window.
	 */
	@Override
    public boolean onClusterItemClick(Poi item) {
        // Does nothing.
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<Poi> cluster) {
        // Does nothing.
    }

    /**
     * Returning false here likewise leaves cluster clicks to the default behaviour.
     */
    @Override
    public boolean onClusterClick(Cluster<Poi> cluster) {
        // Does nothing.
        return false;
    }

    public void refreshPoiData(List<Poi> items) {
        // A null or empty list changes nothing, so a filter that matches no POI leaves the
        // previous markers on the map.
        if(items!=null && items.size()>0){
        	// Refrescamos el Cluster

            mClusterManager.setRenderer(new PoiRenderer());
      
        	// The old items are cleared first, so the new list replaces the current markers rather
        	// than adding to them.
        	mClusterManager.clearItems();
        	mClusterManager.addItems(items);
        	// The camera jumps, without animation, to the first item at zoom 10.
        	mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(items.get(0).getPosition(), 10f));
        }
    }
    
    @Override
	public void onLocationChanged(Location location) {
    	
    	// Every location update recentres the map on the device position at zoom 10.
    	mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10));
    	
    }
    
    /**
     * Reopening the window makes the map call getInfoContents again; the flag makes that call
     * return the existing view, since rebuilding it would restart the image load, whose callback
     * would refresh again.
     */
    private void refreshInfoWindow(){
    	if(mSelectedMarker!=null){
    		mRefreshingInfoWindow = true;
    		mSelectedMarker.showInfoWindow();
    		mRefreshingInfoWindow = false;
    	}
    }
	

	
}
