/*
 * Holds the fields of one feed item as the reader fills them while parsing.
 */
package es.quavoria.data.model;

import java.net.URL;
import java.util.Date;

/**
 * One item of an RSS 2.0 feed; thumbnail is the media:thumbnail or image enclosure URL, if any.
 */
public class RssItem {

	private String title;
	/**
	 * Kept as a URL, so the link text must be converted; a malformed link leaves this null.
	 */
	private URL link;
	private String description;
	/**
	 * Parsed from the pubDate text; stays null when that text does not match the expected pattern.
	 */
	private Date pubDate;
	/**
	 * Only the first thumbnail candidate found in an item is kept.
	 */
	private String thumbnail;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public URL getLink() {
		return link;
	}

	public void setLink(URL link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
