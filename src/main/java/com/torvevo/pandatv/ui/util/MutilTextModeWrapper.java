/*
 * Stores text per integer mode for one TextView; setMode shows the text for a mode and records
 * that mode as current.
 */
package com.torvevo.pandatv.ui.util;

import android.util.SparseArray;
import android.widget.TextView;

import com.jiongbull.jlog.JLog;

public class MutilTextModeWrapper {
    protected SparseArray<String> modeList;
    protected TextView view;
    public Integer currentMode;

    public MutilTextModeWrapper(TextView view){
        this.view=view;
        modeList=new SparseArray<>();
    }

    /**
     * Null text is ignored; appending an existing mode replaces its text.
     */
    public MutilTextModeWrapper addMode(int mode,String text){
        if(text!=null){
            modeList.append(mode,text);
            if(currentMode==null){
            }
        }
        return this;
    }
    public MutilTextModeWrapper setMode(int mode){
        // Reselecting the current mode does nothing, so replaced text for it is not shown until
        // another mode is set first; an unknown mode only logs.
        if(currentMode==null||currentMode!=mode){
            String temp=modeList.get(mode);
            if(temp!=null){
                currentMode=mode;
                view.setText(temp);
            }
            else{
                JLog.e("set mode failed, not have this mode : "+mode);
            }
        }

        return this;
    }

    public Integer getCurrentMode() {
        return currentMode;
    }
}
