package com.torvevo.pandatv.http;

import java.io.Serializable;

/**
 * 服务器返回的公共信封: {"rs":200,"error":"","total":N,"index":i,"data":...}
 * rs 为 200 表示成功, 401 表示登录已失效; total/index 只在分页接口中有值
 */
public class NetResponseBase implements Serializable {
    private static final long serialVersionUID = -6198373203467912733L;

    private int rs;
    private String error;
    private int total;
    private int index;

    public int getRs() {
        return rs;
    }

    public void setRs(int rs) {
        this.rs = rs;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Count of all items on the server, not of this page.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The index (item offset) this page starts at, as the request sent it.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isNetOk() {
        return rs == 200;
    }

    /**
     * Runs on the worker thread once the response has passed isNetOk. When the callback replaced
     * the body with another response object, that object's paging envelope (total, index) is taken
     * over, so the page numbers keep matching what the server sent.
     */
    public void whenSucdoOthers(NetResponseBase response) {
        if (response != null && response != this) {
            total = response.total;
            index = response.index;
        }
    }

    @Override
    public String toString() {
        return "NetResponseBase{" +
                "rs=" + rs +
                ", error='" + error + '\'' +
                ", total=" + total +
                ", index=" + index +
                '}';
    }
}
