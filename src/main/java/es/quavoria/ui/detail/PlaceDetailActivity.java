package es.quavoria.ui.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.DetailTabsFragmentAdapter;
import es.quavoria.adapters.ImageUrlPagerAdapter;
import es.quavoria.data.model.Image;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.fragments.tabs.EventsTabFragment;
import es.quavoria.ui.fragments.tabs.InfoPlaceTabFragment;
import es.quavoria.ui.fragments.tabs.VideosTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity detail for a place
 * 
 */
public class PlaceDetailActivity extends SecondLevelFragmentActivity {

	/**
	 * Same tag as PoiDetailActivity, so log lines from both screens appear under one filter.
	 */
	private static String TAG = "DetailActivity";

	/* state */
	String mId = null;
	/**
	 * Set by GetPlaceInfoTask. It stays null if the lookup finds no place, and the menu actions
	 * below then do nothing.
	 */
	PlaceItem mItem = null;

	/* Slide show [Slide + Slide indicator] */
	ViewPager mSlideShow;
	ImageUrlPagerAdapter mImageAdapter;
	PageIndicator mSlideIndicator;

	/* Tabs show [TabsFragment + Tabs indicator] */
	ViewPager mTabPager;
	DetailTabsFragmentAdapter mTabAdapter;
	PageIndicator mTabIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an "id" extra, mId stays null and is still passed to the lookup.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("id") != null) {
			mId = extras.getString("id");
		}

		// A screen the system recreates (e.g. turned) shows the item it had loaded, with its tabs.
		if (savedInstanceState != null)
			mItem = new Gson().fromJson(savedInstanceState.getString("item"), PlaceItem.class);

		if (mItem == null) {
			mTask = new GetPlaceInfoTask().execute();
		} else {
			refreshDetailInfo(mItem);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("item", new Gson().toJson(mItem));
	}

	/**
	 * Return the tab fragment to show in detail.
	 * 
	 * @param item
	 *            the place within the info
	 * @return the list of tab fragments that appear
	 */
	private List<Fragment> getFragmentsTab(PlaceItem item) {
		// Tabs appear in insertion order. Info is always first; events and videos are added only
		// when their lists are non-empty.
		List<Fragment> fList = new ArrayList<Fragment>();

		InfoPlaceTabFragment infoTab = InfoPlaceTabFragment.newInstance();
		infoTab.setData(item);
		infoTab.setArguments(getTitleInArgument(getString(R.string.info_tab_title)));
		fList.add(infoTab);

		// check if exits events in the place and add the events tab
		if ((item.getEvents() != null) && (!item.getEvents().isEmpty())) {
			Log.d(TAG, "Existen eventos ---- > creando la tab correspondiente");
			EventsTabFragment eventTab = EventsTabFragment.newInstance();
			// Both callers pass mItem, so item and mItem refer to the same place here.
			eventTab.setData(mItem.getEvents());
			eventTab.setArguments(getTitleInArgument(getString(R.string.events_tab_title)));
			fList.add(eventTab);
		} else {
			Log.d(TAG, "No existen eventos en esta empresa");
		}

		// check if exits videos and add the videos tab
		if ((mItem.getPlaceVideos() != null) && (!mItem.getPlaceVideos().isEmpty())) {
			Log.d(TAG, "Existen videos ---- > creando la tab correspondiente");
			VideosTabFragment videosTab = VideosTabFragment.newInstance();
			videosTab.setData(mItem.getPlaceVideos());
			videosTab.setArguments(getTitleInArgument(getString(R.string.videos_tab_title)));
			fList.add(videosTab);
		} else {
			Log.d(TAG, "No existen videos en esta empresa");
		}

		return fList;
	}

	/**
	 * Each fragment gets its own Bundle, carrying the tab title under the key "name".
	 */
	public Bundle getTitleInArgument(String title) {
		Bundle arg = new Bundle();
		arg.putString("name", title);
		return arg;
	}

	/**
	 * Refresh the information in the detail activity
	 * 
	 * @param item
	 *            the place element
	 */
	public void refreshDetailInfo(PlaceItem item) {
		// This replaces the whole layout, so every view reference below must be looked up again
		// after it.
		setContentView(R.layout.detail_layout);

		mSlideShow = (ViewPager) findViewById(R.id.slide);
		mTabPager = (ViewPager) findViewById(R.id.tabsPager);

		// check for the place images
		if ((item.getPlaceImages() != null) && (item.getPlaceImages().size() > 0)) {
			mImageAdapter = new ImageUrlPagerAdapter(getApplicationContext(), item.getPlaceImages(),
					mApplication.getKeyCityCode());
		} else {
			// if no images then add the icon as image
			List<Image> placeImages = new ArrayList<Image>();
			Image img = new Image();
			img.setImage(item.getIcon());
			placeImages.add(img);
			mImageAdapter = new ImageUrlPagerAdapter(getApplicationContext(), placeImages, mApplication.getKeyCityCode());
		}

		mTabAdapter = new DetailTabsFragmentAdapter(getSupportFragmentManager(), getApplicationContext(),
				getFragmentsTab(item));

		// set the adapters
		mSlideShow.setAdapter(mImageAdapter);
		mTabPager.setAdapter(mTabAdapter);

		// set the indicators
		mSlideIndicator = (CirclePageIndicator) findViewById(R.id.slideIndicator);
		mTabIndicator = (TabPageIndicator) findViewById(R.id.tabsIndicator);
		mSlideIndicator.setViewPager(mSlideShow);
		mTabIndicator.setViewPager(mTabPager);

		// change subtitle
		setActionBarSubTitle(getString(R.string.place_detail_title),
				item.getI18nTranslations().get(0).getName());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		boolean propagate = false;

		// Needs mItem loaded, with at least one translation.
		if (id == R.id.action_share && mItem != null) {
			IntentHelper.shareMessage(
					getApplicationContext(),
					mApplication,
					getString(R.string.share_place_title) + " "
							+ mItem.getI18nTranslations().get(0).getName());

			propagate = true;

		} else if (id == R.id.action_goto && mItem != null) {

			// Coordinates are strings parsed with Double.valueOf, which throws on null or
			// non-numeric values.
			IntentHelper.openGoToIntent(getApplicationContext(), LocationHelper.getLastLatLng(), new LatLng(Double.valueOf(mItem
					.getLocation_latitude()), Double.valueOf(mItem.getLocation_longitude())));
			propagate = true;
		} else {
			// Unhandled items fall through to the superclass.
			propagate = super.onOptionsItemSelected(item);
		}

		return propagate;

	}

	/**
	 * Loads the place by mId. The dialog is shown on the UI thread, the lookup runs in the
	 * background, and the views are built back on the UI thread.
	 */
	public class GetPlaceInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_detail_title));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// search the place by id
			mItem = DataHelper.getPlaceById(getApplicationContext(), mId, mApplication.getKeyCityCode());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mItem != null) {
				// register the detail view
				ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_PLACE", mItem.getId());

				refreshDetailInfo(mItem);
			}
			// The dialog is dismissed on both paths. When no place is found, the activity never
			// sets the detail layout.
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
		}
	}

}
