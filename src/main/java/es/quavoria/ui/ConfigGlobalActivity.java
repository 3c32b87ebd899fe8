/*
 * Builds the global settings screen. onCreate binds the layout's views, hides controls that do not
 * apply, and sends clicks of the registered views to onClick, which opens other screens, dialogs,
 * mail, share or web intents, or logs the user out. A seek bar radius is loaded from preferences
 * in onResume and saved back in onPause, using the progress/metre conversions. Offline content is
 * fetched by GetOfflineDataTask, started from OfflineDialog's download button. The task downloads
 * and unzips the city archive on a background thread, and its outcome is recorded through
 * setOfflineMode.
 */
package es.quavoria.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.Session;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.FileHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.widgets.CustomButton;

import java.io.IOException;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ConfigGlobalActivity extends SecondLevelFragmentActivity
  implements View.OnClickListener
{
  private static String TAG = "ConfigFragment";
  public ImageButton callImgButton;
  public CustomButton facebookButton;
  public CustomButton languageButton;
  public CustomButton logoutButton;
  public MainActivity mActivity;
  public ImageButton mailImgButton;
  public SeekBar mapDistanceSeekBar;
  public ToggleButton offlineButton;
  public LinearLayout offlineLayout;
  /**
   * Progress bar whose value is set from onProgressUpdate of GetOfflineDataTask.
   */
  public ProgressBar pb;
  public CustomButton pushButton;
  public CustomButton recommendButton;
  public CustomButton twitterButton;
  public CustomButton voteButton;
  public CustomButton webButton;
  public CustomButton webCiudadButton;

  // Seek bar progress 0..100 maps linearly to a radius of 0..49500 metres.
  public int getProgressValue(int distance)
  {
    // Integer division truncates, so the round trip loses precision: a distance of 1000 gives
    // 100000 / 49500 = 2, and getRadiusValue(2) gives back 990. A distance of 24750 gives exactly
    // 50.
    int seekBarProgress = 100 * distance / 49500;
    Log.d(TAG, "GET seekbarProgres:  " + String.valueOf(seekBarProgress) + " for distance  " + String.valueOf(distance));
    return seekBarProgress;
  }

  public int getRadiusValue(int seekBarProgress)
  {
    // Inverse of getProgressValue. For example, progress 50 gives 49500 * 50 / 100 = 24750 metres.
    int distance = 49500 * seekBarProgress / 100;
    Log.d(TAG, "GET distance radius push" + String.valueOf(distance));
    return distance;
  }

  /**
   * Closes the provider session of the stored login type, clears the local login, then leaves the
   * screen.
   */
  public void logoutUser()
  {
    // The stored login type is compared case-insensitively. A null type skips both provider
    // branches and goes straight to the local logout.
    if ((PreferencesHelper.getLoginType(getApplicationContext()) != null) && (PreferencesHelper.getLoginType(getApplicationContext()).equalsIgnoreCase("twitter")))
    {
      PreferencesHelper.logoutFromTwitter(getApplicationContext());
    }
    else if ((PreferencesHelper.getLoginType(getApplicationContext()) != null) && (PreferencesHelper.getLoginType(getApplicationContext()).equalsIgnoreCase("facebook")))
    {
      Session session;
      // When no session is active, a new one is created and made active so
      // closeAndClearTokenInformation still has a session to act on.
      if (Session.getActiveSession() != null)
      {
        session = Session.getActiveSession();
      }
      else
      {
        session = new Session(getApplicationContext());
        Session.setActiveSession(session);
      }
      session.closeAndClearTokenInformation();
      // Clearing the active session afterwards stops later code from reusing the closed session.
      Session.setActiveSession(null);
    }
    // The local login is cleared for every login type, including none or an unknown one.
    PreferencesHelper.logoutUser(getApplicationContext());
    Toast.makeText(getApplicationContext(), "Se ha cerrado la sesion y se ha deslogeado su usuario", Toast.LENGTH_SHORT).show();
    // Leaves the settings screen once the user is logged out.
    onBackPressed();
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.logoutButton:
      logoutUser();
      return;
    case R.id.languageButton:
      // While offline content is enabled, the language and push screens are blocked and a message
      // dialog is shown instead.
      if (PreferencesHelper.isOfflineContent(getApplicationContext()))
      {
        DialogHelper.showMessageDialog(getSupportFragmentManager(), getResources().getString(R.string.offline_unavailable_title));
        return;
      }
      Intent languagesIntent = new Intent(getApplicationContext(), LanguagesActivity.class);
      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
      // context, not from an Activity.
      languagesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getApplicationContext().startActivity(languagesIntent);
      return;
    case R.id.pushButton:
      if (PreferencesHelper.isOfflineContent(getApplicationContext()))
      {
        DialogHelper.showMessageDialog(getSupportFragmentManager(), getResources().getString(R.string.offline_unavailable_title));
        return;
      }
      Intent pushIntent = new Intent(getApplicationContext(), ConfigurePushActivity.class);
      pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getApplicationContext().startActivity(pushIntent);
      return;
    case R.id.callButton:
      // The text button dials the phone held by the application object, while the image button
      // below uses the fixed string resource. The two mail buttons split the same way.
      DialogHelper.showCallPhoneDialog(getSupportFragmentManager(), this.mApplication.getQuavoriaPhone());
      return;
    case R.id.callImgButton:
      DialogHelper.showCallPhoneDialog(getSupportFragmentManager(), getString(R.string.quavoria_phone));
      return;
    case R.id.mailButton:
      IntentHelper.openMailIntent(getApplicationContext(), this.mApplication.getQuavoriaMail(), getString(R.string.quavoria_subject_email_title), getString(R.string.quavoria_email_body));
      return;
    case R.id.mailImgButton:
      IntentHelper.openMailIntent(getApplicationContext(), getString(R.string.quavoria_mail), getString(R.string.quavoria_subject_email_title), getString(R.string.quavoria_email_body));
      return;
    case R.id.recommendButton:
      // Shares the recommend-a-friend text through the helper, which also receives the application
      // object.
      IntentHelper.shareMessage(getApplicationContext(), this.mApplication, getString(R.string.share_recommend_friend));
      return;
    case R.id.facebookButton:
      IntentHelper.openWebIntent(getApplicationContext(), "https://www.facebook.com/examplecity");
      return;
    case R.id.twitterButton:
      IntentHelper.openWebIntent(getApplicationContext(), "https://twitter.com/examplecity");
      return;
    case R.id.webButton:
      IntentHelper.openWebIntent(getApplicationContext(), getString(R.string.quavoria_url));
      return;
    case R.id.webCiudadButton:
      IntentHelper.openWebIntent(getApplicationContext(), this.mApplication.getQuavoriaUrl());
      return;
    case R.id.voteButton:
      // Opens the store listing through the helper.
      IntentHelper.openGooglePlayIntent(getApplicationContext());
      return;
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.config_global_fragment);
    this.logoutButton = ((CustomButton)findViewById(R.id.logoutButton));
    this.languageButton = ((CustomButton)findViewById(R.id.languageButton));
    this.pushButton = ((CustomButton)findViewById(R.id.pushButton));
    this.facebookButton = ((CustomButton)findViewById(R.id.facebookButton));
    this.twitterButton = ((CustomButton)findViewById(R.id.twitterButton));
    this.recommendButton = ((CustomButton)findViewById(R.id.recommendButton));
    this.offlineButton = ((ToggleButton)findViewById(R.id.offlineButton));
    this.offlineLayout = ((LinearLayout)findViewById(R.id.offlineLayout));
    this.callImgButton = ((ImageButton)findViewById(R.id.callImgButton));
    this.mailImgButton = ((ImageButton)findViewById(R.id.mailImgButton));
    this.mapDistanceSeekBar = ((SeekBar)findViewById(R.id.distanceMapSeekBar));
    this.webButton = ((CustomButton)findViewById(R.id.webButton));
    this.webCiudadButton = ((CustomButton)findViewById(R.id.webCiudadButton));
    this.voteButton = ((CustomButton)findViewById(R.id.voteButton));
    this.pb = ((ProgressBar)findViewById(R.id.progressBarOffline));
    // The logout button is shown only when a user is logged in.
    if (!PreferencesHelper.isUserLogin(getApplicationContext()))
      this.logoutButton.setVisibility(View.GONE);
    // The offline, push and city-web sections start hidden.
    this.offlineLayout.setVisibility(View.GONE);
    this.pushButton.setVisibility(View.GONE);
    this.webCiudadButton.setVisibility(View.GONE);
    String appName = this.mApplication.getAppName();
    // The label is the app name, trimmed and upper-cased, followed by "APP.ES". For example, "
    // Ciudad " becomes "CIUDADAPP.ES".
    this.webCiudadButton.setText(appName.trim().toUpperCase() + "APP.ES");
    this.logoutButton.setOnClickListener(this);
    this.languageButton.setOnClickListener(this);
    this.pushButton.setOnClickListener(this);
    this.twitterButton.setOnClickListener(this);
    this.facebookButton.setOnClickListener(this);
    this.recommendButton.setOnClickListener(this);
    this.offlineButton.setOnClickListener(this);
    this.callImgButton.setOnClickListener(this);
    this.mailImgButton.setOnClickListener(this);
    this.webButton.setOnClickListener(this);
    this.webCiudadButton.setOnClickListener(this);
    this.voteButton.setOnClickListener(this);
    // The toggle starts from the stored offline flag, so it reflects the last setOfflineMode
    // result.
    this.offlineButton.setChecked(PreferencesHelper.isOfflineContent(this));
    this.recommendButton.setText(getString(R.string.recomendarAUnAmigo).toUpperCase());
    setActionBarTitle(getString(R.string.config_title));
    // Records that the configuration screen was loaded, under the key "MOSTRAR_CONFIG".
    ApplicationHelper.registerLoadFragment(this.mApplication, "MOSTRAR_CONFIG");
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Clearing the menu and returning true shows an empty options menu on this screen.
    menu.clear();
    return true;
  }

  public void onPause()
  {
    super.onPause();
    // Saves the radius shown on the seek bar, converted back to metres, whenever the screen leaves
    // the foreground.
    PreferencesHelper.setPushDistanceRadious(getApplicationContext(), getRadiusValue(this.mapDistanceSeekBar.getProgress()));
  }

  public void onResume()
  {
    super.onResume();
    // Restores the seek bar each time the screen returns, so it follows any value saved by another
    // screen.
    this.mapDistanceSeekBar.setProgress(getProgressValue(PreferencesHelper.getPushDistance(getApplicationContext())));
  }

  public void setOfflineMode(boolean offline)
  {
    // Turning offline mode off first deletes the stored offline data for the current city code,
    // then updates the toggle and the preference.
    if (!offline)
      FileHelper.deleteOfflineData(getApplicationContext(), this.mApplication.getKeyCityCode());
    this.offlineButton.setChecked(offline);
    PreferencesHelper.setOfflineContent(getApplicationContext(), offline);
  }

  private class GetOfflineDataTask extends AsyncTask<Void, Integer, Void>
  {
    /**
     * Both flags start false and are set only in doInBackground. onPostExecute reads them on the
     * UI thread to choose which message to show.
     */
    boolean downloadComplete = false;
    boolean unzipComplete = false;

    private GetOfflineDataTask()
    {
    }

    protected Void doInBackground(Void[] params)
    {
      // Downloads the offline archive for the current city code. The result is kept so
      // onPostExecute can report a download failure separately from an unzip failure.
      this.downloadComplete = DataHelper.getOfflineData(ConfigGlobalActivity.this.getApplicationContext(), ConfigGlobalActivity.this.mApplication.getKeyCityCode());
      boolean existZipFile = DataHelper.existOfflineFile(ConfigGlobalActivity.this.getApplicationContext(), ConfigGlobalActivity.this.mApplication.getKeyCityCode());
      // Extraction is attempted only when the download reported success and the archive file
      // exists. Otherwise unzipComplete stays false.
      if ((this.downloadComplete) && (existZipFile))
      {
        try
        {
          // Unpacks the downloaded archive into the city's data path. Reaching the next line means
          // extraction finished without an exception.
          FileHelper.extractZip(new ZipFile(FileHelper.getOfflineFile(ConfigGlobalActivity.this.getApplicationContext(), ConfigGlobalActivity.this.mApplication.getKeyCityCode())), FileHelper.getDataPathFile(ConfigGlobalActivity.this.getApplicationContext(), ConfigGlobalActivity.this.mApplication.getKeyCityCode()));
          this.unzipComplete = true;
        }
        catch (ZipException e)
        {
          this.unzipComplete = false;
          e.printStackTrace();
        }
        catch (IOException e)
        {
          this.unzipComplete = false;
          e.printStackTrace();
        }
      }
      return null;
    }

    protected void onPostExecute(Void result)
    {
      // The loading dialog shown in onPreExecute is removed before any result is reported.
      DialogHelper.removeLoadingDialog(ConfigGlobalActivity.this.getSupportFragmentManager());
      // Download failure is checked first, so an unzip error is reported only after a successful
      // download. Each failure calls setOfflineMode(false), which deletes any partial data and
      // unchecks the toggle.
      if (!this.downloadComplete)
      {
        Toast.makeText(ConfigGlobalActivity.this.getApplicationContext(), ConfigGlobalActivity.this.getResources().getString(R.string.offline_download_error), Toast.LENGTH_SHORT).show();
        ConfigGlobalActivity.this.setOfflineMode(false);
      }
      else if (!this.unzipComplete)
      {
        Toast.makeText(ConfigGlobalActivity.this.getApplicationContext(), ConfigGlobalActivity.this.getResources().getString(R.string.offline_unzip_error), Toast.LENGTH_SHORT).show();
        ConfigGlobalActivity.this.setOfflineMode(false);
      }
      else
      {
        Toast.makeText(ConfigGlobalActivity.this.getApplicationContext(), ConfigGlobalActivity.this.getResources().getString(R.string.offline_download_msg), Toast.LENGTH_SHORT).show();
        // Only a completed download and unzip turns offline mode on and stores it.
        ConfigGlobalActivity.this.setOfflineMode(true);
      }
      super.onPostExecute(result);
    }

    protected void onPreExecute()
    {
      DialogHelper.showLoadingDialog(ConfigGlobalActivity.this.getSupportFragmentManager(), ConfigGlobalActivity.this.getString(R.string.loading_offline_title));
      super.onPreExecute();
    }

    protected void onProgressUpdate(Integer[] values)
    {
      ConfigGlobalActivity.this.pb.setProgress(values[0].intValue());
      super.onProgressUpdate(values);
    }
  }

  /**
   * Non-static inner class, so it can only be created from an existing ConfigGlobalActivity
   * instance. Its buttons act on that activity's task and toggle.
   */
  public class OfflineDialog extends DialogFragment
  {
    public OfflineDialog()
    {
    }

    public OfflineDialog newInstance()
    {
      return new OfflineDialog();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.alert_dialog_title)).setMessage(getString(R.string.offline_dialog_msg)).setPositiveButton(R.string.download, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int whichButton)
        {
          // A new task instance is needed for each run, because an AsyncTask can execute only
          // once.
          new GetOfflineDataTask().execute();
        }
      }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int whichButton)
        {
          // Cancelling reverts the toggle, leaving the stored offline flag unchanged.
          ConfigGlobalActivity.this.offlineButton.setChecked(false);
          OfflineDialog.this.dismiss();
        }
      }).create();
    }

    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QuavoriaDialog);
      // Cannot be dismissed by back or outside touch, so the user must choose download or cancel.
      setCancelable(false);
    }
  }
}
