/*
 * Holds the encoded points text unchanged; nothing here decodes it.
 */
package es.quavoria.data.model.route;

/**
 * points holds the path in the encoded polyline format.
 */
public class OverviewPolyline {

	private String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
