package es.quavoria.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.Session;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.FileHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.ConfigurePushActivity;
import es.quavoria.ui.LanguagesActivity;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.widgets.CustomButton;

import java.io.IOException;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Configuration screen
 *
 */
public class ConfigFragment extends BaseFragment implements View.OnClickListener {
	
	private static String TAG = ConfigFragment.class.getSimpleName();

	//FIELDS
	public View root;
	public CustomButton logoutButton, languageButton, webButton, webCiudadButton, voteButton;
	public CustomButton pushButton;
	public MainActivity mActivity;
	public SeekBar mapDistanceSeekBar;
	public ToggleButton offlineButton;
	public ImageButton callImgButton, mailImgButton;
	QuavoRiaApplication application;
	public ProgressBar pb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// LOAD TEMPLATE VIEW
		root = inflater.inflate(R.layout.config_fragment, container, false);
		// The cast requires the host to be MainActivity.
		mActivity = (MainActivity)getActivity();
		mActivity.hideBannerView();
		application = (QuavoRiaApplication) getActivity().getApplication();
		
		//INITIALIZE VARS
		logoutButton = (CustomButton) root.findViewById(R.id.logoutButton);
		languageButton = (CustomButton) root.findViewById(R.id.languageButton);
		pushButton = (CustomButton) root.findViewById(R.id.pushButton);
		offlineButton =  (ToggleButton) root.findViewById(R.id.offlineButton);
		callImgButton = (ImageButton) root.findViewById(R.id.callImgButton);
		mailImgButton = (ImageButton) root.findViewById(R.id.mailImgButton);
		mapDistanceSeekBar = (SeekBar) root.findViewById(R.id.distanceMapSeekBar);
		webButton = (CustomButton) root.findViewById(R.id.webButton);
		webCiudadButton = (CustomButton) root.findViewById(R.id.webCiudadButton);
		voteButton = (CustomButton) root.findViewById(R.id.voteButton);
		pb = (ProgressBar) root.findViewById(R.id.progressBarOffline);
		
		//Hide the logout button if the user is not logged in
		if (!PreferencesHelper.isUserLogin(getActivity())) {
			logoutButton.setVisibility(View.GONE);
		}
		
		// The app name is trimmed and upper-cased, then "APP.ES" is appended.
		String webButtonTitle = mApplication.getAppName().trim().toUpperCase() + "APP.ES"  ;
		webCiudadButton.setText(webButtonTitle);
		
		//SET CLICK LISTENERS
		logoutButton.setOnClickListener(this);
		languageButton.setOnClickListener(this);
		pushButton.setOnClickListener(this);
		offlineButton.setOnClickListener(this);
		callImgButton.setOnClickListener(this);
		mailImgButton.setOnClickListener(this);
		webButton.setOnClickListener(this);
		webCiudadButton.setOnClickListener(this);
		voteButton.setOnClickListener(this);
		// setChecked does not fire the OnClickListener, so restoring the stored state here starts
		// no download or deletion.
		offlineButton.setChecked(PreferencesHelper.isOfflineContent(getActivity()));
		
