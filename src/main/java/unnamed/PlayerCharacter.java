/*
 * Drives the player's sprite from button and contact events. pressButton and releaseButton keep
 * held directions in inputFlags, which applyMovement turns into clamped steps on each update,
 * while the last pressed code waits in pendingAction for finishAction. updateState runs an
 * animation state machine on the inherited phase: phases 0 to 2 follow the held up and down keys,
 * the others play one animation and fall back, and phases 4 and 5 lead to state 1, which
 * updateState does not handle. load calls setup and then enter, which sets speed and bounds from
 * the level mode and the display size.
 */
package unnamed;

public final class PlayerCharacter extends Sprite {
    /**
     * All four limits are set in enter from the world and display sizes.
     */
    private int topBound = 0;
    private int bottomBound = 0;
    private int leftBound = 0;
    private int rightBound = 0;
    // direction bits: 0x1 up, 0x100 down, 0x10 left, 0x1000 right
    private int inputFlags = 0;
    private int moveStep = 5;
    private short[] frameIndices = {45, 46, 47, 48, 49, 50, 51, 52, 53, 54};
    private int state = 0;
    /**
     * Holds the last pressed code, or -1. finishAction runs only in phases 0 to 2, so a press made
     * in another phase waits until one of those phases.
     */
    private int pendingAction = -1;
    public int scrollX = 0;
    public int maxScrollX = 100;
    /**
     * enter resets this to baseSpeed. Each hit lowers it by 1, to no less than 0, and each kind-4
     * contact raises it by 4, up to baseSpeed.
     */
    public int speed = 8;
    private int baseSpeed = 8;
    private boolean invulnerable = false;
    /**
     * Two counters share this field: the blink in draw and the phase-5 wait, which sets it to zero
     * when phase 4 ends.
     */
    private int blinkTimer = 0;

    public PlayerCharacter(GameWorld gameWorld, int id) {
        super(gameWorld, id);
    }

    public final void load(ConfigTable configTable, Clock mapData) {
        this.posX = configTable.getValue(10003);
        this.posY = configTable.getValue(10004);
        this.priority = configTable.getValue(10005);
        this.x = configTable.getValue(10008);
        this.y = configTable.getValue(10009);
        this.z = configTable.getValue(10010);
        this.hitWidth = configTable.getValue(10011);
        this.hitHeight = configTable.getValue(10012);
        this.zExtent = configTable.getValue(10013);
        setSize(configTable.getValue(10006), configTable.getValue(10007));
        this.typeId = configTable.getValue(10002);
        setup(mapData, configTable.getValue(10017), configTable.getValue(10002), this.frameIndices.length, this.frameIndices,
                configTable.getValue(10003), configTable.getValue(10004),
                configTable.getValue(10014) == 1, configTable.getValue(10015));
        enter(mapData);
    }

    /**
     * Mode 4 starts scrollX at 0 and mode 7 at half of maxScrollX (50 by default); other modes
     * keep the current value.
     */
    public final void enter(Clock mapData) {
        if (GameConfig.mode == 4) {
            this.scrollX = 0;
        } else if (GameConfig.mode == 7) {
            this.scrollX = this.maxScrollX / 2;
        }
        // The mode is used as a 1-based index into the delay table.
        this.speed = this.baseSpeed = Config.levelDelays[GameConfig.mode - 1];
        setEnabled(true);
        setPriority(1);
        this.ignoresPairs = false;
        this.owner.addPending(this);
        this.speed = this.baseSpeed;
        // Example: a world height of 320 and a display height of 240 give topBound 89 and
        // bottomBound 302.
        this.topBound = this.owner.worldHeight - Display2.getHeight() + 9;
        this.bottomBound = this.owner.worldHeight - 18;
        this.leftBound = 0;
        this.rightBound = Display2.getWidth();
    }

    public final void update() {
        updateState();
    }

