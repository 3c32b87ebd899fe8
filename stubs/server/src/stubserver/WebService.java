package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the city's web service: "<method>?keycity=K&language=L" plus extras, answered from
 * the data folder. Lists are JSON arrays of the app's models; every answer carries the
 * translation of the asked language only.
 */
public class WebService {

	/** Radius of the "near me" methods when none is given, in metres. */
	static final double NEAR_RADIUS = 5000;

	/** Online method -> offline archive section (and data file) of the plain lists. */
	static final String[][] LISTS = { { "get-poblation", "poblation" }, { "get-accesibilidades", "accesibilidadeslist" },
			{ "get-distance", "distance" }, { "get-interesphones", "interesphones" }, { "get-parkings", "parkings" },
			{ "get-promotions", "promotions" }, { "get-routes", "routes" }, { "get-holiday", "holiday" },
			{ "get-events", "events" }, { "get-stop-taxis", "stoptaxis" }, { "get-company-taxis", "companytaxis" },
			{ "get-places", "places" }, { "get-pois", "pois" }, { "get-categories", "categories" },
			{ "get-category-places", "categoryplaces" }, { "get-infocity", "infocity" }, { "get-infohome", "infohome" },
			{ "get-rsslist", "rsslist" } };

	/** Sections of the offline archive that are not plain lists. */
	static final String[] ARCHIVE_EXTRA = { "empleos", "languages" };

	private final CityData d;
	private final Map<String, Integer> bannerTurn = new HashMap<String, Integer>();
	private final Map<String, Integer> bannerClicks = new HashMap<String, Integer>();

	public WebService(CityData data) {
		this.d = data;
	}

	StubServer.Response call(String method, Map<String, String> q) {
		String lang = d.language(q.get("language"));
		if (method.equals("click-banners"))
			return clickBanner(q.get("bannerId"), lang);
		boolean city = d.keycity.equals(q.get("keycity"));
		for (String[] l : LISTS) {
			if (l[0].equals(method))
				return json(city ? section(l[1]) : new JsonArray(), lang);
		}
		if (method.equals("get-languages") || method.equals("get-global-languages"))
			return json(city ? d.object("languages") : new JsonObject(), lang);
		if (method.equals("get-empleos"))
			return json(city ? empleos(q.get("type")) : new JsonArray(), lang);
		if (method.equals("get-route-byid") || method.equals("get-event-byid") || method.equals("get-place-byid")
				|| method.equals("get-poi-byid")) {
			String section = method.equals("get-route-byid") ? "routes" : method.equals("get-event-byid") ? "events"
					: method.equals("get-place-byid") ? "places" : "pois";
			JsonArray out = new JsonArray();
			JsonObject item = city ? CityData.byId(section(section), q.get("id")) : null;
			if (item != null)
				out.add(item);
			return json(out, lang);
		}
		if (method.equals("get-pois-bycategory"))
			return json(city ? byCategory(section("pois"), "poiCategories", "category_id", q.get("category")) : new JsonArray(), lang);
		if (method.equals("get-places-bycategory"))
			return json(city ? byCategory(section("places"), "placeAppCategoryPlaces", "category_place_id", q.get("category"))
					: new JsonArray(), lang);
		if (method.equals("get-search") || method.equals("get-global-search"))
			return json(city ? search(q, lang) : new JsonObject(), lang);
		if (method.equals("get-notifications-by-loc"))
			return json(city ? notifications(q) : new JsonObject(), lang);
		if (method.startsWith("get-global-")) {
			String section = GLOBAL.get(method.substring("get-global-".length()));
			if (section != null) {
				JsonArray list = !city ? new JsonArray()
						: section.equals("empleos") ? empleos("yestravelworking") : section(section);
				return json(near(list, q, NEAR_RADIUS), lang);
			}
		}
		if (method.equals("get-banners") || method.equals("get-global-banner")) {
			JsonArray b = city ? banners(q.get("typebanner")) : new JsonArray();
			if (b.size() == 0)
				return StubServer.Response.text(200, "text/plain; charset=utf-8", "None");
			return json(b, lang);
		}
		if (method.equals("weather-data") || method.equals("global-weather-data"))
			return StubServer.Response.text(200, "text/xml; charset=utf-8", city ? weather(q, lang) : "<weather-info/>");
		if (method.equals("initial-download-v2"))
			return new StubServer.Response(200, "application/zip", city ? archive(lang) : archive(null));
		if (method.equals("user-register-email") || method.equals("user-register-facebook")
				|| method.equals("user-register-twitter") || method.equals("user-login"))
			return json(city ? user(method, q) : result("ERROR"), lang);
		if (method.equals("send-comment"))
			return json(city ? comment(q) : result("ERROR"), lang);
		if (method.equals("send-reserve"))
			return json(city ? reserve(q) : result("ERROR"), lang);
		if (method.equals("register-android"))
			return json(city ? registerPush(q) : result("ERROR"), lang);
		return null;
	}

