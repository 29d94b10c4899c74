/*
 * Shows a content's segments in a grid, highlights the current segment and passes taps to a
 * listener. The host has to call setContent before the view is created, because onViewCreated
 * reads content without a null check. setSegment can be called before or after that point. Before
 * the adapter exists selectedCurrentSegment does nothing, and it runs again at the end of
 * onViewCreated. A tap updates the stored segment and the highlight, then hands the tapped item to
 * OnClickSegmentListener.
 */
package com.torvevo.pandatv.ui.vod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.vod.adapter.SegmentGridAdapter;

public class VodSegmentFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private Segment segment;

    @ViewInject(R.id.segment_grid)
    private GridView gridView;
    private SegmentGridAdapter adapter;
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Segment getSegment() {
        return segment;
    }

    /**
     * Re-highlighting here lets the host move the selection after the grid is built.
     */
    public void setSegment(Segment segment) {
        this.segment = segment;
        selectedCurrentSegment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vod_segment, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this);
        // isZongYi content gets a single column; any other content keeps the column count from the
        // layout.
        if(content.isZongYi()) {
            gridView.setNumColumns(1);
        }
        adapter = new SegmentGridAdapter(getActivity());
        adapter.setSegments(content.getSegments());
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        selectedCurrentSegment();
    }

    /**
     * Finds segment's index in content, then both highlights that cell and scrolls the grid to it.
     * Any exception on the way is printed and swallowed, so a failed lookup leaves the previous
     * highlight in place.
     */
    private void selectedCurrentSegment() {
        try {
            if (adapter != null) {
                if (content != null) {
                    int index = content.indexOfSegment(segment);
                    adapter.setSelectedPosition(index);
                    gridView.setSelection(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The segment comes from the adapter's list, so the field follows the tap without going
        // through setSegment, and the highlight uses the raw grid position.
        segment = (Segment) parent.getItemAtPosition(position);
        adapter.setSelectedPosition(position);
        if (onClickSegmentListener != null) {
            onClickSegmentListener.onClickSegment(segment);
        }
    }

    private OnClickSegmentListener onClickSegmentListener;

    public void setOnClickSegmentListener(
            OnClickSegmentListener onClickSegmentListener) {
        this.onClickSegmentListener = onClickSegmentListener;
    }

    public interface OnClickSegmentListener {
        public void onClickSegment(Segment segment);
    }
}
