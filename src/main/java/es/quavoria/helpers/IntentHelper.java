/*
 * Builds implicit intents for other apps and starts every one through start. Mail and share
 * intents go through a chooser, and the share overloads all funnel into the one that sets subject
 * and text. When no app handles an intent, the exception from startActivity reaches the caller.
 */
package es.quavoria.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import es.quavoria.QuavoRiaApplication;

/**
 * Intents to other apps: browser, mail, maps directions, share, store and Layar. Callers often pass
 * the application context, so every intent is started with FLAG_ACTIVITY_NEW_TASK.
 */
public class IntentHelper {

	public static void openWebIntent(Context ctx, String url) {
		start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * A mail to "to"; subject and body may be null.
	 */
	public static void openMailIntent(Context ctx, String to, String subject, String body) {
		// The mailto URI carries the recipient, and ACTION_SENDTO keeps the choice to apps that
		// handle that scheme.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		if (subject != null)
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (body != null)
			i.putExtra(Intent.EXTRA_TEXT, body);
		// A null title leaves the chooser with its default heading.
		start(ctx, Intent.createChooser(i, null));
	}

	/**
	 * Directions in the maps app from "from" to "to".
	 */
	public static void openGoToIntent(Context ctx, LatLng from, LatLng to) {
		// Coordinates are joined with Double's text form, so from (37.9, -1.1) gives
		// saddr=37.9,-1.1.
		String url = "http://maps.google.com/maps?saddr=" + from.latitude + "," + from.longitude
				+ "&daddr=" + to.latitude + "," + to.longitude;
		start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Shares text followed by the app's share URL.
	 */
	public static void shareMessage(Context ctx, QuavoRiaApplication app, String text) {
		shareMessage(ctx, app, text, true);
	}

	/**
	 * Shares text, followed by the app's share URL when withUrl is true.
	 */
	public static void shareMessage(Context ctx, QuavoRiaApplication app, String text, boolean withUrl) {
		// The String cast selects the url overload instead of calling this boolean one again; with
		// a null url nothing more is appended there.
		shareMessage(ctx, app, withUrl ? text + " " + app.getShareTextUrl() : text, (String) null);
	}

	/**
	 * Shares text followed by url (when not null) through the chooser.
	 */
	public static void shareMessage(Context ctx, QuavoRiaApplication app, String text, String url) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, app.getAppName());
		// Example: text "Visit" and url "u" give "Visit u"; a null url leaves just "Visit".
		i.putExtra(Intent.EXTRA_TEXT, url != null ? text + " " + url : text);
		start(ctx, Intent.createChooser(i, null));
	}

	/**
	 * This app's page in the store, to vote it.
	 */
	public static void openGooglePlayIntent(Context ctx) {
		// The market scheme opens the store app at this package's own page.
		start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
	}

	/**
	 * True when some installed app (Layar) opens the layar URL.
	 */
	public static boolean checkLayarInstallation(FragmentActivity activity, String layarUrl) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(layarUrl));
		// With flags 0 this lists every matching activity; an empty list means nothing can open
		// the URL.
		return !activity.getPackageManager().queryIntentActivities(i, 0).isEmpty();
	}

	public static void openLayarUrl(FragmentActivity activity, QuavoRiaApplication app, String layarUrl) {
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(layarUrl)));
	}

	private static void start(Context ctx, Intent i) {
		// Adding the flag to every intent, chooser wrappers included, is what lets an application
		// context start them.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}
}
