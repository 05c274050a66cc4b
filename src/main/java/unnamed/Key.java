/*
 * Drives one sprite through a small state machine: loadState reads position, size and animation
 * from a config table and calls begin, which picks the first state from pooled and the game
 * mode. Each update call then acts on the state and, in state 104, on kind, while onEvent switches
 * to state 103 when a kind 5 or 31 target is reported. Finished actions go through finishAction,
 * which freezes the sprite, deactivates it and stops its motion.
 */
package unnamed;

public final class Key extends Sprite {

    public boolean pooled;
    private int delay;
    private short[] frameData;

    private int dirX;
    private int dirY;
    public int state;

    public Key(GameWorld w, int id) {
        super(w, id);
        this.pooled = false;
        this.delay = 0;
        this.dirX = -1;
        this.dirY = -1;
        this.state = 0;
    }

    /**
     * Every field comes from its own config key; shorts array 0 supplies the animation frames and
     * its length is the frame count given to configure.
     */
    public final void load(ConfigTable config, Clock clock) {
        this.posX = config.getValue(10003);
        this.posY = config.getValue(10004);
        this.priority = config.getValue(10005);
        this.x = config.getValue(10008);
        this.y = config.getValue(10009);
        this.z = config.getValue(10010);
        this.hitWidth = config.getValue(10011);
        this.hitHeight = config.getValue(10012);
        this.zExtent = config.getValue(10013);
        setSize(config.getValue(10006), config.getValue(10007));
        this.typeId = config.getValue(10002);
        this.frameData = config.getShorts(0);
        setup(clock, config.getValue(10017), config.getValue(10002), this.frameData.length, this.frameData,
                config.getValue(10003), config.getValue(10004), config.getValue(10014) == 1, config.getValue(10015));
        // A value equal to config.maxValue leaves the current field as it is; any other value sets
        // pooled only when it is 1. The delay key below follows the same rule.
        int poolValue = config.getValue(1);
        if (poolValue == config.maxValue) {
            this.pooled = this.pooled;
        } else {
            this.pooled = (poolValue == 1);
        }
        int delayValue = config.getValue(2);
        this.delay = (delayValue == config.maxValue) ? this.delay : delayValue;
        begin(clock);
    }

    /**
     * pooled takes precedence and starts state 102; otherwise modes 4 and 7 start the fall and
     * all other modes start running in state 100. A nonzero delay grows by Constants.delayStep on
     * every call.
     */
    public final void begin(Clock clock) {
        this.ignoresPairs = false;
        if (this.pooled) {
            startAttack();
        } else if (GameConfig.mode == 4 || GameConfig.mode == 7) {
            startFall();
        } else {
            startRun();
        }
        if (this.delay != 0) {
            this.delay += Constants.delayStep;
        }
    }

