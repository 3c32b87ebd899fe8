/*
 * Extends a located item with an image and a phone number, both kept as text.
 */
package es.quavoria.data.model;

/**
 * A taxi point on the maps; taxi stop lists are handed to the map as JSON and read back as this
 * type.
 */
public class TaxiItem extends LocatedBaseItem {

	private String image;
	private String phone;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Every taxi item, subclasses included unless they override it, reports the fixed marker type
	 * 3.
	 */
	@Override
	public int getTypeMarker() {
		return 3;
	}
}
