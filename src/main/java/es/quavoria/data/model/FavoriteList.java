/*
 * Holds the favourite pois, events, promotions and places in four lists; the add methods append to
 * them and isEmpty checks all four together.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites, stored as JSON in the preferences.
 */
public class FavoriteList {

	/**
	 * All four lists start empty, so the getters and add methods never meet null unless a setter
	 * stores one.
	 */
	private List<Poi> pois = new ArrayList<Poi>();
	private List<EventItem> events = new ArrayList<EventItem>();
	private List<PromotionItem> promotions = new ArrayList<PromotionItem>();
	private List<PlaceItem> places = new ArrayList<PlaceItem>();

	public List<Poi> getPois() {
		return pois;
	}

	public void setPois(List<Poi> pois) {
		this.pois = pois;
	}

	public List<EventItem> getEvents() {
		return events;
	}

	public void setEvents(List<EventItem> events) {
		this.events = events;
	}

	public List<PromotionItem> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<PromotionItem> promotions) {
		this.promotions = promotions;
	}

	public List<PlaceItem> getPlaces() {
		return places;
	}

	public void setPlaces(List<PlaceItem> places) {
		this.places = places;
	}

	public void addPoi(Poi item) {
		// Appends without checking for an equal item, so adding the same poi twice keeps two
		// copies.
		pois.add(item);
	}

	public void addEvent(EventItem item) {
		events.add(item);
	}

	public void addPromotion(PromotionItem item) {
		promotions.add(item);
	}

	public void addPlace(PlaceItem item) {
		places.add(item);
	}

	public boolean isEmpty() {
		// True only when all four lists are empty; a single favourite of any kind makes it false.
		return pois.isEmpty() && events.isEmpty() && promotions.isEmpty() && places.isEmpty();
	}
}
