/*
 * A fixed-capacity stack that creates a new SpriteTable on each push without using its id. init
 * must come first, peek returns the newest entry or null, and pushing past capacity throws.
 */
package unnamed;

public final class ObjectStack {

    public ObjectStack() {
    }

    public final void init(int capacity) {
        items = new SpriteTable[capacity];
        count = 0;
    }

    public final void clear() {
        items = null;
        count = 0;
    }

    public final void push(int id) {
        items[count] = new SpriteTable();
        ++count;
    }

    public final SpriteTable peek() {
        if(count < 1) {
            return null;
        }
        return items[count - 1];
    }

    private SpriteTable[] items;

    private int count;
}
