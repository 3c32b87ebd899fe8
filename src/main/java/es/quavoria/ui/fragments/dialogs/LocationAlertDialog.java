/*
 * A dialog fragment that says location is disabled; accept opens the system location settings
 * screen, and cancel just dismisses.
 */
package es.quavoria.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import es.quavoria.R;

/**
 * Warns that location is off and offers to open the location settings.
 */
public class LocationAlertDialog extends DialogFragment {

	public static LocationAlertDialog newInstance() {
		return new LocationAlertDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.alert_dialog_title))
				.setMessage(getString(R.string.location_disabled))
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The click also closes the dialog, and nothing here reports back when the
						// user returns from settings, so location has to be checked again
						// elsewhere.
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
