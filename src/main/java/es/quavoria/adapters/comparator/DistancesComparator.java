/*
 * Orders DistanceItem by numeric distance, largest first, by swapping the operands of
 * Float.compare.
 */
package es.quavoria.adapters.comparator;

import es.quavoria.data.model.DistanceItem;

import java.util.Comparator;

/**
 * Largest distance first. DistancesFragment reverses the sorted list, so the grid runs from the
 * nearest to the farthest and DistancesGridAdapter finds the largest distance in the last item.
 */
public class DistancesComparator implements Comparator<DistanceItem> {

	@Override
	public int compare(DistanceItem lhs, DistanceItem rhs) {
		// For distances 2.5 and 10, compare(2.5, 10) is positive, so 10 sorts first.
		return Float.compare(Float.valueOf(rhs.getDistance()), Float.valueOf(lhs.getDistance()));
	}
}
