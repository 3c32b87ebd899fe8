/*
 * Lets a user sign in by email and password or by Facebook, or sends them to Twitter login or to
 * registration. Clicks go through onClick; the email path checks both fields and then runs
 * LoginUserTask in the background. Facebook session changes reach onSessionStateChange through
 * fbCallback, which loads the Graph user and runs FacebookRegistTask. When either task gets an
 * "OK" response carrying a user, it saves the login flag and the user in preferences, leaves the
 * screen and refreshes the host menu. UiLifecycleHelper is fed every lifecycle callback so the
 * Facebook session follows the fragment's state.
 */
package es.quavoria.ui.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.data.model.RegistResponse;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.SendDataHelper;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.RegisterActivity;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomEditText;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "LoginFragment";
	
	/**
	 * Vista principal
	 */
	public View root;
	
	public CustomEditText emailText, passText;
	
	public CustomButton loginButton, registerButton, twButton;
	public LoginButton fbButton;
	
	/**
	 * Created in onCreate, which runs before onCreateView, so every lifecycle forward below finds
	 * it set.
	 */
	private UiLifecycleHelper uiHelper;

	private MainActivity mActivity;
	
	/**
	 * Bridges Facebook session updates (opened, closed, failed) into onSessionStateChange.
	 */
	private Session.StatusCallback fbCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainActivity; any other activity makes this cast throw.
		mActivity = (MainActivity)getActivity();
		mActivity.hideBannerView();
		
		root = inflater.inflate(R.layout.login_fragment, container, false);
		
		emailText = (CustomEditText)root.findViewById(R.id.emailText);
		passText = (CustomEditText)root.findViewById(R.id.passText);
		loginButton = (CustomButton)root.findViewById(R.id.loginButton);
		registerButton = (CustomButton)root.findViewById(R.id.registerButton);
		fbButton = (LoginButton)root.findViewById(R.id.authButton);
		// Ties the Facebook login flow to this fragment, so its result comes back through
		// onActivityResult and on to uiHelper.
		fbButton.setFragment(this);
		fbButton.setReadPermissions(FB_READ_PERMISSIONS);
		twButton = (CustomButton)root.findViewById(R.id.twButton);
		
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		// The Facebook button's id is not matched in onClick, so its clicks reach the default case
		// there and do nothing in this class.
		fbButton.setOnClickListener(this);
		twButton.setOnClickListener(this);
		
		return root;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			// In offline content mode email and Twitter login are refused with a dialog;
			// registration is still opened.
			if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext()))
				DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
			else
				handleLogin();
			break;
			
		case R.id.registerButton:
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
    		startActivity(intent);
			break;
			
		case R.id.twButton:
			if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext()))
				DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
			else
				mActivity.loginToTwitter();			
			break;
			
		default:
			break;
		}
	}
	
	public void handleLogin() {
		
		// Email is checked before password, so when both are empty only the email dialog appears.
		if (emailText.getText() == null || emailText.getText().toString().equals("")) {
			DialogHelper.showMessageDialog(getFragmentManager(), getActivity().getApplicationContext().getString(R.string.perfil_email_validate_title));
		} else if (passText.getText() == null || passText.getText().toString().equals("")) {
			DialogHelper.showMessageDialog(getFragmentManager(), getActivity().getApplicationContext().getString(R.string.perfil_pass_validate_title));
		} else {
			// A fresh task is built for each attempt because an AsyncTask instance can run only
			// once.
			new LoginUserTask().execute();	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.actionBar_login_title));
		
		uiHelper = new UiLifecycleHelper(getActivity(), fbCallback);
		uiHelper.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	};
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items other menus added, leaving at most the single offline
		// indicator, with id 0.
		menu.clear();
		if (PreferencesHelper.isOfflineContent(getActivity())) {
			// setShowAsAction exists only from Honeycomb on; older devices get the item without
			// that call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				menu.add(0, 0, 0, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			else
				menu.add(0, 0, 0, getString(R.string.offline_title)).setIcon(R.drawable.ic_offline);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is needed for the Facebook login started from fbButton to finish and update
		// the session.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	};
	
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	};
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			Log.i(TAG, "Logged in facebook");
			
			// Runs only while no app user is stored, so a session that reopens after a successful
			// login registers nothing again.
			if (!PreferencesHelper.isUserLogin(getActivity())) {
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					
					@Override
					public void onCompleted(GraphUser user, Response response) {
						// A null user, as when the Graph request fails, is ignored with no
						// message.
						if (user != null) {
							String name = user.getFirstName();
							String id = user.getId();
							// Order matters: name becomes params[0] and id params[1] in
							// FacebookRegistTask.
							new FacebookRegistTask().execute(new String[] {name, id});
						}
					}
				}).executeAsync();
			}
		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
		}
	}

	class LoginUserTask extends AsyncTask<Void, Void, RegistResponse> {

		@Override
		protected void onPreExecute() {
			// Shown on the main thread before the request; onPostExecute removes it once the
			// fragment is still attached.
			DialogHelper.showLoadingDialog(getFragmentManager(), getString(R.string.loading_login_title));
			super.onPreExecute();
		}
		
		@Override
		protected RegistResponse doInBackground(Void... params) {
			// Fields are read on the background thread; note the password goes before the email in
			// this call.
			return SendDataHelper.loginUser(mApplication, passText.getText().toString(), emailText.getText().toString());
		}
		
		@Override
		protected void onPostExecute(RegistResponse result) {
			// If the fragment was detached meanwhile, nothing is done, including removing the
			// loading dialog.
			if (getActivity() == null)
				return;
			// The dialog is removed before the result is read, so it closes on every outcome while
			// the screen is shown.
			DialogHelper.removeLoadingDialog(getFragmentManager());
			if (result != null) {
				if (result.getResult().equals("OK")) {
					// An "OK" without a user shows no toast and leaves the screen open.
					if (result.getUser() != null) {
						PreferencesHelper.setUserLogin(getActivity().getApplicationContext(), true);
						PreferencesHelper.setUserLogged(getActivity().getApplicationContext(), result.getUser());
						Toast.makeText(getActivity().getApplicationContext(), getString(R.string.perfil_register_generic_ok), Toast.LENGTH_SHORT).show();
						// Pops this screen first, then asks the activity to rebuild its menu for
						// the logged-in state.
						mActivity.onBackPressed();
						mActivity.refreshMenu();
					} 
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.perfil_register_generic_error), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.perfil_register_generic_error), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Unlike LoginUserTask it shows no loading dialog, so the Facebook result arrives without
	 * visible progress.
	 */
	class FacebookRegistTask extends AsyncTask<String, Void, RegistResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected RegistResponse doInBackground(String... params) {
			// Passes the first name and Facebook id from onSessionStateChange; the fourth argument
			// is always null here.
			return SendDataHelper.registerUserFB(mApplication, params[0], params[1], null);
		}
		
		@Override
		protected void onPostExecute(RegistResponse result) {
			// Same detach guard as LoginUserTask: a result for a fragment no longer attached is
			// dropped.
			if (getActivity() == null)
				return;
			if (result != null) {
				if (result.getResult().equals("OK")) {
					if (result.getUser() != null) {
						PreferencesHelper.setUserLogged(getActivity().getApplicationContext(), result.getUser());
						PreferencesHelper.setUserLogin(getActivity().getApplicationContext(), true);
						// Success uses the Facebook-specific message, while every failure path
						// shows the generic error.
						Toast.makeText(getActivity().getApplicationContext(), getString(R.string.perfil_register_facebook_ok), Toast.LENGTH_SHORT).show();
						mActivity.onBackPressed();
						mActivity.refreshMenu();
					} 
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.perfil_register_generic_error), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.perfil_register_generic_error), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
