/*
 * A category tree node with plain accessors; children nests sub-categories of the same type.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A home category with its sub-categories in children. Pois point at a sub-category id through
 * PoiCategory.category_id. position (the tile's column, as text) and selected (map filter) are
 * set by the screens.
 */
public class Category extends BaseItem {

	private String image;
	private String position;
	/**
	 * Starts empty, so a leaf category has an empty list rather than null until setChildren
	 * changes it.
	 */
	private List<Category> children = new ArrayList<Category>();
	/**
	 * A primitive, so it is false until a screen sets it.
	 */
	private boolean selected;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public List<Category> getChildren() {
		return children;
	}

	public void setChildren(List<Category> children) {
		this.children = children;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
