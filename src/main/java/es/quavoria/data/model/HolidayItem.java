/*
 * Holds a holiday's image and date as text; HolidayGridAdapter loads the image and formats the
 * date.
 */
package es.quavoria.data.model;

/**
 * A local holiday; its name comes from the translations and date is "yyyy-MM-dd" text.
 */
public class HolidayItem extends BaseItem {

	private String image;
	private String date;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
