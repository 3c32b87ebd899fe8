/*
 * Shows one promotion's details. onCreate takes the item either from a JSON "data" extra or, given
 * only an "id" extra, from GetPromotionInfoTask, which searches the city's promotion list off the
 * UI thread. Both paths end in refreshDetailInfo, which sets the layout and fills the views. mItem
 * is shared state: the task writes it, and onStart and the menu handlers read it, doing nothing
 * while it is still null.
 */
package es.quavoria.ui.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.ImageUrlPagerAdapter;
import es.quavoria.data.model.Image;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one promotion, built from a JSON item passed in the "data" extra or, without
 * it, from a background load of the promotion named by the "id" extra.
 */
public class PromotionDetailActivity extends SecondLevelFragmentActivity{
	private static String TAG="PromotionActivity";
	public CustomTextView desc;
	public CustomTextView date;
	public CustomButton favButton;
	public CustomButton moreButton;
	public CustomBoldTextView name;
	/**
	 * Built anew on each refreshDetailInfo call from the item's images and the current city code.
	 */
	ImageUrlPagerAdapter mImageAdapter;
	ViewPager mSlideShow;
	PageIndicator mSlideIndicator;
	PageIndicator mTabIndicator;
	LinearLayout mItemDetail;
	/**
	 * Set only when there is no "data" extra. The background task matches promotions against it.
	 */
	String mId=null;
	PromotionItem mItem = null;
	private WebView webData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras(); 
		// "data" wins over "id": with both extras present, the JSON item is used and mId stays
		// null.
		if (extras != null && extras.getString("data") != null){
			Gson gson = new Gson();
			mItem = gson.fromJson(extras.getString("data"), PromotionItem.class);
		} else if (extras != null){
			mId = extras.getString("id");
		}

