// Stand-in for the Facebook SDK 3.x Session: a sign-in kept in process, no network.
package com.facebook;

import android.content.Context;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** The callbacks UiLifecycleHelper keeps on whichever session is active. */
	static final List<StatusCallback> activeSessionCallbacks = new ArrayList<>();

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	GraphUser user;

	/**
	 * The context is ignored, where the SDK's Session reads the application id through it.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/** Stand-in only, called by LoginButton: opens the session for the user signed in. */
	public void open(GraphUser user) {
		this.user = user;
		setState(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		user = null;
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		if (this == activeSession)
			for (StatusCallback callback : new ArrayList<>(activeSessionCallbacks))
				callback.call(this, state, null);
	}
}
