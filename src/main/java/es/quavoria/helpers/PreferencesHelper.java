/*
 * Reads and writes app settings and session state as key/value pairs in the default
 * SharedPreferences of the given Context, so the class itself holds no state and every method
 * takes a Context. Most methods are getter/setter pairs on one key, and each getter returns its
 * default until the matching setter has run. The logged-in user is stored as a Gson JSON string
 * under "userItem", and the login checks, the user name and the login type all decode that string
 * again on each call. setLanguageCode also switches the running resource locale and relaunches the
 * app, while the logout methods remove keys rather than writing empty values.
 */
package es.quavoria.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import es.quavoria.R;
import es.quavoria.data.model.UserItem;

import java.util.Locale;

public class PreferencesHelper implements Constants {

	private static final String TAG = "PreferencesHelper";

	/**
	 * Reads the locale from the current resource configuration, which setLanguageCode overwrites
	 * in place, so after that call it returns the chosen language rather than the device one.
	 */
	public static Locale getLocale(Context ctx) {
		return ctx.getResources().getConfiguration().locale;
	}

	/**
	 * Returns the country part of the configuration locale, not the language; a locale built from
	 * a language code alone, as setLanguageCode builds it, has an empty country.
	 */
	public static String getLocaleCode(Context ctx) {
		return ctx.getResources().getConfiguration().locale.getCountry();
	}

	public static boolean isFirstTime(Context ctx) {

		// Defaults to true, so a fresh install counts as a first run until setFirstTime(ctx,
		// false) is stored.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"first_time", true);
	}

	public static void setFirstTime(Context ctx, boolean firstTime) {

		// commit() writes synchronously, so the value is on disk before the method returns; every
		// setter in this class works the same way.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("first_time", firstTime).commit();
	}

	public static String getFavoritesJson(Context ctx) {

		// Returns the raw favorites string saved by setFavoritesJson, or an empty string when none
		// was saved; parsing is left to the caller.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				"favorites_list", "");
	}

