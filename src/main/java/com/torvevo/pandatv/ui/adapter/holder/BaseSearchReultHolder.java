/*
 * Search-result holder for WoVideo items that only forwards construction to the base class and
 * binds nothing in setData.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;

import com.torvevo.pandatv.beans.WoVideo;

public class BaseSearchReultHolder extends BaseRecylerHolder<WoVideo> {

	public BaseSearchReultHolder(Context context, View itemView) {
		super(context, itemView);
	}

	@Override
	public void setData(WoVideo data) {
		
	}

}
