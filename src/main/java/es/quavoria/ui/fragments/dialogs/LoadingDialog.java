/*
 * Shows a frameless, non-cancelable loading dialog with an optional message taken from its
 * arguments. The show override passes straight through to DialogFragment. CloseThread dismisses a
 * given instance after a fixed three-second wait.
 */
package es.quavoria.ui.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.quavoria.R;
import es.quavoria.ui.widgets.CustomBoldTextView;

public class LoadingDialog extends DialogFragment {

	public static LoadingDialog newInstance(String message) {
		LoadingDialog f = new LoadingDialog();

		Bundle args = new Bundle();
		args.putString("message", message);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.loading_dialog_layout, container, false);

		CustomBoldTextView messageText = (CustomBoldTextView) v.findViewById(R.id.message);

		// A null message hides the text view entirely, while an empty string keeps it visible with
		// no text.
		if (getArguments().getString("message") != null) {
			messageText.setText(getArguments().getString("message"));
		} else {
			messageText.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.QuavoriaDialog);
		// Back presses and outside taps cannot close it, so code must call dismiss when loading
		// ends.
		setCancelable(false);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}

	class CloseThread extends Thread {

		private LoadingDialog dialog;

		public CloseThread(LoadingDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			try {
				// Waits 3000 ms before dismissing; an interrupt during the sleep logs the
				// exception and skips the dismissal.
				sleep(3000);
				dialog.dismiss();
				Log.i("autoclosedialog", "dialog dismissed");
			} catch (InterruptedException e) {
				Log.e("autoclosedialog", "exception", e);
			}
		}
	}
}
