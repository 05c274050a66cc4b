/*
 * A sprite that, once loaded, either waits hidden or starts on screen, then drifts left until its
 * right edge passes the camera and it deactivates. A pooled ship starts through moveTo, rises to z
 * 0 in ENTERING, then switches to LAND and moves faster. A non-pooled ship starts in ENTER and
 * moves only while on screen. posX and posY move together with the world coordinates x, y and z.
 */
package unnamed;

public final class Ship extends Sprite {

    public boolean pooled = false;
    private short[] shapeData;
    private static final int ENTERING = 101;
    private static final int ENTER = 100;
    private static final int LAND = 102;
    public int state = 0;

    public Ship(GameWorld world, int id) {
        super(world, id);
    }

    /**
     * Picks the starting state from pooled; load calls it last, after the config has been read.
     */
    public final void onEnd(Clock res) {
        if (pooled) {
            enter();
        } else {
            land();
        }
    }

    public final void onEvent(InputEvent event) {
    }

    public final void load(ConfigTable config, Clock res) {
        posX = config.getValue(10003);
        posY = config.getValue(10004);
        priority = config.getValue(10005);
        x = config.getValue(10008);
        y = config.getValue(10009);
        z = config.getValue(10010);
        hitWidth = config.getValue(10011);
        hitHeight = config.getValue(10012);
        zExtent = config.getValue(10013);
        setSize(config.getValue(10006), config.getValue(10007));
        typeId = config.getValue(10002);
        shapeData = config.getShorts(0);
        setup(res, config.getValue(10017), config.getValue(10002),
                shapeData.length, shapeData, config.getValue(10003),
                config.getValue(10004), (config.getValue(10014) == 1), config.getValue(10015));
        // A value equal to maxValue keeps the current pooled setting instead of being read as a
        // flag.
        if (config.getValue(1) == config.maxValue) {
            pooled = pooled;
        } else {
            pooled = config.getValue(1) == 1;
        }
        onEnd(res);
    }

    public final void update() {
        switch (state) {
            default:
                break;
            case ENTER:
                if (onScreen == true) {
                    shrink();
                }
                checkEscape();
                break;
            case LAND:
                shrinkMore();
                checkEscape();
                break;
            case ENTERING:
                rise();
                break;
        }
    }

    private void shrink() {
        posX -= 6;
        x -= 6;
    }

    private void shrinkMore() {
        posX -= 10;
        x -= 10;
    }

    /**
     * Raises z by 6 per tick, clamped at 0, where the state turns to LAND. From z -15 it goes -9,
     * -3, then 0 with LAND.
     */
    private void rise() {
        int dy = 6;
        if ((z + dy) >= 0) {
            dy = -z;
            setState(LAND);
        }
        posY += dy;
        z += dy;
    }

    /**
     * Only a change of state resets the animation, so repeating the current state keeps it
     * playing.
     */
    public final void setState(int flag) {
        if (state != flag) {
            state = flag;
            switch (state) {
                default:
                    break;
                case ENTER:
                    setAnim(2, 2);
                    break;
                case LAND:
                    setAnim(2, 2);
                    break;
                case ENTERING:
                    setAnim(0, 2);
                    break;
            }
        }
    }

    public final void enter() {
        active = false;
        setFrozen(true);
        clearFlags();
        setState(ENTERING);
        setAnim(0, 2);
    }

    /**
     * Sets the animation itself, because setState does nothing when the state is already ENTER.
     */
    public final void land() {
        active = true;
        setFrozen(false);
        setAnim(2, 2);
        setState(ENTER);
        setPriority(1);
    }

    public final void leave() {
        setFrozen(true);
        active = false;
        clearFlags();
    }

    /**
     * Leaves once the right edge, x + hitWidth, is left of cameraX.
     */
    private void checkEscape() {
        if ((x + hitWidth) < owner.cameraX) {
            leave();
        }
    }

    /**
     * posY takes both dy and dz, since the screen height combines ground y and height z; priority
     * shifts with dy.
     */
    public final void moveTo(int px, int py, int pz) {
        int dx = px - x;
        int dy = py - y;
        int dz = pz - z;
        posX += dx;
        posY += (dy + dz);
        priority += dy;
        x += dx;
        y += dy;
        z += dz;
        setFrozen(false);
        active = true;
        setPriority(1);
        setState(ENTERING);
        setAnim(0, 2);
    }

    /**
     * The panel is drawn first so the sprite appears over it.
     */
    public final void draw(Painter g) {
        GameConfig.drawPanel(g, x, y, hitWidth, hitHeight,
                owner.cameraX, owner.cameraY,
                0);
        super.draw(g);
    }

}
