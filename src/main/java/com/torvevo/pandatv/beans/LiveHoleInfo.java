/*
 * Holds a list of WoStation objects together with three positions for the chosen station, channel
 * and program; -1 in any position means nothing is chosen. Replacing the stations through either
 * method clears all three positions, because indices into an old list would not match a new one.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;
import java.util.List;

public class LiveHoleInfo implements Serializable {
    private static final long serialVersionUID = -9210398247991819279L;
    private List<WoStation> stations;
    private int selectStationPos = -1;
    private int selectChannelPos = -1;
    private int selectProgramPos = -1;

    /**
     * Unlike setStations, a null list keeps the current stations, but the positions are still
     * cleared.
     */
    public void resetStations(List<WoStation> stations) {
        if (stations != null) {
            this.stations = stations;
        }
        selectChannelPos = -1;
        selectProgramPos = -1;
        selectStationPos = -1;
    }

    public List<WoStation> getStations() {
        return stations;
    }

    public void setStations(List<WoStation> stations) {
        this.stations = stations;
        selectChannelPos = -1;
        selectProgramPos = -1;
        selectStationPos = -1;
    }

    public int getSelectStationPos() {
        return selectStationPos;
    }

    /**
     * No range check is made here; the value is used as given.
     */
    public void setSelectStationPos(int selectStationPos) {
        this.selectStationPos = selectStationPos;
    }

    public int getSelectChannelPos() {
        return selectChannelPos;
    }

    public void setSelectChannelPos(int selectChannelPos) {
        this.selectChannelPos = selectChannelPos;
    }

    public int getSelectProgramPos() {
        return selectProgramPos;
    }

    public void setSelectProgramPos(int selectProgramPos) {
        this.selectProgramPos = selectProgramPos;
    }

    @Override
    public String toString() {
        return "LiveHoleInfo{" +
                "stations=" + stations +
                ", selectStationPos=" + selectStationPos +
                ", selectChannelPos=" + selectChannelPos +
                ", selectProgramPos=" + selectProgramPos +
                '}';
    }
}
