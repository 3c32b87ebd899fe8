// Replacement for BetterPickers' com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog.
package com.doomonafireball.betterpickers.calendardatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

/**
 * Date dialog: an AlertDialog holding a DatePicker; OK reports the picked date to the listener.
 */
public class CalendarDatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener mCallBack;

	public static CalendarDatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		CalendarDatePickerDialog f = new CalendarDatePickerDialog();
		f.mCallBack = callBack;
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", monthOfYear);
		args.putInt("day", dayOfMonth);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final DatePicker picker = new DatePicker(getActivity());
		picker.updateDate(getArguments().getInt("year"), getArguments().getInt("month"), getArguments().getInt("day"));
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						picker.clearFocus();
						if (mCallBack != null)
							mCallBack.onDateSet(CalendarDatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