		return root;
	}
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // handles the options menu
        this.setHasOptionsMenu(true);
        // Kept when the screen turns, so a running offline download ends on the new screen.
        setRetainInstance(true);
        this.setActionBarTitle(getString(R.string.config_title));
        
        //Register the screen load
        ApplicationHelper.registerLoadFragment(mApplication, "MOSTRAR_CONFIG");
        
    }
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Drops the items the activity added, so this screen shows no options menu entries.
    	menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
        
    @Override
    public void onPause() {
    	super.onPause();
    	//Save the push distance configuration when the user leaves the fragment
    	PreferencesHelper.setPushDistanceRadious(getActivity().getApplicationContext(), getRadiusValue(mapDistanceSeekBar.getProgress()));
    }
    
    @Override
    public void onResume() {
       super.onResume();
       // Progress is derived from the stored distance by truncating division.
       mapDistanceSeekBar.setProgress(getProgressValue(PreferencesHelper.getPushDistance(getActivity().getApplicationContext()))); 
    }
      
    //LOGOUT USER
    public void logoutUser() {
    	//EXIT FROM TWITTER 
    	if (PreferencesHelper.getLoginType(getActivity())!=null && PreferencesHelper.getLoginType(getActivity()).equalsIgnoreCase("twitter")) {
			PreferencesHelper.logoutFromTwitter(getActivity());
    	//EXIT FROM FACEBOOK
    	}else if (PreferencesHelper.getLoginType(getActivity())!=null &&PreferencesHelper.getLoginType(getActivity()).equalsIgnoreCase("facebook")) {
    		
    		// If no session is active, one is created and made active so
    		// closeAndClearTokenInformation has a session whose cached token can be cleared.
    		Session session = null;
			if (Session.getActiveSession() != null) {
				session = Session.getActiveSession();
			} else {
	            session = new Session(getActivity().getApplicationContext());
	            Session.setActiveSession(session);
	        }
    	    
			session.closeAndClearTokenInformation();
			// Cleared after closing, so no later code picks up the closed session.
			Session.setActiveSession(null);
    	}
    	
    	// ERASE SESSION DATA
    	PreferencesHelper.logoutUser(getActivity());
    	Toast.makeText(getActivity().getApplicationContext(), "Se ha cerrado la sesion y se ha deslogeado su usuario",Toast.LENGTH_SHORT).show();
		// Leaves the screen first, then rebuilds the menu to reflect the logged-out state.
		mActivity.onBackPressed();
		//Refresh the main menu
		mActivity.refreshMenu();
    }
          
	@Override
	public void onClick(View v) {
		//Here we manage the click events
		switch (v.getId()) {
		//If the user has logged in, allow him to close the session
		case R.id.logoutButton:
			logoutUser();
			break;
		//If the user is in offline mode, show a dialog. Otherwise, open the languages activity
		case R.id.languageButton:
			// Languages cannot be changed while offline content is active.
			if (PreferencesHelper.isOfflineContent(getActivity())) {
				DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getResources().getString(R.string.offline_unavailable_title));
			}else{
				Intent i = new Intent (getActivity().getApplicationContext(),LanguagesActivity.class);
				// NEW_TASK is required because the start goes through the application context.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(i);
			}
			break;
		//If the user is in offline mode, show a dialog. Otherwise, open the push configuration activity
		case R.id.pushButton:
			if (PreferencesHelper.isOfflineContent(getActivity())) {
				DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getResources().getString(R.string.offline_unavailable_title));
			}else{
				Intent i = new Intent (getActivity().getApplicationContext(),ConfigurePushActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(i);
			}
			break;
		//Set offline mode. If the user enable it and doesn't have the content, download it
		case R.id.offlineButton:
			// The toggle has already flipped by the time onClick runs. The branch follows the
			// stored preference, not the toggle. Disabling deletes the city's data before clearing
			// the flag. Enabling only opens the dialog, and the flag is set later by
			// setOfflineMode once the task ends.
			if(PreferencesHelper.isOfflineContent(getActivity())){
				FileHelper.deleteOfflineData(getActivity(), application.getKeyCityCode());
				PreferencesHelper.setOfflineContent(getActivity(), false);
				Toast.makeText(getActivity().getApplicationContext(), "Delete offline data",Toast.LENGTH_SHORT).show();
			}else{
				DialogFragment newFragment = new OfflineDialog();
				newFragment.setTargetFragment(this, 0);
				newFragment.show(getFragmentManager(), "offline_dialog");
			}
			break;
		//Call the city contact phone
		case R.id.callButton:
			DialogHelper.showCallPhoneDialog(getActivity().getSupportFragmentManager(),  application.getQuavoriaPhone());
			break;
		//Open contact mail to send information to the city contact email
		case R.id.mailButton:
			IntentHelper.openMailIntent(getActivity(), application.getQuavoriaMail(), getString(R.string.quavoria_subject_email_title), getString(R.string.quavoria_email_body));
			break;
		//Call phone to the main quavoria phone
		case R.id.callImgButton:
			DialogHelper.showCallPhoneDialog(getActivity().getSupportFragmentManager(), getString(R.string.quavoria_phone));		    
			break;
		//Open contact mail to sent information to the general quavoria info email
		case R.id.mailImgButton:
			IntentHelper.openMailIntent(getActivity(), getString(R.string.quavoria_mail), getString(R.string.quavoria_subject_email_title), getString(R.string.quavoria_email_body));
		    break;
		//Open website to the general quavoria web
	    case R.id.webButton:
			IntentHelper.openWebIntent(getActivity(), getString(R.string.quavoria_url));
			break;
		//Open website to that region web
		case R.id.webCiudadButton:
			IntentHelper.openWebIntent(getActivity(), application.getQuavoriaUrl());
			break;
		//Open google play to vote
		case R.id.voteButton:
			IntentHelper.openGooglePlayIntent(getActivity());		    
			break;
		default:
			break;
		}
		
	}
	
	//If you failed download the offline content, set to the button false and remove all media data
	public void setOfflineMode(boolean offline){
		// Data is deleted only on the false path. On true the freshly extracted files are kept.
		// The button and preference are always brought in line with the outcome.
		if(!offline){
			FileHelper.deleteOfflineData(application, application.getKeyCityCode());
		}
		offlineButton.setChecked(offline);
		PreferencesHelper.setOfflineContent(application, offline);
	}
	
	
	//Show a message to the user if he wants to download the content for a support with no connection, if he wants, download it 
	public static class OfflineDialog extends DialogFragment {

	    public OfflineDialog newInstance() {
	    	return new OfflineDialog();
	    }

		@Override
		public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QuavoriaDialog);
		    // Not cancelable, so the user must pick Download or Cancel and the toggle is always
		    // resolved by one of them.
		    setCancelable(false);
		}
		
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        return new AlertDialog.Builder(getActivity())
	                .setTitle(getString(R.string.alert_dialog_title))
	                .setMessage(getString(R.string.offline_dialog_msg))
	                .setPositiveButton(R.string.download,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            // The toggle stays checked while the task runs. onPostExecute sets
	                            // the final state.
	                            ((ConfigFragment) getTargetFragment()).new GetOfflineDataTask().execute();
	                        }
	                    }
	                )
	                .setNegativeButton(R.string.cancel,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        	// Undoes the check the click already applied, since nothing was
	                        	// downloaded.
	                        	((ConfigFragment) getTargetFragment()).offlineButton.setChecked(false);
	                            OfflineDialog.this.dismiss();
	                        }
	                    }
	                )
	                .create();
	    }
	}
	
	//AsyncTask to download and unzip the content
    private class GetOfflineDataTask extends AsyncTask<Void, Integer, Void> {
    	
    	//DECLARE AND INITIALIZE VARS
    	boolean downloadComplete = false;
    	boolean unzipComplete = false;
    	
    	//SHOW LOADING DIALOG (LOADING OFFLINE CONTENT)
    	protected void onPreExecute() {
        	DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_offline_title));
            super.onPreExecute();
        }
 
    	//DOWNLOAD AND UNZIP IN BACKGROUND
        protected Void doInBackground(Void... unused) {
        	
        	//DOWNLOAD THE OFFLINE FILE FOR THE CITY KEY CODE
        	downloadComplete = DataHelper.getOfflineData(application, application.getKeyCityCode());
        	boolean existZipFile = DataHelper.existOfflineFile(application, application.getKeyCityCode());    
        	// Extraction runs only when the download reports success and the zip exists. Otherwise
        	// unzipComplete stays false.
        	if(downloadComplete && existZipFile){
        		ZipFile zipFile;
    			try {
    				//ZIP FILE
    				zipFile = new ZipFile(FileHelper.getOfflineFile(application, application.getKeyCityCode()));
    				//UNZIP THE FILE INTO A FOLDER
    				FileHelper.extractZip(zipFile, FileHelper.getDataPathFile(application, application.getKeyCityCode()));  
    				unzipComplete = true;
    			} catch (ZipException e) {
    				unzipComplete = false;
    				e.printStackTrace();
    			} catch (IOException e) {
    				unzipComplete = false;
    				e.printStackTrace();
    			}  
    		}
            return null;
        }
        
        //PERCENTAGE COMPLETED
        protected void onProgressUpdate(Integer... progress) {
            pb.setProgress(progress[0]);            
            super.onProgressUpdate(progress);
        }

        //DOWNLOAD COMPLETED
        protected void onPostExecute(Void unused) {
        	// The screen is gone: the outcome is still recorded.
        	if (getActivity() == null) {
        		setOfflineMode(downloadComplete && unzipComplete);
        		return;
        	}
        	//REMOVE LOADING DIALOG
        	DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());        		
        	// Download failure is checked first, so it gets its own message even though
        	// unzipComplete is also false then.
        	if(!downloadComplete){
        		//ERROR MESSAGE, ERROR IN DOWNLOADING CONTENT
        		Toast.makeText(getActivity(), getResources().getString(R.string.offline_download_error), Toast.LENGTH_SHORT).show();
        		setOfflineMode(false);
        	}else if(!unzipComplete){
        		//ERROR MESSAGE, ERROR IN UNZIP CONTENT
        		Toast.makeText(getActivity(), getResources().getString(R.string.offline_unzip_error), Toast.LENGTH_SHORT).show();
        		setOfflineMode(false);
        	}else{
        		Toast.makeText(getActivity(), getResources().getString(R.string.offline_download_msg), Toast.LENGTH_SHORT).show();
        		setOfflineMode(true);
        	}
            super.onPostExecute(unused);
        }

    }
     
    //Converts the seek bar progress (0 - 100) into a distance between 0 and 49500
    public int getRadiusValue (int seekBarProgress) {    	
    	// Multiplying before dividing keeps integer precision: progress 1 gives 495, 50 gives
    	// 24750, 100 gives 49500. Dividing first would give 0 for every progress below 100.
    	int distance = 49500 * seekBarProgress/100;
    	Log.d(TAG, "GET distance radius push" +  String.valueOf(distance));
    	return distance;
    }
    
    //Converts a distance between 0 and 49500 into the seek bar progress (0 - 100)
    public int getProgressValue(int distance){
    	// Integer division truncates: 24750 gives 50, 30000 gives 60. Distances above 49500 give
    	// more than 100. distance*100 overflows int only above about 21 million.
    	int seekBarProgress = ((distance*100) / 49500);
    	Log.d(TAG, "GET seekbarProgres:  " +  String.valueOf(seekBarProgress) + " for distance  " + String.valueOf(distance));
    	return seekBarProgress;
    }
   
}
