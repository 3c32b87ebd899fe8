// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: keeps the callback on the active session while resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null)
			Session.setActiveSession(new Session(activity));
	}

	public void onResume() {
		Session.activeSessionCallbacks.add(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sign-in opens no Facebook activity here, so there is no result to pass on.
	}

	public void onPause() {
		Session.activeSessionCallbacks.remove(callback);
	}

	public void onDestroy() {
	}

	/**
	 * Nothing is saved here, where the SDK stores the session in the bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}
}
