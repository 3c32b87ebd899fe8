// Stand-in for the Facebook SDK 3.x Request: the "me" request answers with the session's signed-in user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** The callback runs later on the main thread, as with the real request. */
	public void executeAsync() {
		// No Graph API call is made: the callback gets the session's stored user and an empty
		// Response.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(session.user, new Response());
			}
		});
	}
}
