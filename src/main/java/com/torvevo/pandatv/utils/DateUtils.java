/*
 * Parses, formats and classifies dates for data beans and program times. A bean's date is parsed
 * once from its own string and pattern, then cached back onto the bean with setDataDate. Day
 * checks compare against cached midnight bounds built from ServerTime. Those bounds are rebuilt on
 * first use or once the clock passes the next midnight, and every isCurrentDate overload ends in
 * the long one.
 */
package com.torvevo.pandatv.utils;

import android.text.TextUtils;
import android.util.Log;

import com.torvevo.pandatv.beans.ServerTime;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    public static final String PATTERN_IN = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_OUT_MONTH_TIME = "MM-dd HH:mm";
    public static final String PATTERN_OUT_TIME = "HH:mm";

    public static final String PATTERN_BEFORE_SIX = "yyyyMMddHHmmss";

    private static Date currentOnlyDate;
    /**
     * Start of the current day in milliseconds; -1 until initOnlyDate first runs.
     */
    private static long currentOnlyDateMil = -1;
    /**
     * Start of the next day; reaching it triggers a rebuild of both bounds.
     */
    private static long nextOnlyDate = -1;

    /**
     * 21,600,000 ms; sevenBefore is 25,200,000 ms, one hour further back.
     */
    public static final long sixBefore = 6 * 3600 * 1000;  // 六小时之前
    public static final long sevenBefore = sixBefore + 3600 * 1000;  // 七小时之前

    public static Date getDataDate(IDataDate object) {
        Date date = null;
        // A bean with no date string yields null without any parsing.
        if (object != null && !TextUtils.isEmpty(object.getDateString())) {
            date = object.getDataDate();
            if (date == null) {
                // The pattern comes from the bean and is parsed with the device default locale. A
                // parse failure is printed and null is returned, leaving the cache empty so the
                // next call tries again.
                SimpleDateFormat sdf = new SimpleDateFormat(object.getDatePattern());
                try {
                    java.util.Date da = sdf.parse(object.getDateString());
                    if (da != null) {
                        date = new Date(da.getTime());
                    }
                    if (date != null) {
                        object.setDataDate(date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return date;
    }

    public static Date getDataDate(IDataMultiDate object, int typeItem) {
        if (object == null) {
            return null;
        }

        return getDataDate(object.getDataDateInterface(typeItem));
    }


    /**
     * 返回格式为yyyy-MM-dd的时间对象
     *
     * @param object
     * @return
     */
    public static Date getDataDateByDayYear(IDataDate object) {
        Date date = null;
        if (object != null && !TextUtils.isEmpty(object.getDateString())) {
            date = object.getDataDate();
            if (date == null) {
                try {
                    // Date.valueOf accepts only yyyy-[m]m-[d]d strings and throws
                    // IllegalArgumentException for anything else, which is caught below.
                    date = Date.valueOf(object.getDateString());
                    if (date != null) {
                        object.setDataDate(date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return date;
    }

    /**
     * 获取表格的时间字符串形式“HH:mm”
     *
     * @param date
     * @return
     */
    public static String getDateHourString(Date date) {
        String result = null;
        if (null != date) {
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_OUT_TIME);
            result = sdf.format(date);
        }

        return result;
    }

    /**
     * 获取日期月日形式，格式为MM-dd
     *
     * @param date
     * @return
     */
    public static String getDateDayString(Date date) {
        String result = null;
        if (null != date) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            result = sdf.format(date);
        }

        return result;
    }

    public static int compareCurrentDate(String dateString) {
        if (!TextUtils.isEmpty(dateString) && dateString.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            Calendar.getInstance();
        }
        return -2;
    }

    public static boolean isCurrentDate(String dateString) {
        try {
            // Empty strings and strings that Date.valueOf rejects both give false.
            if (!TextUtils.isEmpty(dateString))
                return isCurrentDate(Date.valueOf(dateString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断日期是否为今天
     *
     * @param date
     * @return
     */
    public static boolean isCurrentDate(Date date) {
        if (date == null) {
            return false;
        }

        // Rebuilds the bounds when the device clock has passed the next midnight, then delegates
        // to the long overload.
        if (currentOnlyDateMil == -1 || System.currentTimeMillis() >= nextOnlyDate) {
            initOnlyDate();
        }

        return isCurrentDate(date.getTime());
    }

    public static boolean isCurrentDate(long milliseconds) {
        if (milliseconds <= 0) {
            return false;
        }

        // The rollover check reads server time, the same clock the bounds themselves come from.
        if (currentOnlyDateMil == -1 || ServerTime.getInstance(0L).getServerRealTimeMilByEla() >= nextOnlyDate) {
            initOnlyDate();
        }

        // True for any instant in [midnight, next midnight): 23:59 today matches, but 00:00
        // tomorrow does not.
        return milliseconds == currentOnlyDateMil || (milliseconds > currentOnlyDateMil && milliseconds < nextOnlyDate);
    }

    /**
     * Midnight is taken from server time in the default time zone. The calendar is moved back to
     * today's midnight after the next-day bound is read, so that is what callers receive.
     */
    public static Calendar initOnlyDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTime.getInstance(0L).getServerRealTimeMilByEla());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        currentOnlyDateMil = calendar.getTimeInMillis();

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        nextOnlyDate = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return calendar;
    }

    public static String formatDate(java.util.Date date, String pattern) {
        String formatStr = null;
        if (date == null || pattern == null) {
            return formatStr;
        }

        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
        formatStr = df.format(date);
        return formatStr;
    }

    public static String timeAgo(Date createdTime) {
        // Items older than a day fall back to month-day and time in this pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_OUT_MONTH_TIME, Locale.CHINA);
        String timeStr;
        if (createdTime == null) {
            // Null formats the epoch instant in the local time zone instead of giving a relative
            // string.
            timeStr = sdf.format(new Date(0));
        } else {
            java.util.Date nowTime = new java.util.Date(System.currentTimeMillis());
            // Whole minutes elapsed by the device clock, truncated: 90 min 59 s gives 90.
            long minutes = (nowTime.getTime() - createdTime.getTime()) / 1000 / 60;
            // Up to an hour shows minutes (45 gives 45分钟前). Up to a day shows whole hours (90
            // gives 1小时前). Anything older uses the MM-dd HH:mm form.
            if (minutes <= 60) {
                timeStr = minutes + "分钟前";
            } else if (minutes <= 24 * 60) {
                timeStr = minutes / 60 + "小时前";
            } else {
                timeStr = sdf.format(createdTime);
            }
        }
        return timeStr;
    }

    public static long paserStringDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        java.util.Date da = null;
        try {
            da = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A failed parse yields 0 rather than throwing.
        return da == null ? 0 : da.getTime();
    }

    public static String getSixHourBeforeStr() {
        long curentTime = ServerTime.getInstance(0L).getServerRealTimeMilByEla();

        long beforeSixTime = curentTime - sixBefore;
        long beforeSevenTime = curentTime - sevenBefore;

        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN_BEFORE_SIX);
        Log.e("getSixHourBeforeStr", "curDate:" + dateFormat.format(new java.util.Date(curentTime)));

        String startTime = dateFormat.format(new java.util.Date(beforeSevenTime));
        String endTime = dateFormat.format(new java.util.Date(beforeSixTime));

        // Returns the window from seven to six hours before server time as two yyyyMMddHHmmss
        // stamps joined by '-'. At 15:30 the start stamp is 08:30:00 and the end stamp 09:30:00.
        return startTime + "-" + endTime;
    }

}
