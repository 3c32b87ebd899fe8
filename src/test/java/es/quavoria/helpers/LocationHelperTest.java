/*
 * Checks convertMeterInKm: whole metres below 1000, otherwise kilometres with one decimal and a
 * comma, so 1234 gives 1,2 km.
 */
package es.quavoria.helpers;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LocationHelperTest {

	@Test
	public void distanceTextIsMetresBelowOneKilometreElseKilometres() {
		assertEquals("850 m", LocationHelper.convertMeterInKm(850));
		assertEquals("1,2 km", LocationHelper.convertMeterInKm(1234));
		assertEquals("49,5 km", LocationHelper.convertMeterInKm(49500));
	}
}
