// Stand-in for Fabric: starts no kits.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

	/**
	 * Empty: nothing starts, unlike Fabric.with, which initializes the kits passed in.
	 */
	public static void with(Context context, Crashlytics... kits) {
	}
}
