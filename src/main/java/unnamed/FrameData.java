/*
 * Public mutable holder for four arrays and two counts, all replaced together by set.
 */
package unnamed;

public final class FrameData {

    public short[] indices;
    public short[] weights;
    public int[] offsets;
    public short[] flags;

    public int frameCount;
    public int frameSize;

    /**
     * Keeps the caller's array references without copying, so later writes to them show through
     * here.
     */
    public final void set(short[] indices, short[] weights, int[] offsets, short[] flags, int frameCount, int frameSize) {
        this.indices = indices;
        this.weights = weights;
        this.offsets = offsets;
        this.flags = flags;
        this.frameCount = frameCount;
        this.frameSize = frameSize;
    }
}
