/*
 * Holds one day's programme list together with a recentProgram slot. For IDataDate it hands out
 * date with the pattern yyyy-MM-dd and caches a parsed Date in dateTemp. For IDataTemp, the
 * getDataTemp and setDataTemp pair reads and writes recentProgram. matchTemp tells whether a
 * programme matches a given id or object.
 */
package com.torvevo.pandatv.beans;

import android.support.annotation.NonNull;

import com.torvevo.pandatv.ui.util.IDataTemp;
import com.torvevo.pandatv.utils.IDataDate;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * 每日节目
 */

public class WoProgramDates implements Serializable, IDataDate, IDataTemp<WoProgram> {
    private static final long serialVersionUID = 5428901016185233834L;
    /**
     * date : 20160225
     */
    protected String date;
    protected List<WoProgram> programmes;
    protected WoProgram recentProgram;
    protected Date dateTemp;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<WoProgram> getProgrammes() {
        return programmes;
    }

    public void setProgrammes(List<WoProgram> programmes) {
        this.programmes = programmes;
    }

    @Override
    public Date getDataDate() {
        return dateTemp;
    }

    @Override
    public void setDataDate(Date date) {
        this.dateTemp = date;
    }

    @NonNull
    @Override
    public String getDatePattern() {
        return "yyyy-MM-dd";
    }

    @Override
    public String getDateString() {
        return date;
    }

    public WoProgram getRecentProgram() {
        return recentProgram;
    }

    public void setRecentProgram(WoProgram recentProgram) {
        this.recentProgram = recentProgram;
    }

    /**
     * True for a null list as well as for an empty one.
     */
    public boolean isProgramsEmpty() {
        return programmes == null || programmes.size() == 0;
    }

    /**
     * Uses the same field as getRecentProgram and setRecentProgram.
     */
    @Override
    public WoProgram getDataTemp() {
        return recentProgram;
    }

    @Override
    public void setDataTemp(WoProgram woProgram) {
        this.recentProgram = woProgram;
    }

    /**
     * A String temp is compared with the programme id, and any other temp goes through
     * WoProgram.equals, so only ids count; a null data always gives false.
     */
    @Override
    public boolean matchTemp(WoProgram data, Object temp) {
        boolean isEqual = false;
        if (data != null) {
            if (temp instanceof String) {
                if (data.getId() != null && data.getId().equals(temp)) {
                    isEqual = true;
                }
            } else
                isEqual = data.equals(temp);
        }
        return isEqual;
    }
}
