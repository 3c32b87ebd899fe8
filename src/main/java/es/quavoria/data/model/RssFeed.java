/*
 * Holds a parsed feed: its title and its items in document order.
 */
package es.quavoria.data.model;

import java.util.ArrayList;

public class RssFeed {

	private String title;
	/**
	 * Starts as an empty list, so items can be appended without a null check.
	 */
	private ArrayList<RssItem> rssItems = new ArrayList<RssItem>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<RssItem> getRssItems() {
		return rssItems;
	}

	public void setRssItems(ArrayList<RssItem> rssItems) {
		this.rssItems = rssItems;
	}
}
