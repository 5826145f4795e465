// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * What one commit changed in a collection: deletions (old indices), insertions and changes (new
 * indices), each ascending, also as ranges of consecutive indices.
 */
public class OrderedCollectionChangeSet {
    private final int[] deletions, insertions, changes;

    OrderedCollectionChangeSet(int[] deletions, int[] insertions, int[] changes) {
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    public int[] getDeletions() {
        return deletions.clone();
    }

    public int[] getInsertions() {
        return insertions.clone();
    }

    public int[] getChanges() {
        return changes.clone();
    }

    public Range[] getDeletionRanges() {
        return ranges(deletions);
    }

    public Range[] getInsertionRanges() {
        return ranges(insertions);
    }

    public Range[] getChangeRanges() {
        return ranges(changes);
    }

    /** Null: the in-memory store has no failing notifications. */
    public Throwable getError() {
        return null;
    }

    private static Range[] ranges(int[] indices) {
        List<Range> out = new ArrayList<>();
        for (int i = 0; i < indices.length; ) {
            int j = i + 1;
            while (j < indices.length && indices[j] == indices[j - 1] + 1) j++;
            out.add(new Range(indices[i], j - i));
            i = j;
        }
        return out.toArray(new Range[0]);
    }

    public static class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }
}
