/*
 * Gson's SerializedName maps the JSON key overview_polyline onto the camel-case field.
 */
package es.quavoria.data.model.route;

import com.google.gson.annotations.SerializedName;

public class Route {

	@SerializedName("overview_polyline")
	private OverviewPolyline overviewPolyline;

	public OverviewPolyline getOverviewPolyline() {
		return overviewPolyline;
	}

	public void setOverviewPolyline(OverviewPolyline overviewPolyline) {
		this.overviewPolyline = overviewPolyline;
	}
}