    /**
     * Only state 0 is handled, so updates have no effect once phase 5 sets state 1.
     */
    public final void updateState() {
        switch (this.state) {
            case 0:
                switch (this.phase) {
                    case 0:
                    case 1:
                    case 2:
                        applyMovement();
                        // The target is 1 when only up is held, 2 when only down is held, and 0
                        // for neither or both. setAnim runs only when this target differs from the
                        // current phase.
                        int desired;
                        if ((this.inputFlags & 1) != 0 && (this.inputFlags & 0x100) == 0) {
                            desired = 1;
                        } else if ((this.inputFlags & 0x100) != 0 && (this.inputFlags & 1) == 0) {
                            desired = 2;
                        } else {
                            desired = 0;
                        }
                        if (this.phase != desired) {
                            changeState(desired, 2);
                        }
                        finishAction();
                        return;
                    // Phases 3 and 6 to 9 keep moving and, when their animation ends, fall back to
                    // an idle phase: 3 to 0, 6 and 9 to 1, and 7 and 8 to 2.
                    case 3:
                        if (isFinished()) changeState(0, 2);
                        applyMovement();
                        return;
                    case 4:
                        if (isFinished()) {
                            changeState(5, 2);
                            this.blinkTimer = 0;
                            GameConfig.ready = true;
                        }
                        return;
                    case 5:
                        // The counter passes 40 on the 41st update of phase 5.
                        if (++this.blinkTimer > 40) {
                            GameConfig.ready = false;
                            EventQueue.post(0, 1, new Message2(108, 1), 0, 0, null, null, null);
                            this.state = 1;
                        }
                        return;
                    case 6:
                        if (isFinished()) changeState(1, 2);
                        applyMovement();
                        return;
                    case 7:
                        if (isFinished()) changeState(2, 2);
                        applyMovement();
                        return;
                    case 8:
                        if (isFinished()) changeState(2, 2);
                        applyMovement();
                        return;
                    case 9:
                        if (isFinished()) changeState(1, 2);
                        applyMovement();
                        return;
                    default:
                        return;
                }
        }
    }

    public final void onEvent(InputEvent inputEvent) {
        // offsetX 0 and 1 press and release the button code in offsetY, and 2 is a contact handled
        // by the source's kind. Those three cases return, so only other offsetX values reach the
        // 101 commands.
        switch (inputEvent.message.offsetX) {
            case 0:
                pressButton(inputEvent.message.offsetY);
                return;
            case 1:
                releaseButton(inputEvent.message.offsetY);
                return;
            case 2:
                if (this.phase != 4 && this.phase != 5) {
                    switch (inputEvent.source.kind) {
                        case 4:
                            // Example: speed 6 with baseSpeed 8 becomes 10 and is capped at 8.
                            this.speed += 4;
                            if (this.speed > this.baseSpeed) this.speed = this.baseSpeed;
                            return;
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 46:
                        case 47:
                            // The score loses 10 points, floored at 0, only while Config.paused is
                            // true.
                            this.speed--;
                            if (this.speed <= 0) this.speed = 0;
                            this.invulnerable = true;
                            Config.perfectRun = false;
                            if (Config.paused) {
                                Config.score -= 10;
                                if (Config.score < 0) Config.score = 0;
                            }
                            return;
                        case 45:
                            this.scrollX += 30;
                            if (this.scrollX > this.maxScrollX) this.scrollX = this.maxScrollX;
                            return;
                    }
                }
                return;
        }
        if (inputEvent.message.offsetX == 101) {
            switch (inputEvent.message.offsetY) {
                case 2:
                    // Sends posX and posY as a two-element array to sprite 20.
                    EventQueue.post(1, 4, new Message2(101, 3, -1, -1, new int[]{this.posX, this.posY}), 0, 0, null, this, this.owner.findSprite(20));
                    return;
                case 6:
                    // Starts phase 4, which leads through phase 5 to state 1.
                    changeState(4, 1);
                    return;
                default:
                    return;
            }
        }
    }

    public final void draw(Painter graphics2) {
        if (this.invulnerable) {
            // Draws only when the counter modulo 4 is 0 or 1, so two of every four calls draw. The
            // reset needs a drawing call past 20; that is the 21st call, since 21 modulo 4 is 1.
            if (++this.blinkTimer % 4 < 2) {
                super.draw(graphics2);
                if (this.blinkTimer > 20) {
                    this.blinkTimer = 0;
                    this.invulnerable = false;
                }
            }
        } else {
            super.draw(graphics2);
        }
    }

    /**
     * 3 or 17 means up, 9 or 18 down, 5 or 19 left and 7 or 20 right. Every code, with or without
     * a direction, becomes pendingAction.
     */
    public final void pressButton(int i) {
        switch (i) {
            case 3:
            case 17:
                this.inputFlags |= 1;
                break;
            case 5:
            case 19:
                this.inputFlags |= 0x10;
                break;
            case 7:
            case 20:
                this.inputFlags |= 0x1000;
                break;
            case 9:
            case 18:
                this.inputFlags |= 0x100;
                break;
        }
        this.pendingAction = i;
    }