	static final Map<String, String> GLOBAL = new HashMap<String, String>();
	static {
		GLOBAL.put("places", "places");
		GLOBAL.put("parkings", "parkings");
		GLOBAL.put("routes", "routes");
		GLOBAL.put("taxi-stop", "stoptaxis");
		GLOBAL.put("promotions", "promotions");
		GLOBAL.put("events", "events");
		GLOBAL.put("travel-work", "empleos");
		GLOBAL.put("pois", "pois");
	}

	private StubServer.Response json(JsonElement e, String lang) {
		return StubServer.Response.json(CityData.localize(e, lang).toString());
	}

	// ---------------------------------------------------------------- lists, joined

	/** A section's items as the service answers them: the stored ones with their relations joined. */
	JsonArray section(String name) {
		JsonArray out = new JsonArray();
		for (JsonElement e : d.array(name)) {
			JsonObject o = e.getAsJsonObject();
			if (name.equals("pois"))
				o = poi(o);
			else if (name.equals("promotions") || name.equals("events") || name.equals("empleos"))
				o = withPoi(o, !name.equals("events"));
			else if (name.equals("places"))
				o = place(o);
			else if (name.equals("routes"))
				o = route(o);
			out.add(o);
		}
		return out;
	}

	private JsonObject poi(JsonObject stored) {
		JsonObject p = stored.deepCopy();
		String id = CityData.str(p, "id");
		JsonArray comments = new JsonArray();
		synchronized (d) {
			for (JsonObject c : CityData.where(d.comments, "poi_id", id))
				comments.add(c.deepCopy());
		}
		p.add("comments", comments);
		p.add("promotions", related("promotions", "poi_id", id));
		p.add("events", related("events", "poi_id", id));
		p.add("empleos", related("empleos", "poi_id", id));
		return p;
	}

	private JsonArray related(String section, String key, String id) {
		JsonArray out = new JsonArray();
		for (JsonObject o : CityData.where(d.array(section), key, id))
			out.add(located(o.deepCopy()));
		return out;
	}

	/** Copies the POI's position into an item that has none of its own. */
	private JsonObject located(JsonObject o) {
		JsonObject poi = CityData.byId(d.array("pois"), CityData.str(o, "poi_id"));
		if (poi == null)
			poi = CityData.byId(d.array("places"), CityData.str(o, "place_id"));
		if (poi != null && CityData.dbl(o, "location_latitude") == null) {
			o.add("location_latitude", poi.get("location_latitude"));
			o.add("location_longitude", poi.get("location_longitude"));
		}
		return o;
	}

	private JsonObject withPoi(JsonObject stored, boolean embed) {
		JsonObject o = located(stored.deepCopy());
		JsonObject poi = CityData.byId(d.array("pois"), CityData.str(o, "poi_id"));
		if (embed && poi != null)
			o.add("poi", poi.deepCopy());
		return o;
	}

	private JsonObject place(JsonObject stored) {
		JsonObject p = stored.deepCopy();
		p.add("events", related("events", "place_id", CityData.str(p, "id")));
		return p;
	}

	private JsonObject route(JsonObject stored) {
		JsonObject r = stored.deepCopy();
		for (JsonElement e : r.getAsJsonArray("routePoi")) {
			JsonObject rp = e.getAsJsonObject();
			located(rp);
			JsonObject poi = CityData.byId(d.array("pois"), CityData.str(rp, "poi_id"));
			JsonObject place = CityData.byId(d.array("places"), CityData.str(rp, "place_id"));
			if (poi != null)
				rp.add("poi", poi.deepCopy());
			if (place != null)
				rp.add("place", place.deepCopy());
		}
		return r;
	}

