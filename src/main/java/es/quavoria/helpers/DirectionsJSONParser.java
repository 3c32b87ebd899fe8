/*
 * Points are appended step by step in document order, so a path runs from the first leg's start to
 * the last leg's end. Every decoded LatLng becomes a map of two decimal strings, so callers parse
 * them back to doubles. A missing required key makes parse throw JSONException.
 */
package es.quavoria.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions service answer into one list of points per route; each point is a map with
 * "lat" and "lng" as text. A route's points come from the encoded polylines of its legs' steps, or
 * from its overview_polyline when it has no legs.
 */
public class DirectionsJSONParser {

	public List<List<HashMap<String, String>>> parse(JSONObject json) throws JSONException {
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes = json.getJSONArray("routes");
		for (int i = 0; i < jRoutes.length(); i++) {
			JSONObject jRoute = jRoutes.getJSONObject(i);
			List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
			// optJSONArray gives null instead of throwing when legs is missing, which sends the
			// route to the overview fallback.
			JSONArray jLegs = jRoute.optJSONArray("legs");
			if (jLegs != null && jLegs.length() > 0) {
				for (int j = 0; j < jLegs.length(); j++) {
					// Unlike legs, steps and each step's polyline with its points are required; a
					// missing one throws out of parse.
					JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
					for (int k = 0; k < jSteps.length(); k++) {
						addPoints(path, jSteps.getJSONObject(k).getJSONObject("polyline").getString("points"));
					}
				}
			} else {
				addPoints(path, jRoute.getJSONObject("overview_polyline").getString("points"));
			}
			// Routes keep their order in the answer; a route whose polylines decode to nothing
			// still adds an empty path.
			routes.add(path);
		}
		return routes;
	}

	private void addPoints(List<HashMap<String, String>> path, String encoded) {
		for (LatLng point : PolyUtil.decode(encoded)) {
			HashMap<String, String> hm = new HashMap<String, String>();
			// Double.toString keeps the full precision of each coordinate.
			hm.put("lat", Double.toString(point.latitude));
			hm.put("lng", Double.toString(point.longitude));
			path.add(hm);
		}
	}
}
