/*
 * Runs as a started, unbound service that periodically looks up location-based notifications and
 * shows one summary notification. onCreate makes the timing handler. Each start that carries
 * "lat"/"lon" extras stores them, registers the shared listener on network and GPS, and schedules
 * repeatCheck after FIRST_TIME and then every REPEAT_TIME. Each run queries on a new thread with
 * the coordinates last written by the extras or the listener, and skips the query while either one
 * is missing or empty. onDestroy removes the location updates and the pending check.
 */
package es.quavoria.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import es.quavoria.R;
import es.quavoria.data.model.NotificationLocResult;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.NotificationsMapActivity;

public class NotificationLocService extends Service {

	private NotificationLocResult mResult;
	/**
	 * Coordinates kept as text, set by the start extras and then by each location fix, and read by
	 * the check threads.
	 */
	private String mLatitude;
	private String mLongitude;
	public LocationManager locationManager;
	public ServiceLocationListener listener;
	public Location previousBestLocation = null;
    public static final String BROADCAST_ACTION = "Notification by loc";
	int counter = 0;
	private Handler mServiceHandler;
	/**
	 * 1000 × 60 × 30 = 1,800,000 ms (30 minutes); FIRST_TIME is 60,000 ms (one minute).
	 */
	private static final int REPEAT_TIME = 1000 * 60 * 30;
	private static final String TAG = "IntentService";
	private static final int FIRST_TIME = 1000 * 60;

	public NotificationLocService() {
	}

	@Override
	public void onCreate() {
		Log.v(TAG, "CREATESERVICE");
		// Created on the thread running onCreate; it only times the checks, and each check runs
		// on a thread of its own.
		mServiceHandler = new Handler();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "STARTSERVICE");
        // The intent is null when the system restarts the service.
        Bundle extras = intent == null ? null : intent.getExtras();
        // A start without extras changes neither the coordinates nor the schedule.
        if (extras != null) {
            mLatitude = extras.getString("lat");
            mLongitude = extras.getString("lon");
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// One listener for all starts: asking again for its updates replaces its request.
			if (listener == null)
				listener = new ServiceLocationListener();
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 0, listener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 0, listener);
            Log.v(TAG, "POSTDELAYED");
            // A new start with extras replaces the loop of the one before.
            mServiceHandler.removeCallbacks(repeatCheck);
            // For a start at minute 0, checks run at minutes 1, 31, 61 and so on.
            mServiceHandler.postDelayed(repeatCheck, FIRST_TIME);
        }
        // The base Service default is START_STICKY for current target levels, so a killed service
        // is restarted with the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    private Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {
            Log.v(TAG, "UPDATETIMER");
            // The query is skipped, but repeatCheck still schedules the next run, until both
            // coordinates hold text.
            if (mLatitude != null && !mLatitude.isEmpty() && mLongitude != null && !mLongitude.isEmpty()) {
                mResult = DataHelper.getNotificationLocResult(getApplicationContext(), mLatitude, mLongitude, PreferencesHelper.getPushDistance(getApplicationContext()));
                // Counts only the push categories the user enabled; a null result counts as zero
                // and shows nothing.
                int size = mResult == null ? 0 : mResult.getNotificationsSize(false,
                        PreferencesHelper.isPushWorkEnabled(getApplicationContext()),
                        PreferencesHelper.isPushEventsEnabled(getApplicationContext()),
                        PreferencesHelper.isPushPlacesEnabled(getApplicationContext()),
                        PreferencesHelper.isPushPromotionsEnabled(getApplicationContext()));
                if (mResult != null && size > 0) {
                    String msg = String.format(getString(R.string.notifications_loc_text), size);
                    launchNotification(getString(R.string.notifications_loc_title), msg, mResult);
                }
            }
        }
    };

    /**
     * Starts a check off the main thread, and again after 30 minutes whether or not a query was
     * made.
     */
    private Runnable repeatCheck = new Runnable() {

        @Override
        public void run() {
            performOnBackgroundThread(updateTimerThread);
            // Reposting comes after the check thread starts and does not wait for it, so a slow
            // query does not delay the schedule.
            mServiceHandler.postDelayed(this, REPEAT_TIME);
        }
    };

	private void launchNotification(final String title, final String msg, NotificationLocResult dataResult) {

		Log.v(TAG, "STARTSERVICE");
		Intent next = new Intent(this, NotificationsMapActivity.class);

		Bundle extras = new Bundle();
		// The result goes to NotificationsMapActivity as JSON under "data"; the fixed notification
		// id 0 below makes each new notification replace the previous one.
		extras.putString("data", new Gson().toJson(dataResult, NotificationLocResult.class));
		next.putExtras(extras);

		// A matching existing PendingIntent is returned with its extras replaced by this check's.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);

		// build notification
        Notification n = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pIntent)
                .setAutoCancel(true).build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(0, n);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service is only started and stopped.
		return null;
	}
	
	/**
	 * Null-aware comparison: two nulls count as the same provider, while null against a non-null
	 * name does not.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("STOP_SERVICE", "DONE");
		if (locationManager != null)
			locationManager.removeUpdates(listener);
		// Removing repeatCheck stops future checks; a query thread already started is not
		// interrupted.
		mServiceHandler.removeCallbacks(repeatCheck);
	}

	/**
	 * Executes the given runnable in a separate thread
	 */
	public static Thread performOnBackgroundThread(final Runnable runnable) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				runnable.run();
			}
		};
		t.start();
		return t;
	}
	
	public class ServiceLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			// Stored as text to match the extras, so a latitude of 37.98 becomes "37.98".
			mLatitude = String.valueOf(loc.getLatitude());
			mLongitude = String.valueOf(loc.getLongitude());
			Log.i("**************************************", "Location changed");
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Fires for each provider this listener is registered with, network as well as GPS.
			Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
		}

		
		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
		}

		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

	}
}