	public static boolean isAlarmEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"alarm_enabled", false);
	}

	public static void setAlarmEnabled(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("alarm_enabled", enabled).commit();
	}

	public static void setPushEnabled(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("push_enabled", enabled).commit();
	}

	public static void setPushWorkEnabled(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("push_work_enabled", enabled).commit();
	}

	public static boolean isPushWorkEnabled(Context ctx) {
		// The work, places, promotions and events push flags default to on, while the general
		// push, background push and alarm flags default to off.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"push_work_enabled", true);
	}

	public static void setMapDistanceRadious(Context ctx, int radius) {
		// The key "map_distance_enabled" is the one getMapDistanceRadius reads, which returns 5000
		// when nothing was saved.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putInt("map_distance_enabled", radius).commit();
	}

	public static int getMapDistanceRadius(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
				"map_distance_enabled", 5000);
	}

	/**
	 * SharedPreferences has no double type, so the coordinates are saved as decimal strings in two
	 * keys; String.valueOf and Double.valueOf round-trip a double exactly, and pos must be
	 * non-null.
	 */
	public static void setMyCarPosition(Context ctx, LatLng pos) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("car_latitude", String.valueOf(pos.latitude));
		editor.putString("car_longitude", String.valueOf(pos.longitude));
		editor.commit();
	}

	public static LatLng getMyCarPosition(Context ctx) {
		String lat = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString("car_latitude", null);
		String lng = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString("car_longitude", null);
		// Both keys must be present to rebuild a position; if either was never written the method
		// returns null, so callers must handle a missing car position.
		if (lat != null && lng != null) {
			return new LatLng(Double.valueOf(lat), Double.valueOf(lng));
		} else {
			return null;
		}

	}

	public static void setPushDistanceRadious(Context ctx, int radius) {
		// Uses its own key, so this radius is independent of the map radius even though both
		// default to 5000.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putInt("push_distance_enabled", radius).commit();
	}

	public static int getPushDistance(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
				"push_distance_enabled", 5000);
	}

	public static void setPushPlacesEnabled(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("push_places_enabled", enabled).commit();

	}

	public static boolean isPushPlacesEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"push_places_enabled", true);

	}

	public static void setPushPromotionsEnabled(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("push_promotions_enabled", enabled).commit();
	}

	public static boolean isPushPromotionsEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"push_promotions_enabled", true);

	}

	public static void setPushEventsEnabled(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("push_events_enabled", enabled).commit();
	}

	public static void setPushBackgroundEnabled(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("push_background_enabled", enabled).commit();
	}

	public static boolean isPushEventsEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"push_events_enabled", true);
	}

	public static boolean isPushBackgroundEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"push_background_enabled", false);
	}

	public static boolean isPushEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"push_enabled", false);
	}

	public static void setFavoritesJson(Context ctx, String favs) {

		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("favorites_list", favs).commit();
	}

	public static void setGlobalDataJson(Context ctx, String data) {

		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("global_data", data).commit();
	}

	public static String getGlobalDataJson(Context ctx) {
		// Returns null when nothing was saved, unlike the favorites getter, which returns an empty
		// string.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				"global_data", null);
	}

	public static String getLanguageCode(Context ctx) {
		// Defaults to "es" when no language was chosen; getBasicUrl sends this value as the
		// language parameter of every request.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				"language_code", "es");
	}

	public static void setLanguageCode(Context ctx, String code) {
		// The steps run in order: the resource configuration is changed in place so the running
		// process uses the new locale, the code is committed, and then the launch activity is
		// started with FLAG_ACTIVITY_CLEAR_TOP, which closes any activities above it if it is
		// already in the task. For example, code "en" builds new Locale("en").
		Locale myLocale = new Locale(code);
		Resources res = ctx.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);

		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("language_code", code).commit();

		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(
				ctx.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	public static boolean isOfflineContent(Context ctx) {

		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"offlineContent", false);
	}

	public static void setOfflineContent(Context ctx, boolean value) {

		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("offlineContent", value).commit();
	}

	public static boolean isUserLogin(Context ctx) {

		// This flag is set on its own through setUserLogin, apart from the stored user JSON, and
		// isTwitterLoggedInAlready checks it before decoding any user.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"userLogged", false);
	}

	public static void setUserLogin(Context ctx, boolean isLogged) {

		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("userLogged", isLogged).commit();
	}

	public static boolean isTwitterLoggedInAlready(Context ctx) {
		// we are now getting preferences stored for login
		if (isUserLogin(ctx)) {
			UserItem user = getUserLogged(ctx);
			// Returns true only when the login flag is set and the stored login type equals
			// "twitter" ignoring case, so "Twitter" also matches; a null type gives false.
			if (user.getTypeLogin() != null
					&& user.getTypeLogin().equalsIgnoreCase("twitter")) {
				return true;
			} else
				return false;
		} else {
			return false;
		}
	}

	public static String getOauthToken(Context ctx) {

		// The token and the secret default to empty strings rather than null, so an unset
		// credential reads as "".
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				"oauth_token", "");
	}

	public static void setOauthToken(Context ctx, String oauthtoken) {

		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("oauth_token", oauthtoken).commit();
	}
	

	public static String getOauthSecret(Context ctx) {

		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				"oauth_token_secret", "");
	}

	public static void setOauthSecret(Context ctx, String oauthsecret) {

		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("oauth_token_secret", oauthsecret).commit();
	}

	public static String getLoginType(Context ctx) {
		// Reads the type from the stored user JSON rather than from a separate key.
		return getUserLogged(ctx).getTypeLogin();
	}



	public static void logoutFromTwitter(Context ctx) {
		// Clear the shared preferences
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// Removes only the two OAuth keys; the user JSON and the login flag stay until logoutUser
		// runs.
		SharedPreferences.Editor e = prefs.edit();
		e.remove("oauth_token_secret");
		e.remove("oauth_token");
		e.commit();
	}

	public static String getUserName(Context ctx) {
		// Falls back to the anonymous string resource when no user is stored or its name is null
		// or empty; each getUserLogged call in the condition decodes the JSON again.
		return getUserLogged(ctx) != null && getUserLogged(ctx).getUsername() != null
				&& !getUserLogged(ctx).getUsername().isEmpty() ? getUserLogged(
				ctx).getUsername() : ctx.getString(R.string.anonymous);
	}

	public static UserItem getUserLogged(Context ctx) {
		Gson gson = new Gson();
		// When "userItem" is absent the empty default reaches Gson, which returns null for empty
		// input, so callers get null when no user is stored.
		UserItem userItem = gson.fromJson(
				PreferenceManager.getDefaultSharedPreferences(ctx).getString(
						"userItem", ""), UserItem.class);
		return userItem;
	}

	public static void setUserLogged(Context ctx, UserItem user) {
		Gson gson = new Gson();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		// Serialises the whole UserItem to JSON and commits it under the single key "userItem".
		edit.putString("userItem", gson.toJson(user, UserItem.class)).commit();
	}

	public static void logoutUser(Context ctx) {
		Log.d(TAG, "Logout");
		// Clear the shared preferences
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor e = prefs.edit();
		// Clears the user JSON and the login flag along with "loginType" and "userName", keys this
		// class never writes; the OAuth token and secret stay until logoutFromTwitter runs.
		e.remove("userItem");
		e.remove("loginType");
		e.remove("userName");
		e.remove("userLogged");
		e.commit();
	}

}
