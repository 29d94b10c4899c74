/*
 * Static helpers that turn server beans into list rows and play intents. The classify parsers walk
 * each WoClassify, add a header HomeItem, then pass its videos to parseVideoList, which packs them
 * into single or grouped HomeItems by the classify's show type and writes counts back onto the
 * WoClassify. Other helpers format view counts with 万/亿 units, cache a matching element through
 * IDataTemp, move values between object and JSON string slots through the property interfaces,
 * rewrite look-back URLs with a computed time range, and build OnDemandPlayActivity intents.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoClarity;
import com.torvevo.pandatv.beans.WoClassify;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据辅助类
 */
public class DatasUtils {

    /**
     * Show types 4 and 5 map to item type 7 for grouped video rows; every other show type maps to
     * 6.
     */
    public static int getHomeItemTypeFromShowType(int showType) {
        int itemType;
        switch (showType) {
            case 4:
                itemType = 7;
                break;
            case 5:
                itemType = 7;
                break;
            default:
                itemType = 6;
                break;
        }
        return itemType;
    }


    /**
     * 将int型数字转成字符串带 万 亿单位 最多显示4位
     *
     * @param num
     * @return
     */
    public static String munString(int num) {
        // Zero and negatives give 0 and values under 10000 print as plain integers; larger values
        // go through the double overload, e.g. 123456 becomes 12.3万.
        if (num <= 0) return "0";
        if (num < 10000) return num + "";
        return munString((double) num);
    }

    public static String numLargeString(double num) {
        double d;
        String unit;
        // Below one hundred million the unit is 万 (10^4), otherwise 亿 (10^8); e.g. 150000000
        // divides to 1.5 and prints as 1.5亿.
        if (num < 100000000) {
            d = 10000;
            unit = "万";
        } else {
            d = 100000000;
            unit = "亿";
        }
        String ret = String.valueOf(num / d);
        // A string longer than five characters with a decimal point is cut to four characters,
        // e.g. 12.3456 to 12.3, while exactly five, like 12.34, is kept.
        if (ret.length() > 4) {
            if (ret.contains(".")) {
                if (ret.length() > 5) {
                    ret = ret.substring(0, 4);
                }
            } else {
                ret = ret.substring(0, 3);
            }
        }
        return ret + unit;
    }
    /**
     * 将double型数字转成字符串带 万 亿单位 最多显示4位
     *
     * @param num
     * @return
     */
    public static String munString(double num) {
        if (num <= 0) return "0";
        // Small doubles keep Java's double formatting, so 5.0 returns 5.0 rather than 5.
        if (num < 10000) return num + "";
        return numLargeString(num);
    }

    /**
     * 传入数据中取出期望的数据
     *
     * @param tiDataTemp
     * @param objs
     * @param matchFactor 匹配对象将会转入匹配接口种
     * @param <T>
     * @return
     */
    public static <T> T getDatasTemp(IDataTemp<T> tiDataTemp, List<T> objs, Object matchFactor) {
        // The first list element accepted by matchTemp is stored in tiDataTemp and returned from
        // then on without rescanning; a null list or factor just returns what is already stored,
        // possibly null.
        if (tiDataTemp == null) return null;
        if (objs == null || matchFactor == null)
            return tiDataTemp.getDataTemp();
        if (tiDataTemp.getDataTemp() == null) {
            for (T t : objs) {
                if (tiDataTemp.matchTemp(t, matchFactor)) {
                    tiDataTemp.setDataTemp(t);
                    break;
                }
            }
        }
        return tiDataTemp.getDataTemp();
    }


    public static <T> boolean isListValued(List<T> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 根据索引位置针对对象属性格式化Json
     */
    public static void dataPropertyJsonFormat(IPropertyJsonFormat data, Gson gson, int number) {
        // Serializes the object slot at number into the string slot only when the object is
        // non-null and flagged; a null gson is replaced by a new one for this call.
        if (data != null && data.getObjValue(number) != null) {
            if (data.isShouldJsonFormat(number)) {
                if (gson == null) gson = new Gson();
                String jsonValue = gson.toJson(data.getObjValue(number));
                data.setStringValue(number, jsonValue);
            }
        }
    }

    /**
     * 根据索引位置针对对象属性格式化Json
     */
    public static void dataPropertyJsonFormat(IPropertyJsonFormat data) {
        // One Gson is shared across indexes 0 to getFormatCount() - 1.
        if (data != null && data.getFormatCount() > 0) {
            Gson gson = new Gson();
            for (int i = 0; i < data.getFormatCount(); i++) {
                dataPropertyJsonFormat(data, gson, i);
            }
        }
    }

    /**
     * 根据索引位置针对对象属性-解析Json
     */
    public static void dataPropertyJsonParse(IPropertyJsonParse data, Gson gson, int number) {
        // Parses only when the string slot is non-null, flagged, and the needed target exists: a
        // Type when isUseType is true, which can carry generic arguments, otherwise a Class.
        if (data != null && data.getStringValue(number) != null && data.isShouldJsonParse(number) &&
                (data.isUseType(number) ? data.getFormatType(number) != null : data.getFormatClass(number) != null)) {
            if (gson == null) gson = new Gson();
            Object obj;
            if (data.isUseType(number)) {
                obj = gson.fromJson(data.getStringValue(number), data.getFormatType(number));
            } else {
                obj = gson.fromJson(data.getStringValue(number), data.getFormatClass(number));
            }
            data.setObjValue(number, obj);
        }
    }


    /**
     * 将分类列表转化为HomeItem
     */
    public static List<HomeItem> parseClassifyList(List<WoClassify> list, int id) {
        if (list == null) {
            JLog.e("list is null");
            return null;
        }
        List<HomeItem> hli = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            WoClassify wc = list.get(i);
            // Each classify first gets a header row of type 4; when parseVideoList adds no rows,
            // that header is still the last element and is removed, so empty sections vanish.
            hli.add(new HomeItem(id, wc, 4));
            List<WoVideo> videos = wc.getVideos();
            if (!parseVideoList(hli, wc, videos, id)) {
                hli.remove(hli.size() - 1);
            }
        }
        return hli;
    }

