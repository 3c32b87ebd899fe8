/*
 * Runs the launch screen. On each resume it checks Google Play services, reuses or requests a push
 * registration id, and asks for location if it is off. It then either plays the intro video (first
 * launch on API 14+) or hides it, and in both cases starts GetInitialDataTask. That task loads the
 * default language and a full-screen banner into the application object, then sets
 * initialDataDownload. Video completion and the task's onPostExecute both go through
 * showMainActivity, so the main screen opens when the second of the two finishes. Push
 * registration runs in RegistrationPushTask and is kept in shared preferences tagged with the app
 * versionCode.
 */
package es.quavoria.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.data.model.BannerItem;
import es.quavoria.data.model.LanguageItem;
import es.quavoria.data.model.PushResponse;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.SendDataHelper;

import java.io.IOException;

public class SplashGlobalActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	/**
	 * Only assigned on the video path; onPrepared and onCompletion only fire from this view.
	 */
	VideoView videoView = null;

	protected LocationHelper myLocationHelper;
	
	/**
	 * Set to true only in GetInitialDataTask.onPostExecute. showMainActivity checks it.
	 */
	boolean initialDataDownload = false;

		
	
	// Constantes PUSH
	public static final String TAG = "SplashActivity";
	GoogleCloudMessaging gcm;
	/**
	 * Receives the banner and language produced by GetInitialDataTask.
	 */
	QuavoRiaApplication mApplication;
	/**
	 * An empty value means no usable stored registration; RegistrationPushTask overwrites it from
	 * its background thread.
	 */
	String regid;

	public static final String EXTRA_MESSAGE = "message";
	/**
	 * This key and PROPERTY_APP_VERSION are kept in the preferences returned by getGCMPreferences.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is set before super.onCreate and only on a fresh start, so a recreated
		// activity keeps the orientation it already has.
		if (savedInstanceState == null) {
			// Same condition that makes onResume play the landscape video; otherwise tablets get
			// landscape and phones portrait.
			if (PreferencesHelper.isFirstTime(getApplicationContext()) && Build.VERSION.SDK_INT >= 14) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				if (getResources().getBoolean(R.bool.isTablet)) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		myLocationHelper = new LocationHelper(this.getApplicationContext());	
		  mApplication = (QuavoRiaApplication) getApplication();
	}

	@SuppressWarnings("deprecation")
	public boolean checkLocationEnabled() {
		LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Both start false, so a provider whose check throws counts as disabled.
		boolean gps_enabled = false, network_enabled = false;
		// exceptions will be thrown if provider is not permitted.
		try {
			gps_enabled = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// True when either GPS or network location is on.
		return gps_enabled || network_enabled;
	}
	
	@Override
	protected void onResume() {	
		// Loading data, and so opening the main screen, happens only when Play services are
		// available; otherwise checkPlayServices has shown a dialog or finished the activity.
		if (checkPlayServices()) {
		    gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
		    regid = getRegistrationId(getApplicationContext());
		    
		    // getRegistrationId returns an empty string when nothing is stored or the app version
		    // changed, which triggers a new registration.
		    if (regid.isEmpty()) {
		        registerInBackground();
		    }		
		    
			// The dialog does not block loading; startup continues below either way.
			if (!checkLocationEnabled()) {
				DialogHelper.showLocationDialog(getSupportFragmentManager());
			}

						
			if (PreferencesHelper.isFirstTime(this) && Build.VERSION.SDK_INT >= 14) {
			
				try {				
					
					// Data loads while the video plays; whichever ends second opens the main
					// screen.
					GetInitialDataTask task = new GetInitialDataTask();
					task.execute();
					
			        final Handler handler = new Handler();
				    // Runs on the main thread 10000 ms (10 s) after the video starts, fading the
				    // logo in over it.
				    handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	// Muestra el logo con retardo sobre el video
				            final ImageView logoImage = (ImageView) findViewById(R.id.logo);
				            
				            // On phones the logo is turned -90 degrees; setRotation needs API 11.
				            if (!getResources().getBoolean(R.bool.isTablet)) {
					            if(Build.VERSION.SDK_INT >= 11) {
					            	logoImage.setRotation(-90);
					            }
				            }
				    		logoImage.setVisibility(View.VISIBLE);
							Animation fadeInAnimation = AnimationUtils.loadAnimation(SplashGlobalActivity.this, R.animator.fade_in);
							logoImage.startAnimation(fadeInAnimation);      		        	
				        }
				    }, 10000);
					
					Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video);
					
					videoView = (VideoView) findViewById(R.id.previewVideo);
	
					videoView.setVideoURI(video);
					videoView.setOnPreparedListener(SplashGlobalActivity.this);
					videoView.setOnCompletionListener(SplashGlobalActivity.this);
	
					videoView.requestFocus();
					videoView.start();
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					// Clearing the first-time flag means the data task started above opens the
					// main screen when it finishes, since its onPostExecute then calls
					// showMainActivity.
					PreferencesHelper.setFirstTime(getApplicationContext(), false);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					PreferencesHelper.setFirstTime(getApplicationContext(), false);
				}
			} else {
				// Not first launch: the video area is hidden, and onPostExecute opens the main
				// screen as soon as data is loaded.
				findViewById(R.id.videoLayout).setVisibility(View.GONE);
				GetInitialDataTask task = new GetInitialDataTask();
				task.execute();
			}
		} else {
		    Log.i(TAG, "No valid Google Play Services APK found.");
		}
		super.onResume();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// start was already called in onResume, so it is repeated only if playback has not begun.
		if (!videoView.isPlaying()) {
			videoView.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		videoView.setVisibility(View.GONE);
		// If the data task has not finished, this only clears the first-time flag and the task
		// opens the main screen later.
		showMainActivity();

	}

	/**
	 * The main screen never opens before GetInitialDataTask has set initialDataDownload, so the
	 * language and banner are stored first. It clears the first-time flag so later launches skip
	 * the video, and finishes so Back does not return here.
	 */
	public void showMainActivity() {
		// Espera a que terminen de descargarse los datos iniciales
		if (!initialDataDownload) {
			// With the flag cleared, the data task opens the main screen when it finishes.
			PreferencesHelper.setFirstTime(getApplicationContext(), false);
			return;
		}
		
		PreferencesHelper.setFirstTime(getApplicationContext(), false);
		Intent mainIntent = new Intent(this, MainGlobalActivity.class);
		// Together with finish below, the splash is not left in the back stack.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
		finish();
	}
	
	private class GetInitialDataTask extends AsyncTask<Void, Void, Void>{
		
		private BannerItem fullScreenBanner = null;
		/**
		 * Starts as an empty item; replaced by the Gson result, which may be null, hence the null
		 * check in onPostExecute.
		 */
		private LanguageItem mLanguage = new LanguageItem();
		
		@Override
		protected Void doInBackground(Void... arg0) {
			Gson gson = new Gson();
			mLanguage = gson.fromJson(getString(R.string.languages_default), LanguageItem.class);
			
			int bannerType;
			
				// The banner request uses one type code for tablets and another for phones.
				if(getResources().getBoolean(R.bool.isTablet)){
					bannerType = 31000;
				}else{
					bannerType = 11000;
				}

			fullScreenBanner = DataHelper.getGlobalBanner(getApplicationContext(), bannerType);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// A banner with no images is treated as no banner, and null is stored so the
			// application keeps no earlier banner.
			if (fullScreenBanner != null && fullScreenBanner.getImages().size() > 0) {					
				mApplication.setFullScreenBanner(fullScreenBanner);
			} else {
	        	mApplication.setFullScreenBanner(null);
	        }
			
			if (mLanguage != null) {
				mApplication.setmLanguage(mLanguage);
			}
			
			// Set before the check below so that showMainActivity proceeds.
			initialDataDownload = true;
			
			// Still first-time means the video has not ended; onCompletion will call
			// showMainActivity, which now passes.
			if (!PreferencesHelper.isFirstTime(SplashGlobalActivity.this)) {
				showMainActivity();
			}
			
			super.onPostExecute(result);
		}
	}
	
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        // Recoverable problems get the Play services error dialog; the screen stays open but
	        // loads nothing.
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i(TAG, "This device is not supported.");
	            // Unsupported devices close the splash without opening the main screen.
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	private void registerInBackground() {
		// GCM registration must not run on the main thread
		new RegistrationPushTask().execute();
	}
		
	private class RegistrationPushTask extends AsyncTask<Void, Void, String> {
	    @Override
	    protected String doInBackground(Void... params) {
	       String msg = "";
	        try {
		        if (gcm == null) {
		        	gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
		        }
		        QuavoRiaApplication app = (QuavoRiaApplication) getApplication();
		        // Registers against the project id held by the application; the call blocks, which
		        // is why it runs in doInBackground.
		        regid = gcm.register(app.getProjectIdString());
		        msg = "Device registered, registration ID=" + regid;
		
		        // Send the registration ID to the server, and persist the regID only once it has it - no
		        // need to register again.
		        if (sendRegistrationIdToBackend(regid))
		        	storeRegistrationId(getApplicationContext(), regid);
	        } catch (IOException ex) {
	            // A failed registration is only reported in the log message returned to
	            // onPostExecute.
	            msg = "Error :" + ex.getMessage();
	        }
	        return msg;
	    }

	    @Override
	    protected void onPostExecute(String msg) {
	    	Log.d(TAG, "REGISTRATION MSG:  " + msg);
	    }
	}
	
	// Usamos el servicio web para enviar el PUSH_token al servicio web de QuavoRia
	// Utilizaremos PreferencesHelper para marcar la activacion de push
	private boolean sendRegistrationIdToBackend(String regid) {
		// Push is marked enabled, and true returned, only when the server answers "OK".
		PushResponse res = SendDataHelper.registerDevicePush(getApplicationContext(), regid, null, null, null, null);
		// A null response or any result other than "OK" returns false and leaves push unmarked.
		if (res != null && res.getResult().equals("OK")) {
			PreferencesHelper.setPushEnabled(this.getApplicationContext(), true);
			return true;
		}
		return false;
	}
	
	private void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    // The versionCode saved with the id lets getRegistrationId reject it after an app update.
	    int appVersion = getAppVersion(context);
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    // commit writes synchronously; this runs on the registration task's background thread.
	    editor.commit();		
	}
	
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
		    return "";
		}
		
		// Integer.MIN_VALUE stands for no stored version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(getApplicationContext());
	    
	    // For example, an id saved at versionCode 5 and read at versionCode 6 returns an empty
	    // string, forcing a new registration.
	    if (registeredVersion != currentVersion) {
	        Log.i(TAG, "App version changed.");
	        return "";
	    }
		return registrationId;
	}
	
	private SharedPreferences getGCMPreferences(Context context) {
		// The registration ID is persisted in shared preferences.
		return getSharedPreferences(SplashGlobalActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// A playback error starts another data load; returning false reports the error as not
		// handled by this listener.
		GetInitialDataTask task = new GetInitialDataTask();
		task.execute();
		return false;
	}
}