	/** Work offers: "yestravelworking" the travel ones, "notravelworking" the others, else all. */
	JsonArray empleos(String type) {
		JsonArray out = new JsonArray();
		for (JsonElement e : section("empleos")) {
			boolean travel = CityData.bool(e.getAsJsonObject(), "type_travelwork");
			if (type == null || (type.equals("yestravelworking") && travel) || (type.equals("notravelworking") && !travel))
				out.add(e);
		}
		return out;
	}

	private JsonArray byCategory(JsonArray items, String listKey, String idKey, String category) {
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			JsonElement cats = e.getAsJsonObject().get(listKey);
			if (cats == null || !cats.isJsonArray())
				continue;
			for (JsonElement c : cats.getAsJsonArray()) {
				if (category != null && category.equalsIgnoreCase(CityData.str(c.getAsJsonObject(), idKey))) {
					out.add(e);
					break;
				}
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- search and position

	private JsonObject search(Map<String, String> q, String lang) {
		String text = q.get("search") == null ? "" : CityData.fold(q.get("search").trim());
		JsonObject out = new JsonObject();
		String[][] kinds = { { "pois", "pois" }, { "events", "events" }, { "places", "places" }, { "promotions", "promotions" } };
		for (String[] k : kinds) {
			JsonArray found = new JsonArray();
			if (!text.isEmpty()) {
				for (JsonElement e : section(k[0])) {
					JsonObject t = CityData.translation(e.getAsJsonObject(), lang);
					StringBuilder sb = new StringBuilder();
					for (String f : new String[] { "name", "title", "text", "address", "keywords", "city" }) {
						if (CityData.str(t, f) != null)
							sb.append(CityData.str(t, f)).append('\n');
					}
					if (CityData.fold(sb.toString()).contains(text))
						found.add(e);
				}
			}
			if (q.containsKey("lat"))
				found = near(found, q, NEAR_RADIUS);
			out.add(k[1], found);
		}
		return out;
	}

	private JsonObject notifications(Map<String, String> q) {
		JsonObject out = new JsonObject();
		out.add("pois", near(section("pois"), q, 0));
		out.add("events", near(section("events"), q, 0));
		out.add("places", near(section("places"), q, 0));
		out.add("promotions", near(section("promotions"), q, 0));
		out.add("empleos", near(section("empleos"), q, 0));
		return out;
	}

	/**
	 * Items within the radius (the "radius" parameter in metres, else the given default) of
	 * lat/long, nearest first. No position gives no items.
	 */
	JsonArray near(JsonArray items, Map<String, String> q, double defaultRadius) {
		JsonArray out = new JsonArray();
		final Double lat = parse(q.get("lat")), lon = parse(q.get("long"));
		Double radius = parse(q.get("radius"));
		if (radius == null)
			radius = defaultRadius;
		if (lat == null || lon == null)
			return out;
		List<Object[]> found = new ArrayList<Object[]>();
		for (JsonElement e : items) {
			double dist = distance(e.getAsJsonObject(), lat, lon);
			if (dist <= radius)
				found.add(new Object[] { dist, e });
		}
		Collections.sort(found, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return Double.compare((Double) a[0], (Double) b[0]);
			}
		});
		for (Object[] f : found)
			out.add((JsonElement) f[1]);
		return out;
	}

	/** Distance in metres from an item (a route: its nearest point) to a position; infinite when it has none. */
	static double distance(JsonObject item, double lat, double lon) {
		double best = Double.POSITIVE_INFINITY;
		List<JsonObject> points = new ArrayList<JsonObject>();
		points.add(item);
		if (item.get("poi") != null && item.get("poi").isJsonObject())
			points.add(item.getAsJsonObject("poi"));
		if (item.get("routePoi") != null)
			for (JsonElement e : item.getAsJsonArray("routePoi"))
				points.add(e.getAsJsonObject());
		for (JsonObject p : points) {
			Double a = CityData.dbl(p, "location_latitude"), b = CityData.dbl(p, "location_longitude");
			if (a != null && b != null)
				best = Math.min(best, CityData.distance(lat, lon, a, b));
		}
		return best;
	}

