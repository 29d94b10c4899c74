/*
 * Adds a typed data payload to the common envelope fields of NetResponseBase; toString prints the
 * envelope's text, then the payload, for logging.
 */
package com.torvevo.pandatv.http;

import java.io.Serializable;

/**
 * 单个对象的返回结果, 数据直接在 data 节点
 */
public class NetResponseObject<T> extends NetResponseBase implements Serializable {
    private static final long serialVersionUID = 2380154617370358128L;

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NetResponseObject{" +
                super.toString() +
                ", data=" + data +
                "} ";
    }
}
