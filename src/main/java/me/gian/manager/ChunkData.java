/*
 * Mutable per-chunk record holding a villager count, an over-limit counter and two timestamps in
 * epoch milliseconds, where 0 means nothing has been recorded yet.
 */
package me.gian.manager;

public class ChunkData {

    private int villagers;
    private int overLimitCount;
    private long lastScan;
    private long lastCleanup;

    public ChunkData() {
        this.villagers = 0;
        this.overLimitCount = 0;
        this.lastScan = 0L;
        this.lastCleanup = 0L;
    }

    public ChunkData(int villagers, int overLimitCount, long lastScan, long lastCleanup) {
        this.villagers = villagers;
        this.overLimitCount = overLimitCount;
        this.lastScan = lastScan;
        this.lastCleanup = lastCleanup;
    }

    public int getVillagers() {
        return villagers;
    }

    public void setVillagers(int villagers) {
        // Negative counts are clamped to 0.
        this.villagers = Math.max(0, villagers);
    }

    public int getOverLimitCount() {
        return overLimitCount;
    }

    public void setOverLimitCount(int overLimitCount) {
        this.overLimitCount = Math.max(0, overLimitCount);
    }

    public void incrementOverLimitCount() {
        // Unlike setOverLimitCount, this path does no clamping.
        this.overLimitCount++;
    }

    public long getLastScan() {
        return lastScan;
    }

    public void setLastScan(long lastScan) {
        this.lastScan = lastScan;
    }

    public long getLastCleanup() {
        return lastCleanup;
    }

    public void setLastCleanup(long lastCleanup) {
        this.lastCleanup = lastCleanup;
    }

    /**
     * Returns a new instance with the same four values, so changes to the copy leave this one
     * untouched.
     */
    public ChunkData copy() {
        return new ChunkData(villagers, overLimitCount, lastScan, lastCleanup);
    }
}
