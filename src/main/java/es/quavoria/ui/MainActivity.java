/*
 * Hosts the app's main screen: a sliding menu beside a content fragment that is restored or
 * defaults to HomeFragment. onCreate also shows the network and full-screen banner dialogs, starts
 * the bottom-banner cycle and the location service, and rebuilds a Twitter client from stored
 * tokens. The banner cycle is a chain of ShowBannerTask runs spaced by mHandler delays, until
 * onDestroy stops it. Twitter login has two steps. LoginTwitterTask gets a request token and opens
 * the authentication page in the browser. The browser then returns an intent whose data onResume
 * matches against the callback, exchanging the verifier for an access token. The static twitter
 * and requestToken fields carry state between these steps.
 */
package es.quavoria.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.BaseSlidingFragmentActivity;
import es.quavoria.R;
import es.quavoria.data.model.BannerItem;
import es.quavoria.data.model.RegistResponse;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.SendDataHelper;
import es.quavoria.services.NotificationLocIntentService;
import es.quavoria.ui.fragments.HomeFragment;
import es.quavoria.ui.widgets.BannerBottomView;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Vista principal de la aplicación, contendrá un sliding menu y un fragmento
 * que se ha de ir intercambiando.
 * 
 */
public class MainActivity extends BaseSlidingFragmentActivity {

	protected Fragment mContent; // Layout principal que contendrá los fragmentos
									// que se elijan
	public static Twitter twitter;
	public QuavoRiaApplication mApplication;
	public AccessToken accessToken;
	/**
	 * Static, like twitter, so the token stored by LoginTwitterTask is still there when onResume
	 * handles the callback, even in a new instance of this activity in the same process.
	 */
	public static RequestToken requestToken;
	/**
	 * Set to true when the first banner period ends; onCreate starts the banner cycle only while
	 * it is false.
	 */
	public boolean bannerEnabled = false;
	/**
	 * Changed by showBannerView and hideBannerView; a fetched banner is made visible only while
	 * this is true.
	 */
	public boolean bannerVisibility = true;
	public BannerBottomView bannerView;
	/** Runs the banner cycle's delays; onDestroy removes them and cancels mBannerTask. */
	final Handler mHandler = new Handler();
	/**
	 * Always the latest banner task, so onDestroy can cancel the one in flight.
	 */
	AsyncTask<Void, Void, Void> mBannerTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (!PreferencesHelper.isOfflineContent(getApplicationContext())
				&& !isNetworkAvailable(getApplicationContext())) {
			DialogHelper.showNetworkDialog(this.getSupportFragmentManager());
		}

		// Seteamos el layout principal
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		// Nothing restored, either on a fresh start or when the saved state held no fragment.
		if (mContent == null)
			mContent = new HomeFragment(); // Fragmento principal

		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		mApplication = (QuavoRiaApplication) getApplication();

		bannerView = (BannerBottomView) findViewById(R.id.bannerFaldon);

		// Seteamos el menu "lateral izquierdo" móvil (Sliding Menu)
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// The full-screen banner shows only on a fresh start, not again on recreation. The banner
		// cycle starts in every instance, as onDestroy stops it.
		if (savedInstanceState == null) {

			if (!PreferencesHelper
					.isOfflineContent(MainActivity.this.getApplicationContext())
					&& MainActivity.this.mApplication.getFullScreenBanner() != null) {
				DialogHelper.showBannerDialog(MainActivity.this
						.getSupportFragmentManager(),
						MainActivity.this.mApplication.getFullScreenBanner(),
						MainActivity.this.mApplication.getKeyCityCode(),
						MainActivity.this.mApplication.getFullScreenBanner()
								.getPoi_id());
			}
		}
		// if content is not offline, shows banner.
		if (!PreferencesHelper
				.isOfflineContent(MainActivity.this.getApplicationContext())
				&& !bannerEnabled) {
			mBannerTask = new ShowBannerTask().execute();
		}

		// The icon is replaced only where the window has the platform's "up" view; appcompat's
		// own action bar has none.
		int upId = Resources.getSystem().getIdentifier("up", "id", "android");
		ImageView up = (ImageView) findViewById(upId);
		if (up != null) {
			up.setImageResource(R.drawable.homeup_indicator);
		}

