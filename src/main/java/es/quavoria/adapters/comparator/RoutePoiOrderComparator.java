/*
 * Orders RoutePoi by their order value parsed as an integer, largest first.
 */
package es.quavoria.adapters.comparator;

import es.quavoria.data.model.RoutePoi;

import java.util.Comparator;

/**
 * Highest order number first. RouteDetailActivity reverses the sorted list, which leaves the
 * points in route order.
 */
public class RoutePoiOrderComparator implements Comparator<RoutePoi> {

	@Override
	public int compare(RoutePoi lhs, RoutePoi rhs) {
		int left = Integer.valueOf(lhs.getOrder());
		int right = Integer.valueOf(rhs.getOrder());
		// Orders 1, 2 and 3 sort as 3, 2, 1; equal orders return 0.
		return (left > right) ? -1 : (left < right) ? 1 : 0;
	}
}
