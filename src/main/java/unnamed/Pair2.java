/*
 * An immutable, serializable two-value holder with getter and component accessors; equality
 * compares both values through ObjectsUtil.areEqual, and toString prints them as (first, second).
 */
package unnamed;

import java.io.Serializable;

public final class Pair2 implements Serializable {

    public final Object first;

    public final Object second;

    public Pair2(Object mapEntry, Object key) {
        this.first = mapEntry;
        this.second = key;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }

    /**
     * Combines the hashes as 31 × hash(first) + hash(second), with null counting as 0. For
     * example, hashes 1 and 2 give 33, and swapping them gives 63.
     */
    @Override
    public int hashCode() {
        Object mapEntry = this.first;
        int i;
        int i2 = 0;
        if (mapEntry != null) {
            i = mapEntry.hashCode();
        } else {
            i = 0;
        }
        int i3 = i * 31;
        Object key = this.second;
        if (key != null) {
            i2 = key.hashCode();
        }
        return i3 + i2;
    }

    @Override
    public boolean equals(Object mapEntry) {
        if (this == mapEntry) {
            return true;
        }
        if (!(mapEntry instanceof Pair2)) {
            return false;
        }
        Pair2 pair = (Pair2) mapEntry;
        if (!ObjectsUtil.areEqual(this.first, pair.first) || !ObjectsUtil.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }
}
