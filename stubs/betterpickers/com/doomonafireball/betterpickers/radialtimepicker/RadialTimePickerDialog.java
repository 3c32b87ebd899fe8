// Replacement for BetterPickers' com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog.
package com.doomonafireball.betterpickers.radialtimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

/**
 * Time dialog: an AlertDialog holding a TimePicker; OK reports the picked time to the listener.
 */
public class RadialTimePickerDialog extends DialogFragment {

	public interface OnTimeSetListener {
		void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
	}

	private OnTimeSetListener mCallback;

	public static RadialTimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
		RadialTimePickerDialog f = new RadialTimePickerDialog();
		f.mCallback = callback;
		Bundle args = new Bundle();
		args.putInt("hour", hourOfDay);
		args.putInt("minute", minute);
		args.putBoolean("is24h", is24HourMode);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final TimePicker picker = new TimePicker(getActivity());
		picker.setIs24HourView(getArguments().getBoolean("is24h"));
		picker.setCurrentHour(getArguments().getInt("hour"));
		picker.setCurrentMinute(getArguments().getInt("minute"));
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCallback != null)
							mCallback.onTimeSet(RadialTimePickerDialog.this, picker.getCurrentHour(), picker.getCurrentMinute());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
