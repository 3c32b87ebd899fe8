/*
 * Holds the routes list of a directions answer.
 */
package es.quavoria.data.model.route;

import java.util.ArrayList;
import java.util.List;

/**
 * A directions service answer (JSON "routes"); only each route's overview polyline is read.
 */
public class RouteMap {

	/**
	 * Starts empty, so a new object, or one filled without a routes entry, gives an empty list
	 * instead of null.
	 */
	private List<Route> routes = new ArrayList<Route>();

	public List<Route> getRoutes() {
		return routes;
	}

	public void setRoutes(List<Route> routes) {
		this.routes = routes;
	}
}
