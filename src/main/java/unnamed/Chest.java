/*
 * A pooled falling object. load places it from a ConfigTable and then either parks it or puts it
 * in play at rest. teleportTo drops it in at a world point, and update lets it fall until z is 0,
 * then parks it once its right edge has passed left of the camera.
 */
package unnamed;

// The thrown hazard of kind 24; PlayerActor (kinds 20 and 23) extends it. `active` is the pooled flag that
// LevelLoader reads; the sprite's own in-play flag is Sprite.active.
public class Chest extends Sprite {
    public boolean active;
    short[] frames;

    public Chest(GameWorld world, int id) {
        super(world, id);
    }

    public void load(ConfigTable config, Clock clock) {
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
        frames = config.getShorts(0);
        // setup calls setAnim, which overwrites phase, so the park or setState below must follow
        // it.
        setup(clock, config.getValue(10017), config.getValue(10002), frames.length, frames, config.getValue(10003), config.getValue(10004), config.getValue(10014) == 1, config.getValue(10015));
        // When key 1 holds the table's maxValue, active keeps its current value.
        if (config.getValue(1) != config.maxValue) {
            active = config.getValue(1) == 1;
        }
        if (active) {
            park();
        } else {
            super.active = true;
            setPriority(1);
            setState(102);
        }
    }

    public void update() {
        switch (phase) {
            case 101:
                drop();
                break;
            case 102:
                if (x + hitWidth < owner.cameraX) {
                    park();
                }
                break;
        }
    }

    public void onEvent(InputEvent event) {
    }

    void setState(int state) {
        phase = state;
    }

    private void drop() {
        int step = 6;
        // The last step is cut to -z so z lands exactly on 0; from z = -10 the steps are 6, then
        // 4.
        if (z + step >= 0) {
            step = -z;
            setState(102);
        }
        posY += step;
        z += step;
    }

    /**
     * Takes the sprite out of play: it is hidden and paused, and with its flags cleared
     * Sprite.tick no longer calls update.
     */
    final void park() {
        setFrozen(true);
        super.active = false;
        clearFlags();
        phase = 0;
    }

    public final void teleportTo(int px, int py, int pz) {
        int dx = px - x;
        int dy = py - y;
        int dz = pz - z;
        posX += dx;
        // Screen y combines depth y and height z. Moving from (10, 20, 0) to (30, 25, -12) shifts
        // posX by 20, posY by -7 and priority by 5.
        posY += dy + dz;
        priority += dy;
        x += dx;
        y += dy;
        z += dz;
        setFrozen(false);
        super.active = true;
        setPriority(1);
        // setAnim resets phase to 0, so setState(101) has to come after it.
        setAnim(0, 2);
        setState(101);
    }

    public final void draw(Painter painter) {
        GameConfig.drawPanel(painter, x, y, hitWidth, hitHeight, owner.cameraX, owner.cameraY, 0);
        super.draw(painter);
    }
}
