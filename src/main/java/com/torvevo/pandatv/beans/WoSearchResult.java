/*
 * Carries a search response as two WoVideo lists, result and recommend, stored and returned by
 * reference and null until set.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;
import java.util.List;

public class WoSearchResult implements Serializable {

    private static final long serialVersionUID = -2223171843807621198L;
    /**
     * 搜索视频0，搜索剧集1
     */
    private static final int VIDEO_TYPE = 0;
    private static final int EPISODE_TYPE = 1;

    /**
     * The setter keeps the caller's list, so later edits to that list show through getResult.
     */
    private List<WoVideo> result;

    private List<WoVideo> recommend;

    public List<WoVideo> getResult() {
        return result;
    }

    public void setResult(List<WoVideo> result) {
        this.result = result;
    }

    public List<WoVideo> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<WoVideo> recommend) {
        this.recommend = recommend;
    }

    /**
     * Prints both lists through List.toString, which calls each WoVideo's toString.
     */
    @Override
    public String toString() {
        return "WoSearchResult{" +
                "result=" + result +
                ", recommend=" + recommend +
                '}';
    }
}
