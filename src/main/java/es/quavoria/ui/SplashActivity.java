/*
 * Shows the splash layout while a background task fetches the city's languages and the full-screen
 * banner for this device class, stores both on the application object, and then replaces itself
 * with MainActivity. The task's fields carry the results from doInBackground to onPostExecute,
 * which runs on the main thread once the fetch is done.
 */
package es.quavoria.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.data.model.BannerItem;
import es.quavoria.data.model.LanguageItem;
import es.quavoria.helpers.DataHelper;

/**
 * Start of the city app. It loads the city's languages and full-screen banner, as
 * SplashGlobalActivity does for the global app, then opens MainActivity.
 */
public class SplashActivity extends FragmentActivity {
	QuavoRiaApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		findViewById(R.id.videoLayout).setVisibility(View.GONE);
		mApplication = (QuavoRiaApplication) getApplication();
		// mApplication must be set before the task starts, because doInBackground reads the city
		// code from it.
		new GetInitialDataTask().execute();
	}

	private class GetInitialDataTask extends AsyncTask<Void, Void, Void> {

		private BannerItem fullScreenBanner = null;
		private LanguageItem mLanguage = null;

		@Override
		protected Void doInBackground(Void... arg0) {
			mLanguage = DataHelper.getLanguages(getApplicationContext(), mApplication.getKeyCityCode());
			// Banner type by device class: 31000 on tablets, 11000 on phones.
			int bannerType = getResources().getBoolean(R.bool.isTablet) ? 31000 : 11000;
			fullScreenBanner = DataHelper.getBanner(getApplicationContext(), bannerType);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A banner is kept only if it has at least one image.
			mApplication.setFullScreenBanner(fullScreenBanner != null && fullScreenBanner.getImages().size() > 0 ? fullScreenBanner : null);
			// If the language fetch returns null, the language the application already holds is
			// left untouched.
			if (mLanguage != null) {
				mApplication.setmLanguage(mLanguage);
			}
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			// Finishing takes the splash off the back stack, so Back from MainActivity does not
			// return here.
			finish();
		}
	}
}
