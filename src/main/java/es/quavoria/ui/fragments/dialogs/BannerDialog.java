/*
 * Shows a frameless, non-cancelable banner image. Tapping it opens either a POI detail screen or a
 * web click URL; the close button dismisses it. newInstance stores the five values as fragment
 * arguments, and onCreateView reads them back, loads the image and copies the non-empty IDs into
 * the fields the click handlers test. startAutoclosing can schedule a timed dismissal on a
 * Handler, and both tap handlers cancel that pending Runnable before dismissing so it cannot fire
 * afterwards.
 */
package es.quavoria.ui.fragments.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.helpers.Constants;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.ui.detail.PoiDetailActivity;

public class BannerDialog extends DialogFragment implements Constants {

	private ImageView banner;

	private String mImageUrl = null;

	/**
	 * Each of these stays null unless its argument was a non-empty string, so a null check alone
	 * means "absent".
	 */
	private String mId = null;
	private String mDuration = null;
	private String mPoiId = null;

	private ImageButton close;

	/**
	 * Both are set by startAutoclosing and stay null until it runs, hence the null checks before
	 * removeCallbacks.
	 */
	private Handler mHandler;

	private Runnable mRunnable;

	public static BannerDialog newInstance(String url, String id, String duration, String appKey, String poiId) {
		BannerDialog f = new BannerDialog();

		Bundle args = new Bundle();
		args.putString("imageUrl", url);
		args.putString("id", id);
		args.putString("duration", duration);
		args.putString("appKey", appKey);
		args.putString("poiId", poiId);

		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.banner_dialog_layout, container, false);

		banner = (ImageView) v.findViewById(R.id.coupon);
		close = (ImageButton) v.findViewById(R.id.close);

		if (getArguments().getString("imageUrl") != null && !getArguments().getString("imageUrl").isEmpty()) {
			ImageHelper.loadBanner(getActivity().getApplicationContext(), getArguments().getString("appKey"), getArguments().getString("imageUrl"), banner);
		}
		if (getArguments().getString("poiId") != null && !getArguments().getString("poiId").isEmpty()) {
			mPoiId = getArguments().getString("poiId");
		}
		if (getArguments().getString("id") != null && !getArguments().getString("id").isEmpty()) {
			mId = getArguments().getString("id");
		}
		if (getArguments().getString("duration") != null && !getArguments().getString("duration").isEmpty()) {
			mDuration = getArguments().getString("duration");
		}
		banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no banner id, taps on the image are ignored and the dialog stays open.
				if (mId != null) {
					if (mHandler != null && mRunnable != null) {
						mHandler.removeCallbacks(mRunnable);
					}
					if (mPoiId != null && !mPoiId.isEmpty()) {
						Intent i = new Intent(getActivity(), PoiDetailActivity.class);
						Bundle extras = new Bundle();
						extras.putString("id", mPoiId);
						i.putExtras(extras);
						
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						startActivity(i);
					} else {
						// Without a POI id, the tap goes to the banner's click URL on the web
						// service.
						IntentHelper.openWebIntent(getActivity(), getBannerUrlClick());
					}
					dismiss();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHandler != null && mRunnable != null) {
					mHandler.removeCallbacks(mRunnable);
				}
				dismiss();
			}
		});
		return v;
	}

	public String getBannerUrlClick() {
		// Appends the id to the web service base, so an id "42" gives base +
		// "click-banners?bannerId=42".
		return ((QuavoRiaApplication) getActivity().getApplication()).getWebserviceUrl() + "click-banners?bannerId=" + mId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.QuavoriaDialog);
		// Back presses and taps outside the dialog do not close it.
		setCancelable(false);
	}

	/**
	 * dur counts seconds: "10" posts the dismissal after 10 * 1000 = 10000 ms, null or empty falls
	 * back to 5 s, and a non-numeric value makes Long.valueOf throw NumberFormatException. The
	 * Handler binds to the calling thread's Looper, so call this from a thread that has one, such
	 * as the UI thread.
	 */
	public void startAutoclosing(String dur) {
		mHandler = new Handler();
		
		Long duration;
		if (dur != null && !dur.isEmpty()) {
			duration = Long.valueOf(dur);
		} else {
			duration = 5L;
		}
		
		mRunnable = new Runnable() {
		    public void run() {
		    	// Dismisses only while the dialog is visible and the screen is on; with the screen
		    	// off it stays up and is not rescheduled.
		    	if(isVisible()) {
		    		if (mHandler != null && mRunnable != null) {
						mHandler.removeCallbacks(mRunnable);
					}
		    		
		        PowerManager pm = (PowerManager)getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
		        boolean isScreenOn = pm.isScreenOn();
		       
		        if(isScreenOn) {
		        	dismiss();
		           //To close the running dialog.
		        }
		            
		    	}
		    }
		};
		mHandler.postDelayed(mRunnable, duration * 1000);
	}

	class CloseThread extends Thread {

		private BannerDialog dialog;

		public CloseThread(BannerDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			try {
				// Uses the same seconds rule with int parsing, and zero or negative values also
				// fall back to 5000 ms.
				if (mDuration != null && Integer.valueOf(mDuration) > 0) {
					sleep(Integer.valueOf(mDuration) * 1000);
				} else {
					sleep(5000);
				}
				// The visibility check skips a dialog that already closed during the sleep.
				if (dialog.isVisible()) {
					dialog.dismiss();
				}
				Log.i("autoclosedialog", "dialog dismissed");
			} catch (InterruptedException e) {
				Log.e("autoclosedialog", "exception", e);
			}
		}
	}
}
