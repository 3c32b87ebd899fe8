/*
 * Shows the register form, checks that email and password are filled, then runs the registration
 * on a background AsyncTask. The task copies the field text on the main thread, shows a loading
 * dialog, and on return removes it and either stores the user and closes or shows an error
 * message. Only an OK result that carries a user counts as success.
 */
package es.quavoria.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.data.model.RegistResponse;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.SendDataHelper;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomEditText;

/**
 * Registration by email (opened from LoginFragment). On success the user is stored as logged in
 * and the screen closes.
 */
public class RegisterActivity extends SecondLevelFragmentActivity implements View.OnClickListener {

	public CustomEditText nameText, passText, emailText, phoneText;
	public CustomButton registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		setActionBarTitle("Registro");

		nameText = (CustomEditText) findViewById(R.id.nameText);
		passText = (CustomEditText) findViewById(R.id.passText);
		emailText = (CustomEditText) findViewById(R.id.emailText);
		phoneText = (CustomEditText) findViewById(R.id.telephoneText);
		registerButton = (CustomButton) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Same checks as the login form: email first, then password.
		if (emailText.getText().toString().equals("")) {
			DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.perfil_email_validate_title));
		} else if (passText.getText().toString().equals("")) {
			DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.perfil_pass_validate_title));
		} else {
			// Each tap that passes the checks starts a new task.
			new RegisterUserTask().execute();
		}
	}

	private class RegisterUserTask extends AsyncTask<Void, Void, RegistResponse> {

		String name, pass, email, phone;

		@Override
		protected void onPreExecute() {
			// Read here on the main thread, because views must not be touched from doInBackground.
			name = nameText.getText().toString();
			pass = passText.getText().toString();
			email = emailText.getText().toString();
			phone = phoneText.getText().toString();
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_login_title));
		}

		@Override
		protected RegistResponse doInBackground(Void... params) {
			// Runs off the main thread; name and phone may be empty, since only email and password
			// are checked.
			return SendDataHelper.registerUser(getApplicationContext(), name, pass, email, phone);
		}

		@Override
		protected void onPostExecute(RegistResponse result) {
			// Removed first, so both the success and error paths leave no loading dialog behind.
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
			// A null answer, an ERROR result, or an OK without a user all fall to the error
			// message.
			if (result != null && "OK".equals(result.getResult()) && result.getUser() != null) {
				// Both the login flag and the user are stored before the screen closes.
				PreferencesHelper.setUserLogin(getApplicationContext(), true);
				PreferencesHelper.setUserLogged(getApplicationContext(), result.getUser());
				Toast.makeText(getApplicationContext(), getString(R.string.perfil_register_generic_ok), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.perfil_register_generic_error));
			}
		}
	}
}
