/*
 * Each leg has one straight step at a fixed speed, and nothing is geocoded, unlike Google's
 * service.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the directions service (/maps/api/directions/json): the route runs straight from
 * the origin through the waypoints to the destination, as Google's JSON with the overview and
 * each step's polyline in Google's encoded polyline format.
 */
public class Directions {

	static final double WALK_SPEED = 1.3; // metres per second
	static final double DRIVE_SPEED = 11.0;

	public static String answer(Map<String, String> q) {
		List<double[]> points = new ArrayList<double[]>();
		JsonObject result = new JsonObject();
		double[] origin = parse(q.get("origin"));
		double[] dest = parse(q.get("destination"));
		// Only "lat,lng" pairs parse; a place name, which Google would geocode, gets
		// INVALID_REQUEST here.
		if (origin == null || dest == null) {
			result.add("routes", new JsonArray());
			result.addProperty("status", "INVALID_REQUEST");
			return result.toString();
		}
		points.add(origin);
		String wp = q.get("waypoints");
		if (wp != null) {
			// Unparsable entries are dropped silently: "optimize:true" is skipped and a "via:"
			// point is lost.
			for (String p : wp.split("\\|")) {
				double[] ll = parse(p);
				if (ll != null)
					points.add(ll);
			}
		}
		points.add(dest);
		// Every other mode, transit or bicycling too, is timed as driving.
		boolean walking = "walking".equals(q.get("mode"));

		JsonArray legs = new JsonArray();
		JsonArray order = new JsonArray();
		for (int i = 0; i + 1 < points.size(); i++) {
			double[] a = points.get(i), b = points.get(i + 1);
			double metres = CityData.distance(a[0], a[1], b[0], b[1]);
			JsonObject step = new JsonObject();
			step.add("start_location", latLng(a));
			step.add("end_location", latLng(b));
			step.add("distance", value(metres));
			step.add("duration", seconds(metres / (walking ? WALK_SPEED : DRIVE_SPEED)));
			JsonObject line = new JsonObject();
			List<double[]> pair = new ArrayList<double[]>();
			pair.add(a);
			pair.add(b);
			line.addProperty("points", encode(pair));
			step.add("polyline", line);
			step.addProperty("html_instructions", "Continue to " + format(b));
			step.addProperty("travel_mode", walking ? "WALKING" : "DRIVING");
			JsonArray steps = new JsonArray();
			steps.add(step);
			JsonObject leg = new JsonObject();
			leg.add("start_location", latLng(a));
			leg.add("end_location", latLng(b));
			leg.addProperty("start_address", format(a));
			leg.addProperty("end_address", format(b));
			leg.add("distance", value(metres));
			leg.add("duration", seconds(metres / (walking ? WALK_SPEED : DRIVE_SPEED)));
			leg.add("steps", steps);
			legs.add(leg);
			// The order stays as given; Google reorders only under optimize:true, which is ignored
			// here.
			if (i > 0)
				order.add(i - 1);
		}
		double n = -90, s = 90, e = -180, w = 180;
		for (double[] p : points) {
			n = Math.max(n, p[0]);
			s = Math.min(s, p[0]);
			e = Math.max(e, p[1]);
			w = Math.min(w, p[1]);
		}
		JsonObject bounds = new JsonObject();
		bounds.add("northeast", latLng(new double[] { n, e }));
		bounds.add("southwest", latLng(new double[] { s, w }));
		JsonObject overview = new JsonObject();
		overview.addProperty("points", encode(points));
		JsonObject route = new JsonObject();
		route.addProperty("summary", "");
		route.add("bounds", bounds);
		route.add("legs", legs);
		route.add("overview_polyline", overview);
		route.add("waypoint_order", order);
		route.add("warnings", new JsonArray());
		JsonArray routes = new JsonArray();
		routes.add(route);
		result.add("geocoded_waypoints", new JsonArray());
		result.add("routes", routes);
		result.addProperty("status", "OK");
		return result.toString();
	}

	static double[] parse(String s) {
		if (s == null)
			return null;
		String[] p = s.split(",");
		if (p.length != 2)
			return null;
		try {
			return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String format(double[] p) {
		return String.format(Locale.US, "%.6f,%.6f", p[0], p[1]);
	}

	static JsonObject latLng(double[] p) {
		JsonObject o = new JsonObject();
		o.addProperty("lat", p[0]);
		o.addProperty("lng", p[1]);
		return o;
	}

	static JsonObject value(double metres) {
		JsonObject o = new JsonObject();
		o.addProperty("text", metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000) : Math.round(metres) + " m");
		o.addProperty("value", Math.round(metres));
		return o;
	}

	static JsonObject seconds(double secs) {
		JsonObject o = new JsonObject();
		o.addProperty("text", Math.max(1, Math.round(secs / 60)) + " mins");
		o.addProperty("value", Math.round(secs));
		return o;
	}

	/** Google's encoded polyline: deltas of lat/lng in 1e-5 degrees, 5-bit chunks + 63. */
	static String encode(List<double[]> points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5);
			long lng = Math.round(p[1] * 1e5);
			encodeValue(lat - lastLat, sb);
			encodeValue(lng - lastLng, sb);
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	private static void encodeValue(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : (v << 1);
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}
}
