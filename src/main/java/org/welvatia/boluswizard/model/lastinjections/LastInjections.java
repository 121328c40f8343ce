/*
 * Stores injections sorted by ascending timestamp in a linked list: add places each entry at the
 * front or back, removeOlderThan trims from the front, and iteration returns entries oldest first.
 */
package org.welvatia.boluswizard.model.lastinjections;

import java.util.Iterator;
import java.util.LinkedList;

public class LastInjections implements Iterable<InjectionBasicInfo> {
    private final LinkedList<InjectionBasicInfo> mInjections = new LinkedList<InjectionBasicInfo>();

    public LastInjections() {
    }

    // Keeps the list ordered by timestamp; new items may only go at either end.
    public void add(int timestamp, float bolus) {
        InjectionBasicInfo ibi = new InjectionBasicInfo(timestamp, bolus);

        if (mInjections.size() == 0) {
            mInjections.add(ibi);
        } else if (timestamp >= mInjections.getLast().timestamp) {
            mInjections.addLast(ibi);
        } else if (timestamp <= mInjections.getFirst().timestamp) {
            mInjections.addFirst(ibi);
        } else {
            // E.g. with ends 10 and 100, adding 50 throws and stores nothing.
            throw new IllegalArgumentException("Provided timestamp must be either less then the first or more then last of existing items");
        }
    }

    public void removeOlderThan(int timeStamp) {
        if (mInjections.isEmpty()) return;

        // Sorted order lets the loop stop at the first entry not older than timeStamp.
        while (!mInjections.isEmpty() && mInjections.getFirst().timestamp < timeStamp)
            mInjections.removeFirst();
    }

    @Override
    public Iterator<InjectionBasicInfo> iterator() {
        return mInjections.iterator();
    }
}
