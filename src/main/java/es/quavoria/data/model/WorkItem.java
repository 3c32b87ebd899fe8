/*
 * Models a work item placed on the map as a LocatedBaseItem. It holds poi and city ids, a date
 * range, an image, a contact phone and mail, plus a second date range and a flag whose names end
 * in travelwork. The JSON keys "telefono" and "email" fill phone and mail; the travelwork fields
 * use their own names as keys. setPoi copies the Poi's coordinates onto this item, and with no
 * getPosition override here, the position comes from those inherited coordinates.
 */
package es.quavoria.data.model;

import com.google.gson.annotations.SerializedName;

public class WorkItem extends LocatedBaseItem {

    @SerializedName("poi_id")
    private String poiId;

    private String citiesId;

    @SerializedName("start_date")
    private String startDate;    
    
    @SerializedName("end_date")
    private String endDate;    
    
    private String image;
    
    @SerializedName("telefono")
    private String phone;
    
    @SerializedName("email")
    private String mail;
    
    /**
     * Held as text; DateHelper.formateDateTravelWork turns its year-month-day form into
     * day/month/two-digit-year for display.
     */
    private String start_date_travelwork;
    
    private String end_date_travelwork;
    
    /**
     * Primitive boolean, so a missing JSON key leaves it false rather than null.
     */
    private boolean type_travelwork;

    private Poi poi;    
    
    
    public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getStart_date_travelwork() {
		return start_date_travelwork;
	}

	public void setStart_date_travelwork(String start_date_travelwork) {
		this.start_date_travelwork = start_date_travelwork;
	}

	public String getEnd_date_travelwork() {
		return end_date_travelwork;
	}

	public void setEnd_date_travelwork(String end_date_travelwork) {
		this.end_date_travelwork = end_date_travelwork;
	}

	public boolean isType_travelwork() {
		return type_travelwork;
	}

	public void setType_travelwork(boolean type_travelwork) {
		this.type_travelwork = type_travelwork;
	}

	public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        // Copies the coordinates before storing poi, and throws NullPointerException when poi is
        // null.
        this.setLocation_latitude(poi.getLocation_latitude());
        this.setLocation_longitude(poi.getLocation_longitude());
        this.poi = poi;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int getTypeMarker() {
        // Fixed marker type code for work items.
        return 5;
    }
}
