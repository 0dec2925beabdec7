package com.quasavex;

import com.quasavex.internal.Debug;

/**
 * Timing marks on the decode path. Each mark logs the time since the previous one.
 */
class PerfTracker {

    static final PerfTracker instance = new PerfTracker();

    private long lastMark = 0L;

    /**
     * Records a mark.
     *
     * @param stage stage number, 0 for the start of a decode
     */
    void mark(int stage) {
        long now = System.nanoTime();
        if (lastMark != 0L) {
            Debug.verbose("PerfTracker", "mark " + stage + ": " + (now - lastMark) / 1000000L + " ms since the last mark");
        }
        lastMark = now;
    }
}
