/*
 * Runs the app's home screen. It picks a phone or tablet set of five background images and swaps
 * in a different random one every 7 seconds, through a Handler runnable that reposts itself. It
 * builds a grid of category buttons from a string array and sends search, settings and weather
 * actions to other screens. Unless content is offline, it shows a full-screen banner once on a
 * fresh start and starts ShowBannerTask. That task fetches a bottom banner off the UI thread,
 * shows it for its duration, hides it and posts the next fetch on the same Handler. onDestroy
 * clears that Handler and cancels the latest task, which ends both cycles.
 */
package es.quavoria.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.quavoria.BaseFragmentActivity;
import es.quavoria.R;
import es.quavoria.data.model.BannerItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.grids.GlobalEventActivity;
import es.quavoria.ui.grids.GlobalGridActivity;
import es.quavoria.ui.grids.SearchGlobalGridActivity;
import es.quavoria.ui.widgets.BannerBottomView;
import es.quavoria.ui.widgets.CategoryGlobalButton;

import java.util.Random;

public class MainGlobalActivity extends BaseFragmentActivity {

	public ImageView imageBackground;
	public ImageButton configButton;
	public ImageButton weatherButton;
	public LinearLayout globalCategories;
	public EditText searchText;
	public BannerBottomView bannerView;
	public Handler mHandler;
	public Runnable mRunnable;
	/** The banner task last started; onDestroy cancels it. */
	AsyncTask<Void, Void, Void> mBannerTask;
	/**
	 * Starts false, so onCreate always starts the first banner task. It becomes true when a cycle
	 * ends, either after a banner's display time or after an empty fetch.
	 */
	public boolean bannerEnabled = false;
	/**
	 * Kept in step by showBannerView and hideBannerView. onPostExecute reads it, so a newly
	 * fetched banner is only made visible while the screen has not hidden the banner view.
	 */
	public boolean bannerVisibility = true;
	int myImageList[];
	int imageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The network dialog is skipped when the preferences mark content as offline, and also
		// when a network is available.
		if (!PreferencesHelper.isOfflineContent(getApplicationContext()) && !isNetworkAvailable(getApplicationContext())) {
			DialogHelper.showNetworkDialog(getSupportFragmentManager());
		}

		setContentView(R.layout.home_global_fragment);

		// Populate Image Array with images
		if (getResources().getBoolean(R.bool.isTablet)) {
			// Both image sets hold five entries, so getRandomImageIndex returns 0 to 4. The
			// rotation needs at least two entries, or its redraw loop could not find a different
			// index.
			myImageList = new int[] { R.drawable.appc_home_ipad_00,
					R.drawable.appc_home_ipad_01, R.drawable.appc_home_ipad_02,
					R.drawable.appc_home_ipad_03, R.drawable.appc_home_ipad_04 };

		} else {
			myImageList = new int[] { R.drawable.appc_home_00,
					R.drawable.appc_home_01, R.drawable.appc_home_02,
					R.drawable.appc_home_03, R.drawable.appc_home_04 };
		}

		imageBackground = (ImageView) findViewById(R.id.backgroundImage);
		bannerView = (BannerBottomView) findViewById(R.id.bannerFaldon);
		configButton = (ImageButton) findViewById(R.id.configButton);
		weatherButton = (ImageButton) findViewById(R.id.weatherButton);
		globalCategories = (LinearLayout) findViewById(R.id.globalCategories);
		searchText = (EditText) findViewById(R.id.searchText);

		// The first image matches the initial imageIndex of 0, so the first swap never repeats it.
		imageBackground.setImageResource(myImageList[0]);

		configButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainGlobalActivity.this, ConfigGlobalActivity.class);
				startActivity(i);
			}
		});

		weatherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLocationEnabled()
						&& String.valueOf(LocationHelper.getLastLatLng().latitude) != null
						&& String.valueOf(LocationHelper.getLastLatLng().longitude) != null) {

					Intent i = new Intent(MainGlobalActivity.this, WeatherGlobalActivity.class);
					startActivity(i);

				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.location_disabled),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (PreferencesHelper.isOfflineContent(MainGlobalActivity.this.getApplicationContext())) {
						DialogHelper.showMessageDialog(getSupportFragmentManager(),
								getString(R.string.offline_unavailable_title));
					} else {
						performSearch(v.getText().toString());
					}
					handled = true;
				}
				return handled;
			}
		});
		mHandler = new Handler();
		mRunnable = new Runnable() {

			@Override
			public void run() {
				getRandomImageIndex();
				int index = 0;
				// Draws again until the index differs from the current one, so two backgrounds in
				// a row are never the same. With five images, each draw repeats the current one
				// with a chance of 1 in 5.
				do {
					index = getRandomImageIndex();
				} while (index == imageIndex);

				imageIndex = index;
				imageBackground.setImageResource(myImageList[imageIndex]);
				// Reposts itself on mHandler, so the rotation runs until onDestroy removes every
				// callback from that Handler.
				mHandler.postDelayed(this, 7000);
			}

		};
		mHandler.postDelayed(mRunnable, 7000);

		// Only on a fresh start, not on recreation, so the full-screen banner is not shown a second
		// time. The banner cycle starts in every instance, as onDestroy stops it.
		if (savedInstanceState == null) {
			if (!PreferencesHelper.isOfflineContent(getApplicationContext()) && mApplication.getFullScreenBanner() != null) {
				// Mostrar Banner al inicio de la aplicación
				DialogHelper.showBannerDialog(getSupportFragmentManager(), mApplication.getFullScreenBanner(), mApplication.getKeyCityCode(), mApplication
						.getFullScreenBanner().getPoi_id());
			}
		}

		// bannerEnabled is still false during onCreate, so this runs on every creation while
		// content is online.
		if (!PreferencesHelper.isOfflineContent(getApplicationContext()) && !bannerEnabled) {
			mBannerTask = new ShowBannerTask().execute();
		}

		fillGlobalCategories();

	}

	@Override
	protected void onStart() {
		ApplicationHelper.registerLoadFragment(mApplication, "MOSTRAR_PAGINA_PRINCIPAL");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Stops the background rotation and the banner cycle, which would keep this screen alive.
		mHandler.removeCallbacksAndMessages(null);
		if (mBannerTask != null)
			mBannerTask.cancel(true);
		super.onDestroy();
	}

	/**
	 * low is 0, so this is nextInt(length): a uniform value in [0, length), e.g. 0 to 4 for five
	 * images. A new Random is created on each call.
	 */
	public int getRandomImageIndex() {
		int low = 0;
		int high = myImageList.length;
		Random r = new Random();
		return r.nextInt(high - low) + low;
	}

	/**
	 * Passes the raw query to the search screen under the extra key "search". The editor listener
	 * only calls this for the IME search action while content is online.
	 */
	public void performSearch(String searchKey) {

		Intent i = new Intent(this, SearchGlobalGridActivity.class);
		Bundle extras = new Bundle();
		extras.putString("search", searchKey);
		i.putExtras(extras);
		startActivity(i);
	}

	/**
	 * Lays the categories out in rows of numColumns square buttons, each widthPixels / numColumns
	 * wide, e.g. 1080 / 3 = 360 px. There are ceil(count / columns) rows, e.g. 10 categories in 3
	 * columns give 4 rows.
	 */
	public void fillGlobalCategories() {

		final DisplayMetrics metrics = getResources().getDisplayMetrics();

		String categories[] = getResources().getStringArray(R.array.globalCategories);
		// Obtenemos el numero de filas
		int numCategories = categories.length;

		int numColumns = getResources().getInteger(R.integer.global_categories_columns);

		int numRows = (int) Math.ceil((double) numCategories / numColumns);

		int categorySize = metrics.widthPixels / numColumns;

		for (int i = 0; i < numRows; i++) {
			LinearLayout ll = new LinearLayout(getApplicationContext());
			ll.setWeightSum(1f);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, categorySize));

			for (int j = 0; j < numColumns; j++) {

				// Row-major position, which is also the category's index in the string array. In
				// the 10-by-3 example, the last row holds only index 9 before the break.
				int index = i * numColumns + j;

				if (index >= numCategories) {
					break;
				} else {

					final CategoryGlobalButton cat = new CategoryGlobalButton(getApplicationContext(),
							categories[index], index);
					LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(categorySize,
							categorySize);
					cat.setLayoutParams(pp);
					cat.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dispatches on the button's array position. Indices 0 to 3 and 5 to 7
							// open a grid screen with a data type key and a title; index 1 uses
							// the event screen. Indices 4 and 8 open web pages, and any other
							// index does nothing. Reordering the string array therefore changes
							// which action each label triggers.
							if(cat.getmIndex() == 4){
								IntentHelper.openWebIntent(getApplicationContext(), "https://social.example/cityguide");
							} else if (cat.getmIndex() == 5) {
								
								Intent i = new Intent(MainGlobalActivity.this, GlobalGridActivity.class);
								Bundle extras = new Bundle();
								extras.putString("type_data_param", "travel_works");
								extras.putString("categoryName", getString(R.string.travelempleo));
								i.putExtras(extras);
								startActivity(i);
								
							} else if (cat.getmIndex() == 6) {
								Intent i = new Intent(MainGlobalActivity.this, GlobalGridActivity.class);
								Bundle extras = new Bundle();
								extras.putString("type_data_param", "promotions");
								extras.putString("categoryName", getString(R.string.promotion_detail_title));
								i.putExtras(extras);
								startActivity(i);
							} else if (cat.getmIndex() == 7) {
								Intent i = new Intent(MainGlobalActivity.this, GlobalGridActivity.class);
								Bundle extras = new Bundle();
								extras.putString("type_data_param", "parking");
								extras.putString("categoryName", getString(R.string.parking_detail_title));
								i.putExtras(extras);
								startActivity(i);
							} else if (cat.getmIndex() == 0) {
								Intent i = new Intent(MainGlobalActivity.this, GlobalGridActivity.class);
								Bundle extras = new Bundle();
								extras.putString("type_data_param", "places");
								extras.putString("categoryName", getString(R.string.place_detail_title));
								i.putExtras(extras);
								startActivity(i);
							} else if (cat.getmIndex() == 1) {
								Intent i = new Intent(MainGlobalActivity.this, GlobalEventActivity.class);
								Bundle extras = new Bundle();
								extras.putString("type_data_param", "events");
								extras.putString("categoryName", getString(R.string.event_detail_title));
								i.putExtras(extras);
								startActivity(i);
							} else if (cat.getmIndex() == 2) {
								Intent i = new Intent(MainGlobalActivity.this, GlobalGridActivity.class);
								Bundle extras = new Bundle();
								extras.putString("type_data_param", "routes_global");
								extras.putString("categoryName", getString(R.string.route_detail));
								i.putExtras(extras);
								startActivity(i);
							} else if (cat.getmIndex() == 3) {
								Intent i = new Intent(MainGlobalActivity.this, GlobalGridActivity.class);
								Bundle extras = new Bundle();
								extras.putString("type_data_param", "taxis");
								extras.putString("categoryName", getString(R.string.taxi_stops_title));
								i.putExtras(extras);
								startActivity(i);
							} else if (cat.getmIndex() == 8) {
								IntentHelper.openWebIntent(getApplicationContext(), mApplication.getQuavoriaUrl());
							}

						}
					});

					ll.addView(cat);

				}
			}
			globalCategories.addView(ll);
		}
	}

	/**
	 * Both show and hide update bannerVisibility even while a banner fetch is running, so the next
	 * onPostExecute respects the latest choice. They do nothing if the layout has no banner view.
	 */
	public void showBannerView() {

		if (bannerView != null) {
			bannerView.setVisibility(View.VISIBLE);
			bannerVisibility = true;
		}
	}

	public void hideBannerView() {
		if (bannerView != null) {
			bannerView.setVisibility(View.GONE);
			bannerVisibility = false;
		}
	}

	/**
	 * One fetch-and-display cycle. The runnables it posts create the next task and store it in
	 * mBannerTask, so onDestroy always cancels the most recent one.
	 */
	private class ShowBannerTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Filled in doInBackground and read on the UI thread by onPostExecute and by the delayed
		 * runnables; null means no banner was returned.
		 */
		BannerItem banner = null;
		/**
		 * The activity's handler, on the UI thread, so onDestroy removes the runnables posted here.
		 */
		final Handler handler = mHandler;

		@Override
		protected Void doInBackground(Void... params) {

			int bannerType;
			// The banner type code depends only on whether the device is a tablet.
			if(getResources().getBoolean(R.bool.isTablet)){
				bannerType = 41000;
			} else{
				bannerType = 21000;
			}
			

			banner = DataHelper.getGlobalBanner(getApplicationContext(), bannerType);
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {

			try {
				if (banner != null) {

					bannerView.setData(banner, mApplication.getKeyCityCode());
					if (bannerVisibility) {
						bannerView.setVisibility(View.VISIBLE);
					}

					// The duration is in seconds, e.g. "15" keeps the banner shown for 15000 ms. A
					// missing or empty value gives 10 s.
					Long duration;
					if (banner.getDuracion() != null && !banner.getDuracion().isEmpty()) {
						duration = Long.valueOf(banner.getDuracion());
					} else {
						duration = 10L;
					}
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							bannerEnabled = true;
							// Hides the banner after its duration, then schedules the next fetch
							// after the minimum gap.
							bannerView.setVisibility(View.GONE);
							Long nextCall;
							if (banner.getTiempo_minimo_entre_apariciones() != null
									&& !banner.getTiempo_minimo_entre_apariciones().isEmpty()) {
								// The minimum gap is in minutes, e.g. "5" gives 5 × 60 = 300 s,
								// posted as 300000 ms; it defaults to 10 s. A non-numeric gap
								// stops the cycle, as a non-numeric duration does.
								try {
									nextCall = Long.valueOf(banner.getTiempo_minimo_entre_apariciones()) * 60;
								} catch (NumberFormatException e) {
									Log.e("BANNERVIEW", "FALLA EL BANNER VIEW    ::::" + e.getMessage());
									return;
								}
							} else {

								nextCall = 10L;
							}
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBannerTask = new ShowBannerTask().execute();
								}
							}, nextCall * 1000);

						}
					}, duration * 1000);

				} else {
					// When there is no banner, the view stays hidden and the fetch is retried
					// every 10 s. The retry runs until a banner arrives or the Handler is cleared.
					bannerView.setVisibility(View.GONE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							bannerEnabled = true;
							mBannerTask = new ShowBannerTask().execute();
						}
					}, 10L * 1000);
				}
			} catch (Exception e) {

				// A non-numeric duration makes Long.valueOf throw; it lands here, and no further
				// fetch is posted, so the cycle stops.
				Log.e("BANNERVIEW", "FALLA EL BANNER VIEW    ::::" + e.getMessage());
			}

			super.onPostExecute(result);
		}
	}

}
