package unnamed;

/**
 * Keeps per-entry animation state in parallel arrays indexed by slot, which allocate sizes and
 * clear drops. add appends an entry but stores only its id; loadFrames, setSize and setPriority
 * fill the rest for an index. Each frame updateVisibility computes screen positions and gathers
 * on-screen entries into drawOrder sorted by priority, and drawAll then draws and advances them in
 * that order.
 */
public final class SpriteTable {
    private AnimationPlayer[][] frames;
    private AnimationPlayer[] activeFrames;
    private int nextIndex;
    private int size;
    private int[] animIndex;
    /**
     * World point of each entry, used as the bottom-centre of its box; drawPos and topLeft are
     * screen coordinates recomputed from it.
     */
    private int[][] anchors;
    private int[][] drawPos;
    private int[][] topLeft;
    private int[][] sizes;
    private int[] sortKeys;
    private boolean[] drawable;
    private boolean[] paused;
    private int[] ids;
    private int[] layers;
    private boolean[] onScreen;
    private byte[] alphas;
    /**
     * Indices of visible entries in paint order, -1 past visibleCount.
     */
    private int[] drawOrder;
    private int visibleCount;

    /**
     * Must run before any other method; capacity bounds how many times add may be called.
     */
    public final void allocate(int capacity) {
        nextIndex = 0;
        size = 0;
        frames = new AnimationPlayer[capacity][];
        activeFrames = new AnimationPlayer[capacity];
        ids = new int[capacity];
        layers = new int[capacity];
        animIndex = new int[capacity];
        anchors = new int[capacity][2];
        drawPos = new int[capacity][2];
        topLeft = new int[capacity][2];
        sizes = new int[capacity][2];
        sortKeys = new int[capacity];
        drawable = new boolean[capacity];
        paused = new boolean[capacity];
        onScreen = new boolean[capacity];
        alphas = new byte[capacity];
        drawOrder = new int[capacity];
    }

    public final void clear() {
        nextIndex = 0;
        size = 0;
        frames = null;
        activeFrames = null;
        ids = null;
        layers = null;
        animIndex = null;
        anchors = null;
        drawPos = null;
        topLeft = null;
        sizes = null;
        sortKeys = null;
        drawable = null;
        paused = null;
        onScreen = null;
        alphas = null;
        drawOrder = null;
    }

    public final void add(FrameRecord record) {
        ids[nextIndex] = record.id;
        nextIndex++;
        size++;
    }

    public final int indexOfId(int id) {
        int result = -1;
        // Does not stop at a match, so with duplicate ids the last one wins; -1 when none matches.
        for (int i = 0; i < size; i++) {
            if (ids[i] == id) {
                result = i;
            }
        }
        return result;
    }

    public final void setPriority(int index, int priority) {
        sortKeys[index] = priority;
    }

    public final boolean loadFrames(int index, Clock mapData, int layer,
                                    int anim, int state, short[] frameIds,
                                    int scrollX, int scrollY, boolean drawable, int mode) {
        // Returns false and leaves the slot untouched when there is no source or no animation
        // count.
        if (mapData == null) {
            return false;
        }
        if (state <= 0) {
            return false;
        }

        // frameIds must not be longer than state; an id of -1 leaves that entry null so it draws
        // nothing.
        frames[index] = new AnimationPlayer[state];
        for (int i = 0; i < frameIds.length; i++) {
            if (frameIds[i] != -1) {
                frames[index][i] = mapData.loadAnimation(null, frameIds[i]);
            } else {
                frames[index][i] = null;
            }
        }

        animIndex[index] = anim;
        anchors[index][0] = scrollX;
        anchors[index][1] = scrollY;
        this.drawable[index] = drawable;
        layers[index] = layer;

        // anim must be below state.
        return setAnimation(index, animIndex[index], mode);
    }

