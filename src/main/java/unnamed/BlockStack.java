/*
 * Keeps a fixed-size stack of ByteBlock objects; allocate must run before pushBlock, which appends
 * a new empty block, and peekBlock reads the newest.
 */
package unnamed;

public final class BlockStack {
    private ByteBlock[] blocks;
    private int blockCount;

    public final void allocate(int capacity) {
        this.blocks = new ByteBlock[capacity];
        this.blockCount = 0;
    }

    public final void release() {
        this.blocks = null;
        this.blockCount = 0;
    }

    public final void pushBlock(int ignored) {
        this.blocks[this.blockCount] = new ByteBlock();
        this.blockCount++;
    }

    public final ByteBlock peekBlock() {
        // Null when the stack is empty.
        return this.blockCount < 1 ? null : this.blocks[this.blockCount - 1];
    }

}
