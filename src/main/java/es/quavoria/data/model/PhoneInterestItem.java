/*
 * Holds an entry's image and phone number as text, with plain getters and setters.
 */
package es.quavoria.data.model;

public class PhoneInterestItem extends BaseItem {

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
}
