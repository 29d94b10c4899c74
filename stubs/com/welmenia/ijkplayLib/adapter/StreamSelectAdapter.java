/*
 * Stand-in for the ijkplayLib fork's StreamSelectAdapter: the rows of the clarity (stream) picker,
 * one per IPlayClarity, showing its stream name; the selected one is highlighted.
 */
package com.welmenia.ijkplayLib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmenia.ijkplayLib.bean.IPlayClarity;

import java.util.List;

public class StreamSelectAdapter extends BaseAdapter {
    private static final int SELECTED_COLOR = 0xFFFF5A5F;
    private static final int PADDING_DP = 10;

    private final Context context;
    private final List<IPlayClarity> list;

    public StreamSelectAdapter(Context context, List<IPlayClarity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public IPlayClarity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(context);
            int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        IPlayClarity item = getItem(position);
        row.setText(item.getStream());
        row.setTextColor(item.isSelect() ? SELECTED_COLOR : Color.WHITE);
        return row;
    }
}
