/*
 * A located place, extending LocatedBaseItem. It adds a city reference, a wifi flag, a Foursquare
 * venue id and lists of images, videos, events and categories. The lists start empty, so their
 * getters return non-null lists until a setter replaces them. getTypeMarker marks every place with
 * the same marker value.
 */
package es.quavoria.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlaceItem extends LocatedBaseItem
{
	
	private String cities_id;
	/**
	 * Boxed Boolean, so unknown (null) is kept apart from false.
	 */
	private Boolean wifi;
	private String foursquare_venue_id;

	/**
	 * The setters store the caller's list itself, not a copy, so later changes to that list show
	 * through this item.
	 */
	private List<Image> placeImages = new ArrayList<Image>();
	private List<Video> placeVideos = new ArrayList<Video>();

	private List<EventItem> events=new ArrayList<EventItem>();
	/**
	 * Gson fills this field from the JSON key "placeAppCategoryPlaces" rather than from the field
	 * name.
	 */
	@SerializedName("placeAppCategoryPlaces")
	private List<PoiCategory> placeCategory= new ArrayList<PoiCategory>();

	public List<PoiCategory> getPlaceCategory() {
		return placeCategory;
	}
	public void setPlaceCategory(List<PoiCategory> placeCategory) {
		this.placeCategory = placeCategory;
	}
	public List<EventItem> getEvents() {
		return events;
	}
	public void setEvents(List<EventItem> events) {
		this.events = events;
	}
	public List<Image> getPlaceImages() {
		return placeImages;
	}
	public void setPlaceImages(List<Image> placeImages) {
		this.placeImages = placeImages;
	}
	public List<Video> getPlaceVideos() {
		return placeVideos;
	}
	public void setPlaceVideos(List<Video> placeVideos) {
		this.placeVideos = placeVideos;
	}
	public String getCities_id()
	{
		return cities_id;
	}
	public void setCities_id(String cities_id)
	{
		this.cities_id = cities_id;
	}
	public Boolean getWifi() {
		return wifi;
	}
	public void setWifi(Boolean wifi) {
		this.wifi = wifi;
	}
	public String getFoursquare_venue_id() {
		return foursquare_venue_id;
	}
	public void setFoursquare_venue_id(String foursquare_venue_id) {
		this.foursquare_venue_id = foursquare_venue_id;
	}

	// Marker type used for places on the map
	@Override
	public int getTypeMarker() {
		// The constant 1 does not depend on any field, so every PlaceItem reports the same marker
		// type.
		return 1;
	}
}
