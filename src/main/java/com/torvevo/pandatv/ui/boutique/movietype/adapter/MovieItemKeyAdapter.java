/*
 * Shows a list of Content titles as selectable tags, with at most one position drawn as selected.
 * mark starts at 0, so the first tag is highlighted until notifyDSC picks another position and
 * triggers a redraw. Selected and unselected tags differ in both background and text color, and
 * both colors are read from color resources on each bind.
 */
package com.torvevo.pandatv.ui.boutique.movietype.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;

import java.util.List;

public class MovieItemKeyAdapter extends MyBaseAdapter {
    private List<Content> list;
    /**
     * Index of the selected tag. A value outside the list range leaves every tag unselected.
     */
    private int mark = 0;

    public MovieItemKeyAdapter(Context context) {
        super(context);
    }


    public void setList(List<Content> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Content p = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.movies_item_key_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_key);
            holder.relKey = (RelativeLayout) convertView.findViewById(R.id.rel_key);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(p.getTitle());
        // Both colors are set in each branch because a recycled row may still carry the other
        // state's colors.
        if (mark == position) {
            holder.relKey.setBackgroundColor(context.getResources().getColor(R.color.base_color));
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.relKey.setBackgroundColor(context.getResources().getColor(R.color.tag_unselected_bg_color));
            holder.title.setTextColor(context.getResources().getColor(R.color.tag_text_color));
        }
        return convertView;
    }


    /**
     * Stores the new selection and rebinds the visible rows, so the old tag loses its highlight
     * and the new one gains it.
     */
    public void notifyDSC(int mPosition) {
        mark = mPosition;
        notifyDataSetChanged();
    }


    public class ViewHolder {
        public TextView title;
        public RelativeLayout relKey;
    }
}
