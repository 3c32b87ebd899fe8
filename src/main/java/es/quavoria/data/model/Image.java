/*
 * Holds the two image fields that an item may carry, with plain accessors; both stay null until
 * set.
 */
package es.quavoria.data.model;

/**
 * One image of an item. Galleries fill image; banners send their picture as imagen_url.
 */
public class Image extends BaseItem {

	private String image;
	private String imagen_url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImagen_url() {
		return imagen_url;
	}

	public void setImagen_url(String imagen_url) {
		this.imagen_url = imagen_url;
	}
}
