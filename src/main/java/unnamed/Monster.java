/*
 * Drives a sprite through numbered phases 100–105. load places it from a config table and, based
 * on the pooled flag, enters through startDying (frozen, phase 101) or startWalking (phase 105 for
 * kind 22, else 104). Each update runs the current phase's movement, shifting the draw anchor
 * (posX, posY, priority) and the collision box (x, y, z) together, then the checks that call stop.
 * turn moves phase 101 on to 102, and an event with offsetX 105 and offsetY 1 forces phase 103.
 * setPhase is the one place that picks the animation for a phase.
 */
package unnamed;

public final class Monster extends Sprite {

    public Monster(GameWorld gameWorld, int id) {
        super(gameWorld, id);
        phase = 0;
        pooled = false;
    }

    public final void load(ConfigTable configTable, Clock resources) {
        posX = configTable.getValue(10003);
        posY = configTable.getValue(10004);
        priority = configTable.getValue(10005);
        x = configTable.getValue(10008);
        y = configTable.getValue(10009);
        z = configTable.getValue(10010);
        hitWidth = configTable.getValue(10011);
        hitHeight = configTable.getValue(10012);
        zExtent = configTable.getValue(10013);
        setSize(configTable.getValue(10006), configTable.getValue(10007));
        typeId = configTable.getValue(10002);
        frames = configTable.getShorts(0);
        setup(resources, configTable.getValue(10017), configTable.getValue(10002), frames.length, frames, configTable.getValue(10003), configTable.getValue(10004), configTable.getValue(10014) == 1, configTable.getValue(10015));
        // When key 1 equals the table's maxValue, pooled keeps its current value, which is false
        // from the constructor unless set elsewhere. Otherwise pooled is true only when key 1 is
        // 1.
        if(configTable.getValue(1) == configTable.maxValue) {
            pooled = pooled;
        } else {
            pooled = configTable.getValue(1) == 1;
        }
        enter(resources);
    }

    public final void enter(Clock resources) {
        if(pooled) {
            startDying();
        } else {
            startWalking();
        }
    }

    public final void update() {
        switch(phase) {
            // Phase 100 and any unlisted phase leave the sprite where it is.
            default:
                break;

            case 101: // 'e'
                turn();
                break;

            case 104: // 'h'
                advance();
                checkOffscreen();
                break;

            case 103: // 'g'
                walk();
                break;

            case 102: // 'f'
                checkFall();
                checkEdge();
                break;

            case 105: // 'i'
                // Kind 22 drifts left only while on screen, but the camera-edge check runs every
                // frame.
                if(onScreen) {
                    jumpBack();
                }
                checkEdge();
                break;

            case 100: // 'd'
                break;
        }
    }

    public final void onEvent(InputEvent event) {
        switch(event.message.offsetX) {
            case 2: // '\002'
                break;

            case 105: // 'i'
                switch(event.message.offsetY) {
                    case 1: // '\001'
                        if(phase != 103) {
                            setPhase(103);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Phase 103 holds position until the current animation finishes, then removes the sprite.
     */
    private void walk() {
        if(isFinished()) {
            stop();
        }
    }

    /**
     * In phase 102, kind 22 slides left 7 per frame and every other kind falls 6 per frame, as in
     * phase 104.
     */
    private void checkFall() {
        if(kind == 22) {
            posX -= 7;
            x -= 7;
        } else {
            advance();
        }
    }

    private void jumpBack() {
        posX -= 3;
        x -= 3;
    }

    /**
     * posY, priority and the box top all move down 6, so priority keeps its offset from posY.
     */
    private void advance() {
        posY += 6;
        priority += 6;
        y += 6;
    }

    /**
     * z rises toward 0 by 6 and lands on it exactly. From -20 the values are -14, -8 and -2, then
     * a step of 2 gives 0 and switches to phase 102. posY moves by the same step.
     */
    private void turn() {
        int step = 6;
        if(z + 6 >= 0) {
            step = -z;
            setPhase(102);
        }
        posY += step;
        z += step;
    }

    /**
     * The panel is drawn over the collision box, offset by the owner's camera, before the base
     * sprite draws.
     */
    public final void draw(Painter painter) {
        GameConfig.drawPanel(painter, x, y, hitWidth, hitHeight, owner.cameraX, owner.cameraY, 0);
        super.draw(painter);
    }

    /**
     * Returns early on the current phase, so repeated calls don't restart the animation. Kind 22
     * uses animation 1 or 0 where other kinds use 2.
     */
    public final void setPhase(int newPhase) {
        if(phase != newPhase) {
            phase = newPhase;
            switch(phase) {
                case 102: // 'f'
                    if(kind == 22) {
                        setAnim(1, 2);
                    } else {
                        setAnim(2, 2);
                    }
                break;

                case 103: // 'g'
                    setAnim(3, 1);
                    break;

                case 104: // 'h'
                    setAnim(2, 2);
                    break;

                case 105: // 'i'
                    setAnim(1, 2);
                    break;

                case 101: // 'e'
                    if(kind == 22) {
                        setAnim(0, 0);
                    } else {
                        setAnim(2, 0);
                    }
                    break;

                case 100: // 'd'
                    if(kind == 22) {
                        setAnim(0, 0);
                    } else {
                        setAnim(2, 0);
                    }
                break;
            }
        }
    }

    public final void startDying() {
        active = false;
        setFrozen(true);
        clearFlags();
        setPhase(101);
    }

    public final void startWalking() {
        active = true;
        setFrozen(false);
        setPriority(1);
        if(kind == 22) {
            setPhase(105);
        } else {
            setPhase(104);
        }
    }

    public final void stop() {
        setFrozen(true);
        active = false;
        clearFlags();
    }

    private void checkEdge() {
        // The box's right edge is x + hitWidth, so this fires once the box lies fully left of
        // cameraX.
        if(x + hitWidth < owner.cameraX) {
            stop();
        }
    }

    private void checkOffscreen() {
        if(y > GameConfig.getPanelHeight()) {
            stop();
        }
    }

    /**
     * Moves the box to the new left, top and depth, and shifts the anchor by the same deltas. From
     * x 10, y 20, z -5 to (30, 25, 0): posX +20, posY +10 (top plus depth change), priority +5.
     */
    public final void teleport(int newLeft, int newTop, int newDepth) {
        int dx = newLeft - x;
        int dy = newTop - y;
        int dDepth = newDepth - z;
        posX += dx;
        posY = posY + dy + dDepth;
        priority += dy;
        x += dx;
        y += dy;
        z += dDepth;
        setFrozen(false);
        active = true;
        setPriority(1);
        // setPhase gives non-22 kinds animation (2, 0) and does nothing if the phase is already
        // 101. The setAnim call after it leaves animation (0, 0) for every kind.
        setPhase(101);
        setAnim(0, 0);
    }

    public boolean pooled;

    /**
     * Stays 0 from the constructor, which matches no case, so update does nothing until enter
     * runs.
     */
    public int phase;

    private short[] frames;
}
