/*
 * Adapter for search results that picks a row layout from each WoVideo's search result type.
 * getItemViewType reads that type, and onCreateViewHolder maps 0 to the episode holder and every
 * other value to the video holder. onBindViewHolder then passes the item to the holder. Each
 * holder receives the same defaultItemInternalClick wrapper, which forwards to the listener stored
 * at click time. Holders created before setDefaultItemInternalClick therefore still reach the
 * latest listener.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder;
import com.torvevo.pandatv.ui.adapter.holder.BaseSearchReultHolder;
import com.torvevo.pandatv.ui.adapter.holder.SearchResultEpisodeHolder;
import com.torvevo.pandatv.ui.adapter.holder.SearchResultVideoHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import java.util.List;

public class SearchResultAdapter extends BaseRecylerAdapter<WoVideo,BaseRecylerHolder> {
    private OnItemInternalClick itemInternalClick;
    /**
     * This is a forwarding wrapper handed to every holder; while the outer listener is null,
     * clicks do nothing.
     */
    private OnItemInternalClick defaultItemInternalClick = new OnItemInternalClick(){
        @Override
        public void onItemInternalClick(View item, View view, int pos) {
            if (itemInternalClick != null)
                itemInternalClick.onItemInternalClick(item,view,pos);
        }
    };
    public SearchResultAdapter(Context context, List<WoVideo> datas) {
        super(context, datas);
    }

    /**
     * This stores the outer listener, not the wrapper, so the wrapper already attached to existing
     * holders keeps working unchanged.
     */
    public void setDefaultItemInternalClick(OnItemInternalClick defaultItemInternalClick) {
        this.itemInternalClick = defaultItemInternalClick;
    }

    @Override
    public BaseRecylerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseSearchReultHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType){
            case 0:{
                holder = new SearchResultEpisodeHolder(context,inflater.inflate(R.layout.item_search_result_tv,parent,false));
            }
            break;
            // Type 1 and any unknown type both fall through to the video layout, so an unexpected
            // type still gets a row.
            case 1:
            default:{
                holder = new SearchResultVideoHolder(context,inflater.inflate(R.layout.item_search_result_video,parent,false));
            }
            break;
        }
        holder.setInternalClick(defaultItemInternalClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecylerHolder holder, int position) {
        WoVideo item = getItem(position);
        holder.setData(item);
    }

    @Override
    public int getItemViewType(int position) {
        // This reads the data list directly, so position must be a valid index into it.
        final WoVideo item = data.get(position);
        return item.getSearchResultVideoType();
    }


}
