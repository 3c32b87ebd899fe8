// Stand-in for the Facebook SDK 3.x LoginButton: a click signs in the identity in facebook-identity.properties.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class LoginButton extends Button {

	private OnClickListener onClickListener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Log in with Facebook");
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
				if (onClickListener != null)
					onClickListener.onClick(v);
			}
		});
	}

	/** As in the SDK, the caller's listener runs after the button's own sign-in. */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		onClickListener = listener;
	}

	public void setFragment(Fragment fragment) {
		// No Facebook login activity here, so no fragment receives its result.
	}

	public void setReadPermissions(List<String> permissions) {
		// The one identity grants whatever is asked.
	}

	private void signIn() {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session(getContext());
			Session.setActiveSession(session);
		}
		Properties identity = new Properties();
		// The identity comes from a classpath file and no login screen opens, where the SDK's
		// button starts the Facebook login flow.
		try (InputStream in = LoginButton.class.getClassLoader().getResourceAsStream("facebook-identity.properties")) {
			identity.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		session.open(new GraphUser(identity));
	}
}
