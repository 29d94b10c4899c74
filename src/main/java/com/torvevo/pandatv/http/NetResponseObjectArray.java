/*
 * Response envelope that adds a ListObj data payload to the NetResponseBase fields.
 */
package com.torvevo.pandatv.http;

import java.io.Serializable;

/**
 * 一般单页面只需要一个集合的数据，数据 包含在  data.list
 * 内部包含一个 listObj  , 内部封装这个集合 此 集合 必定有 list节点
 * */

public class NetResponseObjectArray<T> extends NetResponseBase implements Serializable {
	private static final long serialVersionUID = 4531771551540635089L;
	
	
	private ListObj<T> data;


	public ListObj<T> getData() {
		return data;
	}

	public void setData(ListObj<T> data) {
		this.data = data;
	}

	/**
	 * Only forwards the same object to the parent hook; it adds no behaviour of its own.
	 */
	public void whenSucdoOthers(NetResponseObjectArray<T> baseAppObjectInfo) {
		super.whenSucdoOthers(baseAppObjectInfo);
	}

    /**
     * True only when data exists and holds at least one element; a null list inside counts as
     * empty through ListObj.size.
     */
    public boolean isDataValued() {
        return data != null && data.size() > 0;
    }

	@Override
	public String toString() {
		return "NetResponseJsonArray{" +
				super.toString()+
				", data=" + data +
				"} ";
	}
}
