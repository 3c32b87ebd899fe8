/*
 * Represents one stop of a route. It links a route id to a poi or a place by id, and may carry the
 * resolved Poi or PlaceItem objects. The JSON key "position" is read into the String field order.
 * Unlike PromotionItem and WorkItem, setPoi here copies no coordinates, so the stop's location
 * comes only from its own LocatedBaseItem fields.
 */
package es.quavoria.data.model;

import com.google.gson.annotations.SerializedName;

public class RoutePoi extends LocatedBaseItem {

    @SerializedName("route_id")
    private String routeId;

    /**
     * Kept as text, so sorting on it compares strings: "10" sorts before "9" unless it is
     * converted to a number first.
     */
    @SerializedName("position")
    private String order;

    @SerializedName("placemark_name")
    private String placemarkName;

    @SerializedName("poi_id")
    private String poiId;

    @SerializedName("place_id")
    private String placeId;

    private PlaceItem place;
    private Poi poi;


    public PlaceItem getPlace() {
        return place;
    }

    public void setPlace(PlaceItem place) {
        this.place = place;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    @Override
    public int getTypeMarker() {
        // Fixed marker type code for route stops.
        return 8;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPlacemarkName() {
        return placemarkName;
    }

    public void setPlacemarkName(String placemarkName) {
        this.placemarkName = placemarkName;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
