package com.torvevo.pandatv.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small shared helpers.
 */
public class Utils {

    /**
     * The folder name inside dir (not created here).
     */
    public static File getImgCacheDir(File dir, String name) {
        return new File(dir, name);
    }

    /**
     * Closes each non-null stream in the given order; a failure is printed and the rest are still
     * closed.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Whether the whole text matches regex; null text never matches.
     */
    public static boolean isTextMatch(String text, String regex) {
        return text != null && text.matches(regex);
    }

    /**
     * Calls target's public method methodName(int) with arg through reflection, e.g. a
     * WakeLock's release(int flags).
     */
    public static void invokeMethod(Object target, String methodName, int arg) throws ReflectiveOperationException {
        target.getClass().getMethod(methodName, int.class).invoke(target, arg);
    }

    /**
     * versionName of this app (null when the package manager doesn't know it).
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives the view the height width * h / w. Uses the layout width when it is fixed, otherwise
     * the measured width once the view has been laid out.
     */
    public static void setViewRate(final View view, final int w, final int h) {
        if (view == null || w <= 0 || h <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.width > 0) {
            lp.height = lp.width * h / w;
            view.setLayoutParams(lp);
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int width = view.getWidth();
                if (params != null && width > 0) {
                    params.height = width * h / w;
                    view.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Gives the view the 16:9 shape of the focus pictures it holds (the older home and boutique
     * headers).
     */
    public static void setViewRate(View view) {
        setViewRate(view, 16, 9);
    }

    /**
     * Whether the list holds anything: false for null or empty.
     */
    public static boolean NonNull(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * How long ago time (ms since 1970) was: "刚刚" under a minute, then "N分钟前", "N小时前",
     * "N天前" up to 30 days, after that the date as yyyy-MM-dd. A time in the future gives the date.
     */
    public static String getHumanizationTime(long time) {
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff >= 0) {
            if (diff < minute) {
                return "刚刚";
            } else if (diff < hour) {
                return diff / minute + "分钟前";
            } else if (diff < day) {
                return diff / hour + "小时前";
            } else if (diff < 30 * day) {
                return diff / day + "天前";
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Byte count as text: below 1 KB in B, then KB, MB or GB with two decimals, e.g. 1536 gives
     * "1.50KB".
     */
    public static String byteToKbOrMb(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024d) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024d * 1024)) + "MB";
        }
        return df.format(bytes / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * The current date and time to the minute, as yyyy-MM-dd HH:mm.
     */
    public static String getDateOfMMNow() {
        return formatDataM(new Date(), "yyyy-MM-dd HH:mm");
    }

    /**
     * The clock time of a programme time, to the minute: 19:30:00 and 2016-05-01 19:30:00 both
     * give 19:30. A time without seconds keeps its minutes; null gives "".
     */
    public static String cutDate(String time) {
        if (time == null) {
            return "";
        }
        String clock = time.substring(time.lastIndexOf(' ') + 1);
        int first = clock.indexOf(':');
        int last = clock.lastIndexOf(':');
        return first >= 0 && last > first ? clock.substring(0, last) : clock;
    }

    /**
     * A play time in ms as mm:ss, or HH:mm:ss from one hour on: 83000 gives "01:23".
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Today's date as yyyy-MM-dd, the form of a programme's date.
     */
    public static String getDateOfNow() {
        return formatDataM(new Date(), "yyyy-MM-dd");
    }

    /**
     * The date in the given SimpleDateFormat pattern, e.g. "yyyyMMdd".
     */
    public static String formatDataM(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Whether the day date (yyyy-MM-dd) comes before the day other: a programme of an earlier day
     * is over. A date that cannot be read is not before any other.
     */
    public static boolean compareDate(String date, String other) {
        if (date == null || other == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return format.parse(date).before(format.parse(other));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The last seven days, six days ago first and today last, each at the current time of day.
     */
    public static List<Date> getSevenDaysDate() {
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * The days of getSevenDaysDate as yyyy-MM-dd, in the same order.
     */
    public static List<String> getWeekDate() {
        List<String> days = new ArrayList<String>();
        for (Date date : getSevenDaysDate()) {
            days.add(formatDataM(date, "yyyy-MM-dd"));
        }
        return days;
    }

    /**
     * The title of a day (yyyy-MM-dd) in a week of schedules: "今天", "昨天", otherwise the
     * weekday with the month and day, e.g. "周三 05-01". A date that cannot be read is given back
     * as it is.
     */
    public static CharSequence getFormatDateString(String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date;
        try {
            date = format.parse(day);
        } catch (ParseException e) {
            return day;
        }
        Calendar calendar = Calendar.getInstance();
        if (day.equals(format.format(calendar.getTime()))) {
            return "今天";
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (day.equals(format.format(calendar.getTime()))) {
            return "昨天";
        }
        calendar.setTime(date);
        String[] weekdays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " " + formatDataM(date, "MM-dd");
    }

    /**
     * dp in pixels on this screen, rounded (DensityUtil.dip2px): 8 on a 3x screen gives 24.
     */
    public static int Dp2Px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * Today's date as yyyy/MM/dd.
     */
    public static String getDateOfNowStylebackslash() {
        return formatDataM(new Date(), "yyyy/MM/dd");
    }

    /**
     * Today's weekday, e.g. "星期三".
     */
    public static String getWeek() {
        String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        return weekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * A mobile number: 11 digits, the first a 1.
     */
    public static boolean isValidPhone(String phone) {
        return isTextMatch(phone, "1\\d{10}");
    }

    /**
     * Letters and digits only, from min to max of them: the rule for passwords, e.g. 6 to 20.
     */
    public static boolean isValidUserName(String name, int min, int max) {
        return isTextMatch(name, "[A-Za-z0-9]{" + min + "," + max + "}");
    }

    /**
     * A programme's clock time (HH:mm or HH:mm:ss, optionally after a date and a space) as
     * seconds since midnight: 19:30 gives 70200. A time that cannot be read gives 0.
     */
    public static int timeToSeconds(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.substring(time.lastIndexOf(' ') + 1).split(":");
        int seconds = 0;
        try {
            for (int i = 0; i < 3; i++) {
                seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * The current time of day as seconds since midnight, comparable with timeToSeconds.
     */
    public static int getCurrentSeconds() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /**
     * A time in ms as its clock time HH:mm, e.g. a reminder's start.
     */
    public static String formatDataHm(long time) {
        return formatDataM(new Date(time), "HH:mm");
    }

    /**
     * A day (yyyy-MM-dd) as the ms of its start. A date that cannot be read gives 0.
     */
    public static long getLongTime(String day) {
        if (day == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