		if (mItem == null){
			// The task handle is kept in mTask. With no extras at all, mId is null and the task
			// finds nothing.
			mTask = new GetPromotionInfoTask().execute();
		} else {
			refreshDetailInfo(mItem);
		}
		
	}


	/**
	 * Wraps a title in a Bundle under the "name" key.
	 */
	public Bundle getTitleInArgument(String title) {
		Bundle arg = new Bundle();
		arg.putString("name",title);
		return arg;
	}
	
	public void refreshDetailInfo(final PromotionItem item){
		// The layout is set here rather than in onCreate, so the content view appears only once an
		// item is available. Every view lookup below depends on this call coming first.
		setContentView(R.layout.promotion_layout);
		mSlideShow = (ViewPager)findViewById(R.id.slide);
		this.name = (CustomBoldTextView)findViewById(R.id.nameText);
		this.date = (CustomTextView)findViewById(R.id.dateText);
		this.favButton = (CustomButton)findViewById(R.id.favButton);
		this.moreButton = (CustomButton)findViewById(R.id.moreButton);
		this.desc = (CustomTextView)findViewById(R.id.descText);
		this.webData = (WebView)findViewById(R.id.descData);

		if (getResources().getBoolean(R.bool.isGlobal)) {
			this.favButton.setVisibility(View.GONE);
			this.moreButton.setVisibility(View.GONE);
		}

		// The link to the point of interest is offered only for a non-empty POI id whose POI is
		// present and active. The null check on getActive() comes before the comparison so the
		// Boolean is never unboxed while null.
		if (item.getPoiId() != null && !item.getPoiId().isEmpty() && item.getPoi() != null && item.getPoi().getActive() != null && item.getPoi().getActive() == true){
			this.moreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), PoiDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("id", item.getPoiId());
					extras.putString("categoryName", "");
					intent.putExtras(extras);
					// Required because the activity is started from the application context rather
					// than this activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(intent);
				}
			});
		} else {
			this.moreButton.setVisibility(View.GONE);
		}
		

		if (!item.getCupon()){
			
			this.favButton.setVisibility(View.GONE);
			
		} else {
		
			this.favButton.setVisibility(View.VISIBLE);

			this.favButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v){

					// Stays "" when the first translation has no coupon title, so the dialog never
					// receives null.
					String title_cupon = "";

					if (item.getI18nTranslations().get(0).getTitle_cupon() != null){
						title_cupon = item.getI18nTranslations().get(0).getTitle_cupon();
					}

					DialogHelper.showCouponDialog(getSupportFragmentManager(), item.getImageCupon(), title_cupon, mApplication.getKeyCityCode());

				}

			});

		}

		// Without gallery images, fall back to the icon as the only slide
		if (item.getImages() == null || item.getImages().size() == 0){
			List<Image> images = new ArrayList<Image>();
			Image image = new Image();
			image.setImage(item.getImageIcon());
			images.add(image);
			item.setImages(images);
		}
		
        mImageAdapter = new ImageUrlPagerAdapter(getApplicationContext(),item.getImages(),mApplication.getKeyCityCode());
        mSlideShow.setAdapter(mImageAdapter); 
        mSlideIndicator = (CirclePageIndicator)findViewById(R.id.slideIndicator);
        mSlideIndicator.setViewPager(mSlideShow);

		// With a title, it fills the name view and becomes the action bar subtitle under the fixed
		// heading. Without one, only the heading is shown.
		if (item.getI18nTranslations().get(0).getTitle() != null){
			this.name.setText(item.getI18nTranslations().get(0).getTitle());
			setActionBarSubTitle(getString(R.string.promotion_detail_title), item.getI18nTranslations().get(0).getTitle());
		} else {
			setActionBarTitle(getString(R.string.promotion_detail_title));
		}

		// The same HTML text goes both into desc as spanned text and into the WebView. The WebView
		// has JavaScript disabled and loads with a null base URL.
		if (item.getI18nTranslations().get(0).getText() != null){
			findViewById(R.id.dateFromText).setVisibility(View.VISIBLE);
			findViewById(R.id.descData).setVisibility(View.VISIBLE);
			this.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()), TextView.BufferType.SPANNABLE);
			webData.getSettings().setJavaScriptEnabled(false);
			webData.loadDataWithBaseURL (null, item.getI18nTranslations().get(0).getText(), "text/html", "UTF-8", null);
		} else {
			findViewById(R.id.dateFromText).setVisibility(View.GONE);
			findViewById(R.id.descData).setVisibility(View.GONE);
		}

		if (item.getEndDate() != null){
			// The end date is reformatted to a day/month/year hour:minute pattern. dateFromText is
			// hidden when either the text or the end date is missing.
			this.date.setText(DateHelper.formateDateFromString("dd/MM/yyyy HH:mm", item.getEndDate()));
		} else {
			findViewById(R.id.dateFromText).setVisibility(View.GONE);
			this.date.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStart() {
		// The item may still be loading in the background task
		if (mItem != null) {
			// Records the view under the "DETALLE_DE_PROMOCION" key with the item's id.
			ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_PROMOCION", mItem.getId());
		}
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_share:
			// Nothing to share until the item is loaded.
			if (this.mItem != null) {
				// The shared message is the localized share title, a space, then the first
				// translation's title.
				IntentHelper.shareMessage(getApplicationContext(),mApplication,getString(R.string.share_promotion_title)+" "+this.mItem.getI18nTranslations().get(0).getTitle());
			}
			break;
		case R.id.action_goto:
			// Navigation starts only when the item is loaded and has a position.
			if (this.mItem != null && this.mItem.getPosition() != null) {
				// Route goes from the last known location to the promotion's position.
				IntentHelper.openGoToIntent(getApplicationContext(),LocationHelper.getLastLatLng(),this.mItem.getPosition());
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}


	// Task para cargar el detalle de la promoción

	public class GetPromotionInfoTask extends AsyncTask<Void, Void, Void> {

		public GetPromotionInfoTask(){
			super();
		}

		@Override
		protected void onPreExecute() {
			// Shown before the background load starts. onPostExecute dismisses it whatever the
			// outcome.
			DialogHelper.showLoadingDialog(getSupportFragmentManager(),getString(R.string.loading_promotion_title));
		}

		@Override
		protected Void doInBackground(Void... param) {
			// Runs off the UI thread; the result is handed over only through mItem, which
			// onPostExecute reads. Without the requested id in the list, mItem stays null.
			List<PromotionItem> promotions = DataHelper.getPromotions(getApplicationContext(),mApplication.getKeyCityCode());
			if (mId != null && promotions != null) {
				// The loop does not stop at a match, so if several promotions share the id, the
				// last one is kept.
				for (PromotionItem promotion : promotions) {
					if (mId.equals(promotion.getId())) {
						mItem = promotion;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mItem != null){
				// When no promotion matched, the layout is never set, and only the loading dialog
				// is dismissed.
				refreshDetailInfo(mItem);
			}
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
		}
	}

}