    /**
     * States 100 and 101 do nothing here; 102 drifts left 4 units per call until the sprite is
     * past the left side; 103 plays animation 1 and finishes when it ends; 104 moves according to
     * kind.
     */
    public final void update() {
        switch (this.state) {
            case 100:
                return;
            case 101:
                return;
            case 102:
                stepBack4();
                checkOffscreen();
                return;
            case 103:
                if (this.phase != 1) {
                    setAnim(1, 1);
                    return;
                }
                // On completion kind 0 adds one to Config.combo, and in modes 4 and 7 kind 4 or 45
                // adds 100 to the bonus when its counter matches and play is not paused.
                if (isFinished()) {
                    finishAction();
                    if (this.kind == 0) {
                        Config.combo++;
                    }
                    if (GameConfig.mode == 4 || GameConfig.mode == 7) {
                        if (this.kind == 4 && Config.streak == Config.checkpoint && !Config.paused) {
                            Config.bonus += 100;
                        }
                        if (this.kind == 45 && Config.tickCounter == Config.stage && !Config.paused) {
                            Config.bonus += 100;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Kind 0 drifts left 3 units per call and finishes once posX drops below originX;
            // kinds 4 and 45 bounce with no end condition; other kinds stay still.
            case 104:
                switch (this.kind) {
                    case 0:
                        stepBack3();
                        checkLeftEdge();
                        return;
                    case 4:
                    case 45:
                        bounce();
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    public final void onEvent(InputEvent event) {
        switch (event.message.offsetX) {
            case 2:
                switch (event.source.kind) {
                    case 5:
                    case 31:
                        setState(103);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    private void stepBack3() {
        this.posX -= 3;
        this.x -= 3;
    }

    // Moves diagonally and reverses direction at the edges of the screen area starting at the origin
    private void bounce() {
        this.posX += this.dirX * 1;
        this.x += this.dirX * 1;
        this.posY += this.dirY * 1;
        this.y += this.dirY * 1;
        // Direction flips after the step, so the sprite can pass a bound by one unit before
        // turning; e.g. posX at originX - 1 sets dirX to 1.
        if (this.posX < this.originX) {
            this.dirX = 1;
        } else if (this.posX > this.originX + Display2.getWidth()) {
            this.dirX = -1;
        }
        if (this.posY < this.originY) {
            this.dirY = 1;
        } else if (this.posY > this.originY + Display2.getHeight()) {
            this.dirY = -1;
        }
    }

    private void stepBack4() {
        this.posX -= 4;
        this.x -= 4;
    }

    /**
     * Repeating the current state returns at once, so its animation is not restarted; entering
     * 100, 102 or 104 calls setAnim(0, 2), while 101 and 103 leave the animation alone.
     */
    public final void setState(int i) {
        if (this.state == i) {
            return;
        }
        this.state = i;
        switch (this.state) {
            case 100:
                setAnim(0, 2);
                return;
            case 101:
                return;
            case 102:
                setAnim(0, 2);
                return;
            case 103:
                return;
            case 104:
                setAnim(0, 2);
                return;
            default:
                return;
        }
    }

    public final void startRun() {
        this.active = true;
        setFrozen(false);
        setAnimPhase(1);
        setState(100);
    }

    public final void startAttack() {
        this.active = false;
        setFrozen(true);
        stopMotion();
        setState(102);
    }

    /**
     * Unlike startRun and startAttack this sets no state; the shadow point is moved to height
     * above posY with zero depth.
     */
    public final void startFall() {
        this.active = false;
        setFrozen(true);
        this.z = 0;
        this.y = this.posY - this.hitHeight;
        stopMotion();
    }

    /**
     * Adds the same delta to position and shadow, keeping their offset; e.g. posX 10, shadowX 14
     * and x 30 give posX 30 and shadowX 34.
     */
    public final void setPosition(int x, int y) {
        this.x += x - this.posX;
        this.y += y - this.posY;
        this.posX += x - this.posX;
        this.posY += y - this.posY;
        this.active = true;
        setFrozen(false);
        setAnimPhase(1);
        setState(104);
    }

    public final void finishAction() {
        setFrozen(true);
        this.active = false;
        stopMotion();
    }

    private void checkLeftEdge() {
        if (this.posX < this.originX) {
            finishAction();
        }
    }

    private void checkOffscreen() {
        if (this.posX < -this.width) {
            finishAction();
        }
    }

    /**
     * Here the target is the shadow point: the delta from shadow to (x, y, z) moves position,
     * anchorY and shadow alike, and z changes only shadowZ.
     */
    public final void applyOffset(int x, int y, int z) {
        int dx = x - this.x;
        int dy = y - this.y;
        int dz = z - this.z;
        this.posX += dx;
        this.posY += dy;
        this.priority += dy;
        this.x += dx;
        this.y += dy;
        this.z += dz;
        setFrozen(false);
        this.active = true;
        setAnimPhase(1);
        setState(102);
    }

    public final void draw(Painter painter) {
        // Outside modes 4 and 7 the panel is painted before the sprite, from the shadow rectangle,
        // the stage camera and the current delay.
        if (GameConfig.mode != 4 && GameConfig.mode != 7) {
            GameConfig.drawPanel(painter, this.x, this.y, this.hitWidth, this.hitHeight,
                    this.owner.cameraX, this.owner.cameraY, this.delay);
        }
        super.draw(painter);
    }

    private void setAnimPhase(int mode) {
        setPriority(mode);
    }

    private void stopMotion() {
        clearFlags();
    }
}
