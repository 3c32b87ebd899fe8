/*
 * A dialog fragment that shows a single message with an accept button, which only dismisses it.
 */
package es.quavoria.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import es.quavoria.R;

/**
 * Shows a message with an accept button.
 */
public class MessageAlertDialog extends DialogFragment {

	/**
	 * The message is kept in the arguments bundle so it survives the platform recreating the
	 * fragment, for example after a rotation.
	 */
	public static MessageAlertDialog newInstance(String message) {
		MessageAlertDialog frag = new MessageAlertDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(R.string.accept, null)
				.create();
	}
}
