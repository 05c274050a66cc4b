/*
 * Base of the world objects: subclasses read their data in load, act in update and react in
 * onEvent. setup builds animation players from a Clock and setAnim picks the current one. tick
 * calls update only while the flags from setPriority are nonzero. update(camX, camY, ...) records
 * the camera and decides onScreen, which draw then uses.
 */
package unnamed;

public abstract class Sprite {
    public int id;
    public Stage owner;
    public int kind;
    public int typeId;
    public int posX;
    public int posY;
    public int priority;
    public int width;
    public int height;
    public int x;
    public int y;
    public int z;
    public int hitWidth;
    public int hitHeight;
    public int zExtent;
    public int originX;
    public int originY;
    public int phase;
    public boolean visible = true;
    public boolean paused;
    public boolean ignoresPairs;
    public boolean locked;
    public boolean active;
    private AnimationPlayer[] frames;
    private AnimationPlayer current;
    private boolean drawable;
    public boolean onScreen;
    private int flags;

    public Sprite(GameWorld world, int id) {
        this.id = id;
    }

    public abstract void load(ConfigTable config, Clock clock);

    public abstract void update();

    public abstract void onEvent(InputEvent event);

    public final void setup(Clock clock, int kind, int anim, int count, short[] frameIds,
                            int x, int y, boolean drawable, int mode) {
        // Without a clock or with no frames, no players are built, and kind, position and
        // animation stay unchanged.
        if (clock == null || count <= 0) {
            return;
        }
        frames = new AnimationPlayer[count];
        for (int i = 0; i < frameIds.length; i++) {
            // An id of -1 leaves the slot empty, and setAnim must not pick such a slot.
            if (frameIds[i] != -1) {
                frames[i] = clock.loadAnimation(this, frameIds[i]);
            } else {
                frames[i] = null;
            }
        }
        this.kind = kind;
        this.posX = x;
        this.posY = y;
        this.drawable = drawable;
        setAnim(anim, mode);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setAnim(int anim, int mode) {
        current = frames[anim];
        // phase doubles as the animation index, so subclasses keeping their state in phase must
        // set it after calling this.
        phase = anim;
        switch (mode) {
            // Mode 0 restarts at frame 0 and sets locked without changing looping; modes other
            // than 0 to 2 change only current and phase.
            case 0:
                current.setFrame(0);
                locked = true;
                break;
            case 1:
                locked = false;
                current.setFrame(0);
                current.setLooping(false);
                break;
            case 2:
                locked = false;
                current.setFrame(0);
                current.setLooping(true);
                break;
        }
    }

    public final boolean isFinished() {
        return current != null && current.isLast();
    }

    public final void setPriority(int flags) {
        this.flags = flags;
    }

    public final void clearFlags() {
        flags = 0;
    }

    // the per-frame step: only while setPriority has put the sprite in play (clearFlags takes it out)
    public final void tick() {
        if (flags != 0) {
            update();
        }
    }

    public final void setFrozen(boolean frozen) {
        paused = frozen;
        visible = !frozen;
    }

    public final void setEnabled(boolean enabled) {
        if (enabled) {
            owner.attach(this);
        } else {
            owner.detach(this);
        }
    }

    public void update(int camX, int camY, int screenW, int screenH) {
        originX = camX;
        originY = camY;
        // posX/posY is the bottom centre. With width 20 and camX 0, posX 5 gives left -5 and stays
        // on screen, while posX -15 gives a right edge of -5 and is off screen.
        int left = posX - (width / 2) - camX;
        int top = posY - height - camY;
        onScreen = !(screenH < top || 0 > top + height || screenW < left || 0 > left + width);
    }

    public void draw(Painter painter) {
        if (current != null && onScreen) {
            if (drawable) {
                // Uses the camera saved by the last update(camX, ...), which has to run before
                // draw.
                current.draw(painter, posX - originX, posY - originY, 0);
            }
            // Frames advance even when drawable is false, but not while the sprite is off screen.
            current.advance();
        }
    }

    public void dispose() {
        frames = null;
        current = null;
    }
}
