// Replacement for BetterPickers' com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment.
package com.doomonafireball.betterpickers.numberpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * Number dialog: an AlertDialog holding a number EditText (sign and decimals allowed as the
 * builder says), titled with the label. OK reports the number to the activity when it is a
 * NumberPickerDialogHandler.
 */
public class NumberPickerDialogFragment extends DialogFragment {

	public interface NumberPickerDialogHandler {
		void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber);
	}

	public static NumberPickerDialogFragment newInstance(int reference, int themeResId, int plusMinusVisibility,
			int decimalVisibility, String labelText) {
		NumberPickerDialogFragment f = new NumberPickerDialogFragment();
		Bundle args = new Bundle();
		args.putInt("reference", reference);
		// the theme is kept; the dialog is built in code with the default look
		args.putInt("theme", themeResId);
		args.putInt("plusMinusVisibility", plusMinusVisibility);
		args.putInt("decimalVisibility", decimalVisibility);
		args.putString("label", labelText);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final EditText input = new EditText(getActivity());
		int type = InputType.TYPE_CLASS_NUMBER;
		if (args.getInt("plusMinusVisibility") == View.VISIBLE)
			type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
		if (args.getInt("decimalVisibility") == View.VISIBLE)
			type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
		input.setInputType(type);
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("label"))
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString();
						double fullNumber = text.length() == 0 ? 0 : Double.parseDouble(text);
						double entered = Math.abs(fullNumber);
						int number = (int) entered;
						// Only the activity is told; the library's dialog also reports to a target
						// fragment that is a NumberPickerDialogHandler.
						if (getActivity() instanceof NumberPickerDialogHandler)
							((NumberPickerDialogHandler) getActivity()).onDialogNumberSet(args.getInt("reference"), number,
									entered - number, fullNumber < 0, fullNumber);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
