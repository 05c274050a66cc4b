/*
 * Fixed-capacity stack of EntryBuffer objects: reserve must precede push, push ignores its
 * argument and stores a new buffer, and peek returns null when empty.
 */
package unnamed;

public final class ArrayStack {

    private EntryBuffer[] items;
    private int size;

    public final void reserve(int capacity) {
        items = new EntryBuffer[capacity];
        size = 0;
    }

    public final void clear() {
        items = null;
        size = 0;
    }

    public final void push(int any) {
        items[size] = new EntryBuffer();
        ++size;
    }

    public final EntryBuffer peek() {
        if (size < 1) {
            return null;
        } else {
            return items[size - 1];
        }
    }

}
