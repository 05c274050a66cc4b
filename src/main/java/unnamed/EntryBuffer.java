/*
 * Records each added IndexRange's start index, end index and index array in parallel arrays of
 * fixed capacity. allocate must run first, and adding beyond capacity throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class EntryBuffer {

    public EntryBuffer() {
    }

    public final void allocate(int capacity) {
        count = 0;
        added = 0;
        xs = new int[capacity];
        ys = new int[capacity];
        extras = new int[capacity][];
    }

    public final void add(IndexRange range) {
        xs[count] = range.startIndex;
        ys[count] = range.endIndex;
        extras[count] = range.indices;
        ++count;
        ++added;
    }

    /**
     * Drops the arrays, so allocate is needed again before the next add.
     */
    public final void clear() {
        count = 0;
        added = 0;
        xs = null;
        ys = null;
        extras = null;
    }

    private int count = 0;

    private int added = 0;

    private int[] xs;

    private int[] ys;

    private int[][] extras;
}
