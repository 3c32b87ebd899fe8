/*
 * Holds a poi with its postal code, three optional flags and lists of categories, media, contacts,
 * links, suggestions, comments, promotions, events and empleos. getTypeMarker returns 0, the poi
 * kind, and LocatedBaseItem supplies the position used on the maps.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A point of interest (a business or venue). Its categories link it to Category ids through
 * PoiCategory.category_id.
 */
public class Poi extends LocatedBaseItem {

	private String postal_code;
	/**
	 * Boolean objects rather than primitives, so each flag has three states: true, false, or null
	 * when never set. Unboxing a null flag into a boolean throws NullPointerException.
	 */
	private Boolean wifi;
	private Boolean payable;
	private Boolean allows_reservations;
	/**
	 * Every list starts empty, so the getters return lists rather than null until a setter stores
	 * another value.
	 */
	private List<PoiCategory> poiCategories = new ArrayList<PoiCategory>();
	private List<Image> images = new ArrayList<Image>();
	private List<Video> videos = new ArrayList<Video>();
	private List<ContactItem> contacts = new ArrayList<ContactItem>();
	private List<Link> links = new ArrayList<Link>();
	private List<Suggestion> suggestions = new ArrayList<Suggestion>();
	/**
	 * The comments that CommentsGridAdapter shows for this poi.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	/**
	 * Promotions and events nested under this poi; an EventItem also carries a poi_id of its own.
	 */
	private List<PromotionItem> promotions = new ArrayList<PromotionItem>();
	private List<EventItem> events = new ArrayList<EventItem>();
	/**
	 * Holds WorkItem offers, each of which WorkGridAdapter can open as a detail screen.
	 */
	private List<WorkItem> empleos = new ArrayList<WorkItem>();

	public String getPostal_code() {
		return postal_code;
	}

	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}

	public Boolean getWifi() {
		return wifi;
	}

	public void setWifi(Boolean wifi) {
		this.wifi = wifi;
	}

	public Boolean getPayable() {
		return payable;
	}

	public void setPayable(Boolean payable) {
		this.payable = payable;
	}

	public Boolean getAllows_reservations() {
		return allows_reservations;
	}

	public void setAllows_reservations(Boolean allows_reservations) {
		this.allows_reservations = allows_reservations;
	}

	public List<PoiCategory> getPoiCategories() {
		return poiCategories;
	}

	public void setPoiCategories(List<PoiCategory> poiCategories) {
		this.poiCategories = poiCategories;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}

	public List<ContactItem> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactItem> contacts) {
		this.contacts = contacts;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public List<Suggestion> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(List<Suggestion> suggestions) {
		this.suggestions = suggestions;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public List<PromotionItem> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<PromotionItem> promotions) {
		this.promotions = promotions;
	}

	public List<EventItem> getEvents() {
		return events;
	}

	public void setEvents(List<EventItem> events) {
		this.events = events;
	}

	public List<WorkItem> getEmpleos() {
		return empleos;
	}

	public void setEmpleos(List<WorkItem> empleos) {
		this.empleos = empleos;
	}

	@Override
	public int getTypeMarker() {
		return 0;
	}
}
