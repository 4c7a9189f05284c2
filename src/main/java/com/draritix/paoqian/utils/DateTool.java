/*
 * Date helpers that use the device's default time zone: today's date as yyyyMMdd, a weekday
 * trading-hours check, and reformatting of dash-separated date strings.
 */
package com.draritix.paoqian.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTool {

	public static String getDateStringByPattern() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		return sf.format(new Date());
	}
	/**
	 * 判断是否刷新时间
	 */
	public static boolean isRefreshTime(){
		boolean isRefresh=true;
		int hour=getHour();
		int weekday=getWeekDay();
		// Weekends never refresh.
		if(weekday==GregorianCalendar.SUNDAY||weekday==GregorianCalendar.SATURDAY){
			isRefresh= false;
		}else{
			// The range allows hours 9 through 15, which is 9:00 to 15:59 on Monday to Friday. A
			// Friday at 15:45 gives true and 16:00 gives false.
			if(hour>=9&&hour<=15){
			}else{
				isRefresh= false;
			}
		}
		return isRefresh;
	}
	/**
	 * 返回时间
	 */
	public static int getHour(){
		return new GregorianCalendar().get(GregorianCalendar.HOUR_OF_DAY);
	}
	/**
	 * 返回星期中的第几天
	 */
	public static int getWeekDay(){
		return new GregorianCalendar().get(GregorianCalendar.DAY_OF_WEEK);
	}

	/**
	 * 格式化日期字符串YYYY.MM.DD
	 */
	public static String formatDate(String date) {
		String datestr = date;
		// A null input, or one shorter than ten characters, comes back unchanged.
		if (datestr == null || datestr.length() < 10) {
			return date;
		}
		// Keeps characters 0-3, 5-6 and 8-9 and drops those at index 4 and 7, so "yyyy-MM-dd
		// hh:mm" becomes "yyyy.MM.dd".
		datestr = datestr.substring(0, 4) + "." + datestr.substring(5, 7) + "."
				+ datestr.substring(8, 10);
		return datestr;
	}

}
