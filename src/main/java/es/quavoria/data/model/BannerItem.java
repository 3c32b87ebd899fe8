/*
 * Holds a banner as the web service sends it, with plain getters and setters and every value kept
 * as text.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner. duracion is how long it stays on screen, in seconds, and
 * tiempo_minimo_entre_apariciones the minutes before it may show again; both are kept as text.
 * With poi_id set a tap opens that poi, otherwise the banner's click page.
 */
public class BannerItem extends BaseItem {

	private String poi_id;
	/**
	 * Kept as text, so a reader must parse it as a number before timing the banner.
	 */
	private String duracion;
	private String tiempo_minimo_entre_apariciones;
	/**
	 * Starts as an empty list, so getImages returns a list rather than null until setImages
	 * replaces it.
	 */
	private List<Image> images = new ArrayList<Image>();

	public String getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}

	public String getDuracion() {
		return duracion;
	}

	public void setDuracion(String duracion) {
		this.duracion = duracion;
	}

	public String getTiempo_minimo_entre_apariciones() {
		return tiempo_minimo_entre_apariciones;
	}

	public void setTiempo_minimo_entre_apariciones(String tiempo_minimo_entre_apariciones) {
		this.tiempo_minimo_entre_apariciones = tiempo_minimo_entre_apariciones;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}
}
