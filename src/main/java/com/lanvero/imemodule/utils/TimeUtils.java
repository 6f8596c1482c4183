/*
 * Formats and compares times held either as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss" text,
 * mainly to decide whether a chat message gets a time label and how that label reads. getChatTime
 * classifies its two inputs, applies a five-minute gap rule and passes the chosen time to
 * getShowTime, which shortens it relative to the current date. All methods use the shared static
 * formatters.
 */
package com.lanvero.imemodule.utils;

import android.text.TextUtils;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.application.LauncherManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	// 格式：年－月－日 小时：分钟：秒
	public static final SimpleDateFormat DEFAULT_DATE_FORMATTER = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	// 格式：年月日时分秒
	public static final SimpleDateFormat DEFAULT_DATE_FORMATTER_INDEX = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.CHINA);
	// 格式：年－月－日 小时：分钟
	public static final SimpleDateFormat DATE_FORMATTER_NOS = new SimpleDateFormat(
			"yyyy-MM-dd-HH:mm", Locale.CHINA);

	public static final SimpleDateFormat FORMATTER_DATE = new SimpleDateFormat(
			"yyyyMMdd", Locale.CHINA);

	private TimeUtils() {
		// Throwing here blocks instantiation even through reflection.
		throw new AssertionError();
	}

	public static String getTime(long time, SimpleDateFormat formatter) {
		return formatter.format(new Date(time));
	}

	/**
	 * 获取系统当前时间 毫秒
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取系统当前时间 时间格式
	 */
	public static String getCurrentTimeInString(SimpleDateFormat formatter) {
		return getTime(getCurrentTimeInLong(), formatter);
	}

	/**
	 * 获取持续时间
	 * 
	 * @param millisecond
	 *            毫秒
	 */
	public static String getDuration(long millisecond) {
		// Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes, 5 seconds and "01:02:05"; 65000
		// ms gives "01:05" because a zero hour part is left out. Anything under one second returns
		// "00:00".
		StringBuffer sb = new StringBuffer();
		if (millisecond < 1000) {
			return "00:00";
		}
		long second = millisecond / 1000;

		long hours = second / 3600;
		long minute = (second - hours * 3600) / 60;
		long secondOfMinute = second - hours * 3600 - minute * 60;

		if (hours != 0) {
			sb.append(formatTime(hours)).append(":");
		}
		sb.append(formatTime(minute)).append(":");
		sb.append(formatTime(secondOfMinute));
		return sb.toString();
	}

	/**
	 * 计算出从startTime到endTime之间的日期差
	 */
	public static long getDuration(String startTime, String endTime) {
		// Counts days from startTime to endTime, rounding any remainder up: 1 hour apart gives 1
		// and exactly 48 hours gives 2. A string that fails to parse yields 0.
		long duration = 0L;
		Date beginTime, finishTime;
		try {
			beginTime = DEFAULT_DATE_FORMATTER.parse(startTime);
			finishTime = DEFAULT_DATE_FORMATTER.parse(endTime);
			long diff = finishTime.getTime() - beginTime.getTime();
			if ((diff % (1000 * 60 * 60 * 24)) == 0) {
				duration = diff / (1000 * 60 * 60 * 24);
			} else {
				duration = diff / (1000 * 60 * 60 * 24) + 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return duration;
	}

	public static long getDuration(Long startTime, Long endTime) {
		// Applies the same rounding to raw milliseconds; both Long arguments are unboxed, so
		// neither may be null.
		long duration = 0L;
		long diff = endTime - startTime;
		if ((diff % (1000 * 60 * 60 * 24)) == 0) {
			duration = diff / (1000 * 60 * 60 * 24);
		} else {
			duration = diff / (1000 * 60 * 60 * 24) + 1;
		}
		return duration;
	}

	private static String formatTime(long second) {
		// Pads values below 10 with one leading zero, so 5 becomes "05" while 12 stays "12".
		if (second < 10) {
			return "0" + second;
		} else {
			return "" + second;
		}
	}

	/**
	 * 毫秒转换为秒，不足一秒按一秒计
	 * 
	 * @param serverTime
	 *            毫秒
	 */
	public static long getRemainTime(long serverTime) {
		// Example: 1500 ms gives 2 and 2000 ms gives 2.
		if (serverTime % 1000 != 0) {
			return serverTime / 1000 + 1;
		} else {
			return serverTime / 1000;
		}
	}

	/**
	 * 聊天界面显示的双方会话时间
	 */
	public static String getChatTime(String t1, String t2) {
		if (TextUtils.isEmpty(t1)) {
			return null;
		}
		// Each argument gets a kind: 0 when it parses as a long, read as epoch milliseconds; 1
		// when it contains a colon, read as "yyyy-MM-dd HH:mm:ss" text; 2 otherwise, after
		// BigDecimal turns it into plain digits, so "1.5E12" becomes "1500000000000". Text fitting
		// none of these makes BigDecimal throw NumberFormatException out of the method.
		long tl1 = 0, tl2 = 0;
		String str1 = t1, str2 = null;
		int kay1 = 0, key2 = 0;

		try {
			tl1 = Long.parseLong(t1);
			kay1 = 0;
		} catch (NumberFormatException e) {
			if (t1.contains(":")) {
				str1 = t1;
				kay1 = 1;
			} else {
				BigDecimal db = new BigDecimal(t1.trim());
				str1 = db.toPlainString();
				kay1 = 2;
			}
		}

		if (t2 != null) {
			try {
				tl2 = Long.parseLong(t2);
				key2 = 0;
			} catch (NumberFormatException e) {
				if (t2.contains(":")) {
					str2 = t2;
					key2 = 1;
				} else {
					BigDecimal db = new BigDecimal(t2.trim());
					str2 = db.toPlainString();
					key2 = 2;
				}
			}
		} else {
			key2 = -1;
		}

		String result = null;
		// With no second time, the first is always shown.
		if (key2 == -1) {
			if (kay1 == 0) {
				result = DEFAULT_DATE_FORMATTER.format(new Date(tl1));
			} else if (kay1 == 1) {
				result = str1;
			} else if (kay1 == 2) {
				result = DEFAULT_DATE_FORMATTER.format(new Date(Long
						.parseLong(str1)));
			}
			if(result != null){
				result = getShowTime(result);
            }
			return result;

		} else {
			// Otherwise a label appears only when the first time is more than five minutes (300000
			// ms) after the second, and null means no label. The text-and-text case uses >=
			// instead. Example: 1000000 and 600000 differ by 400000, so the first time is shown.
			if (kay1 == 0) {

				if (key2 == 0) {
					if ((tl1 - tl2) > 5 * 60 * 1000) {
						result = DEFAULT_DATE_FORMATTER.format(new Date(tl1));
					}
				} else if (key2 == 1) {
					try {
						// 判断分, 是否超过五分钟
						if (tl1 - DEFAULT_DATE_FORMATTER.parse(str2).getTime() > 5 * 60 * 1000) {
							result = DEFAULT_DATE_FORMATTER.format(new Date(tl1));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (key2 == 2) {
					if (tl1 - Long.parseLong(str2) > 5 * 60 * 1000) {
						result = DEFAULT_DATE_FORMATTER.format(new Date(tl1));
					}
				}
			} else if (kay1 == 1) {
				if (key2 == 0) {
					try {
						if ((DEFAULT_DATE_FORMATTER.parse(str1).getTime() - tl2) > 5 * 60 * 1000) {
							result = str1;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else if (key2 == 1) {
					// Both times are in "yyyy-MM-dd HH:mm:ss" form, so the full date and time are compared.
					try {
						if ((DEFAULT_DATE_FORMATTER.parse(str1).getTime() - DEFAULT_DATE_FORMATTER
								.parse(str2).getTime()) >= 5 * 60 * 1000) {
							result = str1;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else if (key2 == 2) {
					try {
						if ((DEFAULT_DATE_FORMATTER.parse(str1).getTime() - Long.parseLong(str2)) > 5*60*1000) {
							result = str1;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			} else if (kay1 == 2) {
				if (key2 == 0) {
					if (Long.parseLong(str1) - tl2 > 5 * 60 * 1000) {
						result = DEFAULT_DATE_FORMATTER.format(new Date(Long.parseLong(str1)));
					}
				} else if (key2 == 1) {
					try {
						if (Long.parseLong(str1) - DEFAULT_DATE_FORMATTER.parse(str2).getTime() > 5 * 60 * 1000) {
							result = DEFAULT_DATE_FORMATTER.format(new Date(Long.parseLong(str1)));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (key2 == 2) {
					if (Long.parseLong(str1) - Long.parseLong(str2) > 5 * 60 * 1000) {
						result = DEFAULT_DATE_FORMATTER.format(new Date(Long.parseLong(str1)));
					}
				}

			}
		}
		if(!TextUtils.isEmpty(result)){
			result = getShowTime(result);
        }
		return result;

	}

	/**
	 * Turns "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd-HH:mm" by replacing the space and dropping
	 * ":ss", then compares its leading 11, 8 or 4 characters with the current time in the same
	 * form. The same day gives only "HH:mm"; the same month with the current day number exactly
	 * one higher gives the yesterday string plus the time; the same year gives the month-and-day
	 * format; anything else gets the year format. Any exception, such as from too short text,
	 * returns null.
	 */
	private static String getShowTime(String time) {
		try {
			time = time.replace(" ", "-");
			String dataNow = DATE_FORMATTER_NOS.format(new Date());
			String dataStr = time.substring(0, time.length() - 3);// yyyy-MM-dd-HH:mm
			String[] dataNowSplit = dataStr.split("-");
			String[] timeSplit = dataNow.split("-");
			// dataNowSplit holds the parts of the given time and timeSplit those of the current
			// time. Only day numbers within one month are compared, so the last day of the
			// previous month falls to the same-year branch, not yesterday.
			if (dataNow.substring(0, 11).equals(dataStr.substring(0, 11))) {// 年月日相同
				dataStr = dataStr.substring(11);
			} else if (dataNow.substring(0, 8).equals(dataStr.substring(0, 8))
					&& (Integer.valueOf(timeSplit[2]).intValue()
							- Integer.valueOf(dataNowSplit[2]).intValue() == 1)) {// 年月相同，差1天
				dataStr = LauncherManager.getContext().getString(R.string.yesterday)+ " " + dataStr.substring(11);
			} else if (dataNow.substring(0, 4).equals(dataStr.substring(0, 4))) {// 年相同
				dataStr = String.format(LauncherManager.getContext().getString(R.string.conversation_time_format_month_date),
						"" + Integer.parseInt(dataNowSplit[1]),
						"" + Integer.parseInt(dataNowSplit[2])) + " " + dataStr.substring(11);

			} else {//年不同
				dataStr = String.format(LauncherManager.getContext().getString(R.string.conversation_time_format_year_month_date),
						dataNowSplit[0],
						"" + Integer.parseInt(dataNowSplit[1]),
						"" + Integer.parseInt(dataNowSplit[2]))
						+ " " + dataStr.substring(11);
			}
			return dataStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
