package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's OAuth 1.0a endpoints and the REST calls the app makes through twitter4j
 * (users/show, lists/statuses), under /twitter/. Signatures are not checked. The list timeline is
 * generated from the lines in twitter.json.
 */
public class Twitter {

	private final CityData data;
	// request token -> {secret, callback, verifier}
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	// access token -> user id
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final long startTime = System.currentTimeMillis();

	public Twitter(CityData data) {
		this.data = data;
	}

	StubServer.Response handle(String path, Map<String, String> q, String authorization) {
		Map<String, String> oauth = oauthHeader(authorization);
		if (path.equals("/oauth/request_token"))
			return requestToken(q.containsKey("oauth_callback") ? q.get("oauth_callback") : oauth.get("oauth_callback"));
		if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize"))
			return authenticate(q.get("oauth_token"));
		if (path.equals("/oauth/access_token"))
			return accessToken(oauth.get("oauth_token"), q.containsKey("oauth_verifier") ? q.get("oauth_verifier") : oauth.get("oauth_verifier"));
		if (path.equals("/1.1/users/show.json"))
			return usersShow(q);
		if (path.equals("/1.1/lists/statuses.json"))
			return listStatuses(q);
		return error(404, 34, "Sorry, that page does not exist.");
	}

	private synchronized StubServer.Response requestToken(String callback) {
		String token = "rt" + data.newId();
		String secret = "rts" + data.newId();
		requestTokens.put(token, new String[] { secret, callback == null || callback.equals("oob") ? null : callback, null });
		return form("oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	/** The sign-in page: the user is taken as having agreed, straight back to the callback. */
	private synchronized StubServer.Response authenticate(String token) {
		String[] t = token == null ? null : requestTokens.get(token);
		if (t == null)
			return StubServer.Response.text(401, "text/html; charset=utf-8", StubServer.page("Twitter", "<p>Invalid request token</p>"));
		t[2] = "v" + data.newId();
		String callback = t[1] != null ? t[1] : "oauth://" + str(data.object("twitter"), "callback");
		String location = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + t[2];
		StubServer.Response r = StubServer.Response.text(302, "text/html; charset=utf-8",
				StubServer.page("Twitter", "<p><a href=\"" + location + "\">Continue</a></p>"));
		r.headers.put("Location", location);
		return r;
	}

	private synchronized StubServer.Response accessToken(String token, String verifier) {
		String[] t = token == null ? null : requestTokens.get(token);
		if (t == null || t[2] == null || !t[2].equals(verifier))
			return error(401, 89, "Invalid or expired token.");
		requestTokens.remove(token);
		JsonObject user = data.object("twitter").getAsJsonObject("login");
		String access = str(user, "id") + "-at" + data.newId();
		accessTokens.put(access, str(user, "id"));
		return form("oauth_token=" + access + "&oauth_token_secret=ats" + data.newId() + "&user_id=" + str(user, "id")
				+ "&screen_name=" + str(user, "screen_name"));
	}

	private StubServer.Response usersShow(Map<String, String> q) {
		JsonObject u = findUser(q.get("user_id"), q.get("screen_name"));
		if (u == null)
			return error(404, 50, "User not found.");
		return StubServer.Response.json(user(u).toString());
	}

	private StubServer.Response listStatuses(Map<String, String> q) {
		JsonObject tw = data.object("twitter");
		JsonObject list = tw.getAsJsonObject("list");
		boolean found = (str(list, "slug").equalsIgnoreCase(String.valueOf(q.get("slug")))
				&& str(list, "owner_screen_name").equalsIgnoreCase(String.valueOf(q.get("owner_screen_name"))))
				|| str(list, "id").equals(q.get("list_id"));
		if (!found)
			return error(404, 34, "Sorry, that page does not exist.");
		int count = intParam(q.get("count"), 20);
		int page = intParam(q.get("page"), 1);
		JsonArray lines = tw.getAsJsonArray("lines");
		JsonArray members = tw.getAsJsonArray("members");
		int total = tw.get("count").getAsInt();
		long step = tw.get("minutes_between").getAsLong() * 60000L;
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * count; i < Math.min(total, page * count); i++) {
			JsonObject member = members.get(i % members.size()).getAsJsonObject();
			String text = lines.get(i % lines.size()).getAsString();
			out.add(status(tw.get("first_id").getAsLong() - i, text, new Date(startTime - i * step), member));
		}
		return StubServer.Response.json(out.toString());
	}

	private JsonObject findUser(String id, String screenName) {
		JsonObject tw = data.object("twitter");
		JsonArray all = new JsonArray();
		all.add(tw.get("login"));
		all.addAll(tw.getAsJsonArray("members"));
		for (JsonElement e : all) {
			JsonObject u = e.getAsJsonObject();
			if ((id != null && id.equals(str(u, "id"))) || (screenName != null && screenName.equalsIgnoreCase(str(u, "screen_name"))))
				return u;
		}
		return null;
	}

	private JsonObject status(long id, String text, Date created, JsonObject member) {
		JsonObject s = new JsonObject();
		s.addProperty("created_at", date(created));
		s.addProperty("id", id);
		s.addProperty("id_str", String.valueOf(id));
		s.addProperty("text", text);
		s.addProperty("source", "web");
		s.addProperty("truncated", false);
		s.add("entities", entities(text));
		s.add("user", user(member));
		s.addProperty("retweet_count", 0);
		s.addProperty("favorite_count", 0);
		s.addProperty("favorited", false);
		s.addProperty("retweeted", false);
		s.addProperty("lang", "es");
		return s;
	}

	private JsonObject user(JsonObject u) {
		JsonObject o = new JsonObject();
		long id = Long.parseLong(str(u, "id"));
		String image = StubServer.DATA_BASE + "images/" + str(u, "image") + "_normal.png";
		o.addProperty("id", id);
		o.addProperty("id_str", String.valueOf(id));
		o.addProperty("name", str(u, "name"));
		o.addProperty("screen_name", str(u, "screen_name"));
		o.addProperty("location", "Murcia");
		o.addProperty("description", str(u, "description"));
		o.addProperty("protected", false);
		o.addProperty("verified", false);
		o.addProperty("followers_count", 100);
		o.addProperty("friends_count", 50);
		o.addProperty("listed_count", 1);
		o.addProperty("favourites_count", 0);
		o.addProperty("statuses_count", data.object("twitter").get("count").getAsInt());
		o.addProperty("created_at", date(new Date(startTime - 400L * 24 * 3600 * 1000)));
		o.addProperty("lang", "es");
		o.addProperty("profile_image_url", image);
		o.addProperty("profile_image_url_https", image);
		o.add("entities", new JsonObject());
		return o;
	}

	/** hashtags, user_mentions and urls of a text, with their character indices. */
	static JsonObject entities(String text) {
		JsonArray tags = new JsonArray(), mentions = new JsonArray(), urls = new JsonArray();
		Matcher m = Pattern.compile("#(\\w+)|@(\\w+)|(https?://\\S+)", Pattern.UNICODE_CHARACTER_CLASS).matcher(text);
		while (m.find()) {
			JsonObject e = new JsonObject();
			JsonArray idx = new JsonArray();
			idx.add(m.start());
			idx.add(m.end());
			e.add("indices", idx);
			if (m.group(1) != null) {
				e.addProperty("text", m.group(1));
				tags.add(e);
			} else if (m.group(2) != null) {
				e.addProperty("screen_name", m.group(2));
				e.addProperty("name", m.group(2));
				e.addProperty("id", 0);
				e.addProperty("id_str", "0");
				mentions.add(e);
			} else {
				e.addProperty("url", m.group(3));
				e.addProperty("expanded_url", m.group(3));
				e.addProperty("display_url", m.group(3).replaceFirst("https?://", ""));
				urls.add(e);
			}
		}
		JsonObject o = new JsonObject();
		o.add("hashtags", tags);
		o.add("symbols", new JsonArray());
		o.add("user_mentions", mentions);
		o.add("urls", urls);
		return o;
	}

	static String date(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	private static StubServer.Response form(String body) {
		return StubServer.Response.text(200, "application/x-www-form-urlencoded", body);
	}

	private static StubServer.Response error(int status, int code, String message) {
		JsonObject e = new JsonObject();
		e.addProperty("code", code);
		e.addProperty("message", message);
		JsonArray errors = new JsonArray();
		errors.add(e);
		JsonObject o = new JsonObject();
		o.add("errors", errors);
		return StubServer.Response.text(status, "application/json; charset=utf-8", o.toString());
	}

	/** The key="value" pairs of an "OAuth ..." Authorization header, decoded. */
	static Map<String, String> oauthHeader(String header) {
		Map<String, String> m = new HashMap<String, String>();
		if (header == null)
			return m;
		Matcher x = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
		while (x.find())
			m.put(x.group(1), StubServer.decode(x.group(2)));
		return m;
	}

	private static int intParam(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String str(JsonObject o, String k) {
		return CityData.str(o, k);
	}
}
