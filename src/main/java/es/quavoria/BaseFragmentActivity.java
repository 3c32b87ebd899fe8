/*
 * Base activity that locks screen orientation by device class, styles action-bar titles with
 * custom fonts in white, finishes on the Up button and shows an offline indicator in the menu.
 * Fragments reach the title styling through their own setActionBarTitle and setActionBarSubTitle
 * forwarding. It also offers the same availability checks as the fragment base class. Checks that
 * fail show a message dialog through the support fragment manager and return false.
 */
package es.quavoria;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import es.quavoria.helpers.Constants;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.widgets.TypefaceSpan;

import java.util.Collection;
import java.util.Locale;

/**
 * Base activity which contains common functionality for concrete implementations
 * of the activities in this project.
 */
public class BaseFragmentActivity extends ActionBarActivity implements Constants {
	private static final String TAG = "BaseFragmentActivity";
	Locale myLocale;
    /**
     * Set after super.onCreate; the cast throws ClassCastException unless the application class
     * extends QuavoRiaApplication.
     */
    public QuavoRiaApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The isTablet boolean resource selects landscape for tablets and portrait otherwise, so
        // each device class keeps one orientation.
        if (getResources().getBoolean(R.bool.isTablet))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
		    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mApplication = (QuavoRiaApplication) getApplication();
	}

	/**
	 * Cambiar titulo de la ActionBar determinada
	 */
	public void setActionBarTitle(String actionBarTitle) {

		// Both spans cover the full text from 0 to its length, so an empty title gives zero-length
		// spans. The subtitle is cleared so nothing from an earlier setActionBarSubTitle call
		// stays visible.
		SpannableString styledTitle = new SpannableString(actionBarTitle);
		styledTitle.setSpan(new TypefaceSpan(this, "OpenSans-Semibold.ttf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(styledTitle);
		actionBar.setSubtitle(null);
	}

	public void setActionBarSubTitle(String actionBarTitle, String actionBarSubTitle) {
		// Only the title is upper-cased, using the default locale; the subtitle keeps its case and
		// uses the light font.
		SpannableString styledTitle = new SpannableString(actionBarTitle.toUpperCase());
		styledTitle.setSpan(new TypefaceSpan(this, "OpenSans-Semibold.ttf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString styledSubtitle = new SpannableString(actionBarSubTitle);
		styledSubtitle.setSpan(new TypefaceSpan(this, "OpenSans-Light.ttf"), 0, styledSubtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledSubtitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, styledSubtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(styledTitle);
		actionBar.setSubtitle(styledSubtitle);

	}

	// RESPONDER LA ACCION DEL BOTON DE VOLVER ATRAS DE LA TOP-BAR
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up/Home simply finishes this activity, returning to the previous one in the task.
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	// Opcion del menu que indica el modo offline
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses order 0, unlike the fragments' order 1, and returns true so the menu is displayed
		// even when no item was added.
		if (PreferencesHelper.isOfflineContent(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				menu.add(0, 0, 0, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				menu.add(0, 0, 0, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline);
			}
		}
		return true;
	}

	/**
	 * Método para comprobación si un conjunto de valores está contenido en otro
	 * 
	 * @param subset
	 *            Conjunto buscado
	 * @param superset
	 *            Conjunto donde buscar
	 */
	protected boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		// Checks each element with contains, so an empty subset yields true and duplicates in the
		// subset need only one match. For example, {a, a} in {a, b} is true, and {a, c} stops with
		// false at c.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public boolean checkOfflineAvailability(Context _context, boolean _offlineAvailability) {
		boolean result;
		// Same rule as the fragment version but with an explicit context: true only when offline
		// mode is on and the flag is set, otherwise a dialog and false.
		if (PreferencesHelper.isOfflineContent(_context) && _offlineAvailability) {
			result = true;
		} else {
			DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
			result = false;
		}
		return result;
	}

	public boolean checkLocationEnabled() {
		// Queries the activity's own location service; either enabled provider makes the result
		// true, and a failing query counts as disabled.
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false, network_enabled = false;
		try {
			gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		return gps_enabled || network_enabled;
	}

	/**
	 * Comprobacion si la red esta disponible o no
	 */
	public static boolean isNetworkAvailable(Context aContext) {
		final ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Uses the application context for both the preference and the network checks. Offline mode on
	 * with flag false, or online with warn set and no network, shows the matching dialog and
	 * returns false; every other combination returns true.
	 */
	public boolean handleAvailable(boolean _offlineAvailability, boolean _warnInternetAvailability) {
		boolean result = true;
		if (PreferencesHelper.isOfflineContent(getApplicationContext())) {
			// Comprobar si existe contenido para modo offline
			if (!_offlineAvailability) {
				DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
				result = false;
			}
		} else {
			// Comprobar error de red
			if (_warnInternetAvailability && !isNetworkAvailable(getApplicationContext())) {
				DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.network_unavailable_title));
				result = false;
			}
		}
		return (result);
	}

}
