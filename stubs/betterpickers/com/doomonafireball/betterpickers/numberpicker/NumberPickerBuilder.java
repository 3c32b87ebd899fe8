// Replacement for BetterPickers' com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder.
package com.doomonafireball.betterpickers.numberpicker;

import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Collects the number dialog's settings and shows it with show().
 */
public class NumberPickerBuilder {

	private FragmentManager manager;
	private int styleResId = -1;
	private int plusMinusVisibility = View.VISIBLE;
	private int decimalVisibility = View.VISIBLE;
	private String labelText;

	public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
		this.manager = manager;
		return this;
	}

	public NumberPickerBuilder setStyleResId(int styleResId) {
		this.styleResId = styleResId;
		return this;
	}

	public NumberPickerBuilder setPlusMinusVisibility(int plusMinusVisibility) {
		this.plusMinusVisibility = plusMinusVisibility;
		return this;
	}

	public NumberPickerBuilder setDecimalVisibility(int decimalVisibility) {
		this.decimalVisibility = decimalVisibility;
		return this;
	}

	public NumberPickerBuilder setLabelText(String labelText) {
		this.labelText = labelText;
		return this;
	}

	public void show() {
		// The dialog is shown with no check that a fragment manager was set, unlike the library's
		// show(), which logs an error and returns when it is missing.
		NumberPickerDialogFragment.newInstance(-1, styleResId, plusMinusVisibility, decimalVisibility, labelText)
				.show(manager, "number_dialog");
	}
}
