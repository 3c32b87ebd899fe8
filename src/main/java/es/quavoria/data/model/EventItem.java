/*
 * A located event with start, end and free-text dates and an image list; getTypeMarker returns 4,
 * the event kind, and EventDateComparator sorts on date_ini.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.List;

public class EventItem extends LocatedBaseItem {

	/**
	 * Id of a related poi, kept as text.
	 */
	private String poi_id;
	/**
	 * Start and end as "yyyy-MM-dd HH:mm:ss" text, the form DateHelper reads.
	 */
	private String date_ini;
	private String date_end;
	/**
	 * Free text describing when the event happens.
	 */
	private String date_string;
	/**
	 * Starts empty, so getImages returns a list rather than null until setImages replaces it.
	 */
	private List<Image> images = new ArrayList<Image>();

	public String getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}

	public String getDate_ini() {
		return date_ini;
	}

	public void setDate_ini(String date_ini) {
		this.date_ini = date_ini;
	}

	public String getDate_end() {
		return date_end;
	}

	public void setDate_end(String date_end) {
		this.date_end = date_end;
	}

	public String getDate_string() {
		return date_string;
	}

	public void setDate_string(String date_string) {
		this.date_string = date_string;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	@Override
	public int getTypeMarker() {
		return 4;
	}
}
