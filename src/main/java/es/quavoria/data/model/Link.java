/*
 * Holds a link's url as text, with a plain getter and setter.
 */
package es.quavoria.data.model;

public class Link extends BaseItem {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
