/*
 * Works out, for one date, the weekday, the Chinese month and day as text, and any lunar or solar
 * festival. The constructor computes everything once, so the getters only format the stored
 * values. Month and day numbers are turned into "MMDD" keys and looked up in the festival tables.
 */
package cn.fenbenex.kaixin.comm;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * 某一天的星期、农历日期和节日，农历由平台的ChineseCalendar计算
 */
public class Lunar {

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六",
			"七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七",
			"八", "九", "十" };
	/**
	 * 农历节日，"月日"为键（闰月没有节日）
	 */
	private static final String[] LUNAR_FESTIVALS = { "0101春节", "0115元宵",
			"0505端午", "0707七夕", "0815中秋", "0909重阳", "1208腊八" };
	private static final String[] SOLAR_FESTIVALS = { "0101元旦", "0214情人节",
			"0308妇女节", "0312植树节", "0501劳动节", "0601儿童节", "0701建党节",
			"0801建军节", "0910教师节", "1001国庆节", "1225圣诞节" };

	private final Calendar solar = Calendar.getInstance();
	private final int lunarMonth;
	private final int lunarDay;
	private final boolean leapMonth;
	private final boolean lastDayOfYear;

	public Lunar(Date date) {
		solar.setTime(date);
		ChineseCalendar chinese = new ChineseCalendar(date);
		// ChineseCalendar months are 0-based, hence the +1 to get 1 to 12 for MONTH_NAMES.
		lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
		lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		// Moves the calendar one day ahead: when that day is day 1 of the first non-leap month,
		// the given date is the last day of the lunar year.
		chinese.add(ChineseCalendar.DATE, 1);
		lastDayOfYear = chinese.get(ChineseCalendar.MONTH) == 0
				&& chinese.get(ChineseCalendar.DAY_OF_MONTH) == 1
				&& chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 0;
	}

	/**
	 * 1为星期日
	 */
	public int getDayOfWeek() {
		return solar.get(Calendar.DAY_OF_WEEK);
	}

	public String getLunarMonthString() {
		return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1];
	}

	/**
	 * Examples: day 3 gives 初三, day 10 gives 初十, day 15 gives 十五, day 23 gives 廿三; every day from
	 * 30 on gives 三十.
	 */
	public String getLunarDayString() {
		if (lunarDay <= 10) {
			return "初" + DIGITS[lunarDay - 1];
		}
		if (lunarDay < 20) {
			return "十" + DIGITS[lunarDay - 11];
		}
		if (lunarDay == 20) {
			return "二十";
		}
		if (lunarDay < 30) {
			return "廿" + DIGITS[lunarDay - 21];
		}
		return "三十";
	}

	/**
	 * The leap-month check comes first, so a date in a leap month returns "" even when it would
	 * otherwise match.
	 */
	public String getLFestivalName() {
		if (leapMonth) {
			return "";
		}
		if (lastDayOfYear) {
			return "除夕";
		}
		return festival(LUNAR_FESTIVALS, lunarMonth, lunarDay);
	}

	public String getSFestivalName() {
		return festival(SOLAR_FESTIVALS, solar.get(Calendar.MONTH) + 1,
				solar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Example: month 5, day 5 gives the key "0505", which matches "0505端午"; substring(4) drops the
	 * key and returns 端午. No match returns "".
	 */
	private static String festival(String[] festivals, int month, int day) {
		String key = String.format("%02d%02d", month, day);
		for (String festival : festivals) {
			if (festival.startsWith(key)) {
				return festival.substring(4);
			}
		}
		return "";
	}
}
