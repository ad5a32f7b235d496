/*
 * Unit tests of the Sonne calculations against fixed reference figures for Zurich (47.364, 8.621)
 * and for 80 degrees north. They cover sun position, refraction, modified Julian date, rise,
 * highest point and set, zone time to UT with summer time, and the power and energy of a tilted
 * roof. Angles from Sonne are in radians and are divided by GRAD to compare in degrees. Rise and
 * set times are decimal UT hours. Place and time zone are static fields in Sonne, so tests that
 * need them set them first, and the zone test restores zeitzone.
 */
package ch.torrelin.sonne;

import static ch.torrelin.sonne.Sonne.GRAD;
import static org.junit.Assert.*;

import org.junit.Test;

/** Reference figures worked out by hand with Debian's python3-ephem (pressure 0, the code's refraction added). */
public class SonneTest
{
	/**
	 * One minute in decimal hours, so 3:31:23 is written 3+31*MINUTE+23/3600.0.
	 */
	static final double MINUTE=1/60.0;

	@Test
	public void positionAtAMoment()
	{
		// The arguments are year, month (1-based), day, UT hour, minute, second, latitude,
		// longitude and a refraction switch (0 off, 1 on). pos[0] is the height and pos[1] the
		// azimuth.
		double[] pos=Sonne.sonnenposition_berechnen(2026, 12, 16, 19, 34, 34, 47.364, 8.621, 0);
		assertEquals(-39.28, pos[0]/GRAD, 0.05);
		assertEquals(97.63, pos[1]/GRAD, 0.05);
	}

	@Test
	public void refractionLiftsOnlyLowSuns()
	{
		// at 2026-06-21 03:31:23 UT the sun's centre is 0.48 degrees below the horizon: clamped to 0, about 29'
		double[] off=Sonne.sonnenposition_berechnen(2026, 6, 21, 3, 31, 23, 47.364, 8.621, 0),
			on=Sonne.sonnenposition_berechnen(2026, 6, 21, 3, 31, 23, 47.364, 8.621, 1);
		assertEquals(-0.48, off[0]/GRAD, 0.02);
		assertEquals(28.98, (on[0]-off[0])/Sonne.WINKELMINUTE, 0.01);
		// Refraction changes only the height; the azimuth is compared exactly.
		assertEquals(off[1], on[1], 0);
		// 4.5 degrees high on 2026-09-23 05:45 UT: 10.46'
		off=Sonne.sonnenposition_berechnen(2026, 9, 23, 5, 45, 0, 47.364, 8.621, 0);
		on=Sonne.sonnenposition_berechnen(2026, 9, 23, 5, 45, 0, 47.364, 8.621, 1);
		assertEquals(10.46, (on[0]-off[0])/Sonne.WINKELMINUTE, 0.05);
		// 66 degrees high at noon on 2026-06-21: none above 45 degrees
		off=Sonne.sonnenposition_berechnen(2026, 6, 21, 11, 27, 20, 47.364, 8.621, 0);
		on=Sonne.sonnenposition_berechnen(2026, 6, 21, 11, 27, 20, 47.364, 8.621, 1);
		assertEquals(off[0], on[0], 0);
	}

	@Test
	public void modifiedJulianDateFollowsTheCalendarReform()
	{
		// MJD counts from midnight, so noon on 1 January 2000 ends in .5.
		assertEquals(51544.5, Sonne.MJD(2000, 1, 1, 12, 0, 0), 1e-9);
		assertEquals(-100841, Sonne.MJD(1582, 10, 4, 0, 0, 0), 0); // last Julian day
		// 4 and 15 October 1582 are one day apart, so the ten days dropped by the reform are
		// skipped.
		assertEquals(-100840, Sonne.MJD(1582, 10, 15, 0, 0, 0), 0); // first Gregorian day
		// 15 October 1582 plus 17 days to 1 November, then 30 and 31 days, gives 78 days:
		// -100840+78 = -100762.
		assertEquals(-100762, Sonne.MJD(1583, 1, 1, 0, 0, 0), 0);
	}

