/*
 * Holds city information: one image and an optional image list.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * City information. images is left null when the server sends none, so the screen falls back to
 * the single image.
 */
public class InfoCityItem extends BaseItem {

	private String image;
	/**
	 * Has no initializer, unlike the other models' lists, so getImages returns null until it is
	 * set.
	 */
	private List<Image> images;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}
}