		// Start service
		if (!PreferencesHelper
				.isOfflineContent(getApplicationContext())) {
			// The service starts only when location is enabled, background push is on and no
			// instance is already running. It is given the last known position as latitude and
			// longitude strings.
			if (checkLocationEnabled()
					&& PreferencesHelper
							.isPushBackgroundEnabled(getApplicationContext())
					&& !isMyServiceRunning(NotificationLocIntentService.class)) {
				// shot service
				Intent intent = new Intent(MainActivity.this,
						NotificationLocIntentService.class);
				Bundle bundle = new Bundle();
				LatLng myLoc = LocationHelper.getLastLatLng();
				bundle.putString("lat", String.valueOf(myLoc.latitude));
				bundle.putString("lon", String.valueOf(myLoc.longitude));
				intent.putExtras(bundle);
				startService(intent);
			}
		}
		if(!PreferencesHelper
				.isOfflineContent(getApplicationContext())){
			// A client is prebuilt for users who are logged in with Twitter, from their stored tokens.
			if(PreferencesHelper.isUserLogin(getApplicationContext()) && 
			   PreferencesHelper.isTwitterLoggedInAlready(getApplicationContext())){
				createTwitterClient();
			}
		}
	}

	// Method to check if service is running
	private boolean isMyServiceRunning(Class<?> cls) {
		// Compares the class name with each running service's component class; Integer.MAX_VALUE
		// asks for all of them.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (cls.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops the banner cycle, which would keep this screen alive.
		mHandler.removeCallbacksAndMessages(null);
		// Null when content is offline, because no banner task was started.
		if (mBannerTask != null)
			mBannerTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The screen shown now (switchContent and Back change it) is the one restored.
		getSupportFragmentManager().putFragment(outState, "mContent",
				getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		Uri uri = getIntent().getData();
		if (uri != null
				&& uri.toString().startsWith(
						"oauth://" + mApplication.getTwitterCallBack())) {
			final String verifier = uri.getQueryParameter("oauth_verifier");
			try {
				
				// The token exchange and user lookup are network calls, so they run off the UI
				// thread.
				Thread thread = new Thread(new Runnable(){
				    @Override
				    public void run() {
				        try {
							accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
							
							long userID = accessToken.getUserId();
							final User user = twitter.showUser(userID);
							String username = user.getName();
							String userId = String.valueOf(userID);
							
							// The user is registered by display name and numeric id, with null as
							// the last argument.
							final RegistResponse registResponse = SendDataHelper.registerUserTW(getApplicationContext(), username, userId, null);
							
							// Toasts, going back and the menu need the UI thread.
							runOnUiThread(new Runnable() {
							@Override
							public void run() {
							// Success needs a non-null response, result "OK" and a non-null user.
							// An "OK" without a user shows no toast and changes nothing.
							if(registResponse != null){
								if(registResponse.getResult().equals("OK")){
									if(registResponse.getUser() != null){
										//guarda en preferencias userlogged
										PreferencesHelper.setUserLogged(getApplicationContext(), registResponse.getUser());
										PreferencesHelper.setUserLogin(getApplicationContext(), true);
										// update the updated AccessToken info
										PreferencesHelper.setOauthToken(getApplicationContext(), accessToken.getToken());
										PreferencesHelper.setOauthSecret(getApplicationContext(), accessToken.getTokenSecret());
										Toast.makeText(getApplicationContext(), getString(R.string.perfil_register_twitter_ok), Toast.LENGTH_SHORT).show();
										onBackPressed();
										refreshMenu();
									}
								}else{
									Toast.makeText(getApplicationContext(), getString(R.string.perfil_register_generic_error), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(getApplicationContext(), getString(R.string.perfil_register_generic_error), Toast.LENGTH_SHORT).show();
							}
							}
							});
							
							Log.e("Twitter OAuth Token", "> obtained");
						} catch (Exception e) {
							// A failure here is only printed; the user sees no message.
							e.printStackTrace();
						}
				    }
				});

				thread.start();
				
			} catch (Exception e) {
				// Only failures in creating or starting the thread reach this handler.
				Log.e("Twitter Login Error", "> " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Only the first step of login; the result arrives later through onResume.
	 */
	public void loginToTwitter() {
		new LoginTwitterTask().execute();
	}

	
	/**
	 * Builds a client from the application's consumer key and secret. The access token and secret
	 * start as null and are replaced by the stored values only when those are not empty. The new
	 * client replaces the static one, so every later call uses it.
	 */
	public void createTwitterClient() {

		QuavoRiaApplication app = (QuavoRiaApplication) getApplication();
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(app.getTwitterConsumerKey());
		builder.setOAuthConsumerSecret(app.getTwitterConsumerSecret());
		
		
		// Access Token
		String access_token = null;
		// Access Token Secret
		String access_token_secret = null;
		
		builder.setOAuthAccessToken(access_token);
		builder.setOAuthAccessTokenSecret(access_token_secret);
		
		if(!PreferencesHelper.getOauthToken(getApplicationContext()).isEmpty()){
			access_token = PreferencesHelper.getOauthToken(getApplicationContext());
			builder.setOAuthAccessToken(access_token);
		}
		if(!PreferencesHelper.getOauthSecret(getApplicationContext()).isEmpty()){
			access_token_secret = PreferencesHelper.getOauthSecret(getApplicationContext());
			builder.setOAuthAccessTokenSecret(access_token_secret);
		}

		Configuration configuration = builder.build();
		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();
		
	}

	/**
	 * Returns 1 when a request token was obtained and 0 on any exception; onPostExecute picks the
	 * browser or an error toast from that.
	 */
	private class LoginTwitterTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(),
					getString(R.string.twitter_login_msg));
			// Run on the UI thread before doInBackground, so the request token always comes from a
			// freshly built client.
			createTwitterClient();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {
				// The callback must match the prefix onResume checks, or the returning intent is
				// ignored.
				requestToken = twitter.getOAuthRequestToken("oauth://"
						+ mApplication.getTwitterCallBack());
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
			if (result == 1) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(requestToken.getAuthenticationURL()));
				startActivity(intent);
			} else {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.twitter_login_error_msg),
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * One round of the bottom banner: the fetch runs in the background, then onPostExecute shows
	 * the banner and schedules its hiding and the next round.
	 */
	private class ShowBannerTask extends AsyncTask<Void, Void, Void> {

		BannerItem banner = null;
		/**
		 * The activity's handler, on the main thread, so onDestroy removes the runnables posted
		 * here.
		 */
		final Handler handler = mHandler;

		@Override
		protected Void doInBackground(Void... params) {
			
			// Tablets, per the isTablet resource, ask for a different banner type.
			int banner_type = 21000;
			if(MainActivity.this.getResources().getBoolean(R.bool.isTablet))
				banner_type = 41000;
			
			banner = DataHelper.getBanner(getApplicationContext(), banner_type);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Example: a duration of "15" hides the banner after 15 × 1000 = 15000 ms, then a
				// gap of "2" minutes gives 120 s, so the next task starts 120000 ms later. With no
				// duration the banner stays 10 s, and with no gap the wait is 10 s (not minutes).
				if (banner != null) {
					bannerView.setData(banner,
							MainActivity.this.mApplication.getKeyCityCode());
					if (bannerVisibility)
						bannerView.setVisibility(View.VISIBLE);

					Long bannerTime;

					if (banner.getDuracion() != null
							&& !banner.getDuracion().isEmpty()) {

						// A non-numeric duration throws here; the outer catch logs it and nothing
						// is scheduled, so the cycle ends.
						bannerTime = Long.valueOf(banner.getDuracion());

					} else {
						bannerTime = 10L;
					}
					this.handler.postDelayed(new Runnable() {
						public void run() {
							bannerEnabled = true;
							bannerView.setVisibility(View.GONE);

							Long timeMin;
							if (banner.getTiempo_minimo_entre_apariciones() != null
									&& !banner
											.getTiempo_minimo_entre_apariciones()
											.isEmpty()) {
								// A non-numeric gap stops the cycle, as a non-numeric duration does.
								try {
									timeMin = Long.valueOf(banner
											.getTiempo_minimo_entre_apariciones()) * 60;
								} catch (NumberFormatException e) {
									Log.e("BANNERVIEW", "FALLA EL BANNER VIEW    ::::"
											+ e.getMessage());
									return;
								}
							} else {
								timeMin = 10L;
							}

							// post again after timeMin
							handler.postDelayed(new Runnable() {
								public void run() {
									// Each round needs a new task, since an AsyncTask instance can
									// be executed only once.
									mBannerTask = new ShowBannerTask().execute();
								}
							}, timeMin * 1000);
						}
					}, bannerTime * 1000);
				} else {
					// With no banner, the view is hidden and a fetch is retried after 10 s.
					bannerView.setVisibility(View.GONE);
					this.handler.postDelayed(new Runnable() {
						public void run() {
							bannerEnabled = true;
							mBannerTask = new ShowBannerTask().execute();

						}
					}, 10L * 1000);
				}

			} catch (Exception e) {
				Log.e("BANNERVIEW", "FALLA EL BANNER VIEW    ::::"
						+ e.getMessage());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows the view even if no banner data has been set, and lets later rounds show their banners
	 * again.
	 */
	public void showBannerView() {
		if (bannerView != null) {
			bannerView.setVisibility(View.VISIBLE);
			bannerVisibility = true;
		}
	}

	/**
	 * Later rounds keep fetching and scheduling but leave the view hidden until showBannerView is
	 * called.
	 */
	public void hideBannerView() {
		if (bannerView != null) {
			bannerView.setVisibility(View.GONE);
			bannerVisibility = false;
		}
	}
	
}