    public final void clearInput() {
        this.inputFlags = 0;
    }

    /**
     * Each mask is the complement of one direction bit (for example, -257 clears 0x100), so other
     * held keys stay set.
     */
    public final void releaseButton(int i) {
        switch (i) {
            case 3:
            case 17:
                this.inputFlags &= -2;
                return;
            case 5:
            case 19:
                this.inputFlags &= -17;
                return;
            case 7:
            case 20:
                this.inputFlags &= -4097;
                return;
            case 9:
            case 18:
                this.inputFlags &= -257;
                return;
            default:
                return;
        }
    }

    /**
     * posX is treated as the centre and posY as the base, so the top limit uses height and the
     * side limits use half the width. A step that would cross a limit snaps to it instead. Example
     * with topBound 89, height 30 and step 5: posY 130 goes to 125, but 122 would put the top at
     * 87, so it becomes 119.
     */
    private void applyMovement() {
        if ((this.inputFlags & 1) != 0) {
            if (this.posY - this.height - this.moveStep > this.topBound) {
                this.posY -= this.moveStep;
            } else {
                this.posY = this.topBound + this.height;
            }
        }
        if ((this.inputFlags & 256) != 0) {
            if (this.posY + this.moveStep < this.bottomBound) {
                this.posY += this.moveStep;
            } else {
                this.posY = this.bottomBound;
            }
        }
        if ((this.inputFlags & 16) != 0) {
            if (this.posX - (this.width / 2) - this.moveStep > this.leftBound) {
                this.posX -= this.moveStep;
            } else {
                this.posX = this.leftBound + (this.width >> 1);
            }
        }
        if ((this.inputFlags & 4096) != 0) {
            if (this.posX + (this.width / 2) + this.moveStep < this.rightBound) {
                this.posX += this.moveStep;
            } else {
                this.posX = this.rightBound - (this.width >> 1);
            }
        }
        // The hit box is centred on posX, with its lower edge at posY.
        this.x = this.posX - (this.hitWidth >> 1);
        this.y = this.posY - this.hitHeight;
    }

    /**
     * Up (3 or 17) starts phase 6 unless down is also held, and down (9 or 18) starts phase 7
     * unless up is held. Codes without a case do nothing.
     */
    private void finishAction() {
        switch (this.pendingAction) {
            case 3:
            case 17:
                if ((this.inputFlags & 256) == 0) {
                    changeState(6, 1);
                    break;
                }
                break;
            case 6:
            case 16:
                // Tells sprite 1000 whether scrollX is above zero (1) or not (0). It then picks
                // phase 9 when only up is held, 8 when only down is held, and 3 otherwise.
                if (this.scrollX > 0) {
                    EventQueue.post(0, 4, new Message2(100, 1), 0, 0, null, this, this.owner.findSprite(1000));
                    if ((this.inputFlags & 1) != 0 && (this.inputFlags & 256) == 0) {
                        changeState(9, 1);
                        break;
                    } else if ((this.inputFlags & 256) != 0 && (this.inputFlags & 1) == 0) {
                        changeState(8, 1);
                        break;
                    } else {
                        changeState(3, 1);
                        break;
                    }
                } else {
                    EventQueue.post(0, 4, new Message2(100, 0), 0, 0, null, this, this.owner.findSprite(1000));
                    if ((this.inputFlags & 1) != 0 && (this.inputFlags & 256) == 0) {
                        changeState(9, 1);
                        break;
                    } else if ((this.inputFlags & 256) != 0 && (this.inputFlags & 1) == 0) {
                        changeState(8, 1);
                        break;
                    } else {
                        changeState(3, 1);
                        break;
                    }
                }
            case 9:
            case 18:
                if ((this.inputFlags & 1) == 0) {
                    changeState(7, 1);
                    break;
                }
                break;
        }
        // Clearing the code here makes each press act at most once.
        this.pendingAction = -1;
    }

    /**
     * Floors negative values at 0 but, unlike kind-45 contacts, does not cap at maxScrollX.
     */
    public final void setScrollX(int i) {
        if (i < 0) i = 0;
        this.scrollX = i;
    }

    private void changeState(int anim, int mode) {
        setAnim(anim, mode);
    }
}
