/*
 * Builds java.lang.reflect.Type objects that describe generic list types of the app's beans, so
 * JSON can be turned into typed lists even though generics are erased at runtime. Each method
 * creates an anonymous TypeToken subclass, and Gson reads the captured type argument back through
 * getType(). A plain List.class would not tell Gson which bean class the elements are. Each call
 * returns a fresh token, and the methods share no state.
 */
package com.torvevo.pandatv.utils;

import com.google.gson.reflect.TypeToken;
import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.beans.WoClarity;
import com.torvevo.pandatv.beans.WoClassify;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.beans.WoProgramDates;
import com.torvevo.pandatv.beans.WoQuestion;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.beans.WoVideoFilterResult;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON转换成bean的类型帮助类
 *
 * @className TypeUtils
 */
public class TypeUtils {

    /**
     * 视频列表
     */
    public static Type getWoVideoListType() {
        // The trailing braces make this an anonymous subclass, which is how TypeToken captures the
        // full List<WoVideo> argument; its constructor is not public, so it cannot be used
        // directly.
        return new TypeToken<List<WoVideo>>() {
        }.getType();
    }

    /**
     * 节目列表
     */
    public static Type getWoProgramListType() {
        return new TypeToken<List<WoProgram>>() {
        }.getType();
    }

    /**
     * 广告列表
     */
    public static Type getWoBannerListType() {
        return new TypeToken<List<WoBanner>>() {
        }.getType();
    }

    /**
     * 分类列表
     */
    public static Type getWoClassifyListType() {
        return new TypeToken<List<WoClassify>>() {
        }.getType();
    }

    /**
     * 清晰度列表
     */
    public static Type getWoClarityListType() {
        return new TypeToken<List<WoClarity>>() {
        }.getType();
    }

    /**
     * 历史记录列表
     */
    public static Type getWoHistoryListType() {
        return new TypeToken<List<WoHistory>>() {
        }.getType();
    }

    /**
     * 节目日期列表
     */
    public static Type getWoProgramArraysListType() {
        // The element type is WoProgramDates, so the JSON must be an array of date groups rather
        // than of programs.
        return new TypeToken<List<WoProgramDates>>() {
        }.getType();
    }

    /**
     * 栏目列表
     */
    public static Type getWoColumnListType() {
        return new TypeToken<List<WoColumn>>() {
        }.getType();
    }

    /**
     * 频道列表
     */
    public static Type getWoStationListType() {
        return new TypeToken<List<WoStation>>() {
        }.getType();
    }

    /**
     * 我的收藏列表
     */
    public static Type getWoCollectListType() {
        return new TypeToken<List<WoCollect>>() {
        }.getType();
    }

    /**
     * 搜索关键字
     */
    public static Type getSearchKeyWordsType() {
        // There is no generic parameter here, so the result is equivalent to String.class and
        // deserializing with it gives a single string, not a list.
        return new TypeToken<String>() {
        }.getType();
    }

    /**
     * 视频筛选结果列表
     */
    public static Type getWoVideoFilterResultType() {
        // The result is List<WoVideoFilterResult>, so the JSON must be an array of filter results.
        return new TypeToken<List<WoVideoFilterResult>>() {
        }.getType();
    }

    /**
     * 反馈问题列表
     */
    public static Type getFeedbackQuestionListType() {
        return new TypeToken<List<WoQuestion>>() {
        }.getType();
    }

}
