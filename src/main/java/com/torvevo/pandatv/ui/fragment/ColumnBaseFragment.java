/*
 * Base class for column fragments that holds a WoColumn, a sift flag, a stored pager position and
 * a callback for jumping to another column. The column survives recreation: onSaveInstanceState
 * serializes it under EX_DATA, and onCreate restores it only when it has not already been set.
 * setColumnBase derives isSift from the column type, and its setters return this so calls can be
 * chained.
 */
package com.torvevo.pandatv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoColumn;

public class ColumnBaseFragment extends BaseFragment {

    public static final int COLUMNID_DEF_TOPIC = -2;
    protected static final String EX_DATA = "ex_data";
    protected WoColumn columnBase;
    protected boolean isSift;

    /**
     * -1 means no pager position has been stored yet.
     */
    protected int tempVPPos = -1;
    protected ColumnFgCallBack columnFgCallBack;


    public ColumnBaseFragment setSift(boolean sift){
        isSift = sift;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            // A column set through setColumnBase before onCreate takes priority over the saved
            // one.
            if(columnBase==null){
                columnBase = (WoColumn) savedInstanceState.getSerializable(EX_DATA);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EX_DATA, columnBase);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public ColumnBaseFragment setColumnBase(WoColumn base){
        this.columnBase = base;
        // Type 2 sets isSift to true and any other type sets it to false, replacing an earlier
        // setSift call; call setSift afterwards to override it.
        isSift = columnBase.getType()== 2;
        return this;
    }

    public void setColumnFgCallBack(ColumnFgCallBack columnFgCallBack) {
        this.columnFgCallBack = columnFgCallBack;
    }

    protected HomeItem createHeadItem(){
        JLog.e(" this is "+this);
        // Builds the header from the column id and its filter flag, so columnBase must already be
        // set.
        return new HomeItem(columnBase.getId(), null, 0).setShowFilter(columnBase.isFilter());
    }

    public WoColumn getColumnBase() {
        return columnBase;
    }

    public int getTempVPPos() {
        return tempVPPos;
    }

    public void setTempVPPos(int tempVPPos) {
        this.tempVPPos = tempVPPos;
    }

    public interface ColumnFgCallBack{
        void skipToColumn(int id);
    }

}