	private static Double parse(String s) {
		try {
			return s == null || s.isEmpty() ? null : Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- banners

	/** The banners of a type, starting with the next one in turn, so that repeated calls rotate. */
	private synchronized JsonArray banners(String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : d.array("banners")) {
			if (type == null || type.equals(CityData.str(e.getAsJsonObject(), "typebanner")))
				list.add(e.getAsJsonObject());
		}
		JsonArray out = new JsonArray();
		if (list.isEmpty())
			return out;
		String key = String.valueOf(type);
		int turn = bannerTurn.containsKey(key) ? bannerTurn.get(key) : 0;
		bannerTurn.put(key, turn + 1);
		for (int i = 0; i < list.size(); i++)
			out.add(list.get((turn + i) % list.size()));
		return out;
	}

	private synchronized StubServer.Response clickBanner(String id, String lang) {
		JsonObject b = CityData.byId(d.array("banners"), id);
		if (b == null)
			return StubServer.Response.text(404, "text/html; charset=utf-8", StubServer.page("Banner", "<p>No banner " + id + "</p>"));
		int clicks = bannerClicks.containsKey(id) ? bannerClicks.get(id) + 1 : 1;
		bannerClicks.put(id, clicks);
		JsonObject t = CityData.translation(b, lang);
		String url = CityData.str(b, "url");
		return StubServer.Response.html(StubServer.page(String.valueOf(CityData.str(t, "name")),
				"<p>" + String.valueOf(CityData.str(t, "text")) + "</p>" + (url != null ? "<p><a href=\"" + url + "\">" + url + "</a></p>" : "")
						+ "<p>Clicks: " + clicks + "</p>"));
	}

	// ---------------------------------------------------------------- weather

	/** The weather of the city (weather-data) or of the station nearest lat/long, as weather XML. */
	private String weather(Map<String, String> q, String lang) {
		JsonArray stations = d.array("weather");
		JsonObject station = stations.get(0).getAsJsonObject();
		Double lat = parse(q.get("lat")), lon = parse(q.get("long"));
		if (lat != null && lon != null) {
			double best = Double.POSITIVE_INFINITY;
			for (JsonElement e : stations) {
				double dist = distance(e.getAsJsonObject(), lat, lon);
				if (dist < best) {
					best = dist;
					station = e.getAsJsonObject();
				}
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather-info>\n");
		sb.append("<city>").append(xml(CityData.str(station, "name"))).append("</city>\n");
		sb.append("<current-condition>");
		weatherFields(sb, station.getAsJsonObject("current"), lang);
		sb.append("</current-condition>\n<forecasts>\n");
		for (JsonElement f : station.getAsJsonArray("forecasts")) {
			sb.append("<forecast>");
			weatherFields(sb, f.getAsJsonObject(), lang);
			sb.append("</forecast>\n");
		}
		sb.append("</forecasts>\n</weather-info>\n");
		return sb.toString();
	}

	private void weatherFields(StringBuilder sb, JsonObject w, String lang) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, w.has("day") ? w.get("day").getAsInt() : 0);
		JsonObject desc = w.getAsJsonObject("description");
		String description = desc.has(lang) ? desc.get(lang).getAsString() : desc.get(CityData.DEFAULT_LANGUAGE).getAsString();
		sb.append("<date>").append(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime())).append("</date>");
		sb.append("<temperature>").append(w.get("temperature").getAsInt()).append("</temperature>");
		sb.append("<icon>").append(StubServer.DATA_BASE).append("weather/").append(CityData.str(w, "icon")).append(".gif</icon>");
		sb.append("<humidity>").append(xml(CityData.str(w, "humidity"))).append("</humidity>");
		sb.append("<wind-condition>").append(xml(CityData.str(w, "wind"))).append("</wind-condition>");
		sb.append("<maxTemperature>").append(w.get("maxTemperature").getAsInt()).append("</maxTemperature>");
		sb.append("<minTemperature>").append(w.get("minTemperature").getAsInt()).append("</minTemperature>");
		sb.append("<description>").append(xml(description)).append("</description>");
	}

