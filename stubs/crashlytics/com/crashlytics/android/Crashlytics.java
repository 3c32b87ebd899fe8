// Stand-in for Crashlytics: crash reporting does not run here.
package com.crashlytics.android;

/**
 * No members at all, unlike the Crashlytics kit with its logging calls.
 */
public class Crashlytics {
}
