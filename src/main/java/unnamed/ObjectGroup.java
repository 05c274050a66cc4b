package unnamed;

public class ObjectGroup {

    public int index;
    /**
     * Created lazily with room for ten; handlerCursor and handlerCount always move together.
     */
    private Sprite[] handlers;
    private int handlerCursor = 0;
    private int handlerCount = 0;

    public GameWorld owner;

    public boolean active = true;
    public boolean selected = false;

    /**
     * Size given to allocate; dispatchEvent loops to this value rather than to addedCount.
     */
    public int capacity = 0;
    public int addedCount = 0;

    public Stage[] nodes;

    private int nextIndex;

    public void allocate(int capacity) {
        addedCount = 0;
        nextIndex = 0;
        this.capacity = capacity;
        nodes = new Stage[capacity];
    }

    public void handleEvent(InputEvent e) {
    }

    public final void release() {
        // Any exception raised while disposing is caught and printed, ending the release at that
        // point.
        try {
            active = false;
            selected = false;
            if (nodes != null) {
                for (int i = 0; i < nodes.length; i++) {
                    if (nodes[i] != null) {
                        nodes[i].dispose();
                        nodes[i] = null;
                    }
                }
                // Counters reset only when nodes existed; a later call finds nodes null and only
                // clears the flags.
                capacity = 0;
                addedCount = 0;
                nextIndex = 0;
                nodes = null;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("e= ").append(e.toString()).toString());
        }
    }

    public final void addNode(Stage node) {
        // Callers must add at most capacity nodes; one more goes past the end of the array.
        nodes[nextIndex] = node;
        node.background = this;
        nextIndex++;
        addedCount++;
    }

    public final void setSelected(boolean selected) {
        // Selecting makes this the owner's player; deselecting clears player only if it still
        // points here, so another group's selection is kept.
        if (selected) {
            owner.player = this;
        } else if (owner.player == this) {
            owner.player = null;
        }

        this.selected = selected;
    }

    public void draw(Painter painter) {
        if (this.active && this.nodes != null) {
            // Walks the whole array, so every slot must be filled by addNode before drawing.
            for (int i = 0; i < this.nodes.length; ++i) {
                this.nodes[i].draw(painter);
            }
        }
    }

    public void sendPressed(int key) {
        // A press is sent as type 0 and a release as type 1.
        this.sendEvent(key, 0);
    }

    public void sendReleased(int key) {
        this.sendEvent(key, 1);
    }

    public final Stage findNodeById(int id) {
        if (this.nodes != null) {
            for (int i = 0; i < this.nodes.length; ++i) {
                if (((Stage) this.nodes[i]).levelId == id) {
                    return this.nodes[i];
                }
            }
        }

        return null;
    }

    public void tick() {
        // preUpdate runs first, giving subclasses a hook before each node updates.
        this.preUpdate();

        for (int i = 0; i < this.nodes.length; ++i) {
            this.nodes[i].update();
        }

    }

    public void preUpdate() {
    }

    public final void dispatchEvent(InputEvent event) {
        for (int i = 0; i < this.capacity; ++i) {
            this.nodes[i].dispatchEvent(event);
        }

    }

    public final Sprite findChild(int id) {
        Sprite found = null;

        // The loop body is empty because the condition both searches and tests; it stops at the
        // first node whose findSprite returns non-null.
        for (int i = 0; i < this.nodes.length && (found = this.nodes[i].findSprite(id)) == null; ++i) {
        }

        return found;
    }

    public final void addHandler(Sprite handler) {
        if (this.handlers == null) {
            this.handlers = new Sprite[10];
        }

        // No more than ten handlers fit, as the array never grows.
        handlers[handlerCursor] = handler;
        handlerCursor++;
        handlerCount++;
    }

    public final void removeHandler(Sprite handler) {
        int found = -1;

        int i;
        for (i = 0; i < this.handlerCount; ++i) {
            if (this.handlers[i] == handler) {
                found = i;
                break;
            }
        }

        if (found != -1) {
            // Shifts later handlers down one slot and nulls the last used one, keeping order:
            // removing B from A, B, C leaves A, C, null. A handler not present changes nothing.
            for (i = found; i < this.handlerCount; ++i) {
                this.handlers[i] = i + 1 < this.handlerCount ? this.handlers[i + 1] : null;
            }

            this.handlerCursor--;
            this.handlerCount--;
        }
    }

    public final void sendEvent(int key, int type) {
        if (this.handlerCount != 0) {
            for (int i = 0; i < this.handlerCount; ++i) {
                // Each handler gets its own new InputEvent wrapping a Message2 built from type and
                // key, with this group among its arguments.
                this.handlers[i].onEvent(new InputEvent(0, new Message2(type, key), 0, 0, this, null, null));
            }

        }
    }
}
