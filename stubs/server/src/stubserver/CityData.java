package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's content: every "<name>.json" of the data folder, read once at start, plus the
 * state that requests change (users, comments, reservations, push tokens), kept in memory.
 */
public class CityData {

	public static final String DEFAULT_LANGUAGE = "es";

	private final Map<String, JsonElement> files = new HashMap<String, JsonElement>();
	final String keycity;
	final List<String> languages = new ArrayList<String>();

	// State changed by the sends
	final JsonArray users;
	final JsonArray comments;
	final List<JsonObject> reservations = new ArrayList<JsonObject>();
	final Map<String, JsonObject> pushTokens = new HashMap<String, JsonObject>();
	private int nextId = 1000;

	public CityData(File dir) throws IOException {
		File[] list = dir.listFiles();
		if (list == null)
			throw new IOException("No data folder " + dir.getAbsolutePath());
		for (File f : list) {
			if (f.getName().endsWith(".json")) {
				Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
				try {
					files.put(f.getName().substring(0, f.getName().length() - 5), JsonParser.parseReader(r));
				} finally {
					r.close();
				}
			}
		}
		JsonObject city = object("city");
		keycity = city.get("keycity").getAsString();
		for (JsonElement l : city.getAsJsonArray("languages"))
			languages.add(l.getAsString());
		users = array("users");
		comments = array("comments");
	}

	/** The named file's array (the stored one, not a copy); an empty array when absent. */
	public JsonArray array(String name) {
		JsonElement e = files.get(name);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			files.put(name, e);
		}
		return e.getAsJsonArray();
	}

	public JsonObject object(String name) {
		JsonElement e = files.get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** A copy of the reservations that send-reserve accepted, oldest first. */
	public synchronized List<JsonObject> reservations() {
		return new ArrayList<JsonObject>(reservations);
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The language asked for, or the default one when empty or not served. */
	String language(String lang) {
		return lang != null && languages.contains(lang) ? lang : DEFAULT_LANGUAGE;
	}

	/**
	 * A deep copy in which every "i18nTranslations" array keeps only the translation in lang (the
	 * default language's when lang has none, else the first one), so the app's get(0) reads it.
	 */
	static JsonElement localize(JsonElement e, String lang) {
		if (e == null || e.isJsonNull())
			return JsonNull.INSTANCE;
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement c : e.getAsJsonArray())
				out.add(localize(c, lang));
			return out;
		}
		if (!e.isJsonObject())
			return e.deepCopy();
		JsonObject out = new JsonObject();
		for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
			if (en.getKey().equals("i18nTranslations") && en.getValue().isJsonArray())
				out.add(en.getKey(), pick(en.getValue().getAsJsonArray(), lang));
			else
				out.add(en.getKey(), localize(en.getValue(), lang));
		}
		return out;
	}

	private static JsonArray pick(JsonArray translations, String lang) {
		JsonElement chosen = null;
		for (String l : new String[] { lang, DEFAULT_LANGUAGE }) {
			for (JsonElement t : translations) {
				if (chosen == null && t.isJsonObject() && l.equals(str(t.getAsJsonObject(), "lang")))
					chosen = t;
			}
		}
		if (chosen == null && translations.size() > 0)
			chosen = translations.get(0);
		JsonArray out = new JsonArray();
		if (chosen != null)
			out.add(localize(chosen, lang));
		return out;
	}

	/** The translation in lang (or the default's, or the first) of an item, never null. */
	static JsonObject translation(JsonObject item, String lang) {
		JsonElement t = item.get("i18nTranslations");
		if (t != null && t.isJsonArray()) {
			JsonArray one = pick(t.getAsJsonArray(), lang);
			if (one.size() > 0)
				return one.get(0).getAsJsonObject();
		}
		return new JsonObject();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	static boolean bool(JsonObject o, String key) {
		String s = str(o, key);
		return s != null && (s.equals("true") || s.equals("1"));
	}

	static Double dbl(JsonObject o, String key) {
		String s = str(o, key);
		try {
			return s == null || s.isEmpty() ? null : Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static JsonObject byId(JsonArray list, String id) {
		if (id == null)
			return null;
		for (JsonElement e : list) {
			if (id.equals(str(e.getAsJsonObject(), "id")))
				return e.getAsJsonObject();
		}
		return null;
	}

	static List<JsonObject> where(JsonArray list, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key)))
				out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** Lower case without accents, for searching. */
	static String fold(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
