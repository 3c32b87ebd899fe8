/*
 * Links a video url to a poi through poi_id, alongside the common BaseItem fields.
 */
package es.quavoria.data.model;

public class Video extends BaseItem {

    private String poi_id;
    private String url;

    public String getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(String poi_id) {
        this.poi_id = poi_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