	@Test
	public void riseHighestPointAndSet()
	{
		double[] tab=Sonne.aufgangUntergangBerechnen(47.364, 8.621, 2026, 6, 21);
		// 3:31:23 UT is 3+0.5167+0.0064, about 3.523 hours.
		assertEquals(3+31*MINUTE+23/3600.0, tab[0], 0.01);
		assertEquals(-126.61, tab[1], 0.05);
		assertEquals(66.07, tab[2], 0.01);
		// Azimuths count from south with east negative. The rise at -126.61 and set at +126.61 are
		// symmetric, and tab[3] is expected near 0.
		assertEquals(0, tab[3], 0.5);
		assertEquals(19+23*MINUTE+17/3600.0, tab[4], 0.01);
		assertEquals(126.61, tab[5], 0.05);
	}

	@Test
	public void noRiseOrSetInPolarNightOrDay()
	{
		// At 80 degrees north in December the sun never rises, so every entry is 0.
		assertArrayEquals(new double[]{0, 0, 0, 0, 0, 0}, Sonne.aufgangUntergangBerechnen(80, 8.621, 2026, 12, 21), 0);
		// the sun is up at 0:00 and counts as rising then; its highest point, with refraction, is 33.46 degrees
		double[] tab=Sonne.aufgangUntergangBerechnen(80, 8.621, 2026, 6, 21);
		assertEquals(0, tab[0], 0);
		assertEquals(33.46, tab[2], 0.01);
		assertEquals(0, tab[4], 0);
	}

	@Test
	public void zoneTimeToUt()
	{
		// Zurich zone time is UT+2 in summer, so noon on 21 June is 10 UT.
		assertArrayEquals(new int[]{2026, 6, 21, 10}, Sonne.umrechnung_zonenzeit_nach_ut(2026, 6, 21, 12));
		// Subtracting an hour from midnight rolls back through the day, month and year.
		assertArrayEquals(new int[]{2025, 12, 31, 23}, Sonne.umrechnung_zonenzeit_nach_ut(2026, 1, 1, 0));
		assertArrayEquals(new int[]{2026, 6, 30, 23}, Sonne.umrechnung_zonenzeit_nach_ut(2026, 7, 1, 1));
		assertEquals(2, Sonne.getUtDiff(2026, 6, 21));
		assertEquals(1, Sonne.getUtDiff(2026, 12, 16));
	}

	@Test
	public void summerTimeSwitchesOnTheLastSundaysOfMarchAndOctober()
	{
		// 29 March and 25 October 2026 are the last Sundays of their months, so the switch happens
		// on those days.
		assertEquals(1, Sonne.getUtDiff(2026, 3, 28));
		assertEquals(2, Sonne.getUtDiff(2026, 3, 29));
		assertEquals(2, Sonne.getUtDiff(2026, 10, 24));
		assertEquals(1, Sonne.getUtDiff(2026, 10, 25));
	}

	@Test
	public void rollbackToFebruaryFollowsTheLeapYearRule()
	{
		// 2024 is a leap year, 2100 is not (a century), and 2000 is (divisible by 400).
		assertArrayEquals(new int[]{2024, 2, 29, 23}, Sonne.umrechnung_zonenzeit_nach_ut(2024, 3, 1, 0));
		assertArrayEquals(new int[]{2100, 2, 28, 23}, Sonne.umrechnung_zonenzeit_nach_ut(2100, 3, 1, 0));
		assertArrayEquals(new int[]{2000, 2, 29, 23}, Sonne.umrechnung_zonenzeit_nach_ut(2000, 3, 1, 0));
	}

