/*
 * Checks that DirectionsJSONParser turns each step's encoded polyline into maps of lat and lng
 * strings, with one list of points per route.
 */
package es.quavoria.helpers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DirectionsJSONParserTest {

	@Test
	public void decodesStepPolylinesIntoLatLngPoints() throws Exception {
		// The input is one route with one leg and one step, whose encoded points string holds
		// three positions.
		JSONObject json = new JSONObject("{\"routes\":[{\"legs\":[{\"steps\":[{\"polyline\":"
				+ "{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}]}]}");

		List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(json);

		assertEquals(1, routes.size());
		assertEquals(3, routes.get(0).size());
		// Coordinates come back as strings, so they are parsed and compared within 1e-5.
		assertEquals(38.5, Double.parseDouble(routes.get(0).get(0).get("lat")), 1e-5);
		assertEquals(-120.2, Double.parseDouble(routes.get(0).get(0).get("lng")), 1e-5);
		assertEquals(43.252, Double.parseDouble(routes.get(0).get(2).get("lat")), 1e-5);
	}
}
