/*
 * Holds a category link as plain fields read and written through getters and setters; which of the
 * two ids is filled depends on whether the object describes a poi or a place.
 */
package es.quavoria.data.model;

/**
 * A category link. In a poi, category_id is the id of the Category it belongs to; in a place,
 * category_place_id is the id of the place category (the list get-category-places answers).
 * selected is the place filter state, set by the screens.
 */
public class PoiCategory extends BaseItem {

	private String category_id;
	private String category_place_id;
	/**
	 * Defaults to false, so a new or freshly parsed object starts unselected until a screen sets
	 * it.
	 */
	private boolean selected;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_place_id() {
		return category_place_id;
	}

	public void setCategory_place_id(String category_place_id) {
		this.category_place_id = category_place_id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
