/*
 * Declares a RecyclerView adapter over HomeItem rows that returns no holder from
 * onCreateViewHolder and binds nothing; the list is only passed to the base adapter.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.ui.adapter.holder.BaseAbsHomeHolder;

import java.util.List;

public class HomeSubjectAdapter extends BaseRecylerAdapter<HomeItem, BaseAbsHomeHolder> {


    public HomeSubjectAdapter(Context context, List<HomeItem> list) {
        super(context, list);
    }

    @Override
    public BaseAbsHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseAbsHomeHolder holder, int position) {

    }
}
