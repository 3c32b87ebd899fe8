/*
 * Builds request URLs for the remote service, sends them through RemoteFacade.stringFromServer and
 * maps the JSON reply onto response model classes with Gson. Every request starts from
 * getBasicUrl, which joins the service base URL and the method name with the city key and the
 * stored language. Each method then appends its own "&name=value" pairs, one for each non-null
 * argument. Registration and login send the password as a form body rather than in the URL.
 * Failures are printed and come back as a null result instead of being thrown.
 */
package es.quavoria.helpers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.data.RemoteFacade;
import es.quavoria.data.SystemException;
import es.quavoria.data.model.CallResponse;
import es.quavoria.data.model.PushResponse;
import es.quavoria.data.model.RegistResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SendDataHelper implements Constants {

	private static final String TAG = "SendDataHelper";

	public static CallResponse sendComment(Context ctx, String userId,
			String comment, String poiID) {

		CallResponse response = null;
		String responseString = null;
		// Only the free-text comment is URL-encoded as UTF-8; the user and POI ids are appended as
		// given. If the call throws, responseString stays null and Gson returns null for null
		// input, so the method returns null.
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "send-comment"));
			if (userId != null) {
				url.append("&userid=" + userId);
			}
			if (poiID != null) {
				url.append("&poi_id=" + poiID);
			}
			if (comment != null) {
				url.append("&comment=" + URLEncoder.encode(comment, "UTF-8"));
			}
			responseString = RemoteFacade.stringFromServer(url.toString());
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// parse answer
		Gson gson = new Gson();
		response = gson.fromJson(responseString, CallResponse.class);
		return response;
	}

	public static CallResponse doMakeReservation(Context ctx, String username,
			String userId, int people, String date, String poiID,
			String observaciones) {

		CallResponse response = null;
		String responseString = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "send-reserve"));
			if (userId != null) {
				url.append("&userid=" + userId);
			}
			if (date != null) {
				url.append("&date=" + date);
			}
			if (poiID != null) {
				url.append("&poi_id=" + poiID);
			}
			// Zero or more people are sent and a negative count is left out; for example, 4 adds
			// "&people=4". The date is appended without encoding.
			if (people >= 0) {
				url.append("&people=" + String.valueOf(people));
			}
			if (observaciones != null) {
				url.append("&text=" + URLEncoder.encode(observaciones, "UTF-8"));
			}

			responseString = RemoteFacade.stringFromServer(url.toString());
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// parse answer
		Gson gson = new Gson();
		response = gson.fromJson(responseString, CallResponse.class);
		return response;
	}

	public static RegistResponse registerUserTW(Context ctx, String username,
			String twitterId, String tokenTwitter) {
		Gson gson = new Gson();
		RegistResponse result = null;
		String responseString = null;
		try {
			StringBuilder url = new StringBuilder();
			gson = new Gson();
			// Only the user name is URL-encoded; the id and the token are appended as given, and a
			// failed call yields null as in sendComment.
			url.append(getBasicUrl(ctx, "user-register-twitter"));

			if (username != null) {
				url.append("&username=" + URLEncoder.encode(username, "UTF-8"));
			}
			if (twitterId != null) {
				url.append("&twitterid=" + twitterId);
			}
			if (tokenTwitter != null) {
				url.append("&tokentwitter=" + tokenTwitter);
			}
			responseString = RemoteFacade.stringFromServer(url.toString());
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// parse answer
		result = gson.fromJson(responseString, RegistResponse.class);
		return result;
	}

	public static RegistResponse registerUserFB(Context ctx, String username,
			String facebookId, String tokenFacebook) {
		Gson gson = new Gson();
		RegistResponse result = null;
		String responseString = null;
		try {
			StringBuilder url = new StringBuilder();
			gson = new Gson();
			// Follows the same flow as the other social registration, with its own method name and
			// parameter names, and logs the raw reply at debug level before parsing.
			url.append(getBasicUrl(ctx, "user-register-facebook"));

			if (username != null) {
				url.append("&username=" + URLEncoder.encode(username, "UTF-8"));
			}
			if (facebookId != null) {
				url.append("&facebookid=" + facebookId);
			}
			if (tokenFacebook != null) {
				url.append("&tokenfacebook=" + tokenFacebook);
			}
			responseString = RemoteFacade.stringFromServer(url.toString());
			Log.d(TAG, responseString);
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// parse answer
		result = gson.fromJson(responseString, RegistResponse.class);

		return result;
	}

	public static RegistResponse registerUser(Context ctx, String username,
			String password, String email, String phone) {

		Gson gson = new Gson();
		StringBuilder url = new StringBuilder();
		RegistResponse result = null;
		String responseString = null;
		String form = null;
		// build the url
		url.append(getBasicUrl(ctx, "user-register-email"));
		try {
			if (username != null) {
				url.append("&username=" + URLEncoder.encode(username, "UTF-8"));
			}
			if (password != null) {
				// posted, so that it stands in no URL
				form = "password=" + URLEncoder.encode(password, "UTF-8");
			}
			if (email != null) {
				url.append("&email=" + URLEncoder.encode(email, "UTF-8"));
			}
			if (phone != null) {
				url.append("&phone=" + URLEncoder.encode(phone, "UTF-8"));
			}
			// Parsing sits inside the try block, so when the call throws, parsing is skipped and
			// result stays null.
			responseString = RemoteFacade.stringFromServer(url.toString(), form);

			// parse answer
			result = gson.fromJson(responseString, RegistResponse.class);
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static PushResponse registerDevicePush(Context ctx, String tokenPush,
			String appUserId, String deviceModel, String deviceName,
			String deviceVersion) {

		PushResponse result = null;
		try {
			StringBuilder url = new StringBuilder();
			Gson gson = new Gson();
			url.append(getBasicUrl(ctx, "register-android"));
			// The token and the "push_alert=enabled" flag are added together, and only when a
			// token is given.
			if (tokenPush != null) {
				url.append("&token=" + tokenPush);
				url.append("&push_alert=enabled");
			}
			String responseString = RemoteFacade.stringFromServer(url
					.toString());
			result = gson.fromJson(responseString, PushResponse.class);
		} catch (SystemException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static RegistResponse loginUser(Context ctx, String password,
			String email) {

		Gson gson = new Gson();
		StringBuilder url = new StringBuilder();
		RegistResponse result = null;
		String responseString = null;
		String form = null;
		// build the url
		url.append(getBasicUrl(ctx, "user-login"));
		try {
			if (password != null) {
				// posted, so that it stands in no URL
				form = "password=" + URLEncoder.encode(password, "UTF-8");
			}
			if (email != null) {
				url.append("&email=" + URLEncoder.encode(email, "UTF-8"));
			}
			responseString = RemoteFacade.stringFromServer(url.toString(), form);
			// parse answer
			result = gson.fromJson(responseString, RegistResponse.class);

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String getBasicUrl(Context ctx, String method) {
		String url = "", keyCity = "", language = "";
		// Casts ctx to QuavoRiaApplication, so callers must pass the application context. For
		// "user-login" the result is the base URL, then "user-login?keycity=" with the city code,
		// then "&language=" with the stored code, "es" by default; because the query already
		// starts with "?", callers append further parameters with "&".
		url = ((QuavoRiaApplication) ctx).getWebserviceUrl() + method;
		keyCity = "keycity=" + ((QuavoRiaApplication) ctx).getKeyCityCode();
		language = "&language=" + PreferencesHelper.getLanguageCode(ctx);
		return url + "?" + keyCity + language;
	}

	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// Hashes the string's bytes in the platform default charset; the result is 32
			// lowercase hex characters, and "" is returned only when MD5 is unavailable.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF maps signed bytes to 0–255, so byte -1 becomes "ff" rather
				// than a sign-extended "ffffffff", and a one-digit value such as "a" is then
				// padded to "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

}
