/*
 * A fixed-size stack of Controllers, each created by add with the given id. init must run before
 * add, and peek returns the newest entry or null when empty.
 */
package unnamed;

public final class EntryTable {

    public EntryTable() {
    }

    public final void init(int size) {
        items = new Controller[size];
        top = 0;
        capacity = size;
    }

    public final void clear() {
        items = null;
        top = 0;
        capacity = 0;
    }

    public final void add(int id) {
        items[top] = new Controller();
        items[top].id = id;
        ++top;
    }

    public final Controller peek() {
        if(top < 1) {
            return null;
        }
        return items[top - 1];
    }

    /**
     * Scans from the oldest entry, so among duplicate ids the first added wins. Returns null when
     * no entry matches.
     */
    public final Controller findById(int id) {
        Controller found = null;
        int index = 0;
        while(index < top) {
            if(items[index].id == id) {
                found = items[index];
                break;
            }
            ++index;
        }
        return found;
    }

    private Controller[] items;

    private int top;

    private int capacity;
}
