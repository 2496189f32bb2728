package com.tordania.syxme.vkmp.skinner;

import java.util.ArrayList;

/**
 * Keeps track of positions (or the velocity) over time.
 * Is able to provide estimated the velocity based on recent motion.
 */
public class Velocity {

    private ArrayList<Integer> positionQueue = new ArrayList<>();
    private ArrayList<Long> timeQueue = new ArrayList<>();

    // reset to remove recorded velocity values
    public void reset() {
        timeQueue.clear();
        positionQueue.clear();
    }

    // remove velocity records in the time queue that are older than the recentTimeInt
    public void pruneQueue(int recentTimeInt) {
        long currentTime = System.currentTimeMillis();
        // The queues are parallel, with one index per sample, so both lose their entry together.
        // Samples are in time order, so pruning stops at the first recent one.
        while (timeQueue.size() != 0 && (timeQueue.get(0) < currentTime - recentTimeInt)) {
            timeQueue.remove(0);
            positionQueue.remove(0);
        }
    }

    // add a position to the velocity record (the time will be logged automatically)
    public void updatePosition(int position) {
        System.out.println("VELOCITY:UPDATE:POS:" + position);
        positionQueue.add(position);
        timeQueue.add(System.currentTimeMillis());
        // Only samples from the last 40 ms are kept.
        pruneQueue(40);
    }

    // calculates the recent velocity of the pointer based on the recorded values
    public int getVelocity() {

        pruneQueue(40);
        int size = timeQueue.size();
        // Fewer than two samples within 40 ms gives zero.
        if (size < 2) {
            return 0;
        }

        // Result is in position units per second. For example, 30 units over 20 ms gives 30 / 0.02
        // = 1500.
        int velocity = Math.round(((positionQueue.get(size - 1) - positionQueue.get(0)) / ((timeQueue.get(size - 1) - timeQueue.get(0)) / (float) 1000)));
        return velocity;
    }
}
