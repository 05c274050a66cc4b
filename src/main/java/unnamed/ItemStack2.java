/*
 * A fixed-size stack of Overlay objects: allocate sets the capacity and empties it, push places a
 * new Overlay on top, and peek returns the top one or null when empty.
 */
package unnamed;

public final class ItemStack2 {
    private Overlay[] items;
    private int top;

    public final void allocate(int size) {
        this.items = new Overlay[size];
        this.top = 0;
    }

    public final void clear() {
        this.items = null;
        this.top = 0;
    }

    public final void push(int id) {
        this.items[this.top] = new Overlay();
        this.top++;
    }

    public final Overlay peek() {
        if (this.top < 1) {
            return null;
        }
        return this.items[this.top - 1];
    }
}
