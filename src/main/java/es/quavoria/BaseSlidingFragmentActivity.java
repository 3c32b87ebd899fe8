/*
 * Hosts the app's screens beside a sliding side menu. onCreate puts a MenuFragment behind the
 * content, locks orientation by device type and styles the menu and action bar. After that,
 * navigation goes through switchContent, which replaces content_frame and records each swap on the
 * back stack under its tag. The home button toggles the menu, and an offline-content preference
 * blocks the weather screen and drives checkOfflineAvailability.
 */
package es.quavoria;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.Constants;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.ConfigFragment;
import es.quavoria.ui.fragments.MenuFragment;
import es.quavoria.ui.fragments.WeatherFragment;
import es.quavoria.ui.widgets.TypefaceSpan;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity implements Constants {

	public SlidingMenu sm;
	/**
	 * Set only after a restore or on the first refreshMenu call; a fresh onCreate adds the menu
	 * fragment without keeping a reference to it here.
	 */
	public MenuFragment menuFragment;
	protected Fragment mContent;
	public QuavoRiaApplication mApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		mApplication = (QuavoRiaApplication) getApplication();
		// After a restore the FragmentManager has already re-created the menu fragment, so only
		// its reference is fetched; adding another one here would stack a second copy.
		if (savedInstanceState == null) {

			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			t.replace(R.id.menu_frame, new MenuFragment());
			t.commit();
		} else {
			menuFragment = (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		// Tablets are held in landscape and other devices in portrait, as chosen by the isTablet
		// resource.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Margin mode lets the menu be dragged open only from the screen edge, which leaves other
		// swipes to the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		setActionBarTitle("");
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_background)));
	}
	
	/**
	 * Styles the whole title white in the Semibold font and clears any subtitle, so it replaces a
	 * pair set by setActionBarSubTitle.
	 */
	public void setActionBarTitle(String title) {
		SpannableString styledTitle = new SpannableString(title);
		styledTitle.setSpan(new TypefaceSpan(this, "OpenSans-Semibold.ttf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(styledTitle);
		actionBar.setSubtitle(null);
	}
	
	public void setActionBarSubTitle(String title, String subtitle) {
		// The title is upper-cased in Semibold and the subtitle is kept as given in Regular, both
		// in white; "Parking" with "Centre" shows PARKING over Centre.
		SpannableString styledTitle = new SpannableString(title.toUpperCase());
		styledTitle.setSpan(new TypefaceSpan(this, "OpenSans-Semibold.ttf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString styledSubtitle = new SpannableString(subtitle);
		styledSubtitle.setSpan(new TypefaceSpan(this, "OpenSans-Regular.ttf"), 0, styledSubtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledSubtitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, styledSubtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(styledTitle);
		actionBar.setSubtitle(styledSubtitle);

	}
	
	/**
	 * With no stored reference, the fragment currently in menu_frame is fetched before it is asked
	 * to rebuild.
	 */
	public void refreshMenu() {
		if (menuFragment == null) {
			menuFragment = (MenuFragment) BaseSlidingFragmentActivity.this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
		menuFragment.refreshMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not matched below go to the superclass, and its result is returned instead.
		boolean handled=true;
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		case R.id.action_weather:
			if (PreferencesHelper.isOfflineContent(getApplicationContext())) {
				DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
			} else {
				switchContent(new WeatherFragment(), "weather");
			}
			break;
		case 0:
			switchContent(new ConfigFragment(), "config_fragment");
			break;
		default:
			handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public void testLoadingDialog() {
		// Acts as a toggle: an existing loading_dialog fragment is removed, otherwise a new
		// loading dialog is shown.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("loading_dialog");
		if (prev != null)
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
		else
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), "Probando....");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	public SlidingMenu getMenu() {
		return sm;
	}

	/**
	 * Function to clear the FragmentManager backward history. Pops every
	 * back stack entry except the first one.
	 */

	public void clearBackStab() {
		FragmentManager fm = getSupportFragmentManager();

		// popBackStack only queues the pop, so the entry count stays fixed during the loop and
		// count minus one pops are queued; with 4 entries, i runs from 1 to 3 and three pops leave
		// the first entry.
		for (int i = 1; i < fm.getBackStackEntryCount(); i++) {
			fm.popBackStack();
		}
	}

	/**
	 * Method to replace the Fragment presented in the main Layout.
	 * @param fragment Fragment to show in the main Layout
	 * @param tag Name of the fragment (It usually names the action that shows)
	 */
	
	public void switchContent(final Fragment fragment, final String tag) {
		// The tag is registered with the application even when fragment is null, and in that case
		// nothing else happens.
		ApplicationHelper.registerLoadFragment(mApplication, tag);
		if (fragment != null) {
			mContent = fragment;
			// Adding the swap to the back stack under the tag lets Back restore the previous
			// fragment; showContent then closes the menu so the new screen is visible.
			getSupportFragmentManager()
				.beginTransaction()
				.addToBackStack(tag)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.replace(R.id.content_frame, fragment)
				.commit();
			getSlidingMenu().showContent();
		}
	}

	@Override
	public void onBackPressed() {
		// With an empty back stack the activity is finished; the superclass handler still runs
		// afterwards in every case, so with entries present Back pops the latest fragment.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 0)
			finish();
		super.onBackPressed();
	}

	/**
	 * Method to validate offline access. Shows the "offline unavailable"
	 * dialog when access is not granted.
	 * 
	 * @param ctx Context
	 * @param offlineAvailability flag that must be true, together with the offline content preference
	 * @return True if offline content is enabled and the flag is true, otherwise False
	 */
	
	public boolean checkOfflineAvailability(Context ctx, boolean offlineAvailability) {
		boolean check = false;
		// Both the preference and the flag must be true; if either is false, the method returns
		// false and shows the dialog.
		if (PreferencesHelper.isOfflineContent(ctx) && offlineAvailability)
			check = true;
		else
			DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
		return check;
	}

	/**
	 * Method for checking if location is active
	 * @return True if location is enabled otherwise False 
	 */
	
	public boolean checkLocationEnabled() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false, network_enabled = false;
		// Each provider is queried in its own try, so an exception from one leaves that provider
		// counted as disabled without skipping the other; either one enabled is enough.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		return gps_enabled || network_enabled;
	}

	public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
}
