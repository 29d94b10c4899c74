/*
 * Builds the home feed as one RecyclerView list of HomeItem rows, where each row's getItemType
 * picks its holder: 0 header, 1 banner, 2 active, 3 history, 4 title, 6 and 7 small horizontal and
 * vertical cards, and any other type the large card. Rows are kept in ordered sections. First
 * comes the upside block of header, banner and active rows ending at upsidePos, then an optional
 * history title at historyTitlePos followed by its history row, and finally the content list
 * starting at listStartPos. Adds and removes shift the later markers so they keep pointing at
 * their rows. Most edits hold addSyncObj while they change data and markers.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.ui.adapter.holder.BaseAbsHomeHolder;
import com.torvevo.pandatv.ui.adapter.holder.HomeActiveHolder;
import com.torvevo.pandatv.ui.adapter.holder.HomeBannerHolder;
import com.torvevo.pandatv.ui.adapter.holder.HomeHeaderHolder;
import com.torvevo.pandatv.ui.adapter.holder.HomeHistoryHolder;
import com.torvevo.pandatv.ui.adapter.holder.HomeHorHolder;
import com.torvevo.pandatv.ui.adapter.holder.HomeSignleHolder;
import com.torvevo.pandatv.ui.adapter.holder.HomeTitleHolder;
import com.torvevo.pandatv.ui.adapter.holder.HomeVerHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.OnTitleClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseRecylerAdapter<HomeItem, BaseAbsHomeHolder> {

    /**
     * Index of the last row in the upside block, or -1 while that block is empty.
     */
    protected int upsidePos = -1;
    /**
     * Index of the history title row, or -1 when there is none; the history row, when present,
     * sits right after it.
     */
    protected int historyTitlePos = -1;
    /**
     * Index of the first content row, or -1 until addList first runs. After that it is only
     * shifted, never recomputed.
     */
    protected int listStartPos = -1;
    /**
     * Monitor shared by the add and remove methods, so that a data change and its marker updates
     * happen as one step.
     */
    protected Object addSyncObj = new Object();
    protected OnTitleClickListener titleClickListener;
    /**
     * Handed only to banner and active holders.
     */
    private OnItemInternalClick bannerActiveClick;

    public HomeAdapter(Context context, List<HomeItem> list) {
        super(context, list);
    }

    @Override
    public BaseAbsHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseAbsHomeHolder holder;
        LayoutInflater lif = LayoutInflater.from(context);
        switch (viewType) {
            case 0: // 头部信息
                holder = new HomeHeaderHolder(context, lif.inflate(R.layout.item_home_header, parent, false));
                break;
            case 1: // banner
                holder = new HomeBannerHolder(context, lif.inflate(R.layout.item_home_banner, parent, false));
                holder.setInternalClick(bannerActiveClick);
                break;
            case 2: // 活动
                holder = new HomeActiveHolder(context, lif.inflate(R.layout.item_home_active, parent, false));
                holder.setInternalClick(bannerActiveClick);
                break;
            case 3: // 历史
                holder = new HomeHistoryHolder(context, lif.inflate(R.layout.item_home_hitory, parent, false));
                break;
            case 4: // 标题
                // setTitleClickListener returns the holder, so creation and listener wiring happen
                // in one expression.
                holder = new HomeTitleHolder(context, lif.inflate(R.layout.item_home_title, parent, false)).setTitleClickListener(titleClickListener);
                break;
            case 6: // hor
                holder = new HomeHorHolder(context, lif.inflate(R.layout.item_home_little_hori, parent, false));
                break;
            case 7: // ver
                holder = new HomeVerHolder(context, lif.inflate(R.layout.item_home_little_vert, parent, false));
                break;
            default:
                holder = new HomeSignleHolder(context, lif.inflate(R.layout.item_home_large, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type picks its holder, so reordering data keeps each row with its matching
        // layout.
        return data.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(BaseAbsHomeHolder holder, int position) {
        HomeItem hi = getItem(position);
        holder.setData(hi);
    }

    @Override
    public void onViewDetachedFromWindow(BaseAbsHomeHolder holder) {
        // The holder gets its onDetached callback each time its view leaves the window, before the
        // base handling runs.
        holder.onDetached();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(BaseAbsHomeHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(BaseAbsHomeHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void clean() {
        // All three section markers go back to absent before the base clean runs.
        upsidePos = -1;
        historyTitlePos = -1;
        listStartPos = -1;
        super.clean();
    }

    /**
     * Removes only a row that is in range and at or above upsidePos. Later sections shift down by
     * one, and upsidePos drops by one.
     */
    protected void removeUpside(int pos) {
        // Example: with upsidePos 2, the title at 3 and content from 5, removing row 1 leaves the
        // markers at 1, 2 and 4. A marker at 0 is left alone because it cannot lie below a removed
        // upside row.
        if (data != null && data.size() > pos && upsidePos >= pos) {
            synchronized (addSyncObj) {
                data.remove(pos);
                upsidePos--;
                if (historyTitlePos > 0)
                    historyTitlePos--;
                if (listStartPos > 0)
                    listStartPos--;
                notifyItemRemoved(pos);
            }
        }
    }

    /**
     * Accepts only header, banner and active items (type ≤ 2). If the row at insertPos (or at the
     * end of the upside block) has the same type, it is replaced in place and only that row is
     * refreshed. A negative insertPos
     * appends without growing the upside block.
     */
    protected void addUpside(HomeItem item, int insertPos) {
        if (item != null && item.getItemType() <= 2) {
            synchronized (addSyncObj) {
                int notifyPos = insertPos;
                if (data == null) {
                    data = new ArrayList<>();
                    data.add(item);
                    notifyPos = 0;
                    if (insertPos >= 0) upsidePos = 0;
                } else {
                    // The slot checked for replacement is the requested one capped at the block
                    // end; with upsidePos 1 and insertPos 2, the row at 1 is compared.
                    int oldPos = insertPos > upsidePos ? upsidePos : insertPos;
                    HomeItem insettPosOldItem = this.getItem(oldPos);
                    // The replacement keeps the list length, so no marker moves.
                    if (insettPosOldItem != null && insettPosOldItem.getItemType() == item.getItemType()) {
                        data.remove(insettPosOldItem);
                        data.add(oldPos, item);
                        notifyItemChanged(oldPos);
                        return;
                    } else {
                        // Example of an insert inside the block: with upsidePos 1 and insertPos 1,
                        // the item goes to 1, the old row moves to 2, and upsidePos becomes 2.
                        if (insertPos >= 0 && insertPos <= upsidePos) {
                            // A list that exists but is empty restarts the block at index 0,
                            // whatever upsidePos held.
                            if (data.size() == 0) {
                                data.add(item);
                                notifyPos = 0;
                                upsidePos = 0;
                            } else {
                                data.add(insertPos, item);
                                upsidePos++;
                            }
                        } else if (data.size() > upsidePos + 1) {
                            if (insertPos >= 0) {
                                data.add(++upsidePos, item);
                                notifyPos = upsidePos;
                            } else {
                                data.add(item);
                                notifyPos = data.size() - 1;
                            }
                        } else { // 整个列表已经没数据或者数据为空
                            data.add(item);
                            if (insertPos >= 0)
                                upsidePos++;
                            notifyPos = data.size() - 1;
                        }
                        if (listStartPos >= 0) listStartPos++;
                    }
                }

                // A row added to the upside block sits above the history title, so the title moves
                // down by one.
                if (historyTitlePos >= 0 && insertPos >= 0) historyTitlePos++;
                notifyItemInserted(notifyPos);
            }
        }
    }

    public void addOrSetHeader(HomeItem item) {
        addUpside(item, 0);
    }

    /**
     * Type 3 rows are taken as the history entry, and any other row flagged isHistory as its
     * title; anything else is logged and dropped.
     */
    public void addOrSetHistory(HomeItem item) {
        if (item == null || (item.getItemType() != 3 && !item.isHistory())) {
            JLog.e("item not valued : " + item);
            return;
        }

        synchronized (addSyncObj) {
            if (item.getItemType() != 3) { // 插入标题
                // The title is added once; while historyTitlePos is set, further title items are
                // ignored.
                if (historyTitlePos == -1) {
                    if (data == null) {
                        data = new ArrayList<>();
                        data.add(item);
                        historyTitlePos = 0;
                    } else {
                        if (data.size() == 0) {
                            data.add(item);
                            historyTitlePos = 0;
                        } else {
                            // The title goes right after the upside block. With upsidePos 2 it
                            // lands at 3 and pushes the content list down by one; with no upside
                            // block it lands at 0.
                            data.add(upsidePos + 1, item);
                            historyTitlePos = upsidePos + 1;
                            if (listStartPos >= 0) listStartPos++;
                        }
                    }
                    notifyItemInserted(historyTitlePos);
                }
            } else { // 添加
                // The history row belongs right after the title; with the title at 3 it targets 4.
                int insert = historyTitlePos + 1;
                if (data == null) {
                    data = new ArrayList<>();
                    data.add(item);
                    insert = 0;
                } else {
                    if (data.size() == 0) {
                        data.add(item);
                        insert = 0;
                    } else if (historyTitlePos >= 0) {
                        if (data.size() > insert) {
                            HomeItem hi = data.get(insert);
                            // An existing history row in that slot is swapped in place, so
                            // repeated calls keep a single history row.
                            if (hi.getItemType() == 3) {
                                data.remove(insert);
                                data.add(insert, item);
                                notifyItemChanged(insert);
                                return;
                            } else
                                data.add(insert, item);
                        } else {
                            data.add(item);
                        }
                    } else {
                        return;
                    }
                }
                notifyItemInserted(insert);
            }
        }
    }

    /**
     * Removes the title and then the history row that slides into its index, each only if in range, and
     * then marks the title as absent.
     */
    public void removeHistory() {
        if (historyTitlePos >= 0) {
            // Example: with the title at 3, the history row at 4 and content from 5, the two
            // removals move listStartPos to 4 and then to 3.
            if (historyTitlePos <= data.size() - 1) data.remove(historyTitlePos);
            if (listStartPos > historyTitlePos) listStartPos--;
            if (historyTitlePos <= data.size() - 1 && data.get(historyTitlePos).getItemType() == 3) {
                data.remove(historyTitlePos);
                if (listStartPos > historyTitlePos) listStartPos--;
            }
            historyTitlePos = -1;
            notifyDataSetChanged();
        }
    }

    public void addBanner(HomeItem item) {
        addUpside(item, 1);
    }

    public void addActive(HomeItem item) {
        addUpside(item, 2);
    }

    /**
     * The first non-empty call fixes listStartPos at the current end of data, and later calls only
     * append. With header, banner and title at 0 to 2, the first batch starts at 3. A null or
     * empty list leaves listStartPos unset.
     */
    public void addList(List<HomeItem> list) {
        if (list == null || list.size() == 0)
            return;
        synchronized (addSyncObj) {
            // Makes sure data exists before its size is read.
            validData();
            if (this.listStartPos == -1)
                this.listStartPos = data.size();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void removeList() {
        synchronized (addSyncObj) {

        }
    }

    protected void validData() {
        if (this.data == null) this.data = new ArrayList<>();
    }

    /**
     * Replaces oldCount rows beginning at start with list. Removing at the same index oldCount
     * times works because each removal shifts the next row into place, and list is then inserted
     * there. With start 5 and oldCount 3, rows 5 to 7 go and the new rows begin at 5. Row 0 is
     * never replaced, since start must be positive. An empty or null list changes nothing, even
     * when oldCount is positive.
     */
    public void changeDatas(List<HomeItem> list, int start, int oldCount) {
        if (list == null || list.size() == 0 || start <= 0)
            return;
        for (int i = 0; i < oldCount; i++) {
            data.remove(start);
        }
        data.addAll(start, list);
        notifyDataSetChanged();
    }

    /**
     * Keeps only the row at index 0 and rebuilds from it: clean empties everything, then that row
     * is re-added as the header at slot 0. Since addUpside accepts only types up to 2, a first row
     * of any other type is not kept. addUpside takes the same monitor again, which Java allows on
     * re-entry.
     */
    public void reset() {
        synchronized (addSyncObj) {
            HomeItem hi = null;
            if (data != null && data.size() > 0) {
                hi = data.get(0);
            }
            clean();
            if (hi != null)
                addOrSetHeader(hi);
        }
    }

    /**
     * Sets the marker with no data change, so the caller must keep it matching the rows.
     */
    public void setUpsidePos(int upsidePos) {
        this.upsidePos = upsidePos;
    }

    public void setHistoryTitlePos(int historyTitlePos) {
        this.historyTitlePos = historyTitlePos;
    }

    public int getHistoryTitlePos() {
        return historyTitlePos;
    }

    public void setBannerActiveClick(OnItemInternalClick bannerActiveClick) {
        this.bannerActiveClick = bannerActiveClick;
    }

    /**
     * 添加或设置Header
     *
     * @param insertPos 插入位置 默认info 0 , banner 1 , active 2
     */
    protected void addOrSetItem(HomeItem item, int insertPos) {
        // Unlike addUpside, this takes only type 0 rows, never replaces an existing row, leaves
        // historyTitlePos and listStartPos alone, and redraws the whole list.
        if (item != null && item.getItemType() == 0) {
            synchronized (addSyncObj) {
                if (data == null) {
                    data = new ArrayList<>();
                    data.add(item);
                    if (insertPos >= 0) upsidePos = 0;
                } else {
                    if (insertPos >= 0 && insertPos <= upsidePos) {
                        data.add(insertPos, item);
                        upsidePos++;
                    } else {
                        data.add(item);
                        if (insertPos >= 0)
                            upsidePos++;
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    public HomeAdapter setTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        return this;
    }

    /**
     * Chooses the same layout per type as onCreateViewHolder and inflates it without attaching it
     * to the parent.
     */
    private View createView(ViewGroup parent, int type) {
        LayoutInflater lif = LayoutInflater.from(context);
        int res;
        switch (type) {
            case 0:
                res = R.layout.item_home_header;
                break;
            case 1:
                res = R.layout.item_home_banner;
                break;
            case 2:
                res = R.layout.item_home_active;
                break;
            case 3:
                res = R.layout.item_home_hitory;
                break;
            case 4:
                res = R.layout.item_home_title;
                break;
            case 6:
                res = R.layout.item_home_little_hori;
                break;
            case 7:
                res = R.layout.item_home_little_vert;
                break;
            default:
                res = R.layout.item_home_large;
                break;
        }
        return lif.inflate(res, parent, false);
    }
}