	static String xml(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- RSS

	/** /rss/<id>-<lang>.xml: one feed of rssitems.json as RSS 2.0. */
	StubServer.Response rss(String file) {
		Matcher m = Pattern.compile("(\\w+)-(\\w+)\\.xml").matcher(file);
		if (!m.matches())
			return null;
		String id = m.group(1), lang = d.language(m.group(2));
		JsonObject feed = CityData.byId(d.array("rsslist"), id);
		if (feed == null)
			return null;
		JsonObject ft = CityData.translation(feed, lang);
		SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		rfc.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n");
		sb.append("<title>").append(xml(CityData.str(ft, "name"))).append("</title>\n");
		sb.append("<link>").append(StubServer.DATA_BASE).append("web/news/").append(id).append("</link>\n");
		sb.append("<description>").append(xml(CityData.str(ft, "name"))).append("</description>\n");
		sb.append("<language>").append(lang).append("</language>\n");
		long now = System.currentTimeMillis();
		for (JsonObject item : CityData.where(d.array("rssitems"), "rss_id", id)) {
			JsonObject t = CityData.translation(item, lang);
			String image = CityData.str(item, "image");
			sb.append("<item>\n");
			sb.append("<title>").append(xml(CityData.str(t, "title"))).append("</title>\n");
			sb.append("<link>").append(StubServer.DATA_BASE).append("web/news/").append(id).append('/')
					.append(CityData.str(item, "id")).append("</link>\n");
			sb.append("<guid>").append(StubServer.DATA_BASE).append("web/news/").append(id).append('/')
					.append(CityData.str(item, "id")).append("</guid>\n");
			sb.append("<description>").append(xml(CityData.str(t, "text"))).append("</description>\n");
			sb.append("<pubDate>").append(rfc.format(now - item.get("hours_ago").getAsLong() * 3600000L)).append("</pubDate>\n");
			if (image != null) {
				sb.append("<enclosure url=\"").append(image).append("\" type=\"image/png\" length=\"0\"/>\n");
				sb.append("<media:thumbnail url=\"").append(image).append("\"/>\n");
			}
			sb.append("</item>\n");
		}
		sb.append("</channel>\n</rss>\n");
		return StubServer.Response.text(200, "application/rss+xml; charset=utf-8", sb.toString());
	}

	// ---------------------------------------------------------------- offline archive

	/**
	 * The zip of initial-download-v2: "<section>.json" with each list's answer, "<type>/<id>.json"
	 * with each event, place and POI, and "images/<name>" for every image URL of the data.
	 */
	private byte[] archive(String lang) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			if (lang != null) {
				Map<String, JsonElement> sections = new java.util.LinkedHashMap<String, JsonElement>();
				for (String[] l : LISTS) {
					if (!l[1].equals("categoryplaces") && !l[1].equals("rsslist"))
						sections.put(l[1], section(l[1]));
				}
				sections.put("empleos", empleos(null));
				sections.put("languages", d.object("languages"));
				StringBuilder all = new StringBuilder();
				for (Map.Entry<String, JsonElement> s : sections.entrySet()) {
					String text = CityData.localize(s.getValue(), lang).toString();
					all.append(text);
					put(zip, s.getKey() + ".json", text.getBytes(StandardCharsets.UTF_8));
				}
				String[][] details = { { "event", "events" }, { "place", "places" }, { "poi", "pois" } };
				for (String[] t : details) {
					for (JsonElement e : section(t[1])) {
						String text = CityData.localize(e, lang).toString();
						put(zip, t[0] + "/" + CityData.str(e.getAsJsonObject(), "id") + ".json", text.getBytes(StandardCharsets.UTF_8));
					}
				}
				Set<String> images = new LinkedHashSet<String>();
				Matcher m = Pattern.compile(Pattern.quote(StubServer.DATA_BASE + "images/") + "([^\"/?]+)").matcher(all);
				while (m.find())
					images.add(m.group(1));
				for (String name : images)
					put(zip, "images/" + name, Images.png(name));
			}
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	// ---------------------------------------------------------------- sends

	private static JsonObject result(String r) {
		JsonObject o = new JsonObject();
		o.addProperty("result", r);
		return o;
	}

	private JsonObject findUser(String key, String value) {
		return value == null ? null : CityData.where(d.users, key, value).isEmpty() ? null : CityData.where(d.users, key, value).get(0);
	}

	/** Registration by email, Facebook or Twitter (creates or finds the user) and login by email. */
	private JsonObject user(String method, Map<String, String> q) {
		synchronized (d) {
			JsonObject u;
			if (method.equals("user-login")) {
				u = findUser("email", q.get("email"));
				if (u == null || q.get("password") == null || !q.get("password").equals(CityData.str(u, "password")))
					return result("ERROR");
			} else if (method.equals("user-register-email")) {
				String email = q.get("email");
				if (email == null || email.isEmpty() || q.get("password") == null || q.get("password").isEmpty()
						|| findUser("email", email) != null)
					return result("ERROR");
				u = newUser(q.get("username"), "email");
				u.addProperty("email", email);
				u.addProperty("password", q.get("password"));
				u.addProperty("phone", q.get("phone"));
			} else {
				boolean fb = method.equals("user-register-facebook");
				String key = fb ? "facebookid" : "twitterid";
				String id = q.get(key);
				if (id == null || id.isEmpty())
					return result("ERROR");
				u = findUser(key, id);
				if (u == null) {
					u = newUser(q.get("username"), fb ? "facebook" : "twitter");
					u.addProperty(key, id);
				}
			}
			JsonObject r = result("OK");
			JsonObject shown = u.deepCopy();
			shown.remove("password");
			r.add("user", shown);
			return r;
		}
	}

	private JsonObject newUser(String username, String typeLogin) {
		JsonObject u = new JsonObject();
		u.addProperty("id", d.newId());
		u.addProperty("username", username);
		u.addProperty("typeLogin", typeLogin);
		d.users.add(u);
		return u;
	}

	private JsonObject comment(Map<String, String> q) {
		synchronized (d) {
			JsonObject u = findUser("id", q.get("userid"));
			if (u == null)
				return result("INVALID_USER");
			String text = q.get("comment");
			if (CityData.byId(d.array("pois"), q.get("poi_id")) == null || text == null || text.trim().isEmpty())
				return result("ERROR");
			JsonObject c = new JsonObject();
			c.addProperty("id", d.newId());
			c.addProperty("poi_id", q.get("poi_id"));
			c.addProperty("user_id", CityData.str(u, "id"));
			c.addProperty("username", CityData.str(u, "username"));
			c.addProperty("comment", text);
			c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date()));
			d.comments.add(c);
			return result("OK");
		}
	}

	private JsonObject reserve(Map<String, String> q) {
		synchronized (d) {
			JsonObject u = findUser("id", q.get("userid"));
			if (u == null)
				return result("INVALID_USER");
			JsonObject poi = CityData.byId(d.array("pois"), q.get("poi_id"));
			int people;
			try {
				people = Integer.parseInt(String.valueOf(q.get("people")));
			} catch (NumberFormatException e) {
				people = 0;
			}
			java.util.Date date;
			try {
				date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).parse(String.valueOf(q.get("date")));
			} catch (java.text.ParseException e) {
				date = null;
			}
			if (poi == null || !CityData.bool(poi, "allows_reservations") || people <= 0 || date == null)
				return result("ERROR");
			JsonObject r = new JsonObject();
			r.addProperty("id", d.newId());
			r.addProperty("poi_id", q.get("poi_id"));
			r.addProperty("user_id", q.get("userid"));
			r.addProperty("people", people);
			r.addProperty("date", q.get("date"));
			r.addProperty("text", q.get("text"));
			d.reservations.add(r);
			return result("OK");
		}
	}

	private JsonObject registerPush(Map<String, String> q) {
		String token = q.get("token");
		if (token == null || token.isEmpty())
			return result("ERROR");
		JsonObject t = new JsonObject();
		t.addProperty("token", token);
		t.addProperty("push_alert", q.get("push_alert"));
		synchronized (d) {
			d.pushTokens.put(token, t);
		}
		return result("OK");
	}
}
