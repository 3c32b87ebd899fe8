/*
 * Orders events by parsed start date, with null start dates sorting after all others.
 */
package es.quavoria.adapters.comparator;

import es.quavoria.data.model.EventItem;
import es.quavoria.helpers.DateHelper;

import java.util.Comparator;
import java.util.Date;

/**
 * Earliest start date (date_ini) first; events without a readable start date go last.
 */
public class EventDateComparator implements Comparator<EventItem> {

	@Override
	public int compare(EventItem lhs, EventItem rhs) {
		Date left = lhs.getDate_ini() != null ? DateHelper.getDateFromString(lhs.getDate_ini()) : null;
		Date right = rhs.getDate_ini() != null ? DateHelper.getDateFromString(rhs.getDate_ini()) : null;
		if (left == null || right == null) {
			// A null left with a set right gives 1 - 0 = 1, putting left after right; two nulls
			// give 0 and count as equal.
			return (left == null ? 1 : 0) - (right == null ? 1 : 0);
		}
		return left.compareTo(right);
	}
}
