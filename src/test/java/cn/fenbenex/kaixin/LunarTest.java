/*
 * Checks how Lunar turns Gregorian dates into lunar month and day names, lunar and solar festival
 * names and weekday numbers, using known dates in 2014 and from 2023 to 2025. Each date is built
 * at noon local time.
 */
package cn.fenbenex.kaixin;

import static org.junit.Assert.assertEquals;

import cn.fenbenex.kaixin.comm.Lunar;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {

	private static Lunar on(int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// Calendar months count from 0, hence month - 1; noon keeps the date clear of midnight.
		date.set(year, month - 1, day, 12, 0, 0);
		return new Lunar(date.getTime());
	}

	/** Month, day, lunar festival and solar festival of that date. */
	private static String show(int year, int month, int day) {
		Lunar lunar = on(year, month, day);
		return lunar.getLunarMonthString() + "月" + lunar.getLunarDayString() + " "
				+ lunar.getLFestivalName() + "|" + lunar.getSFestivalName();
	}

	@Test
	public void lunarDatesAndWeekdays() {
		assertEquals("正月初一 春节|", show(2024, 2, 10));
		// Weekdays are numbered as in Calendar, from Sunday as 1 to Saturday as 7: 10 Feb 2024 was
		// a Saturday and gives 7.
		assertEquals(7, on(2024, 2, 10).getDayOfWeek());
		assertEquals(1, on(2024, 2, 11).getDayOfWeek());
		assertEquals("正月初十 |", show(2024, 2, 19));
		assertEquals("正月十五 元宵|", show(2024, 2, 24));
		assertEquals("正月二十 |", show(2024, 2, 29));
		assertEquals("正月廿一 |", show(2024, 3, 1));
		assertEquals("五月初五 端午|", show(2024, 6, 10));
		assertEquals("八月十五 中秋|", show(2024, 9, 17));
		assertEquals("冬月初一 |", show(2024, 12, 1));
	}

	@Test
	public void leapMonthsAreMarkedAndHaveNoFestival() {
		// A leap month's name takes a prefix, and its ninth day has no festival, while the ninth
		// day of the regular ninth month does.
		assertEquals("闰二月初一 |", show(2023, 3, 22));
		assertEquals("九月初九 重阳|", show(2014, 10, 2));
		assertEquals("闰九月初九 |", show(2014, 11, 1));
	}

	@Test
	public void newYearsEveIsTheLastDayOfTheTwelfthMonth() {
		assertEquals("腊月初八 腊八|", show(2024, 1, 18));
		assertEquals("腊月三十 除夕|", show(2024, 2, 9));
		// In 2025 the twelfth month has only 29 days, so New Year's Eve falls on its 29th and the
		// day before has no festival.
		assertEquals("腊月廿九 除夕|", show(2025, 1, 28));
		assertEquals("腊月廿八 |", show(2025, 1, 27));
	}

	@Test
	public void solarFestivals() {
		assertEquals("元旦", on(2024, 1, 1).getSFestivalName());
		assertEquals("劳动节", on(2024, 5, 1).getSFestivalName());
		assertEquals("国庆节", on(2024, 10, 1).getSFestivalName());
		assertEquals("", on(2024, 10, 2).getSFestivalName());
	}
}
