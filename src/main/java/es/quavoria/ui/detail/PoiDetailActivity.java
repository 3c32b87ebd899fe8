package es.quavoria.ui.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.DetailTabsFragmentAdapter;
import es.quavoria.adapters.ImageUrlPagerAdapter;
import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.fragments.tabs.CommentsTabFragment;
import es.quavoria.ui.fragments.tabs.EventsTabFragment;
import es.quavoria.ui.fragments.tabs.InfoTabFragment;
import es.quavoria.ui.fragments.tabs.OpinionTabFragment;
import es.quavoria.ui.fragments.tabs.PromotionsTabFragment;
import es.quavoria.ui.fragments.tabs.ReservationTabFragment;
import es.quavoria.ui.fragments.tabs.VideosTabFragment;
import es.quavoria.ui.fragments.tabs.WorkTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity detail for a poi
 * 
 * @see Poi
 * 
 */
public class PoiDetailActivity extends SecondLevelFragmentActivity {

	/**
	 * Same tag as PlaceDetailActivity.
	 */
	private static String TAG = "DetailActivity";

	/* state */
	String mId = null;
	/**
	 * Optional. When null or empty, the poi name goes in the title instead of the subtitle.
	 */
	String mCategoryName = null;
	Poi mItem = null;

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

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("id") != null) {
			mId = extras.getString("id");
		}

		// Read independently of "id"; either extra may be missing.
		if (extras != null && extras.getString("categoryName") != null) {
			mCategoryName = extras.getString("categoryName");
		}

		// A screen the system recreates (e.g. turned) shows the item it had loaded, with its tabs.
		if (savedInstanceState != null)
			mItem = new Gson().fromJson(savedInstanceState.getString("item"), Poi.class);

		if (mItem == null) {
			mTask = new GetPoiInfoTask().execute();
		} else {
			refreshDetailInfo(mItem);
		}
	}

	/**
	 * Return the tab fragment to show in detail.
	 * 
	 * @param poi
	 *            the poi within the info
	 * @return the list of tab fragments that appear
	 */
	private List<Fragment> getFragmentsTab(Poi poi) {
		// Tabs appear in insertion order: info, reservations, promotions, events, work, comments,
		// opinion, videos. Only info and opinion are always present.
		List<Fragment> fList = new ArrayList<Fragment>();

		InfoTabFragment infoTab = InfoTabFragment.newInstance();
		infoTab.setData(poi);
		infoTab.setArguments(getTitleInArgument(getString(R.string.info_tab_title)));
		fList.add(infoTab);

		// find out if the reservation tab must be active or no
		if ((mItem.getAllows_reservations() != null) && (mItem.getAllows_reservations())) {
			Log.d(TAG, "Estan permitidas las reservas ---- > creando la tab correspondiente");
			// Unlike the other tabs, this one takes its title through newInstance rather than a
			// "name" argument bundle.
			ReservationTabFragment reservationTab = ReservationTabFragment.newInstance(mId,
					getString(R.string.reservation_tab_title));
			fList.add(reservationTab);
		} else {
			Log.d(TAG, "No estan permitidas las reservas");
		}

		// check if exits promotions in the poi and add the promotions tab
		if ((mItem.getPromotions() != null) && (!mItem.getPromotions().isEmpty())) {
			Log.d(TAG, "Existen promociones ---- > creando la tab correspondiente");
			// populate the latitud and longitud of the place to promotions
			for (PromotionItem item : mItem.getPromotions()) {
				item.setLocation_latitude(mItem.getLocation_latitude());
				item.setLocation_longitude(mItem.getLocation_longitude());
			}
			PromotionsTabFragment promoTab = PromotionsTabFragment.newInstance();
			promoTab.setData(mItem.getPromotions());
			promoTab.setArguments(getTitleInArgument(getString(R.string.promotions_tab_title)));
			fList.add(promoTab);
		} else {
			Log.d(TAG, "No existen promociones en esta empresa");
		}

		// check if exits events in the poi and add the events tab
		if ((mItem.getEvents() != null) && (!mItem.getEvents().isEmpty())) {
			Log.d(TAG, "Existen eventos ---- > creando la tab correspondiente");
			// populate the latitud and longitud of the place to events
			for (EventItem item : mItem.getEvents()) {
				item.setLocation_latitude(mItem.getLocation_latitude());
				item.setLocation_longitude(mItem.getLocation_longitude());
			}
			EventsTabFragment eventTab = EventsTabFragment.newInstance();
			eventTab.setData(mItem.getEvents());
			eventTab.setArguments(getTitleInArgument(getString(R.string.events_tab_title)));
			fList.add(eventTab);
		} else {
			Log.d(TAG, "No existen eventos en esta empresa");
		}

		// check if exits work in the poi and add the work tab
		if ((mItem.getEmpleos() != null) && (!mItem.getEmpleos().isEmpty())) {
			Log.d(TAG, "Existen empleos ---- > creando la tab correspondiente");
			// populate the latitud and longitud of the place to work
			for (WorkItem item : mItem.getEmpleos()) {
				item.setLocation_latitude(mItem.getLocation_latitude());
				item.setLocation_longitude(mItem.getLocation_longitude());
			}
			WorkTabFragment workTab = WorkTabFragment.newInstance();
			workTab.setData(mItem.getEmpleos());
			workTab.setArguments(getTitleInArgument(getString(R.string.work_tab_title)));
			fList.add(workTab);
		} else {
			Log.d(TAG, "No existen empleos en esta empresa");
		}

		// check if any comment exists
		if ((mItem.getComments() != null) && (!mItem.getComments().isEmpty())) {
			CommentsTabFragment commmentsTab = CommentsTabFragment.newInstance();
			// Comments receive mId, the id from the intent, not the loaded poi's id.
			commmentsTab.setData(mItem.getComments(), mId);
			commmentsTab.setArguments(getTitleInArgument(getString(R.string.comments_tab_title)));
			fList.add(commmentsTab);
		}

		// option opinion tab
		OpinionTabFragment opinionTab = OpinionTabFragment.newInstance();
		opinionTab.setData(mId);
		opinionTab.setArguments(getTitleInArgument(getString(R.string.myopinion_tab_title)));
		fList.add(opinionTab);

		// check if exits videos in the poi and add the videos tab
		if ((mItem.getVideos() != null) && (!mItem.getVideos().isEmpty())) {
			Log.d(TAG, "Existen videos ---- > creando la tab correspondiente");
			VideosTabFragment videosTab = VideosTabFragment.newInstance();
			videosTab.setData(mItem.getVideos());
			videosTab.setArguments(getTitleInArgument(getString(R.string.videos_tab_title)));
			fList.add(videosTab);
		} else {
			Log.d(TAG, "No existen videos en esta empresa");
		}

		return fList;
	}

	public Bundle getTitleInArgument(String title) {
		Bundle arg = new Bundle();
		arg.putString("name", title);
		return arg;
	}

	/**
	 * Refresh the information in the detail activity
	 * 
	 * @param item
	 *            the poi element
	 */
	public void refreshDetailInfo(Poi item) {

		// Inactive pois are not shown. A toast appears and the screen is left without setting a
		// layout.
		if (item.getActive()) {

			setContentView(R.layout.detail_layout);

			mSlideShow = (ViewPager) findViewById(R.id.slide);
			mTabPager = (ViewPager) findViewById(R.id.tabsPager);

			// No icon fallback here, unlike PlaceDetailActivity; the images list is passed as is.
			mImageAdapter = new ImageUrlPagerAdapter(getApplicationContext(), item.getImages(), mApplication.getKeyCityCode());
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

			// change the subtitle
			if (mCategoryName != null && !mCategoryName.isEmpty()) {
				// Requires at least one translation; the first one supplies the name.
				setActionBarSubTitle(mCategoryName, item.getI18nTranslations().get(0).getName());
			}
			// if for some reason the category is empty, set the name on the title
			else {
				setActionBarTitle(item.getI18nTranslations().get(0).getName());
			}

		} else {

			Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
			onBackPressed();

		}

	}

	/**
	 * Runs on every onStart, including each return to the activity. It uses mId, so registration
	 * happens even when the lookup fails or has not finished.
	 */
	@Override
	public void onStart() {
		// register the detail view
		ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_POI", mId);
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("item", new Gson().toJson(mItem));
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
					getString(R.string.share_poi_title) + " "
							+ mItem.getI18nTranslations().get(0).getName());

			propagate = true;

		} else if (id == R.id.action_goto && mItem != null) {

			// Coordinates are strings parsed with Double.valueOf, which throws on null or
			// non-numeric values.
			IntentHelper.openGoToIntent(getApplicationContext(), LocationHelper.getLastLatLng(),
					new LatLng(Double.valueOf(mItem.getLocation_latitude()), Double.valueOf(mItem.getLocation_longitude())));
			propagate = true;
		} else {
			// Unhandled items fall through to the superclass.
			propagate = super.onOptionsItemSelected(item);
		}

		return propagate;

	}

	/**
	 * Loads the poi by mId. The dialog is shown on the UI thread, the lookup runs in the
	 * background, and the views are built back on the UI thread.
	 */
	public class GetPoiInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_detail_title));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// search the poi by id
			mItem = DataHelper.getPoiById(getApplicationContext(), mId, mApplication.getKeyCityCode());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// When the lookup returns null nothing is drawn; only the dialog is removed.
			if (mItem != null) {
				refreshDetailInfo(mItem);
			}
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
		}
	}

}
