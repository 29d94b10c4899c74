/*
 * Bottom sheet dialog base whose content view is inflated once from getLayoutResId, kept across
 * dialog recreations and reattached to each new dialog in onCreateDialog. onCreateDialog builds
 * the dialog, runs initView only on first inflation and resetView every time, then takes the sheet
 * behavior from the content's parent. onStart expands the sheet, and close hides it before
 * dismissing. Subclasses get the first nonzero size of the content through onRootViewGlobalLayout.
 */
package com.torvevo.pandatv.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jiongbull.jlog.JLog;

/**
 * 上滑式菜单
 *
 */

public abstract class BaseBottomSheetFrag extends BottomSheetDialogFragment {

    protected Context mContext;
    protected Dialog dialog;
    protected BottomSheetBehavior mBehavior;
    protected View rootView;
    /**
     * Set by setPeekHeight; any value of zero or less counts as unset, and getPeekHight then falls
     * back to the content height.
     */
    protected int peekHeight=-1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mBehavior is assigned in onCreateDialog, which the dialog fragment lifecycle runs before
        // onStart.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * rootView outlives the dialog, so it is detached from the old sheet container here; Android
     * refuses to add a view that still has a parent when the next dialog calls setContentView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup)rootView.getParent()).removeView(rootView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog=creatBottomSheetDialog(savedInstanceState);
        // Inflation and initView happen once per fragment instance, while resetView below runs on
        // every dialog creation.
        if(rootView==null){
            rootView=View.inflate(mContext,getLayoutResId(),null);
            initView();
        }
        resetView();
        dialog.setContentView(rootView);
        // The sheet container is the parent that setContentView gave rootView; its background is
        // cleared so the layout's own background shows.
        mBehavior= BottomSheetBehavior.from((View) rootView.getParent());
        mBehavior.setHideable(true);
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w=rootView.getWidth();
                int gight=rootView.getHeight();
                JLog.e("root w="+w+"  h=" +gight);
                // A layout pass can report zero size, so the listener stays until both sides are
                // positive and then removes itself, making onRootViewGlobalLayout run once per
                // dialog.
                if(w>0 && gight>0){
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    onRootViewGlobalLayout(w,gight);
                }
            }
        });
        return dialog;

    }

    protected BottomSheetDialog creatBottomSheetDialog(Bundle savedInstanceState){
        return (BottomSheetDialog)super.onCreateDialog(savedInstanceState);
    }
    protected void onRootViewGlobalLayout(int rootWith,int rootHeght){

    }
    public abstract int getLayoutResId();
    public abstract void initView();
    /**
     * Example: with the default -1 this returns rootView.getHeight(), which is 0 until the content
     * has been laid out.
     */
    protected int getPeekHight() {
        return peekHeight > 0 ? peekHeight : rootView.getHeight();
    }

    public void resetView() {

    }
    public boolean isShowing() {
        return dialog!=null && dialog.isShowing();
    }
    /**
     * With animation the sheet is set hidden and dismiss runs 200 ms later so the slide can play;
     * without animation, or before any behavior exists, it dismisses at once.
     */
    public void close(boolean isAnimation) {
        if(isAnimation && mBehavior!=null){
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },200L);
        }else{
            dismiss();
        }
    }

    public BaseBottomSheetFrag setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        return this;
    }
}
