/*
 * A dialog fragment that says the network is unavailable; accept opens the system wireless
 * settings, and cancel just dismisses.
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
 * Warns that there is no network and offers to open the network settings.
 */
public class NetworkAlertDialog extends DialogFragment {

	public static NetworkAlertDialog newInstance() {
		return new NetworkAlertDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.alert_dialog_title))
				.setMessage(getString(R.string.network_unavailable_title))
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The dialog closes on the click, and nothing here waits for the
						// connection to come back or re-checks it.
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
