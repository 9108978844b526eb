/*
 * A plain mutable holder of one run's figures. Every field starts at 0 until its setter runs, and
 * nothing here checks units or ranges.
 */
package com.speed.stats.model;

/** The figures of one speed run: the highest and the average speed (bytes/s) and the delay (ms, -1 if none). */
public class SpeedStats {
    private long maxSpeed;
    private long averageSpeed;
    private long netDelay;

    public long getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(long maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public long getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(long averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public long getNetDelay() {
        return netDelay;
    }

    public void setNetDelay(long netDelay) {
        this.netDelay = netDelay;
    }
}
