/*
 * Checks how a distance given in metres is formatted. The default locale is set to US for the run
 * and restored in finally, so other tests keep their own.
 */
package com.elnotec.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class ConversionTest {

	@Test
	public void distancesUseFeetYardsAndMilesOrMetresAndKilometres() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			// 50 m is 164.04 ft; 92 m is 100.6 yds and 456.5 m is 499.2 yds; 457.3 m is 0.284 mi,
			// shown as 0.3.
			assertEquals("164 ft", Conversion.formattedDistanceString(50, false));
			assertEquals("299 ft", Conversion.formattedDistanceString(91.1f, false));
			assertEquals("101 yds", Conversion.formattedDistanceString(92, false));
			assertEquals("499 yds", Conversion.formattedDistanceString(456.5f, false));
			assertEquals("0.3 mi", Conversion.formattedDistanceString(457.3f, false));
			assertEquals("12.4 mi", Conversion.formattedDistanceString(20000, false));

			assertEquals("850 m", Conversion.formattedDistanceString(850, true));
			assertEquals("1000 m", Conversion.formattedDistanceString(1000, true));
			assertEquals("2.5 km", Conversion.formattedDistanceString(2500, true));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
