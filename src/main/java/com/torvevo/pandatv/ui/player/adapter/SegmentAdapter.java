/*
 * Lists Segment items as cells that show each segment's title. The cell at selectedPosition is
 * drawn with the checked frame, and every other cell with the plain frame.
 */
package com.torvevo.pandatv.ui.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;

import java.util.List;

public class SegmentAdapter extends MyBaseAdapter {

    private List<Segment> segments;
    /**
     * Starts at 0, so the first cell is highlighted by default. setSelectedPosition does not
     * notify the adapter, so the new highlight appears only when the list next redraws its cells.
     */
    private int selectedPosition = 0;

    public SegmentAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return segments == null ? 0 : segments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; getCount is then 0, so getView is not asked for any
        // item.
        return segments == null ? null : segments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Segment segment = (Segment) getItem(position);
        // Each call inflates a new view; convertView is not reused.
        View view = inflater.inflate(R.layout.player_segment_item, null);
        TextView numText = (TextView) view.findViewById(R.id.segment_num);
        numText.setText(segment.getTitle());
        if (this.selectedPosition == position) {
            view.setBackground(context.getResources().getDrawable(R.drawable.segment_frame_checked));
        } else {
            view.setBackground(context.getResources().getDrawable(R.drawable.segment_frame));
        }
        return view;
    }
}
