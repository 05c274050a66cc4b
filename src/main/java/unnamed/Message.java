/*
 * Keeps up to a fixed number of frame records in parallel arrays indexed by insertion order, and
 * finds which stored rectangles overlap a query rectangle. Call allocate first to size the arrays,
 * then add records, then queryHits; release drops every array.
 */
package unnamed;

public final class Message {

    private short[][] boundsB;
    private short[][] boundsA;
    private int[][] rects;
    public short[][] shapes;
    public int[] frames = null;
    private int[] times;
    private int capacity;
    private int writeIndex;
    private int size;
    private int[] hitIndices;
    private int hitCount;

    /**
     * Sizes every parallel array to n and resets all counters, so records from an earlier
     * allocation are discarded.
     */
    public final void allocate(int n) {
        boundsA = new short[n][2];
        boundsB = new short[n][2];
        rects = new int[n][4];
        shapes = new short[n][];
        frames = new int[n];
        times = new int[n];
        hitIndices = new int[n];
        capacity = n;
        writeIndex = 0;
        size = 0;
        hitCount = 0;
    }

    /**
     * Stores the frame's arrays by reference at writeIndex; both counters advance together, so
     * callers must add at most the capacity given to allocate.
     */
    public final void add(FrameData frame) {
        boundsA[writeIndex] = frame.indices;
        boundsB[writeIndex] = frame.weights;
        rects[writeIndex] = frame.offsets;
        shapes[writeIndex] = frame.flags;
        frames[writeIndex] = frame.frameCount;
        times[writeIndex] = frame.frameSize;
        writeIndex++;
        size++;
    }

    /**
     * Collects into {@link #hitIndices} the indices of all entries whose
     * rectangle intersects the given rectangle.
     */
    public final void queryHits(int screenX, int screenY, int screenW, int screenH) {
        // Results are rebuilt on every query: hitIndices holds matching record indices in
        // ascending order, and only the first hitCount entries are valid.
        hitIndices = new int[capacity];
        hitCount = 0;
        for (int i = 0; i < size; i++) {
            if (CollisionTest.overlaps(screenX, screenY, screenW, screenH,
                    rects[i][0], rects[i][1], rects[i][2], rects[i][3])) {
                hitIndices[hitCount] = i;
                hitCount++;
            }
        }
    }

    public final void release() {
        boundsA = null;
        boundsB = null;
        rects = null;
        shapes = null;
        frames = null;
        times = null;
        hitIndices = null;
        capacity = 0;
        writeIndex = 0;
        size = 0;
        hitCount = 0;
    }
}
