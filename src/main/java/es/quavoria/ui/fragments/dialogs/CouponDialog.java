/*
 * Displays a frameless, non-cancelable coupon made of an image loaded through
 * ImageHelper.loadBanner and an optional caption. Both come from the arguments that newInstance
 * stores. Within the view, the close button is the only control that dismisses it.
 */
package es.quavoria.ui.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.helpers.Constants;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.widgets.CustomTextView;

public class CouponDialog extends DialogFragment implements Constants {

	private ImageView coupon;

	private CustomTextView couponText;

	private ImageButton close;

	public static CouponDialog newInstance(String url, String text, String appKey) {
		CouponDialog f = new CouponDialog();

		Bundle args = new Bundle();
		args.putString("imageUrl", url);
		args.putString("couponText", text);
		args.putString("appKey", appKey);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.coupon_dialog_layout, container, false);

		coupon = (ImageView) v.findViewById(R.id.coupon);
		close = (ImageButton) v.findViewById(R.id.close);
		couponText = (CustomTextView) v.findViewById(R.id.couponText);

		// A null or empty URL skips loading, so the ImageView keeps whatever the layout defines.
		if (getArguments().getString("imageUrl") != null && !getArguments().getString("imageUrl").isEmpty()) {

			ImageHelper.loadBanner(getActivity().getApplicationContext(), getArguments().getString("appKey"), getArguments().getString("imageUrl"), coupon);

		}
		// Likewise, a missing or empty caption leaves the text view's layout-defined content in
		// place.
		if (getArguments().getString("couponText") != null && !getArguments().getString("couponText").isEmpty()) {
			couponText.setText(getArguments().getString("couponText"));
		}
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.QuavoriaDialog);
		// Disables back-press and outside-tap dismissal, which leaves the close button as the
		// user's way out.
		setCancelable(false);
	}
}
