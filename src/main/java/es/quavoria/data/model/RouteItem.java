/*
 * Holds a route: one image reference, a gallery of Image entries, and the RoutePoi entries that
 * make up its stops. Both lists start empty, so the getters return non-null until a setter
 * replaces them.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.List;

public class RouteItem extends BaseItem {

    private String image;
    private List<Image> images = new ArrayList<Image>();
    private List<RoutePoi> routePoi = new ArrayList<RoutePoi>();


    public List<Image> getImages() {
    return images;
}

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<RoutePoi> getRoutePoi() {
    return routePoi;
}

    public void setRoutePoi(List<RoutePoi> routePoi) {
        this.routePoi = routePoi;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
