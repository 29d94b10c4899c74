/*
 * Backs the segment grid with a list of Segment and draws each cell as its title on a background
 * colour that marks whether it is the selected position. Both setters call notifyDataSetChanged,
 * so changing the list or the selection redraws the grid.
 */
package com.torvevo.pandatv.ui.vod.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;

import java.util.List;

public class SegmentGridAdapter extends MyBaseAdapter {
    public SegmentGridAdapter(Context context) {
        super(context);
    }

    private List<Segment> segments;
    /**
     * Starts at 0, so the first cell is highlighted until a selection is set; a value outside
     * 0..count-1 highlights no cell.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 0 while no list is set, so the grid asks for no positions and getItem's null
        // branch is not reached through it.
        return segments == null ? 0 : segments.size();
    }

    @Override
    public Object getItem(int position) {
        return segments == null ? null : segments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Segment segment = (Segment) getItem(position);
        // A fresh cell is inflated on every call, so its background is always set from the current
        // selection with no recycled state to reset.
        View view = inflater.inflate(R.layout.segment_grid_item, null);
        TextView numText = (TextView) view.findViewById(R.id.segment_num);
        numText.setText(segment.getTitle());
        if (selectedPosition == position) {
            view.setBackgroundColor(context.getResources().getColor(
                    R.color.base_color));
        } else {
            view.setBackgroundColor(context.getResources().getColor(
                    R.color.border_unselected_color));
        }
        return view;
    }

    class ViewHolder{
        public ImageView iconText;
        public TextView segmentText;
    }
}
