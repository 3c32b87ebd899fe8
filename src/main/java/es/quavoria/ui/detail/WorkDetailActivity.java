/*
 * Shows one work item that arrives as JSON in the "data" intent extra. onCreate parses it into
 * mItem, and refreshDetailInfo inflates the layout and fills in the title, dates, HTML text and a
 * one-image slide show. Contact and POI buttons appear only when the item has the data they need.
 * onStart logs the view with the item id, and the options menu either shares the title or opens
 * directions from the last known location to the item's coordinates. refreshDetailInfo must run
 * after mItem is set, because its phone and mail parts read the field rather than its argument.
 */
package es.quavoria.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.ImageUrlPagerAdapter;
import es.quavoria.data.model.I18nTranslations;
import es.quavoria.data.model.Image;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailActivity extends SecondLevelFragmentActivity{
	
	//FIELDS

	private static String TAG = "EventDetailActivity";
	/**
	 * Set only in onCreate, and only when the "data" extra is present; onStart, the menu and the
	 * click listeners all read it later.
	 */
	public WorkItem mItem=null;
	public CustomTextView addressText, cityText, descText, dateText;
	public ImageButton phoneButton, mailButton;
	public CustomButton moreButton, favButton, distanceButton;
	public CustomBoldTextView nameText;
	public WebView webData;
	ImageUrlPagerAdapter mImageAdapter;
    ViewPager mSlideShow;
    PageIndicator mSlideIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get data from comming intent
        final Bundle extras = getIntent().getExtras();
        // getString returns null for a missing key, so both the extras and the key are checked
        // before Gson parses the string.
        if (extras != null && extras.getString("data") != null) {
            final Gson gson = new Gson();
			mItem = gson.fromJson(extras.getString("data"), WorkItem.class);
        }
        refreshDetailInfo(mItem);
	}
	
	/**
	 * Wraps the title under the key "name" in a new Bundle.
	 */
	public Bundle getTitleInArgument(String title) {
		Bundle arg = new Bundle();
		arg.putString("name", title);
		return arg;
	}
	
	public void refreshDetailInfo(final WorkItem item){
		// Inflates a fresh layout on every call, so every view field below is looked up and every
		// listener is set again.
		setContentView(R.layout.work_detail_layout);
		
		 // Image slide show
        mSlideShow = (ViewPager) findViewById(R.id.slide);
        phoneButton = (ImageButton) findViewById(R.id.callButton);
		mailButton = (ImageButton) findViewById(R.id.mailButton);
		nameText = (CustomBoldTextView) findViewById(R.id.name);
		moreButton = (CustomButton) findViewById(R.id.moreButton);
		descText = (CustomTextView) findViewById(R.id.descText);
		addressText = (CustomTextView) findViewById(R.id.address);
		cityText = (CustomTextView) findViewById(R.id.city);
		dateText = (CustomTextView) findViewById(R.id.dateTo);
		webData = (WebView) findViewById(R.id.descData);
		
		//Favorite button is hidden
		favButton = (CustomButton) findViewById(R.id.favButton);
		favButton.setVisibility(View.GONE);
		
		//Distance, city and address are hidden
		distanceButton = (CustomButton) findViewById(R.id.distanceButton);
		distanceButton.setVisibility(View.GONE);
		cityText.setVisibility(View.GONE);
		addressText.setVisibility(View.GONE);
		
		//Button "for more information"
		if(item.getPoiId()!=null && !item.getPoiId().isEmpty() && item.getPoi()!=null && item.getPoi().getActive()!=null && item.getPoi().getActive()){
			// Listeners are attached only when the item links to a POI that is marked active;
			// otherwise the button is hidden.
			moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent (getApplicationContext(),PoiDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("id",item.getPoiId());
					extras.putString("categoryName", "");
					i.putExtras(extras);
					// Needed because the activity is started from the application context rather
					// than from an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(i);
				}
			});
		}else{
			moreButton.setVisibility(View.GONE);
		}
		
        //Set up the Phone call button to call the work contact number, hide it if there is no number
        if(mItem.getPhone()!=null && !mItem.getPhone().isEmpty()){
        	phoneButton.setVisibility(View.VISIBLE);
	        phoneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.showCallPhoneDialog(getSupportFragmentManager(), mItem.getPhone());
				 }
		    });
        }else{
        	phoneButton.setVisibility(View.GONE);
        }
        
        //Set up the Mail button to send a mail to the work contact mail, hide it if there is no mail
        if(mItem.getMail()!=null && !mItem.getMail().isEmpty()){
        	mailButton.setVisibility(View.VISIBLE);
        	mailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentHelper.openMailIntent(getApplicationContext(), mItem.getMail(), getString(R.string.work_detail_title), mItem.getI18nTranslations().get(0).getTitle());
				}
			});
        }else{
        	mailButton.setVisibility(View.GONE);
        }
        
		// With a travel start date, the text reads "from <start> " and then "to <end>" if an end
		// date exists; an end date alone is never shown. Without a travel start date, only the
		// publish date is used, parsed as dd/MM/yyyy.
		StringBuilder date = new StringBuilder();
		
		if(item.getStart_date_travelwork()!=null && !item.getStart_date_travelwork().isEmpty()){
			if (item.getStart_date_travelwork()!=null && !item.getStart_date_travelwork().isEmpty()) {
				date.append(getString(R.string.date_from) + " " + DateHelper.formateDateTravelWork(item.getStart_date_travelwork())+" ");
			} 
			if (item.getEnd_date_travelwork()!=null && !item.getEnd_date_travelwork().isEmpty()) {
				date.append(getString(R.string.date_to) + " " + DateHelper.formateDateTravelWork(item.getEnd_date_travelwork()));
			}
		}else{
			if (item.getStartDate()!=null && !item.getStartDate().isEmpty()) {
				date.append(getString(R.string.publish_to) + " " + DateHelper.formateDateFromString("dd/MM/yyyy", item.getStartDate()));
			} 
		}
	
		// The builder's text is never null, so the check that decides is the empty one: with no
		// dates at all, the date row is hidden.
		if (date.toString()!=null && !date.toString().isEmpty()) {	
			dateText.setText(date.toString());
		}else{
			dateText.setVisibility(View.GONE);
		}
	    // Title, text, mail subject and share message all use the first translation, so the list
	    // must hold at least one entry.
	    nameText.setText(item.getI18nTranslations().get(0).getTitle());
		webData.getSettings().setJavaScriptEnabled(false);
		// The same HTML is loaded with JavaScript off and no base URL, so relative links and
		// images in it have nothing to resolve against.
		webData.loadDataWithBaseURL(null, item.getI18nTranslations().get(0).getText(), "text/html", "UTF-8", null);
		
		// In the global build this hides the POI button even when the check above made it
		// clickable.
		if(this.getResources().getBoolean(R.bool.isGlobal)){
			favButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
		}
		
		descText.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));
		// The pager always gets a list of exactly one Image built from the item's image, so the
		// indicator shows a single page.
		List<Image> placeImages = new ArrayList<Image>();
		Image img = new Image();
		img.setImage(item.getImage());
		placeImages.add(img);
		mImageAdapter = new ImageUrlPagerAdapter(getApplicationContext(), placeImages, mApplication.getKeyCityCode());
        mSlideShow.setAdapter(mImageAdapter);
        mSlideIndicator = (CirclePageIndicator) findViewById(R.id.slideIndicator);
        mSlideIndicator.setViewPager(mSlideShow);
        
        setActionBarSubTitle(getString(R.string.work_detail_title), item.getI18nTranslations().get(0).getTitle());
	    
	}
	
	@Override
	public void onStart() {
		// Runs on every start, including each return to this screen, and needs mItem to be set.
		ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_EMPLEO",mItem.getId());
		super.onStart();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.details, menu);
        return true;
	}


	/** Options menu **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.action_share:
				IntentHelper.shareMessage(getApplicationContext(), mApplication, getString(R.string.share_work_title) + " " + mItem.getI18nTranslations().get(0).getTitle());
	            return true;
	        case R.id.action_goto:
	        	// Without both coordinates set and numeric there is nowhere to go.
	        	try {
	        		// The origin is the last known location. A null or non-numeric coordinate
	        		// string makes Double.valueOf throw one of the two caught exceptions, so the
	        		// tap does nothing and still returns true.
	        		IntentHelper.openGoToIntent(getApplicationContext(), LocationHelper.getLastLatLng(), new LatLng(Double.valueOf(mItem.getLocation_latitude()), Double.valueOf(mItem.getLocation_longitude())));
	        	} catch (NumberFormatException | NullPointerException e) {
	        	}
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
    }

}