    /**
     * 将分类列表转化为HomeItem
     */
    public static List<HomeItem> parseClassifyList(List<WoClassify> list, int id, boolean isAll) {
        if (list == null) {
            JLog.e("list is null");
            return null;
        }
        List<HomeItem> hli = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            WoClassify wc = list.get(i);
            // Here the header is always kept; with isAll the loop keeps calling the index overload
            // from where it stopped until it returns -1, so every video is emitted, while without
            // isAll only the first batch is.
            hli.add(new HomeItem(id, wc, 4));
            List<WoVideo> videos = wc.getVideos();
            int index = 0;
            do {
                index = parseVideoList(hli, wc, videos, id, index);
            } while (isAll && index >= 0);
        }
        return hli;
    }


    public static List<WoClarity> copyLookBackClarities(List<WoClarity> lis, Date start, String len) {
        // Works on a copy so the caller's start Date is not changed; len must start with six
        // digits read as hours, minutes and seconds, e.g. 013005 adds 1 h 30 min 5 s, and shorter
        // or non-numeric input throws.
        Date sta = new Date(start.getTime());
        List<WoClarity> list = new ArrayList<>();
        int h = Integer.parseInt(len.substring(0, 2));
        int d = Integer.parseInt(len.substring(2, 4));
        int s = Integer.parseInt(len.substring(4, 6));
        JLog.e("h=" + h + "  d=" + d + "  s=" + s);
        Calendar calendar = Calendar.getInstance();
       calendar.setTime(sta);
        if (h > 0)
            calendar.add(Calendar.HOUR_OF_DAY, h);
        if (d > 0)
            calendar.add(Calendar.MINUTE, d);
        if (s > 0)
            calendar.add(Calendar.SECOND, s);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The start string must be formatted before sta is moved to the end time, because the same
        // Date object is reused for both strings.
        String st = sdf.format(sta);
        sta.setTime(calendar.getTimeInMillis());
        String et = sdf.format(sta);
        JLog.e("st=" + st + "  et=" + et);
        for (int i = 0; i < lis.size(); i++) {
            // Each clarity is copied so the source list keeps its URLs; only the copy's URL gets
            // the new start-end range.
            WoClarity wc = lis.get(i).copy();
            String time = st + "-" + et;
            wc.setUrl(replaceLookBackUrl(wc.getUrl(), time));
            list.add(wc);
        }

        return list;
    }

    /**
     * 解析视频列表
     */
    public static boolean parseVideoList(List<HomeItem> contain, WoClassify wc, List<WoVideo> videos, int id) {
        if (videos == null || videos.size() == 0) {
            return false;
        }
        int getedCount=0;
        int childItemCount = 0;
        List<WoVideo> li = new ArrayList<WoVideo>();
        // Show types 1 and 2 emit the first video as a single type 5 row, then 1 or 2 grouped
        // rows; types 3 and 4 emit one group, type 5 two groups, and any other type one group
        // since itemCount starts at 0. Groups hold 2 videos for types up to 3 and 3 above.
        int tempType = wc.getShowType();
        int i = 0;
        int itemCount = 0;
        switch (tempType) {
            case 1:
            case 2:
                itemCount = tempType;
                WoVideo wv = videos.get(i);
                contain.add(new HomeItem(id, wc, 5, wv));
                childItemCount++;
                getedCount++;
                i++;
                break;
            case 3:
            case 4:
                itemCount = 1;
                break;
            case 5:
                itemCount = 2;
                break;
        }
        int itemInternalCount = 2;
        if (tempType > 3) {
            itemInternalCount = 3;
        }
        // A full group is flushed when the next non-null video arrives, and the loop stops once
        // itemCount groups are out; e.g. type 2 with 7 videos gives video 0 single, groups [1,2]
        // and [3,4], then breaks at video 5, leaving 3 child rows and getedCount 5.
        for (; i < videos.size(); i++) {
            WoVideo wv = videos.get(i);
            if (wv != null) {
                if (li.size() >= itemInternalCount) {
                    contain.add(new HomeItem(id, wc, getHomeItemTypeFromShowType(tempType), li, null));
                    childItemCount++;
                    getedCount+=itemInternalCount;
                    itemCount--;li = new ArrayList<WoVideo>();
                    if (itemCount <= 0)
                        break;

                }
                li.add(wv);
            }
        }
        // A non-empty group is left here only when the videos ran out before the break; getedCount
        // adds a full group size even if this group is shorter.
        if (li.size() > 0) {
            contain.add(new HomeItem(id, wc, getHomeItemTypeFromShowType(tempType), li, null));
            childItemCount++;
            getedCount+=itemInternalCount;
        }
        wc.setChildItemCount(childItemCount);
        wc.setGetedCount(getedCount);
        return childItemCount > 0;
    }

    /**
     * 解析视频列表
     */
    public static int parseVideoList(List<HomeItem> contain, WoClassify wc, List<WoVideo> videos, int id, int index) {
        if (videos == null || videos.size() == 0) {
            return -1;
        }
        int childItemCount = 0;
        List<WoVideo> li = new ArrayList<WoVideo>();
        // Same layout rules as the overload above, but starting at index and returning the first
        // unconsumed index, or -1 when the list is empty or used up; e.g. type 3 with 5 videos
        // returns 2, then 4, then -1. Each batch under types 1 and 2 starts with another single
        // row.
        int tempType = wc.getShowType();
        int itemCount = 0;
        switch (tempType) {
            case 1:
            case 2:
                itemCount = tempType;
                WoVideo wv = videos.get(index);
                contain.add(new HomeItem(id, wc, 5, wv));
                childItemCount++;
                index++;
                break;
            case 3:
            case 4:
                itemCount = 1;
                break;
            case 5:
                itemCount = 2;
                break;
        }
        int itemInternalCount = 2;
        if (tempType > 3) {
            itemInternalCount = 3;
        }
        for (; index < videos.size(); index++) {
            WoVideo wv = videos.get(index);
            if (wv != null) {
                if (li.size() >= itemInternalCount) {
                    contain.add(new HomeItem(id, wc, getHomeItemTypeFromShowType(tempType), li, null));
                    childItemCount++;
                    itemCount--;li = new ArrayList<WoVideo>();
                    if (itemCount <= 0)
                        break;

                }
                li.add(wv);
            }
        }
        if (li.size() > 0) {
            contain.add(new HomeItem(id, wc, getHomeItemTypeFromShowType(tempType), li, null));
            childItemCount++;
        }
        // Each call overwrites the count with only this batch's rows.
        wc.setChildItemCount(childItemCount);
        return videos.size() > index ? index : -1;
    }

    private static String replaceLookBackUrl(String url, String replaceTime) {
        if (TextUtils.isEmpty(url)) return url;
        // Every run of two 14-digit numbers joined by a dash, the yyyyMMddHHmmss range format
        // built above, is replaced; null or empty URLs come back unchanged.
        String regexp = "([0-9]{14}-[0-9]{14})";
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(url);
        return matcher.replaceAll(replaceTime);
    }

    public static Intent getOnDemandIntentByListData(Context context, ITimeshowListData data,boolean isTv ) {
        Intent intent;
        // Returns null when context or data is null; the sid extra is added only when non-empty,
        // and ex_tv_place only when isTv is true and the record is 0 or more.
        if (context != null && data != null) {
            intent = new Intent(context, OnDemandPlayActivity.class);
            intent.putExtra("ex_play__id", data.getId());
            intent.putExtra("ex_video__type", data.getVideoType());
            if (!TextUtils.isEmpty(data.getSId())) {
                intent.putExtra("ex_play_sid", data.getSId());
            }
            if (isTv && data.getRecord() >=0) {
                intent.putExtra("ex_tv_place",data.getRecord());
            }
        } else {
            intent = null;
        }
        return intent;
    }

    public static Intent getOnDemandIntentByCollect(Context context, WoCollect data,boolean isTv) {
        Intent intent;
        // Builds the same extras from a WoCollect, with the same null result and the same
        // conditions.
        if (context != null && data != null) {
            intent = new Intent(context, OnDemandPlayActivity.class);
            intent.putExtra("ex_play__id", data.getId());
            intent.putExtra("ex_video__type", data.getVideoType());
            if (!TextUtils.isEmpty(data.getSId())) {
                intent.putExtra("ex_play_sid", data.getSId());
            }
            if (isTv && data.getRecord() >=0) {
                intent.putExtra("ex_tv_place",data.getRecord());
            }
        } else {
            intent = null;
        }
        return intent;
    }

}
