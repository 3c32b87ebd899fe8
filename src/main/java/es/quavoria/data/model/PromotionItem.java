/*
 * Models a promotion, optionally a coupon, that is placed on a map through LocatedBaseItem.
 * getPosition picks coordinates in this order: the promotion's own, then those of its linked Poi,
 * then (0,0). setPoi copies the Poi's latitude and longitude onto this item before storing it.
 * After that call, the first branch of getPosition applies whenever the Poi had both values. Gson
 * fills the annotated fields from snake_case keys.
 */
package es.quavoria.data.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PromotionItem extends LocatedBaseItem {

	private Boolean cupon;

	private Poi poi;
	@SerializedName("poi_id")
	private String poiId;
	private String citiesId;
	@SerializedName("start_date")
	private String startDate;
	@SerializedName("end_date")
	private String endDate;
	@SerializedName("image_icon")
	private String imageIcon;
	@SerializedName("image_cupon")
	private String imageCupon;
	private List<Image> images = new ArrayList<Image>();

	public Boolean getCupon() {
		return cupon;
	}

	public void setCupon(Boolean cupon) {
		this.cupon = cupon;
	}

	@Override
	public LatLng getPosition() {

		// Both own coordinates must be non-null. A single missing value falls through to the Poi.
		if (this.getLocation_latitude() != null && this.getLocation_longitude() != null) {
			return super.getPosition();
		} else {
			if (this.poi != null && this.poi.getLocation_latitude() != null && this.poi.getLocation_longitude() != null) {
				return this.poi.getPosition();
			} else {
				// Returns a point at (0,0) rather than null, so this method always yields a
				// LatLng.
				return new LatLng(0, 0);
			}
		}
	}
	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		// Dereferences poi, so passing null throws NullPointerException. The Poi's values are
		// passed through unchecked, including nulls.
		this.setLocation_latitude(poi.getLocation_latitude());
		this.setLocation_longitude(poi.getLocation_longitude());
		this.poi = poi;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getCitiesId() {
		return citiesId;
	}

	public void setCitiesId(String citiesId) {
		this.citiesId = citiesId;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getImageIcon() {
		return imageIcon;
	}

	public void setImageIcon(String imageIcon) {
		this.imageIcon = imageIcon;
	}

	public String getImageCupon() {
		return imageCupon;
	}

	public void setImageCupon(String imageCupon) {
		this.imageCupon = imageCupon;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	@Override
	public int getTypeMarker() {
		// Fixed marker type code for this class; RoutePoi returns 8 and WorkItem returns 5.
		return 2;
	}
}
