/*
 * Keeps one integer version counter per key, guarded by a private lock so threads can compare and
 * bump it consistently.
 */
package com.torvevo.pandatv.utils;

public class DatasVersion {
    private int key;
    private int version;

    private Object syncObj = new Object();

    public DatasVersion(int key) {
        this.key = key;
        this.version = 1;
    }

    public DatasVersion(int key, int version) {
        this.key = key;
        this.version = version;
    }

    public boolean isVersionDiff(int version) {
        synchronized (syncObj) {
            return version != this.version;
        }
    }


    public int updateVersion() {
        synchronized (syncObj) {
            this.version++;
            return version;
        }
    }

    /**
     * 更新版本号
     *
     * @param upCount
     * @return 返回更新后的版本号
     */
    public int updateVersion(int upCount) {
        synchronized (syncObj) {
            if (upCount > 0) {
                // Room left below Integer.MAX_VALUE after adding; a negative value means the sum
                // would overflow.
                int diff = Integer.MAX_VALUE - version - upCount;
                if (diff >= 0) {
                    version += upCount;
                }
                else {
                    // On overflow the version restarts at the overshoot: version MAX_VALUE-2 plus
                    // 5 gives diff -3, so the version becomes 3. Counts of zero or less leave the
                    // version unchanged.
                    version = -diff;
                }
            }

            return version;
        }
    }

    public int getVersion() {
        synchronized (syncObj) {
            return version;
        }
    }

    public int getKey() {
        return key;
    }
}
