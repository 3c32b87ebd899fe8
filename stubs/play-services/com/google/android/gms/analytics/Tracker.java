// Stand-in for Google Analytics' Tracker: keeps what is set, sends no hits.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		// No analytics service here: the hit goes nowhere.
	}
}
