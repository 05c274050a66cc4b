package unnamed;

public final class IdNodeStack {
    private Stage[] nodes;
    private int size;
    private int capacity;

    public final void allocate(int capacity) {
        this.nodes = new Stage[capacity];
        this.size = 0;
        this.capacity = capacity;
    }

    public final void release() {
        this.nodes = null;
        this.size = 0;
        this.capacity = 0;
    }

    public final void pushNode(int nodeId) {
        this.nodes[this.size] = new Stage();
        this.nodes[this.size].levelId = nodeId;
        this.size++;
    }

    public final Stage peekNode() {
        return this.size < 1 ? null : this.nodes[this.size - 1];
    }

    public final Stage findChild(int nodeId) {
        Stage found = null;

        for(int i = 0; i < this.size; ++i) {
            if (this.nodes[i].levelId == nodeId) {
                found = this.nodes[i];
                break;
            }
        }

        // Null when no pushed Stage has that id; with duplicates the earliest wins.
        return found;
    }
}
