/*
 * Maps version keys, such as the DatasVerKeys constants, to DatasVersion counters in one
 * SparseArray held by a lazily created shared instance. Writers call updateVersion to create or
 * bump a key's counter. Readers keep the number they saw and later ask isVersionDiff whether it
 * has changed. init empties the map, so every key starts over.
 */
package com.torvevo.pandatv.utils;

import android.util.SparseArray;

public class DatasVersionManager {
    private static DatasVersionManager instance;
    private SparseArray<DatasVersion> versions = new SparseArray<>();

    public SparseArray<DatasVersion> getVersions() {
        return versions;
    }

    private DatasVersionManager() {
    }

    public static DatasVersionManager getInstance() {
        if (instance == null) {
            instance = new DatasVersionManager();
        }
        return instance;
    }

    public static void init() {
        DatasVersionManager dvm = getInstance();
        if (dvm.getVersions().size() > 0) {
            dvm.getVersions().clear();
        }
    }

    public static boolean isVersionDiff(int versionKey, int version) {
        DatasVersionManager dvm = getInstance();
        DatasVersion ver = dvm.getVersions().get(versionKey);
        if (ver != null) {
            return ver.isVersionDiff(version);
        }

        // A key that was never created never reports a change.
        return false;
    }


    public static int updateVersion(int versionKey) {
        DatasVersionManager dvm = getInstance();
        DatasVersion ver = dvm.getVersions().get(versionKey);
        if (ver == null) {
            ver = new DatasVersion(versionKey);
            dvm.getVersions().put(versionKey, ver);
            // A new key starts at version 1 and is not incremented, so the first call returns 1
            // and the second returns 2.
            return ver.getVersion();
        }
        else {
            return ver.updateVersion();
        }
    }

    public static int getVersion(int versionKey) {
        DatasVersionManager dvm = getInstance();
        DatasVersion dv = dvm.getVersions().get(versionKey);
        if (dv == null) {
            // -1 marks a key that has not been created; unlike the overload below, nothing is
            // stored.
            return -1;
        }
        return dv.getVersion();
    }

    public static int getVersion(int versionKey, boolean isValuedRe) {
        DatasVersionManager dvm = getInstance();
        DatasVersion dv = dvm.getVersions().get(versionKey);
        if (dv == null) {
            dv = new DatasVersion(versionKey);
            dvm.getVersions().put(versionKey, dv);
        }
        return dv.getVersion();
    }

}
