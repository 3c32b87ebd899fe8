/*
 * Single callback that receives the tapped Category together with its position in the grid.
 */
package es.quavoria.listeners;

import es.quavoria.data.model.Category;

/**
 * Told which category tile of a grid was tapped, with its position in the grid.
 */
public interface OnCategorySelectedListener {

	void onCategorySelected(Category category, int position);
}
