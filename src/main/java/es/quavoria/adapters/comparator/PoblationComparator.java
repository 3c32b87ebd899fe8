/*
 * Orders PoblationItem by population parsed as an integer, largest first.
 */
package es.quavoria.adapters.comparator;

import es.quavoria.data.model.PoblationItem;

import java.util.Comparator;

/**
 * Largest population first: PoblationGridAdapter scales every bar by the first item.
 */
public class PoblationComparator implements Comparator<PoblationItem> {

	@Override
	public int compare(PoblationItem lhs, PoblationItem rhs) {
		int left = Integer.valueOf(lhs.getPopulation());
		int right = Integer.valueOf(rhs.getPopulation());
		// Compared explicitly rather than by subtraction, so large values cannot overflow; 5000
		// against 1200 returns -1.
		return (left > right) ? -1 : (left < right) ? 1 : 0;
	}
}
