package unnamed;

public final class PlayerActor extends Sprite {
    public boolean looping;
    private short[] frames;

    public PlayerActor(GameWorld world, int id) {
        super(world, id);
    }

    public final void load(ConfigTable config, Clock clock) {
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
        setup(clock, config.getValue(10017), config.getValue(10002), frames.length, frames, config.getValue(10003), config.getValue(10004), config.getValue(10014) == 1, config.getValue(10015));
        if (config.getValue(1) != config.maxValue) {
            looping = config.getValue(1) == 1;
        }
        if (looping) {
            park();
        } else {
            active = true;
            setPriority(1);
            setState(102);
        }
    }

    // The state lives in the base phase: the hero takes no hit from a kind 23 sprite in state 100.
    public final void update() {
        switch (phase) {
            case 100:
                if (isFinished()) {
                    park();
                }
                break;
            case 101:
                drop();
                break;
            case 102:
                posX -= 6;
                x -= 6;
                if (x + hitWidth < owner.cameraX) {
                    park();
                }
                break;
        }
    }

    // 105/2: destroyed by the shielded hero, which strikes the pursuer (kind 7) with it (109/0); 105/3: it hit the hero.
    public final void onEvent(InputEvent event) {
        if (event.message.offsetX == 105) {
            switch (event.message.offsetY) {
                case 2:
                    for (int i = 0; i < owner.spriteCount; i++) {
                        if (owner.sprites[i].kind == 7 && phase != 100) {
                            EventQueue.post(0, 4, new Message2(109, 0), 0, 0, null, this, owner.sprites[i]);
                        }
                    }
                case 3:
                    if (phase != 100) {
                        setState(100);
                    }
                    break;
            }
        }
    }

    private void setState(int state) {
        switch (state) {
            case 100:
                setAnim(frames.length > 1 ? 1 : 0, 1);
                break;
            case 101:
            case 102:
                setAnim(0, 2);
                break;
        }
        phase = state;
    }

    private void drop() {
        int step = 6;
        if (z + step >= 0) {
            step = -z;
            setState(102);
        }
        posY += step;
        z += step;
    }

    private void park() {
        setFrozen(true);
        active = false;
        clearFlags();
        phase = 0;
    }

    public final void teleportTo(int px, int py, int pz) {
        int dx = px - x;
        int dy = py - y;
        int dz = pz - z;
        posX += dx;
        posY += dy + dz;
        priority += dy;
        x += dx;
        y += dy;
        z += dz;
        setFrozen(false);
        active = true;
        setPriority(1);
        setState(101);
    }

    public final void draw(Painter painter) {
        GameConfig.drawPanel(painter, x, y, hitWidth, hitHeight, owner.cameraX, owner.cameraY, 0);
        super.draw(painter);
    }
}
