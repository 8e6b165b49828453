package com.evrevio.videopaper.playlist;

import com.evrevio.videopaper.util.Logger;

/**
 * Reports that a preview list showed its first page (BasePreviewAdapter calls it once per list).
 */
public class StatsTracker {
    private static final StatsTracker INSTANCE = new StatsTracker();

    public static StatsTracker getInstance() {
        return INSTANCE;
    }

    public void report() {
        Logger.logInfo("StatsTracker", "preview list shown");
    }
}
