/*
 * Gives map fragments the same action-bar and content-switch helpers as the fragment base, which
 * this class cannot inherit because it extends SupportMapFragment. Title calls reach the host only
 * when it is one of the two base activity types. switchFragment acts only under a MainActivity,
 * and any other host is ignored.
 */
package es.quavoria;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;

import es.quavoria.helpers.Constants;
import es.quavoria.ui.MainActivity;

/**
 * Base map fragment which contains common functionality for concrete implementations
 * of the map fragments in this project.
 */
public class BaseMapFragment extends SupportMapFragment implements Constants {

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
	 * Returns early when there is no host, as happens while the fragment is not attached.
	 */
	public void switchFragment(Fragment f, String title) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainActivity) {
			MainActivity ma = (MainActivity) getActivity();
			ma.switchContent(f, title);
		}
	}

}
