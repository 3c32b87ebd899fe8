/*
 * A dialog fragment that asks the user to confirm calling a number and, on accept, opens the
 * dialer with that number filled in. The number travels in the fragment's arguments, so it is
 * still there when the fragment is recreated.
 */
package es.quavoria.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import es.quavoria.R;

/**
 * Asks to confirm a call to the given number, then opens the dialer with it.
 */
public class CallPhoneDialog extends DialogFragment {

	/**
	 * Use this factory, not the constructor: the platform recreates fragments through the
	 * no-argument constructor, so the number must live in the arguments bundle.
	 */
	public static CallPhoneDialog newInstance(String phone) {
		CallPhoneDialog frag = new CallPhoneDialog();
		Bundle args = new Bundle();
		args.putString("phone", phone);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String phone = getArguments().getString("phone");
		return new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.alert_dialog_title))
				.setMessage("¿Llamar al " + phone + "?")
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// ACTION_DIAL only fills in the dialer, and the user still places the
						// call, so no call permission is involved.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
