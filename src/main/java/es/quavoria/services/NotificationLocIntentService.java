/*
 * Checks on a timer whether there are location-based notifications near the device and posts one
 * system notification summarizing them. onStartCommand stores the "lat"/"lon" extras and registers
 * one shared listener for network and GPS fixes. It then starts a check at once on a new thread
 * and schedules repeatCheck through mServiceHandler every REPEAT_TIME. The listener overwrites
 * mLatitude and mLongitude, and each check passes them, with the user's push distance, to
 * DataHelper. A count above zero, filtered by the user's push preferences, produces the
 * notification. onDestroy removes the location updates and the pending repeat.
 */
package es.quavoria.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import es.quavoria.R;
import es.quavoria.data.model.NotificationLocResult;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.NotificationsMapActivity;

public class NotificationLocIntentService extends IntentService {

    /**
     * Last query result, written by whichever check thread ran last.
     */
    private NotificationLocResult mResult;
    /**
     * Coordinates kept as text: first taken from the start extras, then overwritten by each
     * location fix, and read by the check threads.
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
     * 1000 ms × 60 × 30 = 1,800,000 ms, which is 30 minutes between checks.
     */
    private static final int REPEAT_TIME = 1000 * 60 * 30;
    private static final String TAG = "IntentService";
    private static final int FIRST_TIME = 1000 * 60;


    /**
     * Public no-argument constructor the system uses to create the service; TAG names the worker
     * thread.
     */
    public NotificationLocIntentService() {
        super(TAG);
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public NotificationLocIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v(TAG, "HANDLEINTENT");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "STARTCOMMAND");
        // A new start replaces the cycle of the one before.
        if (mServiceHandler != null)
            mServiceHandler.removeCallbacks(repeatCheck);
        // Tied to the looper of the thread calling onStartCommand; it only times the repeats,
        // and each check runs on a thread of its own.
        mServiceHandler = new Handler();
        // With no intent or no extras, location setup is skipped and the check uses whatever an
        // earlier start left in the fields.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mLatitude = extras.getString("lat");
                mLongitude = extras.getString("lon");
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // One listener for all starts: asking again for its updates replaces its request.
                if (listener == null)
                    listener = new ServiceLocationListener();
                // minTime 4000 ms and minDistance 0 ask for fixes about every 4 seconds even
                // without movement; with no looper given, fixes are delivered on the calling
                // thread's looper.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 0, listener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 0, listener);

                Log.v(TAG, "POSTDELAYED");
            }
        }
        // The first check starts immediately on its own thread, which keeps the query off the
        // thread running onStartCommand.
        Thread t = new Thread(updateTimerThread);
        t.start();
        mServiceHandler.postDelayed(repeatCheck, REPEAT_TIME);

        // START_STICKY has the system recreate the service after it is killed and call this again,
        // possibly with a null intent, which the checks above allow for.
        return START_STICKY;
    }

    private Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {
            try {
		        // Registers again with mServiceHandler's looper, so fixes are delivered on the
		        // thread that created the handler and not on this short-lived check thread.
		        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 0, listener, mServiceHandler.getLooper());
		        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 0, listener, mServiceHandler.getLooper());
                Log.v(TAG, "UPDATETIMER");
                // Does not wait for the fixes requested above; it queries with whatever
                // coordinates are stored at this moment.
                mResult = DataHelper.getNotificationLocResult(getApplicationContext(), mLatitude, mLongitude, PreferencesHelper.getPushDistance(getApplicationContext()));
                // Counts only the categories the user enabled for push (work, events, places,
                // promotions); a null result counts as zero.
                int size = mResult == null ? 0 : mResult.getNotificationsSize(false,
                        PreferencesHelper.isPushWorkEnabled(getApplicationContext()),
                        PreferencesHelper.isPushEventsEnabled(getApplicationContext()),
                        PreferencesHelper.isPushPlacesEnabled(getApplicationContext()),
                        PreferencesHelper.isPushPromotionsEnabled(getApplicationContext()));
                if (mResult != null && size > 0) {
                    // The count fills the placeholder in notifications_loc_text, so 3 matches
                    // gives a message that reports 3.
                    String msg = String.format(getString(R.string.notifications_loc_text), size);
                    launchNotification(getString(R.string.notifications_loc_title), msg, mResult);
                }
            } catch (Exception e) {
                // A failure ends only this check; repeatCheck reposts itself on the handler
                // whatever happens here.
                Log.e(TAG, "Check failed", e);
            }
        }
    };

    /**
     * Starts a check off the main thread every REPEAT_TIME, whether or not the one before failed.
     */
    private Runnable repeatCheck = new Runnable() {

        @Override
        public void run() {
            performOnBackgroundThread(updateTimerThread);
            // Reposting keeps the cycle going until onDestroy or a new start removes it, giving
            // checks at 30, 60, 90 minutes and so on after the start.
            mServiceHandler.postDelayed(this, REPEAT_TIME);
        }
    };

    private void launchNotification(final String title, final String msg, NotificationLocResult dataResult) {

		Log.v(TAG, "STARTSERVICE");
        Intent next = new Intent(this, NotificationsMapActivity.class);
		
		Bundle extras = new Bundle();
        // The whole result travels as JSON under "data", so tapping the notification opens
        // NotificationsMapActivity with the same result this check found.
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

		// Fixed id 0: each new notification replaces the one before instead of adding another.
		notificationManager.notify(0, n);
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
        // Stops further scheduled checks; a check thread that is already running finishes on its
        // own.
        mServiceHandler.removeCallbacks(repeatCheck);
    }

    /**
     * Executes the given runnable in a separate thread
     */
    public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                // The started thread is returned, but the callers here do not keep it.
                runnable.run();
            }
        };
        t.start();
        return t;
    }

    /**
     * Inner class, so its callbacks write straight into the service's coordinate fields, which the
     * next check reads.
     */
    public class ServiceLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            mLatitude = String.valueOf(loc.getLatitude());
            mLongitude = String.valueOf(loc.getLongitude());
            Log.i("**************************************", "Location changed");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Fires for each disabled provider that this listener is registered with, network as
            // well as GPS.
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