	@Test
	public void zoneWestOfUtRollsForward()
	{
		// West of UT the hours are added, so 20:00 at zone -5 becomes 1:00 the next day.
		Sonne.zeitzone=-5;
		try
		{
			assertArrayEquals(new int[]{2024, 2, 29, 1}, Sonne.umrechnung_zonenzeit_nach_ut(2024, 2, 28, 20));
			// 2023 has no 29 February, so the next day is 1 March.
			assertArrayEquals(new int[]{2023, 3, 1, 1}, Sonne.umrechnung_zonenzeit_nach_ut(2023, 2, 28, 20));
			assertArrayEquals(new int[]{2027, 1, 1, 1}, Sonne.umrechnung_zonenzeit_nach_ut(2026, 12, 31, 20));
		}
		finally
		{
			// Restores the zone the other tests expect.
			Sonne.zeitzone=1;
		}
	}

	@Test
	public void powerOnARoofAtAMoment()
	{
		// leistungBerechnen reads the place and altitude from Sonne's static fields. Its date
		// array is day, month, year and its time array is second, minute, hour in UT.
		Sonne.setLatLonAlt(47.364, 8.621, 400);
		// a 30 degree roof facing south, 2026-06-21 11:27:20 UT: sun 66.07 degrees high in the south
		assertEquals(0.9874, Sonne.leistungBerechnen(30, 0, new int[]{21, 6, 2026}, new int[]{20, 27, 11}), 0.001);
	}

	@Test
	public void powerRules()
	{
		// flat roof at sea level: sin(30)*0.84^(1/sin(30)-1)
		assertEquals(0.42, Sonne.leistung_berechnen(30*GRAD, 0, 0, 0, 0), 1e-12);
		// The arguments are sun height and azimuth in radians, altitude in metres, then roof tilt
		// and roof azimuth in degrees.
		double toward=Sonne.leistung_berechnen(30*GRAD, -60*GRAD, 400, 30, -60),
			away=Sonne.leistung_berechnen(30*GRAD, -60*GRAD, 400, 30, 60);
		// A roof facing the sun's azimuth of -60 gets more than one turned to +60, yet still some.
		assertTrue(toward>away && away>0);
		// A vertical wall facing 120 has the sun at -60, 180 degrees away.
		assertEquals(0, Sonne.leistung_berechnen(30*GRAD, -60*GRAD, 400, 90, 120), 0); // behind the wall
		assertEquals(0, Sonne.leistung_berechnen(-5*GRAD, -60*GRAD, 400, 90, -60), 0); // night
		assertEquals(0, Sonne.leistung_berechnen(0.5*GRAD, -60*GRAD, 400, 90, -60), 0); // under one degree
	}

	@Test
	public void energyOfADayWithAndWithoutWeather()
	{
		Sonne.setLatLonAlt(47.364, 8.621, 400);
		int[] datum={21, 6, 2026};
		// false leaves out the monthly sunshine weighting.
		double energie=Sonne.energieProTagBerechnen(30, 0, datum, false);
		assertEquals(7.736, energie, 0.01);
		// June: 7 sunshine hours of a 15.75 hour day
		assertEquals(7/15.747, Sonne.energieProTagBerechnen(30, 0, datum, true)/energie, 0.002);
	}

	@Test
	public void energyOfALeapYearsFebruary()
	{
		Sonne.setLatLonAlt(47.364, 8.621, 400);
		// February 2024 has 29 days, which add up to about 130.48.
		assertEquals(130.48, Sonne.energieProMonatBerechnen(30, 0, new int[]{1, 2, 2024}, false), 0.15);
	}

	@Test
	public void februaryLengthFollowsTheCenturyRule()
	{
		// the month's days are written into datum[0], so it ends on the month's last day
		int[] datum={1, 2, 2100};
		Sonne.energieProMonatBerechnen(30, 0, datum, false);
		// 2100 is a century year not divisible by 400, so its February has 28 days.
		assertEquals(28, datum[0]);
		datum=new int[]{1, 2, 2000};
		Sonne.energieProMonatBerechnen(30, 0, datum, false);
		assertEquals(29, datum[0]);
	}
}
