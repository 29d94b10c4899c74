/*
 * Holds integer keys for the version counters tracked by DatasVersionManager.
 */
package com.torvevo.pandatv.utils;

public interface DatasVerKeys {

    int COLLECT_LIVE = 1001;

}
