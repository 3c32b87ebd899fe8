/*
 * Result of a location notification query, with one list each of POIs, events, places, promotions
 * and job items. The SerializedName keys tell Gson which JSON array fills each list.
 * getLocatedItems merges the lists into one LocatedBaseItem list, and getNotificationsSize counts
 * only the categories the caller selects.
 */
package es.quavoria.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationLocResult {
	@SerializedName("pois")
	private List<Poi> pois = new ArrayList<Poi>();
	@SerializedName("events")
	private List<EventItem> events = new ArrayList<EventItem>();
	@SerializedName("places")
	private List<PlaceItem> place = new ArrayList<PlaceItem>();
	@SerializedName("promotions")
	private List<PromotionItem> promotion = new ArrayList<PromotionItem>();
	/**
	 * The JSON key "empleos" fills the work list.
	 */
	@SerializedName("empleos")
	private List<WorkItem> work = new ArrayList<WorkItem>();



	/**
	 * Builds a fresh list in a fixed order: pois, then events, places, promotions and work. Null
	 * or empty source lists are skipped, so the result is never null and is empty when every
	 * source is empty.
	 */
	public List<LocatedBaseItem> getLocatedItems(){
		List<LocatedBaseItem> items = new ArrayList<LocatedBaseItem>();
		if(pois!= null && pois.size()>0){
			items.addAll(pois);
		}
		if(events!= null && events.size()>0){
			items.addAll(events);
		}
		if(place!= null && place.size()>0){
			items.addAll(place);
		}
		if(promotion!= null && promotion.size()>0){
			items.addAll(promotion);
		}
		if(work!= null && work.size()>0){
			items.addAll(work);
		}
		return items;
	}



	public List<WorkItem> getWork() {
		return work;
	}
	public void setWork(List<WorkItem> work) {
		this.work = work;
	}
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
	 * Each add method appends to the current list. It throws NullPointerException if the matching
	 * setter was given null, and there is no add method for work items.
	 */
	public void addPoi(Poi po) {
		this.pois.add(po);
	}
	
	public void addPlace(PlaceItem pl) {
		this.place.add(pl);
	}
	
	public void addEvent(EventItem ev) {
		this.events.add(ev);
	}
	
	public void addPromotion(PromotionItem promo) {
		this.promotion.add(promo);
	}
	
	/**
	 * Sums the sizes of the lists whose flags are true. For example, with 2 pois and 1 work item,
	 * and only poiBool and workBool set, the result is 3. Unlike getLocatedItems this does not
	 * skip null lists, so any flagged list must be non-null.
	 */
	public int getNotificationsSize(boolean poiBool,boolean workBool,boolean eventBool,boolean placeBool,boolean promotionBool){
		
		int notif =0;
		
		if(poiBool)notif += pois.size();
		if(workBool)notif += work.size();
		if(eventBool)notif += events.size();
		if(placeBool)notif += place.size();
		if(promotionBool)notif += promotion.size();
		
		return notif;
		
	}


}
