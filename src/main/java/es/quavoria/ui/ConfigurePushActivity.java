/*
 * Builds the push notification settings screen. Four category toggles write their state straight
 * to preferences. A background toggle also starts or stops the location notification service, but
 * only when location is available. A seek bar sets the notification radius, which is shown in
 * kilometres in a subtitle. The radius is loaded in onResume and saved in onPause to the same push
 * distance preference that ConfigGlobalActivity uses.
 */
package es.quavoria.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.LatLng;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.services.NotificationLocIntentService;
import es.quavoria.services.NotificationLocService;
import es.quavoria.ui.widgets.CustomTextView;

public class ConfigurePushActivity extends SecondLevelFragmentActivity
  implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
  private static String TAG = "ConfigurePushActivity";
  public ToggleButton backgroundButton;
  public SeekBar distancePushSeekBar;
  public CustomTextView distancesText;
  public ToggleButton eventsButton;
  public ToggleButton placesButton;
  public ToggleButton promotionsButton;
  public ToggleButton workButton;

  // Seek bar progress 0..100 maps linearly to a radius of 0..49500 metres.
  public int getProgressValue(int distance)
  {
    // Integer division truncates. For example, 24750 metres gives 50, while 1000 metres gives 2.
    int seekBarProgress = 100 * distance / 49500;
    Log.d(TAG, "GET seekbarProgres:  " + String.valueOf(seekBarProgress) + " for distance  " + String.valueOf(distance));
    return seekBarProgress;
  }

  public int getRadiusValue(int seekBarProgress)
  {
    // Progress 20 gives 49500 * 20 / 100 = 9900 metres.
    int distance = 49500 * seekBarProgress / 100;
    Log.d(TAG, "GET distance radius push" + String.valueOf(distance));
    return distance;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (buttonView.getId())
    {
    default:
      return;
    case R.id.eventsButton:
      PreferencesHelper.setPushEventsEnabled(getApplicationContext(), isChecked);
      return;
    case R.id.promotionsButton:
      PreferencesHelper.setPushPromotionsEnabled(getApplicationContext(), isChecked);
      return;
    case R.id.placesButton:
      PreferencesHelper.setPushPlacesEnabled(getApplicationContext(), isChecked);
      return;
    case R.id.workButton:
      PreferencesHelper.setPushWorkEnabled(getApplicationContext(), isChecked);
      return;
    case R.id.backgroundButton:
      // The background flag is stored only when location is enabled. Otherwise a toast is shown,
      // and the toggle keeps its new visual state without it being saved.
      if (checkLocationEnabled())
      {
        PreferencesHelper.setPushBackgroundEnabled(getApplicationContext(), isChecked);
        if (!isChecked)
        {
          Intent stopIntent = new Intent(this, NotificationLocIntentService.class);
          // Unchecking stops the location notification service.
          stopService(stopIntent);
          return;
        }
        Intent startIntent = new Intent(this, NotificationLocIntentService.class);
        Bundle extras = new Bundle();
        // The service receives the last known coordinates as string extras under "lat" and "lon".
        LatLng myLoc = LocationHelper.getLastLatLng();
        extras.putString("lat", String.valueOf(myLoc.latitude));
        extras.putString("lon", String.valueOf(myLoc.longitude));
        startIntent.putExtras(extras);
        startService(startIntent);
        return;
      }
      Toast.makeText(getApplicationContext(), getString(R.string.location_disabled), Toast.LENGTH_SHORT).show();
      return;
    }
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    menu.clear();
    // A menu item marking offline mode is added only while offline content is enabled.
    if (PreferencesHelper.isOfflineContent(getApplicationContext()))
    {
      // setShowAsAction exists from API 11 on. Older versions add the item without it.
      if (Build.VERSION.SDK_INT >= 11)
        menu.add(0, 0, 0, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      else
        menu.add(0, 0, 0, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline);
    }
    return super.onCreateOptionsMenu(menu);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.config_push_activity);
    this.distancePushSeekBar = ((SeekBar)findViewById(R.id.distanceMapSeekBar));
    this.eventsButton = ((ToggleButton)findViewById(R.id.eventsButton));
    this.backgroundButton = ((ToggleButton)findViewById(R.id.backgroundButton));
    this.placesButton = ((ToggleButton)findViewById(R.id.placesButton));
    this.workButton = ((ToggleButton)findViewById(R.id.workButton));
    this.promotionsButton = ((ToggleButton)findViewById(R.id.promotionsButton));
    this.distancesText = ((CustomTextView)findViewById(R.id.subtitle));
    // Listeners are attached before the stored states are applied below, so each setChecked that
    // changes a toggle fires onCheckedChanged. A stored background flag of true can therefore
    // start the location service as soon as the screen opens.
    this.eventsButton.setOnCheckedChangeListener(this);
    this.placesButton.setOnCheckedChangeListener(this);
    this.workButton.setOnCheckedChangeListener(this);
    this.promotionsButton.setOnCheckedChangeListener(this);
    this.backgroundButton.setOnCheckedChangeListener(this);
    // Without location, the background toggle is disabled but still shows its stored state.
    if (!checkLocationEnabled())
      this.backgroundButton.setEnabled(false);
    this.backgroundButton.setChecked(PreferencesHelper.isPushBackgroundEnabled(getApplicationContext()));
    this.eventsButton.setChecked(PreferencesHelper.isPushEventsEnabled(getApplicationContext()));
    this.placesButton.setChecked(PreferencesHelper.isPushPlacesEnabled(getApplicationContext()));
    this.workButton.setChecked(PreferencesHelper.isPushWorkEnabled(getApplicationContext()));
    this.promotionsButton.setChecked(PreferencesHelper.isPushPromotionsEnabled(getApplicationContext()));
    this.distancePushSeekBar.setOnSeekBarChangeListener(this);
    ApplicationHelper.registerLoadFragment(this.mApplication, "MOSTRAR_CONFIG_PUSH");
  }

  protected void onPause()
  {
    super.onPause();
    PreferencesHelper.setPushDistanceRadious(getApplicationContext(), getRadiusValue(this.distancePushSeekBar.getProgress()));
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Runs for user drags and for the setProgress call in onResume, so the subtitle also shows the
    // restored radius. For example, progress 20 passes 9900 metres to the kilometre conversion.
    String distanceString = getString(R.string.notifications_loc_title) + " " + LocationHelper.convertMeterInKm(getRadiusValue(progress));
    this.distancesText.setText(distanceString);
  }

  protected void onResume()
  {
    super.onResume();
    // Setting the progress here also refreshes the subtitle through onProgressChanged when the
    // value changes.
    this.distancePushSeekBar.setProgress(getProgressValue(PreferencesHelper.getPushDistance(getApplicationContext())));
  }

  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public void onStart()
  {
    super.onStart();
    // The action bar title is set on every start.
    setActionBarTitle(getString(R.string.push_config_title));
  }

  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
