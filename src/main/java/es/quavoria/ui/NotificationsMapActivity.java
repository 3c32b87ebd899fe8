/*
 * Shows notification items on a map, grouped by ClusterManager, and opens a detail screen when an
 * item's info window is tapped. onCreate parses the JSON in the "data" extra into located items,
 * adds them to the cluster manager and centres the camera on the first one. PlaceRenderer draws a
 * type-specific icon for each item, or a numbered circle for more than three items, and records
 * each rendered marker in markerMap so MyInfoWindowAdapter can find its item. When the adapter's
 * image loads, refreshInfoWindow re-shows mSelectedMarker's window with mRefreshingInfoWindow set,
 * so the adapter reuses its view instead of starting another load.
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import es.quavoria.data.model.NotificationLocResult;
import es.quavoria.data.model.ParkingItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.ui.detail.EventDetailActivity;
import es.quavoria.ui.detail.ParkingDetailActivity;
import es.quavoria.ui.detail.PlaceDetailActivity;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.detail.PromotionDetailActivity;
import es.quavoria.ui.detail.WorkDetailActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Serves as the cluster manager's listener for cluster taps, item taps and info-window taps, and
 * as a location listener that recentres the map.
 */
public class NotificationsMapActivity extends BaseMapFragmentActivity implements ClusterManager.OnClusterClickListener<LocatedBaseItem>,
        ClusterManager.OnClusterInfoWindowClickListener<LocatedBaseItem>, ClusterManager.OnClusterItemClickListener<LocatedBaseItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<LocatedBaseItem>, LocationListener {


    // Declare a variable for the cluster manager.
    private ClusterManager<LocatedBaseItem> mClusterManager;
    // Marker del elemento seleccionado
    Marker mSelectedMarker = null;
    // True while the info window is being redrawn after an image has loaded
    boolean mRefreshingInfoWindow = false;
    /**
     * Maps a marker's id to the item it shows. PlaceRenderer.onClusterItemRendered fills it and
     * the info window adapter reads it, so a marker missing from it gets no custom info window.
     */
    private HashMap<String, LocatedBaseItem> markerMap = new HashMap<String, LocatedBaseItem>();

    /**
     * Assigned only in onCreate when the "data" extra is present. PlaceRenderer's constructor
     * reads it, so it must be set before any renderer is created.
     */
    public GoogleMap mapa;

    /**
     * Items parsed from mData in JSON order; the first one decides where the camera starts.
     */
    private List<LocatedBaseItem> mItems;

    /**
     * Raw JSON from the "data" intent extra, parsed by addItems into a NotificationLocResult.
     */
    private String mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findFragmentById can return the map fragment.
        setContentView(R.layout.map_layout);
        // Without a "data" string nothing is built: mapa and mClusterManager stay null and only a
        // toast is shown.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("data") != null) {
            mData = getIntent().getExtras().getString("data");

            // Creamos el mapa.
            mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            // Must exist before the PlaceRenderer on the next line, whose constructor passes
            // mClusterManager and mapa to its superclass.
            mClusterManager = new ClusterManager<LocatedBaseItem>(this, mapa);
            mClusterManager.setRenderer(new PlaceRenderer());

            // Sends map-level info-window taps to the cluster manager, which passes them on to the
            // item or cluster listener registered below.
            mapa.setOnInfoWindowClickListener(mClusterManager);
            mapa.setMyLocationEnabled(true);
            // Lets the cluster manager regroup items whenever the camera changes.
            mapa.setOnCameraChangeListener(mClusterManager);
            // Markers in the cluster manager's marker collection use this adapter for their info
            // windows. PlaceRenderer also installs a separate instance as the map-wide adapter.
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter());
            // Marker taps go through the cluster manager so that they reach onClusterClick or
            // onClusterItemClick.
            mapa.setOnMarkerClickListener(mClusterManager);

            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);

            // Only JSON parse errors are caught here and reported in a toast; the map then stays
            // without items.
            try {
                addItems();
            } catch (JSONException | JsonSyntaxException e) {
                Toast.makeText(this, "Error leyendo markers.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_located_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gson turns mData into a NotificationLocResult, its located items go to the cluster manager,
     * and the camera moves to the first item at zoom 10. This expects at least one located item,
     * because get(0) is read without a check.
     */
    private void addItems() throws JSONException {
        Gson gson = new Gson();
        NotificationLocResult items = gson.fromJson(mData, NotificationLocResult.class);
        mItems = items.getLocatedItems();
        mClusterManager.addItems(mItems);
        mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(mItems.get(0).getPosition(), 10f));
    }

    @Override
    public boolean onClusterItemClick(LocatedBaseItem item) {
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(LocatedBaseItem item) {

        Intent i = null;
        Bundle extras = new Bundle();
        if (item.getTypeMarker() == 0) {
            i = new Intent(this, PoiDetailActivity.class);
            extras.putString("id", item.getId());
        } else if (item.getTypeMarker() == 2) {
            i = new Intent(this, PromotionDetailActivity.class);
            // The casts in these branches assume each type code arrives as the matching subclass;
            // any other subclass throws ClassCastException.
            PromotionItem promo = (PromotionItem) item;
            String itemData = DataHelper.getStringJson(promo);
            extras.putString("data", itemData);

        } else if (item.getTypeMarker() == 1) {
            i = new Intent(this, PlaceDetailActivity.class);
            extras.putString("id", item.getId());
        } else if (item.getTypeMarker() == 6) {
            i = new Intent(this, ParkingDetailActivity.class);
            ParkingItem park = (ParkingItem) item;
            String itemData = DataHelper.getStringJson(park);
            extras.putString("data", itemData);
        } else if (item.getTypeMarker() == 4) {
            i = new Intent(this, EventDetailActivity.class);
            extras.putString("id", item.getId());
        } else if (item.getTypeMarker() == 5) {
            i = new Intent(this, WorkDetailActivity.class);
            WorkItem work = (WorkItem) item;
            String itemData = DataHelper.getStringJson(work);
            extras.putString("data", itemData);
        } else {
            if (item.getTypeMarker() == 7) {
                // Accessibility items open no detail screen
            }
        }
        if (i != null) {
            i.putExtras(extras);
            startActivity(i);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.actionBar_notifications_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10f));

    }

    @Override
    public void onClusterInfoWindowClick(Cluster<LocatedBaseItem> cluster) {

    }

    @Override
    public boolean onClusterClick(Cluster<LocatedBaseItem> cluster) {
        return false;
    }


    /**
     * Null or empty lists are ignored. Otherwise the items are added to those already present
     * rather than replacing them, and the camera moves to the first new item. A new PlaceRenderer
     * is set first, and it also installs a fresh map-wide info window adapter.
     */
    public void refreshNotificationData(List<LocatedBaseItem> items) {

        if (items != null && items.size() > 0) {
            mClusterManager.setRenderer(new PlaceRenderer());
            mClusterManager.addItems(items);
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(items.get(0).getPosition(), 10f));
        }
    }

    /**
     * getInfoWindow returns null, so the map keeps its default frame and fills it with the view
     * from getInfoContents.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once and reused for every marker, so it keeps whatever the previous marker
         * wrote into it.
         */
        private View myContentsView;
        /**
         * These are fields rather than locals, so their values carry over between calls for
         * different markers.
         */
        String titleString = null, descriptionString = null, imageUrl = null;

        /**
         * Bitmap from the latest load callback; it is reset before each new load.
         */
        private Bitmap loadedImage = null;

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View result = null;
            if (myContentsView == null) {
                myContentsView = getLayoutInflater().inflate(R.layout.infowindow_layout, null);
            }
            // A marker with no entry in markerMap, such as a cluster marker, gets null here. The
            // adapter then returns null and the map falls back to its default info window.
            final LocatedBaseItem data = markerMap.get(marker.getId());
            if (data != null) {
                final CustomBoldTextView title = ((CustomBoldTextView) myContentsView.findViewById(R.id.title));
                final ImageView icon = ((ImageView) myContentsView.findViewById(R.id.image));

                // During refreshInfoWindow the flag is true. The view already holds the loaded
                // bitmap, so this block is skipped and the same view is returned unchanged.
                if (!mRefreshingInfoWindow) {
                    // Remembered so the image callback knows which marker's window to re-show.
                    mSelectedMarker = marker;

                    // Each type code is cast to its model class, and the first translation's title
                    // or name and text are read, along with the item's image field. Types 5 and 9
                    // are both read as WorkItem. Each branch needs at least one translation.
                    if (data.getTypeMarker() == 1) {
                        PlaceItem place = (PlaceItem) data;
                        titleString = place.getI18nTranslations().get(0).getName();
                        imageUrl = place.getIcon();
                        descriptionString = place.getI18nTranslations().get(0).getText();
                    } else if (data.getTypeMarker() == 5
                            || data.getTypeMarker() == 9) {
                        WorkItem work = (WorkItem) data;
                        titleString = work.getI18nTranslations().get(0).getTitle();
                        imageUrl = work.getImage();
                        descriptionString = work.getI18nTranslations().get(0).getText();
                    } else if (data.getTypeMarker() == 2) {
                        PromotionItem promo = (PromotionItem) data;
                        titleString = promo.getI18nTranslations().get(0).getTitle();
                        imageUrl = promo.getImageIcon();
                        descriptionString = promo.getI18nTranslations().get(0).getText();
                    } else if (data.getTypeMarker() == 4) {
                        EventItem event = (EventItem) data;
                        titleString = event.getI18nTranslations().get(0).getName();
                        imageUrl = event.getIcon();
                        descriptionString = event.getI18nTranslations().get(0).getText();
                    } else if (data.getTypeMarker() == 6) {
                        ParkingItem parking = (ParkingItem) data;
                        titleString = parking.getI18nTranslations().get(0).getName();
                        imageUrl = parking.getIcon();
                        descriptionString = parking.getI18nTranslations().get(0).getText();
                    } else if (data.getTypeMarker() == 0) {
                        Poi poi = (Poi) data;
                        titleString = poi.getI18nTranslations().get(0).getName();
                        imageUrl = poi.getIcon();
                        descriptionString = poi.getI18nTranslations().get(0).getText();
                    } else if (data.getTypeMarker() == 7) {
                        AccesibilityItem dis = (AccesibilityItem) data;
                        if (dis.getI18nTranslations().get(0).getName() != null) {
                            titleString = dis.getI18nTranslations().get(0).getName();
                        }
                        descriptionString = dis.getI18nTranslations().get(0).getText();
                    }
                    // Cleared so the check further down only sees a bitmap delivered during this
                    // call.
                    loadedImage = null;
                    // No load is started for a null URL, an empty one or the literal text "null";
                    // the placeholder is shown instead.
                    if (imageUrl != null && !imageUrl.equalsIgnoreCase("null")
                            && !imageUrl.equalsIgnoreCase("")) {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        // Shows the placeholder for an empty URI or a failed load, caches on disk,
                        // scales exactly to the view, and decodes as RGB_565, which takes 2 bytes
                        // per pixel instead of 4.
                        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_place_holder)
                                .showImageOnFail(R.drawable.ic_place_holder).resetViewBeforeLoading(true).cacheOnDisk(true)
                                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

                        // displayImage writes the bitmap into the shared icon view. An open info
                        // window is a drawn snapshot, so refreshInfoWindow has to re-show it to
                        // pick up the change.
                        imageLoader.displayImage(imageUrl, icon, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // Kept so a bitmap from the memory cache, delivered before
                                // displayImage returns, is not replaced by the placeholder below.
                                MyInfoWindowAdapter.this.loadedImage = loadedImage;
                                refreshInfoWindow();
                            }
                        });
                    }
                    // A null title leaves whatever text the reused view already held.
                    if (titleString != null) {
                        title.setText(titleString);
                    }
                    // Uses the bitmap if the loader delivered one during this call; otherwise the
                    // placeholder stays until the callback refreshes the window.
                    if (loadedImage != null) {
                        icon.setImageBitmap(loadedImage);
                    } else {
                        icon.setImageResource(R.drawable.ic_place_holder);
                    }
                }
                // Also returned on a refresh pass, with the content written on the earlier pass.
                result = myContentsView;
            }

            return result;
        }

    }

    /**
     * Re-shows the selected marker's info window so the map draws it again with the loaded image.
     * showInfoWindow calls back into getInfoContents while the flag is true, so that call starts
     * no new load. Nothing happens if no marker has been selected.
     */
    private void refreshInfoWindow() {
        if (mSelectedMarker != null) {
            mRefreshingInfoWindow = true;
            mSelectedMarker.showInfoWindow();
            mRefreshingInfoWindow = false;
        }
    }

    /**
     * Draws the items and clusters for this screen. It reads the activity's mapa and
     * mClusterManager, so both must be assigned before it is constructed.
     */
    private class PlaceRenderer extends DefaultClusterRenderer<LocatedBaseItem> {
        /**
         * Builds cluster icon bitmaps from a square text view drawn on the two-layer circle
         * background.
         */
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());
        private final float mDensity;
        /**
         * Inner fill layer of the cluster background, kept so its colour can be set before each
         * icon is drawn.
         */
        private ShapeDrawable mColoredCircleBackground;

        public PlaceRenderer() {
            super(getApplicationContext(), mapa, mClusterManager);
            // Must be read before the helpers below, which use it for the padding and stroke
            // width.
            mDensity = getResources().getDisplayMetrics().density;
            mClusterIconGenerator.setContentView(makeSquareTextView(getApplicationContext()));
            mClusterIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);
            mClusterIconGenerator.setBackground(makeClusterBackground());
            // Installs a map-wide info window adapter, separate from the one onCreate sets on the
            // marker collection; each new renderer replaces it.
            mapa.setInfoWindowAdapter(new MyInfoWindowAdapter());
        }

        @Override
        protected void onClusterItemRendered(LocatedBaseItem clusterItem, Marker marker) {
            // Records the marker so its info window can be traced back to the item. A marker id
            // only exists once the marker is created, which is why this is done here rather than
            // in onBeforeClusterItemRendered.
            markerMap.put(marker.getId(), clusterItem);
            super.onClusterItemRendered(clusterItem, marker);
        }

        @Override
        protected void onBeforeClusterItemRendered(LocatedBaseItem place, MarkerOptions markerOptions) {
            // The icon comes from getMarkerIcon by type code, and the marker title is the first
            // translation's name.
            final BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromResource(getMarkerIcon(place));
            markerOptions.icon(markerDescriptor).title(place.getI18nTranslations().get(0).getName());


        }

        /**
         * Maps a type code to a marker drawable. Codes 5 and 9 share the work icon, and any code
         * not listed, such as 3 or 8, falls back to ic_loc_rutas.
         */
        protected int getMarkerIcon(LocatedBaseItem place) {
            int icon = 0;
            if (place.getTypeMarker() == 1) {
                icon = R.drawable.ic_loc_puntos_interes;
            } else if (place.getTypeMarker() == 5 || place.getTypeMarker() == 9) {
                icon = R.drawable.ic_loc_empleo;
            } else if (place.getTypeMarker() == 2) {
                icon = R.drawable.ic_loc_promociones;
            } else if (place.getTypeMarker() == 4) {
                icon = R.drawable.ic_loc_eventos;
            } else if (place.getTypeMarker() == 6) {
                icon = R.drawable.ic_loc_aparcamiento;
            } else if (place.getTypeMarker() == 0) {
                icon = R.drawable.ic_loc_empresas;
            } else if (place.getTypeMarker() == 7) {
                icon = R.drawable.ic_loc_accesibilidad;
            } else {
                icon = R.drawable.ic_loc_rutas;
            }
            return icon;
        }


        @Override
        protected void onBeforeClusterRendered(Cluster<LocatedBaseItem> cluster, MarkerOptions markerOptions) {
            // Custom cluster icon
            mColoredCircleBackground.getPaint().setColor(getResources().getColor(R.color.action_bar_background));
            // The cluster size becomes the label, so twelve items give an icon reading "12". The
            // colour set just above applies because mColoredCircleBackground is the inner layer of
            // the generator's background.
            Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Groups of four or more become a numbered cluster; three or fewer are drawn as single
            // markers even when they are close together.
            return cluster.getSize() > 3;
        }


        /**
         * Creates a white-outlined circle whose inner fill colour is set per cluster.
         */
        private LayerDrawable makeClusterBackground() {
            // This fill becomes layer 1, inset inside the outline in layer 0, so a ring of the
            // outline stays visible around it.
            mColoredCircleBackground = new ShapeDrawable(new OvalShape());
            ShapeDrawable outline = new ShapeDrawable(new OvalShape());
            outline.getPaint().setColor(0xffffffff); // White outline
            LayerDrawable background = new LayerDrawable(new Drawable[]{outline, mColoredCircleBackground});
            // The inset is three dp: at density 2.0 it is 6 px on each side, so the white ring is
            // 6 px wide.
            int strokeWidth = (int) (mDensity * 3);
            background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
            return background;
        }

        private SquareTextView makeSquareTextView(Context context) {
            SquareTextView squareTextView = new SquareTextView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            squareTextView.setLayoutParams(layoutParams);
            squareTextView.setId(R.id.text);
            // Twelve dp of padding on every side; at density 3.0 that is 36 px.
            int twelveDpi = (int) (12 * mDensity);
            squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
            return squareTextView;
        }
    }
}
