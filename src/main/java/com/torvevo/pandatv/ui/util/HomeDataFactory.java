/*
 * Builds the ordered list of home items: an upside block of items with type 2 or lower at indexes
 * 0 to upsidePos, then a history title at historyTitlePos followed by a type 3 item, then lists
 * appended by addList. addUpside and addOrSetHistory keep both indexes consistent as items are
 * inserted or replaced. Every write except clean holds addSyncObj. start() clears everything but
 * re-adds the old first item when it belongs to the upside block.
 */
package com.torvevo.pandatv.ui.util;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.beans.HomeItem;

import java.util.ArrayList;
import java.util.List;

public class HomeDataFactory {
    private List<HomeItem> data;
    /**
     * -1 means no upside block; otherwise this is the index of the block's last item.
     */
    protected int upsidePos = -1;
    /**
     * -1 means no history title has been placed.
     */
    protected int historyTitlePos= -1;
    protected Object addSyncObj = new Object();
    private boolean hasHead;

    /**
     * Null items and items with a type above 2 are ignored. An insertPos from 0 to upsidePos
     * inserts inside the block, a larger one inserts right after the block, and a negative one
     * appends at the end without growing the block. For example, with a header at 0 and a banner
     * at 1 (upsidePos 1), an active item with insertPos 2 gets oldPos 1; the banner's type differs
     * and size 2 is not above 2, so the item is appended and upsidePos becomes 2.
     */
    protected void addUpside(HomeItem item, int insertPos) {
        if (item!=null&&item.getItemType()<= 2) {
            synchronized (addSyncObj) {
                if (data == null) {
                    data = new ArrayList<>();
                    data.add(item);
                    if (insertPos>=0) {
                        upsidePos = 0;
                    }
                } else {
                    // Clamps to the block's end; a negative insertPos makes getItem return null,
                    // so no replacement happens.
                    int oldPos = insertPos > upsidePos ? upsidePos : insertPos;
                    HomeItem insettPosOldItem = getItem(oldPos);
                    // Same type already at insertPos (or at the end of the upside block) means
                    // replace in place. The size is
                    // unchanged, so historyTitlePos is left alone.
                    if (insettPosOldItem!=null&&insettPosOldItem.getItemType()==item.getItemType()) {
                        data.remove(insettPosOldItem);
                        data.add(oldPos,item);
                        return;
                    } else {
                        if (insertPos>=0&&insertPos<=upsidePos) {
                            if (data.size()==0) {
                                data.add(item);
                                upsidePos = 0;
                            } else {
                                data.add(insertPos, item);
                                upsidePos = upsidePos + 1;
                            }
                        } else {
                            if (data.size() > upsidePos + 1) {
                                if (insertPos >= 0) {

                                    // Items beyond the block already exist, so the new item goes
                                    // directly after the block rather than at the end.
                                    data.add(++upsidePos, item);
                                    int history = upsidePos;
                                } else {
                                    data.add(item);
                                }
                            } else {
                                data.add(item);
                                if (insertPos >= 0) {
                                    upsidePos = upsidePos + 1;
                                } else {
                                    int history = data.size() - 1;
                                }
                            }
                        }
                    }
                }
                // Every path that grew the upside block shifts the history title by one.
                if (historyTitlePos>=0&&insertPos>=0) {
                    historyTitlePos++;
                }
            }
        }
    }

    /**
     * A non-type-3 history title is placed right after the upside block, and only if no title
     * exists yet, so later titles are dropped. A type 3 item goes right after the title and
     * replaces a type 3 item already there. With no title and non-empty data it is dropped; into
     * null or empty data it is simply added without setting historyTitlePos.
     */
    public void addOrSetHistory(HomeItem item) {
        if (item!=null&&(item.getItemType()==3 || item.isHistory())) {
            synchronized (addSyncObj) {
                if (item.getItemType() != 3) {
                    if (historyTitlePos== -1) {
                        if (data == null) {
                            data = new ArrayList<>();
                            data.add(item);
                            historyTitlePos = 0;
                        } else if (data.size() == 0) {
                            data.add(item);
                            historyTitlePos = 0;
                        } else {
                            // With upsidePos at -1 this is index 0.
                            data.add(upsidePos + 1, item);
                            historyTitlePos = upsidePos + 1;
                        }
                    }
                } else {
                    int insert  = historyTitlePos+1;
                    if (data==null) {
                        data = new ArrayList<>();
                        data.add(item);
                    } else if (data.size()==0) {
                        data.add(item);
                    } else if (historyTitlePos>=0) {
                        if (data.size() > insert) {
                            HomeItem hi = data.get(insert);
                            if (hi.getItemType() == 3) {

                                data.remove(insert);
                                data.add(insert,item);
                            }else {
                                data.add(insert, item);
                            }
                        }else{
                            data.add(item);
                        }
                    }
                }
            }
        } else {
            JLog.e("item not valued : "+item);
        }
    }

    /**
     * data must already exist, from clean, start or an earlier add, since it is used without a
     * null check.
     */
    public void addList(List<HomeItem> list) {
        if (list!=null&&list.size()!=0) {
            synchronized (addSyncObj) {
                data.addAll(list);
            }
        }
    }

    public void addBanner(HomeItem item) {
        /**替换添加*/
        addUpside(item,1);
    }

    public void addActive(HomeItem item) {
        /**替换添加*/
        addUpside(item,2);
    }

    /**
     * data must hold an item after addUpside, because the first element is read unconditionally;
     * hasHead is true only when that element has type 0.
     */
    public void addOrSetHeader(HomeItem item) {
        addUpside(item,0);
        hasHead = data.get(0).getItemType()==0;
    }

    /**
     * An out-of-range position or null data yields null instead of an exception.
     */
    public HomeItem getItem(int position) {
        return position>=0&&position<getItemCount()?data.get(position):null;
    }

    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public List<HomeItem> getData() {
        return data;
    }

    /**
     * Leaves an empty list rather than null, so addList works right afterwards.
     */
    public void clean() {
        upsidePos = -1;
        historyTitlePos= -1;
        hasHead = false;
        data = new ArrayList<>();
    }

    public int getUpsidePos() {
        return upsidePos;
    }

    public int getHistoryTitlePos() {
        return historyTitlePos;
    }

    /**
     * Re-adding through addOrSetHeader takes addSyncObj again, which Java's reentrant monitors
     * allow. For example, a type 1 first item re-added to the empty list gets oldPos -1, takes the
     * append branch, and upsidePos becomes 0.
     */
    public void start() {
        synchronized (addSyncObj) {
            HomeItem hi = null;
            if (data != null&&data.size()>0) {
                hi = data.get(0);
            }
            clean();
            if (hi!=null&&hi.getItemType()<=2) {
                addOrSetHeader(hi);
            }
        }
    }

    public boolean isHasHead() {
        return hasHead;
    }
}
