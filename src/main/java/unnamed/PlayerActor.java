package unnamed;

// The thrown hazard of kinds 20 and 23: a Chest that also rolls left and plays a hit animation before it is parked.
public final class PlayerActor extends Chest {
    public boolean pooled;

    public PlayerActor(GameWorld world, int id) {
        super(world, id);
    }

    public final void load(ConfigTable config, Clock clock) {
        super.load(config, clock);
        pooled = active;
    }

    // The state lives in the base phase: the hero takes no hit from a kind 23 sprite in state 100.
    public final void update() {
        if (phase == 100 && isFinished()) {
            park();
        }
        if (phase == 102) {
            posX -= 6;
            x -= 6;
        }
        super.update();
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

    final void setState(int state) {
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
}
