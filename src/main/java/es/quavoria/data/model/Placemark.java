/*
 * Holds the text of one route point, with plain getters and setters.
 */
package es.quavoria.data.model;

/**
 * A point of a route shown under the map: title, description and, optionally, the poi it is.
 */
public class Placemark {

	private String title;
	private String description;
	/**
	 * Stays null for a point that is not a poi, so readers must check it before opening one.
	 */
	private String poiId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
}
