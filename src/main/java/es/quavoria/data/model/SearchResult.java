/*
 * Groups search hits by kind: pois, events, places and promotions, read from the JSON arrays with
 * those plural names. The add methods append to whichever lists are current, and isEmpty reports
 * true only when all four are empty.
 */
package es.quavoria.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    @SerializedName("pois")
	private List<Poi> poi = new ArrayList<Poi>();

    @SerializedName("events")
	private List<EventItem> event = new ArrayList<EventItem>();

    @SerializedName("places")
	private List<PlaceItem> place = new ArrayList<PlaceItem>();

    @SerializedName("promotions")
	private List<PromotionItem> promotion = new ArrayList<PromotionItem>();

	public List<Poi> getPoi() {
		return poi;
	}

	public void setPoi(List<Poi> pois) {
		this.poi = pois;
	}

	public List<EventItem> getEvent() {
		return event;
	}

	public void setEvent(List<EventItem> events) {
		this.event = events;
	}

	public List<PlaceItem> getPlace() {
		return place;
	}

	public void setPlace(List<PlaceItem> places) {
		this.place = places;
	}

	public List<PromotionItem> getPromotion() {
		return promotion;
	}

	public void setPromotion(List<PromotionItem> promotions) {
		this.promotion = promotions;
	}

	/**
	 * Appends to the list currently held. If one was passed in through setPoi, the caller's own
	 * list is changed too.
	 */
	public void addPoi(Poi po){
		poi.add(po);
	}

	public void addPlace(PlaceItem pl){
		place.add(pl);
	}

	public void addEvent(EventItem ev){
		event.add(ev);
	}

	public void addPromotion(PromotionItem promo){
		promotion.add(promo);
	}

	/**
	 * Example: 0 pois, 0 events, 0 places and 1 promotion gives false. A list set to null makes
	 * this throw NullPointerException.
	 */
	public boolean isEmpty(){
		return poi.isEmpty() && event.isEmpty() && place.isEmpty() && promotion.isEmpty();
	}
}
