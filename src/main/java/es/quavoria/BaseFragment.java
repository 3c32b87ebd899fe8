/*
 * Supplies shared helpers for the app's fragments. It keeps a reference to the application object,
 * forwards action-bar title changes and content switches to the hosting activity, and gates
 * actions on offline mode, network and location state. Title and switch calls only act when the
 * host is one of the known activity types, and otherwise do nothing. When an availability check
 * returns false it has already shown a message dialog, so callers only need to stop.
 */
package es.quavoria;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import es.quavoria.helpers.Constants;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.MainActivity;

/**
 * Base fragment which contains common functionality for concrete implementations
 * of the fragments in this project.
 */
public class BaseFragment extends Fragment implements Constants {

    /**
     * Shared application object; null until onCreate runs, so checkLocationEnabled must not be
     * called before that.
     */
    public QuavoRiaApplication mApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {

        // Cast fails with ClassCastException unless the application class extends
        // QuavoRiaApplication. It is assigned before super.onCreate.
        mApplication = (QuavoRiaApplication) getActivity().getApplication();

		super.onCreate(savedInstanceState);
	}
    
    /**
     * Forwards to whichever base activity hosts this fragment; any other host, or no host at all,
     * is ignored.
     */
    public void setActionBarTitle(String actionBarTitle) {
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
			BaseFragmentActivity ba = (BaseFragmentActivity) activity;
			ba.setActionBarTitle(actionBarTitle);
		} else if (activity instanceof BaseSlidingFragmentActivity) {
			BaseSlidingFragmentActivity ba = (BaseSlidingFragmentActivity) activity;
			ba.setActionBarTitle(actionBarTitle);
		}
    }

	public void setActionBarSubTitle(String actionBarTitle, String actionBarSubTitle) {
		Activity activity = getActivity();
		if (activity instanceof BaseFragmentActivity) {
			BaseFragmentActivity ba = (BaseFragmentActivity) activity;
			ba.setActionBarSubTitle(actionBarTitle, actionBarSubTitle);
		} else if (activity instanceof BaseSlidingFragmentActivity) {
			BaseSlidingFragmentActivity ba = (BaseSlidingFragmentActivity) activity;
			ba.setActionBarSubTitle(actionBarTitle, actionBarSubTitle);
		}
	}

	/**
	 * Only a MainActivity host can swap content; with no host or another host type the call does
	 * nothing.
	 */
	public void switchFragment(Fragment f, String title) {
		if (getActivity() == null)
			return;

        if (getActivity() instanceof MainActivity) {
			MainActivity ma = (MainActivity) getActivity();
			ma.switchContent(f, title);
		}
	}

	/**
	 * Returns true only when the caller's flag and the stored offline-content preference are both
	 * set. For example, flag true with offline mode off shows the offline-unavailable dialog and
	 * returns false.
	 */
	public boolean handleOfflineAvailability(boolean _offlineAvailability) {
		boolean result;
		if (_offlineAvailability && PreferencesHelper.isOfflineContent(getActivity())) {
			result = true;
		} else {
			DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
			result = false;
		}
		return (result);

	}

	/**
	 * In offline mode only the caller's offline flag matters; online, the network is checked only
	 * when the warn flag is set. For example, online with warn true and no active network shows
	 * the network dialog and returns false, while warn false returns true without checking.
	 */
	public boolean handleAvailable(boolean _offlineAvailability, boolean _warnInternetAvailability) {
		boolean result = true;
		if (PreferencesHelper.isOfflineContent(getActivity())) {
			// Comprobar si existe contenido para modo offline
			if (!_offlineAvailability) {
				DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
				result = false;
			}
		} else {
			// Comprobar error de red
			if (_warnInternetAvailability && !isNetworkAvailable(getActivity())) {
				DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.network_unavailable_title));
				result = false;
			}
		}
		return (result);
	}

	/**
	 * True if either the GPS or the network location provider is enabled; an exception from either
	 * query leaves that flag false.
	 */
	public boolean checkLocationEnabled() {
		LocationManager manager = (LocationManager) mApplication.getSystemService(Context.LOCATION_SERVICE);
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
	 * Opcion del menu que indica el modo offline
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the offline indicator with id 0 and order 1 only while offline content is selected.
		// setShowAsAction exists only from Honeycomb on, so older versions add the item without
		// it.
		if (PreferencesHelper.isOfflineContent(getActivity())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				menu.add(0, 0, 1, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				menu.add(0, 0, 1, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline);
			}

		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Comprobacion si la red esta disponible o no
	 */
	public static boolean isNetworkAvailable(Context aContext) {
		// Any non-null active network info counts as available; its connected state is not
		// examined.
		final ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}
}