    public final boolean setAnimation(int index, int anim, int mode) {
        activeFrames[index] = frames[index][anim];
        animIndex[index] = anim;

        // Mode 0 rewinds and marks paused, 1 plays once, 2 loops, and other modes only switch the
        // animation; the result is true in every case.
        switch (mode) {
            case 0:
                if (activeFrames[index] != null) activeFrames[index].setFrame(0);
                setPaused(index, true);
                break;
            case 1:
                setPaused(index, false);
                restart(index, false);
                break;
            case 2:
                setPaused(index, false);
                restart(index, true);
                break;
        }

        return true;
    }

    public final void restart(int index, boolean loop) {
        if (activeFrames[index] != null) activeFrames[index].setFrame(0);
        setPlaying(index, loop);
    }

    public final void setPlaying(int index, boolean enable) {
        if (activeFrames[index] != null) {
            activeFrames[index].setLooping(enable);
        }
    }

    public final void setPaused(int index, boolean value) {
        paused[index] = value;
    }

    public final boolean isPaused(int index) {
        return paused[index];
    }

    public final void updatePosition(int index, int offsetX, int offsetY, int screenW, int screenH) {
        // Worked example: anchor (100, 200), size (40, 60) and offset (80, 0) give top-left (0,
        // 140) and draw point (20, 200).
        topLeft[index][0] = anchors[index][0] - (sizes[index][0] / 2) - offsetX;
        topLeft[index][1] = anchors[index][1] - sizes[index][1] - offsetY;
        drawPos[index][0] = anchors[index][0] - offsetX;
        drawPos[index][1] = anchors[index][1] - offsetY;

        // Counts as visible unless the box lies wholly outside 0..screenW by 0..screenH, so a box
        // touching an edge is still on screen.
        if (0 + screenH < topLeft[index][1] ||
            0 > topLeft[index][1] + sizes[index][1] ||
            0 + screenW < topLeft[index][0] ||
            0 > (topLeft[index][0] + sizes[index][0])) {
            onScreen[index] = false;
        } else {
            onScreen[index] = true;
        }
    }

    public final boolean isVisible(int index) {
        return onScreen[index];
    }

    public final void setAlpha(int index, byte value) {
        alphas[index] = value;
    }

    public final void drawAll(Painter painter) {
        for (int i = 0; i < visibleCount; i++) {
            // drawOrder is valid only after updateVisibility for the current offsets.
            drawEntry(drawOrder[i], painter, 0);
        }
    }

    public final void drawEntry(int index, Painter painter, int mode) {
        int flags = 0;
        switch (mode) {
            case 0:
                flags = 0;
                break;
            case 1:
                flags = 1;
                break;
            case 2:
                flags = 2;
                break;
        }

        // Non-drawable entries still advance while on screen, keeping their animation in step;
        // off-screen entries do not advance.
        if (activeFrames[index] != null && onScreen[index] && drawable[index]) {
            activeFrames[index].draw(painter, drawPos[index][0], drawPos[index][1], flags);
            activeFrames[index].advance();
        } else if (activeFrames[index] != null && onScreen[index] && !drawable[index]) {
            activeFrames[index].advance();
        }
    }

    public final void setSize(int index, int width, int height) {
        sizes[index][0] = width;
        sizes[index][1] = height;
    }

    public final void updateVisibility(int offsetX, int offsetY, int screenW, int screenH) {
        clearOrder();
        int next = 0;
        for (int i = 0; i < size; i++) {
            updatePosition(i, offsetX, offsetY, screenW, screenH);
            if (isVisible(i)) {
                drawOrder[next] = i;
                next++;
                visibleCount++;
            }
        }
        sortVisible();
    }

    private void clearOrder() {
        for (int i = 0; i < drawOrder.length; i++) {
            drawOrder[i] = -1;
            visibleCount = 0;
        }
    }

    private void sortVisible() {
        // Ascending by sortKeys, so the lowest key is drawn first and lies underneath; entries
        // with equal keys may swap order.
        for (int i = 0; i < visibleCount - 1; i++) {
            for (int j = i + 1; j < visibleCount; j++) {
                if (sortKeys[drawOrder[i]] > sortKeys[drawOrder[j]]) {
                    int temp = drawOrder[i];
                    drawOrder[i] = drawOrder[j];
                    drawOrder[j] = temp;
                }
            }
        }
    }
}
