/*
 * Runs a player sprite as a numbered state machine. update() runs a fixed sequence of movement,
 * fall, blink, shield and bonus steps for the current state on each tick, and onEvent() turns key
 * presses, key releases, contacts from other sprites and level messages into state changes, life
 * losses and score changes. Position lives in long accumulators converted with
 * GameConfig.toPacked, and movement goes through addDistanceX, addLevelOffset or addVertical,
 * which write converted values back into the inherited int fields. Health, score and shield
 * display live in the shared GameConfig and Config statics. load() must run before start(),
 * because start() builds the accumulators from the fields that load() fills.
 */
package unnamed;

final public class PlatformPlayer extends Sprite {
    /**
     * Frame ids handed to setup in load, together with their count.
     */
    private short[] animFrames;
    public boolean needsReset;
    /**
     * The x, y, z target stored by level message 10 and turned into keyframes by commitTarget once
     * sendPendingMove fires.
     */
    private int[] targetPos;
    private boolean pendingMove;
    public boolean waiting;
    public boolean holdDirection;
    public boolean turning;
    private int savedX;
    private int savedY;
    /**
     * Set by startJump and cleared on landing; while it is set, startJump will not restart a jump.
     */
    private boolean jumpPending;
    /**
     * targetLevel is the row the sprite last settled on and currentLevel the row it is heading to;
     * moveTowardTarget moves levelOffset until the two agree.
     */
    private int targetLevel;
    private int currentLevel;
    private boolean bonusActive;
    /**
     * Counts down from 160, but only while in phase 2 (see tickBonus).
     */
    private int bonusTimer;
    /**
     * Set by loseLife; while it is set, further life losses are ignored and tickBlink runs the
     * death and blink sequence.
     */
    private boolean dead;
    private boolean blinkOn;
    private int blinkCount;
    private int stepCounter;
    private int shieldTimer;
    private boolean shielded;
    /**
     * Ten rows of x, y, z offsets relative to baseX, baseY and baseZ, built by buildKeyframes and
     * consumed one per tick by stepKeyframe.
     */
    private int[][] keyframes;
    private int baseX, baseY, baseZ;
    private int keyframeIndex;
    /**
     * Added to the z keyframes; it starts and ends at 0, so the hop lands on the straight-line
     * target.
     */
    private final int[] bounceOffsets = {0, -15, -27, -36, -42, -42, -36, -27, -15, 0};
    /**
     * Per-tick horizontal distances. currentSpeed is compared against these with ==, so it must
     * hold exactly one of them, or 0, for the phase choices in settleOnLevel, updateFall and
     * stepKeyframe to take their named branches.
     */
    private final long speedFast;
    private final long speedNormal;
    private final long speedSlow;
    /**
     * posXAccum mirrors posX and targetXAccum mirrors x; offsetX feeds posY and is shared by level
     * and vertical motion; offsetXBase feeds priority.
     */
    private long posXAccum, offsetX, offsetXBase;
    private long targetXAccum;
    /**
     * levelOffset feeds y and offsetYAccum feeds z. In updateFall a positive offsetYAccum counts
     * as having reached the ground.
     */
    private long levelOffset, offsetYAccum;
    /**
     * accelStep or decelStep is added to pendingDelta on each falling tick; jumpStart and
     * fallStart are the starting vertical velocities; lateralStep is the per-tick y change between
     * rows.
     */
    private final long accelStep;
    private final long jumpStart;
    private final long decelStep;
    private final long fallStart;
    private final long lateralStep;
    /**
     * pendingDelta is the vertical velocity: 0 on the ground, negative while rising, positive
     * while falling. The value 1 is exempt from the check in updateFall that sets jumpPending.
     */
    private long currentSpeed, pendingDelta;
    /**
     * Absolute positions queued by contact handling and applied by flushDeltas. Zero means nothing
     * is queued.
     */
    private int pendingDx, pendingDy, pendingDz;
    /**
     * One of 100 to 107; setState runs the entry actions for each.
     */
    public int state;
    private boolean leftHeld, rightHeld, upHeld, downHeld;
    /**
     * Sprite ids looked up with owner.findSprite; GameConfig.mode picks which list loadSlots and
     * checkSlots use.
     */
    private int[] slotsA, slotsB, slotsC, slotsD;
    /**
     * Cleared on every state-100 tick; while it is set, message 106/0 cannot start the exit.
     */
    private boolean locked;
    /**
     * startX is set by beginLevel and bounds handleRun and the quarter-width checks; anchorX and
     * anchorY are where restartLevel returns to.
     */
    private int startX, anchorX, anchorY;

    public PlatformPlayer(GameWorld world, int id) {
        super(world, id);
        animFrames = new short[]{196, 197, 198, 199, 200, 201, 202, 203, 204, 205};
        targetPos = new int[]{0, 0, 0};
        pendingMove = false;
        holdDirection = false;
        turning = false;
        savedX = 0;
        savedY = 0;
        jumpPending = false;
        targetLevel = 0;
        currentLevel = 0;
        bonusActive = false;
        bonusTimer = 0;
        dead = false;
        blinkOn = true;
        blinkCount = 0;
        stepCounter = 0;
        shieldTimer = 0;
        shielded = false;
        keyframes = null;
        keyframeIndex = 0;
        // Each motion constant is a toPacked value divided by 20; speedNormal, for example, is
        // toPacked(99) / 20.
        speedFast = GameConfig.toPacked(135) / 20L;
        speedNormal = GameConfig.toPacked(99) / 20L;
        speedSlow = GameConfig.toPacked(60) / 20L;
        posXAccum = 0L;
        offsetX = 0L;
        offsetXBase = 0L;
        targetXAccum = 0L;
        levelOffset = 0L;
        offsetYAccum = 0L;
        accelStep = GameConfig.toPacked(30) / 20L;
        jumpStart = GameConfig.toPacked(-237) / 20L;
        decelStep = GameConfig.toPacked(36) / 20L;
        fallStart = GameConfig.toPacked(-255) / 20L;
        lateralStep = GameConfig.toPacked(72) / 20L;
        currentSpeed = 0L;
        pendingDelta = 0L;
        pendingDx = 0;
        pendingDy = 0;
        pendingDz = 0;
        state = 0;
        leftHeld = false;
        rightHeld = false;
        upHeld = false;
        downHeld = false;
        slotsA = new int[]{143263, 143267, 143271};
        slotsB = new int[]{163092, 163121};
        slotsC = new int[]{173120, 173121, 173135, 173136, 173137, 173141, 173142, 173143, 173144, 173145, 173146, 173147, 173148, 173120};
        slotsD = new int[]{113000};
        locked = false;
        startX = 0;
        anchorX = 0;
        anchorY = 0;
    }

    /**
     * Copies position, hit box and type from fixed table keys into the inherited fields, then
     * calls setup and start. start relies on these fields already being filled.
     */
    public final void load(ConfigTable configtable, Clock mapdata) {
        posX = configtable.getValue(10003);
        super.posY = configtable.getValue(10004);
        super.priority = configtable.getValue(10005);
        x = configtable.getValue(10008);
        super.y = configtable.getValue(10009);
        super.z = configtable.getValue(10010);
        super.hitWidth = configtable.getValue(10011);
        super.hitHeight = configtable.getValue(10012);
        super.zExtent = configtable.getValue(10013);
        setSize(configtable.getValue(10006), configtable.getValue(10007));
        super.typeId = configtable.getValue(10002);
        // Key 10014 becomes a boolean by comparing it with 1.
        setup(mapdata, configtable.getValue(10017), configtable.getValue(10002), animFrames.length, animFrames, configtable.getValue(10003), configtable.getValue(10004), (configtable.getValue(10014) == 1), configtable.getValue(10015));
        start(mapdata);
    }

    /**
     * Resets the sprite for a new session: initSession places it and builds the accumulators, and
     * the remaining lines reset lives, bonus, shield and pending flags.
     */
    public final void start(Clock mapdata) {
        initSession();
        // In mode 10 the sprite starts in state 101, at startX plus a quarter of the view width.
        if (GameConfig.mode == 10) {
            beginLevel(0);
            scrollToX(startX + GameConfig.quarterWidth);
        }
        // The anchor is saved after placement, so restartLevel comes back to this spot.
        saveAnchor();
        resetLives();
        bonusActive = false;
        bonusTimer = 0;
        Config.shieldState = 0;
        shielded = false;
        shieldTimer = 0;
        pendingMove = false;
        waiting = false;
    }

    /**
     * Called on every state-100 tick. A queued move is held back while the sprite is in phase 4,
     * so a jump in progress is never overridden. Clearing the flag makes the move and its 108/10
     * message fire only once.
     */
    private void sendPendingMove() {
        if (pendingMove && super.phase != 4) {
            commitTarget();
            EventQueue.post(1, 2, new Message2(108, 10), 0, 0, super.owner.background, this, null);
            pendingMove = false;
        }
    }

    private void commitTarget() {
        // Keyframes start from the current position, and setState(105) switches to phase 4 for the
        // hop.
        buildKeyframes(targetPos[0], targetPos[1], targetPos[2]);
        setState(105);
    }

    private void setTarget(int x_, int y_, int z_) {
        targetPos[0] = x_;
        targetPos[1] = y_;
        targetPos[2] = z_;
    }

    public final void flushPending() {
        // The reset waits until z is 0, that is, until the sprite is on the ground, and then
        // enters state 106, whose entry sets phase 9.
        if (needsReset && super.z == 0) {
            needsReset = false;
            setState(106);
        }
    }

    /**
     * Runs one tick for the current state. In state 100, clearHold runs first so that the hold
     * flag from the previous tick decides turning, and syncPosition runs last so the tracked
     * position is the final one for the tick.
     */
    public final void update() {
        switch (state) {
        case 100:
            clearHold();
            saveSavedPos();
            tickMovement();
            flushDeltas();
            tickBlink();
            checkStop();
            countStep();
            tickShield();
            flushPending();
            tickBonus();
            clearLock();
            sendPendingMove();
            syncPosition();
            break;
        // The exit state only waits for handleLanding.
        case 107:
            handleLanding();
            break;
        // State 101 never calls applySpeed, so x changes only through handleRun.
        case 101:
            handleRun();
            moveTowardTarget();
            updateFall();
            tickBlink();
            GameConfig.trackPosition(x, super.y, super.z);
            tickShield();
            break;
        case 102:
            break;
        // Like 101, but resolveSprint returns the sprite to state 100 once x falls behind the
        // quarter-width mark.
        case 104:
            GameConfig.trackPosition(x, super.y, super.z);
            handleRun();
            moveTowardTarget();
            updateFall();
            resolveSprint();
            tickBlink();
            tickShield();
            break;
        case 103:
            // upHeld is forced on every tick, so handleRun keeps moving left 3 units per tick
            // until checkSlots ends the state.
            upHeld = true;
            handleRun();
            moveTowardTarget();
            updateFall();
            checkSlots();
            tickBlink();
            tickShield();
            break;
        case 106:
            tickEntry();
            break;
        case 105:
            // Moves along the keyframe hop; stepKeyframe switches back to state 100 after the
            // tenth frame.
            GameConfig.trackPosition(x, super.y, super.z);
            stepKeyframe();
            tickBlink();
            break;
        }
    }

    /**
     * message.offsetX picks the category: 0 is key down, 1 is key up, 2 is contact from another
     * sprite, and 103 and 106 are state and level commands.
     */
    public final void onEvent(InputEvent inputevent) {
        switch (inputevent.message.offsetX) {
        case 0:
            handleKey(inputevent.message.offsetY);
            break;
        case 1:
            handleUp(inputevent.message.offsetY);
            break;
        case 2:
            // The three helpers run in order, and each returns true when it has handled the source
            // kind.
            if (handleSimpleEvent(inputevent)) return;
            if (handleMoveEvent(inputevent)) return;
            if (handleLadderEvent(inputevent)) return;
            if (state == 100) {
                switch (inputevent.phase) {
                case 0:
                    // In state 100 the contact kinds 30, 43, 29, 41 and 40 are ignored. Kinds 22
                    // and 42 cost a life unless shielded, kind 20 always costs a life, and any
                    // other kind goes to handleIdleCycle.
                    if (inputevent.source.kind != 30 && inputevent.source.kind !=  43 && inputevent.source.kind != 29 && inputevent.source.kind != 41 && inputevent.source.kind != 40) {
                        if ((inputevent.source.kind == 22 || inputevent.source.kind ==  42)) {
                            if (shielded)  {
                                EventQueue.post(0, 4, new Message2(105, 1), 0, 0, null, this, inputevent.source);
                                // When shielded, the source gets message 105/1, and 30 points are
                                // added unless the source is in phase 3.
                                if (inputevent.source.phase != 3) addBonus(30);
                            } else {
                                loseLife();
                            }
                        } else if (inputevent.source.kind ==  20) {
                            EventQueue.post(0, 4, new Message2(105, 3), 0, 0, null, this, inputevent.source);
                            loseLife();
                        } else {
                            handleIdleCycle(inputevent);
                        }
                    }
                    break;
                }
            } else
            if (state == 101 || state == 103 || state == 104) {
                switch (inputevent.phase) {
                case 0:
                    if (inputevent.source.kind == 21) {
                        handleSimpleEvent(inputevent);
                    } else if (inputevent.source.kind == 7) {
                        if (GameConfig.pendingIndex == 2 || GameConfig.pendingIndex == 3) {
                            loseLife();
                        }
                    } else if ((inputevent.source.kind == 22 || inputevent.source.kind ==  42)) {
                        if (shielded) {
                            EventQueue.post(0, 4, new Message2(105, 1), 0, 0, null, this, inputevent.source);
                            addBonus(30);
                        } else {
                            if (inputevent.source.kind == 30 || inputevent.source.kind ==  43 || inputevent.source.kind == 29 || inputevent.source.kind == 41 || inputevent.source.kind == 40) {

                            } else {
                                loseLife();
                            }
                        }
                    } else if (inputevent.source.kind ==  23) {
                        if (inputevent.source.phase != 100) {
                            if (shielded) {
                                EventQueue.post(0, 4, new Message2(105, 2), 0, 0, null, this, inputevent.source);
                            } else {
                                EventQueue.post(0, 4, new Message2(105, 3), 0, 0, null, this, inputevent.source);
                                loseLife();
                            }
                        }
                    } else if (inputevent.source.kind == 20) {
                        EventQueue.post(0, 4, new Message2(105, 3), 0, 0, null, this, inputevent.source);
                        loseLife();
                    } else {
                        if (inputevent.source.kind == 30 || inputevent.source.kind ==  43 || inputevent.source.kind == 29 || inputevent.source.kind == 41 || inputevent.source.kind == 40) {
                            return;
                        }
                        loseLife();
                    }
                    break;
                }
            }
            break;
        case 103:
            // Offset 7 returns to normal play at normal speed; offset 5 enters state 103.
            switch(inputevent.message.offsetY) {
            case 7:
                setState(100);
                resetSpeed();
                break;
            case 5:
                setState(103);
                break;
            }
            break;
        case 106:
            switch (inputevent.message.offsetY) {
            case 0:
                // Ignored while locked, and while a hop or the exit is already running.
                if (locked || state == 105 || state == 107) return;
                enterExit();
                break;
            case 4:
                // Frame values are multiplied by 9, the cell size that snapToGrid and
                // handleIdleCycle divide by; frame 4 gives startX 36.
                beginLevel(inputevent.message.getFrame(0) * 9);
                break;
            case 5:
                beginLevel(inputevent.message.getFrame(0) * 9);
                break;
            case 8:
                setState(101);
                break;
            case 9:
            case 12:
                setBounds(inputevent.message.getFrame(0), inputevent.message.getFrame(1));
                break;
            case 10:
                if (inputevent.phase == 0) {
                    pendingMove = true;
                    // The y frame is shifted by 3 rows before scaling, which undoes the -3 in
                    // snapToGrid. Frames (2, 5, 1) give a target of (18, 72, 9).
                    setTarget(inputevent.message.getFrame(0) * 9, (inputevent.message.getFrame(1) + 3) * 9, inputevent.message.getFrame(2) * 9);
                }
                break;
            case 11:
                setAnchor(inputevent.message.getFrame(0) * 9, (inputevent.message.getFrame(1) + 3) * 9);
                break;
            case 13:
                // flushPending acts on this once z is 0.
                needsReset = true;
                break;
            case 14:
                setBounds(GameConfig.columnsInView, GameConfig.rowsInView);
                break;
            }
            break;
        }
    }

    /**
     * Handles pickups. Each one acts only when the source is not in phase 1. Every listed kind
     * returns true even when nothing happened, so onEvent stops there.
     */
    private boolean handleSimpleEvent(InputEvent inputevent) {
        switch (inputevent.source.kind) {
        case 0:
            return true;
        case 4:
            if (inputevent.source.phase != 1) {
                // A health pickup taken at full health scores 100 before addHealth caps the value
                // again.
                if (GameConfig.health >= Config.levelDelays[GameConfig.mode - 1]) addBonus(100);
                addHealth();
            }
            return true;
        case 8:
            if (inputevent.source.phase != 1) {
                // A bonus pickup taken while the timer is still at 160 scores 100, and startBonus
                // then restarts the timer.
                if (bonusTimer == 160) addBonus(100);
                startBonus();
            }
            return true;
        case 21:
            if (inputevent.source.phase != 1) startShield();
            return true;
        case 45:
            return true;
        default:
            return false;
        }
    }

    /**
     * Contact kinds 15 to 18 and 39 start phase 3 (event phase 0) unless the sprite is shielded or
     * already in it, and end it again (event phase 1). Any other kind arriving while in phase 3
     * also settles the sprite back to running.
     */
    private boolean handleMoveEvent(InputEvent inputevent) {
        switch (inputevent.source.kind) {
        case 15:
        case 16:
        case 17:
        case 18:
        case 39:
            if (inputevent.phase == 0) {
                if (!shielded && super.phase != 3) {
                    setState2(3, 2);
                    setAttached(true);
                }
            } else if (inputevent.phase == 1) {
                settleOnLevel();
                setAttached(false);
            }
            return true;
        default:
            if (super.phase == 3) {
                settleOnLevel();
            }
            return false;
        }
    }

    /**
     * Same pattern as handleMoveEvent, but for phase 6 and kinds 11, 13, 26 and 28. applySpeed
     * uses speedSlow while in phase 6.
     */
    private boolean handleLadderEvent(InputEvent inputevent) {
        switch (inputevent.source.kind) {
        case 11:
        case 13:
        case 26:
        case 28:
            if (inputevent.phase == 0) {
                if (!shielded && super.phase != 6) {
                    setState2(6, 2);
                    setAttached(true);
                }
            } else if (inputevent.phase == 1) {
                settleOnLevel();
                setAttached(false);
            }
            return true;
        default:
            if (super.phase == 6) {
                settleOnLevel();
            }
            return false;
        }
    }

    /**
     * Keeps turning only for ticks in which holdDirection was set again since the last call. After
     * a landing sets both flags, the next tick keeps turning; the tick after that drops it unless
     * handleIdleCycle sets the hold again.
     */
    private void clearHold() {
        if (holdDirection == false) {
            turning = false;
        }
        holdDirection = false;
    }

    /**
     * Splits on the sign of the vertical velocity. Kind 25 acts as a surface; other kinds cost a
     * life, except while rising when the sprite is already dead.
     */
    private void handleIdleCycle(InputEvent inputevent) {
        int ownWidth = super.hitWidth;
        int senderX = inputevent.source.x;
        int senderY = inputevent.source.z;
        int senderFrame = inputevent.source.zExtent;
        if (pendingDelta > 0L) {
            if (inputevent.source.kind == 25) {
                // Queues z as the source's z minus its zExtent; z 40 with zExtent 10 queues 30 for
                // flushDeltas.
                pendingDz = (senderY - senderFrame);
                if(jumpPending) {
                    jumpPending = false;
                    holdDirection = true;
                    turning = true;
                    if (super.phase != 1 && super.phase != 2) {
                        if (currentSpeed == speedNormal) {
                            setState2(1, 2);
                        } else if (currentSpeed == speedFast) {
                            setState2(2, 2);
                        } else {
                            setState2(1, 2);
                            currentSpeed = speedNormal;
                        }
                    }
                    // Landing leaves the velocity at 1 rather than 0; updateFall keeps it from
                    // setting jumpPending on that tick.
                    pendingDelta = 1L;
                } else if (super.phase == 1 || super.phase == 2) {
                    holdDirection = true;
                }
            } else if (!dead) {
                loseLife();
            }
        } else if (pendingDelta == 0L) {
            if (inputevent.source.kind == 25) {
                // compare the grid cells covered by the source and by this sprite
                int sourceStart = inputevent.source.y / 9;
                int sourceEnd = (inputevent.source.y + inputevent.source.hitHeight) / 9;
                int ownStart = super.y / 9;
                int ownEnd = (super.y + super.hitHeight) / 9;
                // When the sprite's cells stick out past the source on either side, it only snaps
                // back to its settled row.
                if (ownStart < sourceStart) setLevel(targetLevel);
                else if (ownEnd > sourceEnd) setLevel(targetLevel);
                else {
                    // Blocked head on: x is queued to just behind the source, movement stops, and
                    // a life is lost once. waiting then stays set until a jump key clears it.
                    pendingDx = senderX - ownWidth;
                    setState(100);
                    setState2(0, 2);
                    clearSpeed();
                    if (!dead && !waiting) {
                        loseLife();
                        waiting = true;
                   }
                }
            } else if (!dead) {
                loseLife();
                return;
            }
        } else if (pendingDelta < 0L) {
            if (dead || inputevent.source.kind == 25) return;
            loseLife();
            // While rising, a contact pushes x one unit further back than the ground case does.
            pendingDx = senderX - ownWidth - 1;
        }
    }

    /**
     * Keys come in pairs of codes that map to the same action. Every press first clears all held
     * flags, so only the latest key is held. Presses are ignored during the hop, the exit and the
     * entry.
     */
    private void handleKey(int key) {
        if (state == 107 || state == 105 || state == 106) return;
        clearHeldFlags();
        switch (key) {
        case 1:
            break;
        case 16:
        case 6:
            if(waiting) waiting = false;
            tryJump();
            break;
        case 17:
        case 3:
            switch (state) {
            case 104:
            case 103:
            case 102:
            case 101:
            case 100:
                setLeftHeld();
                break;
            }
            break;
        case 18:
        case 9:
            // Unlike the 17/3 pair, this pair is not accepted in state 104.
            switch (state) {
            case 103:
            case 102:
            case 101:
            case 100:
                setRightHeld();
                break;
            }
            break;
        case 19:
        case 5:
            switch (state) {
            case 102:
            case 101:
                upHeld = true;
                break;
            case 100:
                handleDown();
                break;
            }
            break;
        case 20:
        case 7:
            switch (state) {
            case 102:
            case 101:
                downHeld = true;
                break;
            case 100:
                handleUse();
                break;
            }
            break;
        }
    }

    /**
     * In state 100 only phases 0, 1, 2 and 6 can jump. Phase 0 falls through after setting
     * speedNormal, so a standing jump uses jumpStart. In the other states startJump is called
     * directly.
     */
    private void tryJump() {
        if (state == 100) {
            switch (super.phase) {
            case 0:
                currentSpeed = speedNormal;
            case 1:
            case 2:
            case 6:
                startJump();
                break;
            }
        } else
            startJump();
    }

    private void startJump() {
        if (!jumpPending) {
            // Only speedNormal uses jumpStart; any other speed, including 0 and speedFast, uses
            // fallStart.
            if (currentSpeed == speedNormal) pendingDelta = jumpStart;
            else pendingDelta = fallStart;
            holdDirection = false;
            setState2(4, 1);
            jumpPending = true;
        }
    }

    /**
     * Records the hold only in phases 1, 2, 4 and 6; phase 4 falls through to the same assignment.
     */
    private void setLeftHeld() {
        switch (super.phase) {
        case 4:
            leftHeld = true;
        case 6:
        case 2:
        case 1:
            leftHeld = true;
            break;
        }
    }

    private void setRightHeld() {
        switch (super.phase) {
        case 4:
            rightHeld = true;
        case 6:
        case 2:
        case 1:
            rightHeld = true;
            break;
        }
    }

    /**
     * Only the running phases drop back to phase 1 at normal speed, which ends a charge.
     */
    private void handleDown() {
        switch (super.phase) {
        case 2:
        case 1:
            resetSpeed();
            break;
        }
    }

    /**
     * Phase 0 starts running; phase 1 tries a charge, which startCharge allows only while a bonus
     * is active.
     */
    private void handleUse() {
        switch (super.phase) {
        case 0:
            setState2(1, 2);
            currentSpeed = speedNormal;
            break;
        case 1:
            startCharge();
            break;
        }
    }

    /**
     * Clears the flag for the released key pair. States 103 and 104 release only the 17/3 and 18/9
     * pairs.
     */
    private void handleUp(int key) {
        if (state == 107 || state == 105 || state == 106) return;
        switch (state) {
        case 103:
        case 104:
            switch(key) {
            case 3:
            case 17:
                leftHeld = false;
                break;
            case 9:
            case 18:
                rightHeld = false;
                break;
            }
            break;
        case 102:
        case 101:
            switch (key) {
            case 19:
            case 5:
                upHeld = false;
                break;
            case 20:
            case 7:
                downHeld = false;
                break;
            case 17:
            case 3:
                leftHeld = false;
                break;
            case 18:
            case 9:
                rightHeld = false;
                break;
            }
            break;
        case 100:
            switch (key) {
            case 3:
            case 17:
                leftHeld = false;
                break;
            case 9:
            case 18:
                rightHeld = false;
                break;
            }
            break;
        }
    }

    private void clearHeldFlags() {
        leftHeld = false;
        rightHeld = false;
        downHeld = false;
        upHeld = false;
    }

    /**
     * Only phases 3 and 6 are left here. The run phase is chosen from the speed, and any unmatched
     * speed, such as 0, resets to phase 1 at speedNormal.
     */
    private void settleOnLevel() {
        switch (super.phase) {
        case 3:
        case 6:
            if (currentSpeed == speedNormal) {
                setState2(1, 2);
            } else if (currentSpeed == speedFast) {
                setState2(2, 2);
            } else {
                setState2(1, 2);
                currentSpeed = speedNormal;
            }
            break;
        }
    }

    private void clearLock() {
        if(locked) locked = false;
    }

    private void applySpeed() {
        // Phase 6 always moves at speedSlow, whatever currentSpeed holds.
        if (super.phase == 6) {
            addDistanceX(speedSlow);
        } else
            addDistanceX(currentSpeed);
    }

    private void placeOnLevel() {
        GameConfig.setViewport(super.owner.cameraY, super.owner.worldHeight);
        applyBounds();
        // Starts one past the middle of the allowed rows; with minLevel 2 and maxLevel 10 that is
        // 2 + 4 + 1 = 7, or 9 in mode 3.
        targetLevel = GameConfig.minLevel + (GameConfig.maxLevel - GameConfig.minLevel) / 2 + 1;
        if (GameConfig.mode == 3) targetLevel += 2;
        else if (GameConfig.mode == 5) targetLevel -= 6;
        currentLevel = targetLevel;
        moveLevelTo(toLevelPos(targetLevel));
    }

    private long toLevelPos(int level_) {
        // Takes the packed row position and subtracts half the packed hit height.
        return GameConfig.packedRows[level_] - GameConfig.toPacked(super.hitHeight) / 2L;
    }

    /**
     * A held 17/3 or 18/9 key changes currentLevel only when the sprite is settled, so it moves
     * one row at a time. levelOffset then moves by lateralStep each tick and snaps exactly onto
     * the row when it reaches or passes it.
     */
    private void moveTowardTarget() {
        if (leftHeld) stepUpTarget();
        else if (rightHeld) stepDownTarget();
        // With targetLevel 5 and currentLevel 6, the offset grows by lateralStep each tick until
        // it reaches toLevelPos(6), and then targetLevel becomes 6.
        if (currentLevel > targetLevel) {
            addLevelOffset(lateralStep);
            if (levelOffset >= toLevelPos(currentLevel)) {
                moveLevelTo(toLevelPos(currentLevel));
                targetLevel = currentLevel;
            }
        } else if (currentLevel < targetLevel) {
            addLevelOffset(-lateralStep);
            if (levelOffset <= toLevelPos(currentLevel)) {
                moveLevelTo(toLevelPos(currentLevel));
                targetLevel = currentLevel;
            }
        }
    }

    private void stepUpTarget() {
        if (atTarget() && currentLevel > GameConfig.minLevel) currentLevel--;
    }

    private void stepDownTarget() {
        if (atTarget() && currentLevel < GameConfig.maxLevel) currentLevel++;
    }

    private boolean atTarget() {
        if (currentLevel == targetLevel) return true;
        return false;
    }

    private void snapToGrid() {
        // The inverse of the (frame + 3) * 9 conversion, clamped to the bounds; y 72 gives row 72
        // / 9 - 3 = 5.
        int snapped_ = super.y / 9 - 3;
        if (snapped_ < GameConfig.minLevel) snapped_ = GameConfig.minLevel;
        else if (snapped_ > GameConfig.maxLevel) snapped_ = GameConfig.maxLevel;
        currentLevel = snapped_;
        targetLevel = snapped_;
        moveLevelTo(toLevelPos(snapped_));
    }

    private void setLevel(int level_) {
        if (level_ < GameConfig.minLevel) level_ = GameConfig.minLevel;
        else if (level_ > GameConfig.maxLevel) level_ = GameConfig.maxLevel;
        currentLevel = level_;
        targetLevel = level_;
        moveLevelTo(toLevelPos(level_));
    }

    /**
     * Integrates the vertical velocity: each tick adds a step to pendingDelta and then moves z by
     * it. A positive offsetYAccum counts as reaching the ground, which zeroes velocity and z and
     * restores the run phase if a jump was pending.
     */
    private void updateFall() {
        if (pendingDelta != 0L) {
            // Any velocity other than 0 and 1 marks a jump, so falls that did not start in
            // startJump also land through the phase-restoring branch.
            if (!jumpPending && pendingDelta != 1L) jumpPending = true;
            // decelStep is used at any speed other than normal or 0.
            if (currentSpeed == speedNormal || currentSpeed == 0L) pendingDelta += accelStep;
            else pendingDelta += decelStep;
            addVertical(pendingDelta);
            if (offsetYAccum > 0L) {
                pendingDelta = 0L;
                setVertical(0L);
                if (jumpPending) {
                    jumpPending = false;
                    if (currentSpeed == speedNormal) {
                        setState2(1, 2);
                    } else if (currentSpeed == speedFast) {
                        setState2(2, 2);
                    } else {
                        setState2(1, 2);
                        currentSpeed = speedNormal;
                    }
                }
            }
        }
    }

    private void tickMovement() {
        applySpeed();
        moveTowardTarget();
        updateFall();
        flushDeltas();
    }

    /**
     * The timer is restarted at 160 even if a bonus is already running.
     */
    private void startBonus() {
        bonusActive = true;
        bonusTimer = 160;
    }

    private void tickBonus() {
        // Counts down only in phase 2, so a bonus lasts 160 ticks spent charging; when it runs
        // out, the sprite returns to normal running.
        if (super.phase == 2) {
            bonusTimer--;
            if (bonusTimer <= 0) {
                resetSpeed();
                bonusActive = false;
                bonusTimer = 0;
            }
        }
    }

    public final int getBonusDuration() {
        // Matches the 160 that startBonus sets.
        return 160;
    }

    public final int getBonusTimer() {
        if (!bonusActive) return 0;
        return bonusTimer;
    }

    private void startCharge() {
        if (bonusActive) {
            setState2(2, 2);
            currentSpeed = speedFast;
        }
    }

    private void resetSpeed() {
        if (super.phase != 1) setState2(1, 2);
        currentSpeed = speedNormal;
    }

    private void clearSpeed() {
        currentSpeed = 0L;
    }

    /**
     * perfectRun is cleared even when the hit is then ignored because the sprite is blinking or
     * already in phase 7. While paused, the hit costs 10 points instead of health.
     */
    private void loseLife() {
        Config.perfectRun = false;
        if (dead || super.phase == 7) return;
        if (Config.paused) {spendBonus(10); return;}
        dead = true;
        blinkCount = 0;
        GameConfig.health--;
        visible = true;

        // At zero health, the death animation starts only in states 101 and 103.
        if (GameConfig.health <= 0) {
            GameConfig.health = 0;
            switch (state) {
            case 101:
            case 103:
                setState2(7, 1);
                clearSpeed();
                break;
            }
            return;
        }
        setState2(7, 1);
        clearSpeed();
    }

    /**
     * While dead, phase 7 plays first, and resetSpeed moves the sprite to phase 1 when that
     * animation ends. Then visibility toggles each tick for 20 ticks, after which dead is cleared
     * and hits count again.
     */
    private void tickBlink() {
        if (dead) {
            if (super.phase == 7) {
                if (isAnimationDone()) {
                    resetSpeed();
                }
            } else {
                blinkCount++;
                if (blinkCount >= 20) {
                    dead = false;
                    blinkCount = 0;
                    visible = true;
                } else {
                    blinkOn = !blinkOn;
                    visible = blinkOn;
                }
            }
        }
    }

    /**
     * Phase 9 stops the sprite until its animation ends. In phase 1 the sprite moves one
     * lateralStep toward row maxLevel - 2 and forward at normal speed each tick.
     */
    private void tickEntry() { if (super.phase == 9) { currentSpeed = 0L; if (isAnimationDone()) { setState2(1, 2); } } else if (super.phase == 1) { moveToLevel(GameConfig.maxLevel - 2); addDistanceX(speedNormal); } }

    /**
     * In phase 5 the restart waits for the animation and then re-places the sprite on its row;
     * otherwise it restarts at once without re-placing.
     */
    private void handleLanding() { if (super.phase == 5) { if (isAnimationDone()) { restartLevel(true); } } else { restartLevel(false); } }

    /**
     * Enters the exit: state 107 with phase 5, and no horizontal motion.
     */
    private void enterExit()  { setState(107); setState2(5, 1); clearSpeed(); }

    private void checkStop() { if (super.phase == 3 && isAnimationDone()) { settleOnLevel(); } }

    private void countStep() { if (super.phase == 9) { stepCounter++; } }

    /**
     * Adds 4 and caps at the mode's maximum; with a maximum of 10, health 8 becomes 12 and then
     * 10.
     */
    private void addHealth() {
        GameConfig.health += 4;
        if (GameConfig.health > Config.levelDelays[GameConfig.mode - 1])
            GameConfig.health = Config.levelDelays[GameConfig.mode - 1];
    }

    public final int getHealth() {
        return GameConfig.health;
    }

    /**
     * Restarts the count even if a shield is already running.
     */
    private void startShield() {
        shielded = true;
        shieldTimer = 0;
    }

    /**
     * A shield lasts 600 ticks. Config.shieldState is 1 for the first 400 ticks, 2 after that, and
     * 0 without a shield, and it is written on every tick.
     */
    private void tickShield() {
        if (shielded) {
            shieldTimer++;
            if (shieldTimer >= 400) Config.shieldState = 2;
            else Config.shieldState = 1;
            if (shieldTimer >= 600) {
                shielded = false;
                shieldTimer = 0;
                Config.shieldState = 0;
            }
        } else Config.shieldState = 0;
    }

    /**
     * Stores the shared row bounds and pulls the sprite back inside them. This is skipped during a
     * hop, where stepKeyframe's snapToGrid clamps at the end. With bounds 3 to 8, a sprite on row
     * 10 moves to row 8.
     */
    private void setBounds(int min_, int max_) {
        GameConfig.minLevel = min_;
        GameConfig.maxLevel = max_;
        if (state != 105) {
            if (targetLevel < GameConfig.minLevel) {
                targetLevel = GameConfig.minLevel;
                currentLevel = GameConfig.minLevel;
                moveLevelTo(toLevelPos(GameConfig.minLevel));
            }
            if (targetLevel > GameConfig.maxLevel) {
                targetLevel = GameConfig.maxLevel;
                currentLevel = GameConfig.maxLevel;
                moveLevelTo(toLevelPos(GameConfig.maxLevel));
            }
        }
    }

    private void applyBounds() { setBounds(GameConfig.columnsInView, GameConfig.rowsInView); }

    /**
     * Offsets are multiplied before they are divided, so index 9 reaches the full delta; a dx of
     * 90 gives 10 at i = 1 and 90 at i = 9, and a dx of 10 gives 1 at i = 1.
     */
    private void buildKeyframes(int x_, int y_, int z_) {
        if (keyframes != null) keyframes = null;
        keyframes =  new int[10][3];
        baseX = x;
        baseY = super.y;
        baseZ = super.z;

        // interpolate toward the target, adding a hop on the vertical axis
        for (int i = 0; i < 10; i++) {
            keyframes[i][0] = (x_ - baseX) * i / 9;
            keyframes[i][1] = (y_ - baseY) * i / 9;
            keyframes[i][2] = (z_ - baseZ) * i / 9 + bounceOffsets[i];
        }
        keyframeIndex = 0;
    }

    /**
     * savedY takes z, not y.
     */
    private void saveSavedPos() { savedX = x; savedY = super.z; }

    private void syncPosition() { GameConfig.trackPosition(x, super.y, super.z); }

    /**
     * Turns a relative unpacked distance into packed form before it is applied.
     */
    private void moveX(int dx_) { addDistanceX(GameConfig.toPacked(dx_)); }

    /**
     * Both x accumulators move together, and the int fields are refreshed at once.
     */
    private void addDistanceX(long dx) {
        posXAccum += dx;
        targetXAccum += dx;
        syncXPosInternal();
    }

    /**
     * offsetX is shared with addVertical, so posY reflects the row offset and the height together,
     * while priority follows the row offset only.
     */
    private void addLevelOffset(long dy) {
        offsetX += dy;
        offsetXBase += dy;
        levelOffset += dy;
        syncLevelPos();
    }

    private void addVertical(long dz) {
        offsetX += dz;
        offsetYAccum += dz;
        syncVerticalPos();
    }

    /**
     * The scrollTo methods convert an absolute unpacked position into a delta from the current
     * accumulator, so the shared offsets stay consistent.
     */
    private void scrollToX(int x_) { addDistanceX(GameConfig.toPacked(x_) - targetXAccum); }

    private void scrollToY(int y_) { addLevelOffset(GameConfig.toPacked(y_) - levelOffset); }

    private void scrollToZ(int z_) { addVertical(GameConfig.toPacked(z_) - offsetYAccum); }

    private void moveLevelTo(long target_) { addLevelOffset(target_ - levelOffset); }

    /**
     * Also clears holdDirection, so landing through updateFall ends any hold from the same tick.
     */
    private void setVertical(long target_) { holdDirection = false; addVertical(target_ - offsetYAccum); }

    private void syncXPosInternal() { posX = GameConfig.fromPacked(posXAccum); x = GameConfig.fromPacked(targetXAccum); }

    private void syncLevelPos() { super.posY = GameConfig.fromPacked(offsetX); super.priority = GameConfig.fromPacked(offsetXBase); super.y = GameConfig.fromPacked(levelOffset); }

    private void syncVerticalPos() { super.posY = GameConfig.fromPacked(offsetX); super.z = GameConfig.fromPacked(offsetYAccum); }

    /**
     * Applies queued x, y, then z as absolute positions and clears each one after use.
     */
    private void flushDeltas() {
        if (pendingDx != 0) {
            scrollToX(pendingDx);
            pendingDx = 0;
        }
        if (pendingDy != 0) {
            scrollToY(pendingDy);
            pendingDy = 0;
        }
        if (pendingDz != 0) {
            scrollToZ(pendingDz);
            pendingDz = 0;
        }
    }

    private void clearDeltas() {
        pendingDx = 0;
        pendingDy = 0;
        pendingDz = 0;
    }

    /**
     * Does nothing when the state is unchanged, so entry actions run only on a real change.
     */
    public final void setState(int newState_) {
        if (state == newState_) return;
        state = newState_;
        switch (state) {
        case 107:
            leftHeld = false;
            rightHeld = false;
            break;
        case 106:
            setState2(9, 1);
            break;
        case 105:
            holdDirection = false;
            setState2(4, 1);
            break;
        case 104:
        case 103:
            GameConfig.initHistory();
            leftHeld = false;
            rightHeld = false;
            // upHeld is turned on at entry to 103 and 104, so handleRun starts moving left right
            // away.
            upHeld = true;
            downHeld = false;
            break;
        case 102:
            clearHeldFlagsPublic();
            break;
        case 101:
            clearHeldFlagsPublic();
            GameConfig.initHistory();
            break;
        case 100:
            GameConfig.initHistory();
            leftHeld = false;
            rightHeld = false;
            GameConfig.initHistory();
        }
    }

    /**
     * Applies one keyframe per tick, so the hop takes 10 ticks. After the last frame the sprite
     * returns to state 100, posts 108/11, restores a run phase from its speed, snaps to a row from
     * y and puts z back on the ground.
     */
    private void stepKeyframe() {
        scrollToX(baseX + keyframes[keyframeIndex][0]);
        scrollToY(baseY + keyframes[keyframeIndex][1]);
        scrollToZ(baseZ + keyframes[keyframeIndex][2]);
        keyframeIndex++;
        if (keyframeIndex >= 10) {
            keyframeIndex = 0;
            setState(100);
            EventQueue.post(1, 2, new Message2(108, 11), 0, 0, super.owner.background, this, null);
            if (currentSpeed == speedNormal) setState2(1, 2);
            else if (currentSpeed == speedFast) setState2(2, 2);
            else {
                setState2(1, 2);
                currentSpeed = speedNormal;
            }
            snapToGrid();
            setVertical(0L);
            pendingDz = 0;
        }
    }

    public final void clearHeldFlagsPublic() {
        leftHeld = false;
        rightHeld = false;
        upHeld = false;
        downHeld = false;
    }

    /**
     * Keeps upHeld in state 103, because that state drives its leftward movement through it.
     */
    public final void releaseHeld() {
        leftHeld = false;
        rightHeld = false;
        if (state != 103) upHeld = false;
        downHeld = false;
    }

    /**
     * upHeld moves left 3 units per tick, clamped to both startX and the camera's left edge plus
     * the hit width. downHeld moves right, clamped to startX plus four fifths of the width. Either
     * clamp also releases its flag.
     */
    private void handleRun() {
        if (upHeld) {
            moveX(-3);
            if (x < startX + super.hitWidth) {
                scrollToX(startX + super.hitWidth);
                upHeld = false;
            }
            if (x < super.owner.cameraX + super.hitWidth) {
                scrollToX(super.owner.cameraX + super.hitWidth);
                upHeld = false;
            }
        } else if (downHeld) {
            moveX(3);
            if (x > startX + GameConfig.fourFifthsWidth) {
                scrollToX(startX + GameConfig.fourFifthsWidth);
                downHeld = false;
            }
        }
    }

    /**
     * Re-arms the mode's sprite list with message 105/10 after a restart.
     */
    private void loadSlots() {
        switch (GameConfig.mode) {
        case 3:
            triggerBonusSlots(slotsA);
            break;
        case 5:
            triggerBonusSlots(slotsB);
            break;
        case 6:
            triggerBonusSlots(slotsC);
            break;
        case 10:
            triggerBonusSlots(slotsD);
            break;
        }
    }

    /**
     * When x drops below the quarter-width mark, message 105/0 is sent to the mode's listed
     * sprites and the sprite returns to state 101.
     */
    private void checkSlots() {
        if (x < startX + GameConfig.quarterWidth) {
            upHeld = false;
            switch (GameConfig.mode) {
            case 3:
                triggerSlots(slotsA);
                break;
            case 5:
                triggerSlots(slotsB);
                break;
            case 6:
                triggerSlots(slotsC);
                break;
            case 10:
                triggerSlots(slotsD);
                break;
            }
            setState(101);
        }
    }

    /**
     * Sends only to listed sprites that are not paused.
     */
    private void triggerSlots(int[] slots_) {
        for (int i = 0; i < slots_.length; i++) {
            if (!super.owner.findSprite(slots_[i]).paused) {
                EventQueue.post(0, 4, new Message2(105, 0), 0, 0, null, this, super.owner.findSprite(slots_[i]));
            }
        }
    }

    private void triggerBonusSlots(int[] slots_) {
        for (int i = 0; i < slots_.length; i++) {
            if (!super.owner.findSprite(slots_[i]).paused) {
                EventQueue.post(0, 4, new Message2(105, 10), 0, 0, null, this, super.owner.findSprite(slots_[i]));
            }
        }
    }

    private void resolveSprint() {
        if (x < startX + GameConfig.quarterWidth) {
            scrollToX(startX + GameConfig.quarterWidth);
            upHeld = false;
            setState(100);
        }
    }

    /**
     * The ellipse is drawn before the inherited drawing.
     */
    public final void draw(Painter g_) {
        drawSprite(g_);
        super.draw(g_);
    }

    private void setState2(int anim_, int mode_) {
        setAnim(anim_, mode_);
    }

    private boolean isAnimationDone() {
        return isFinished();
    }

    private void setAttached(boolean attached) {
        setEnabled(attached);
    }

    /**
     * While turning, a full ellipse is drawn at fixed scale 64, placed from posY. Otherwise the
     * scale follows z, so the ellipse shrinks as z falls toward -40, and nothing is drawn at -40
     * or below.
     */
    private void drawSprite(Painter g_) {
        GameConfig.clearScreen(g_);
        g_.setColor(GameConfig.getPaletteColor());
        if (turning) {
            long scale = 64L;
            g_.fillArc(x - (super.owner.cameraX), super.posY - (super.owner.cameraY) - super.hitHeight, GameConfig.fromPacked(super.hitWidth * scale), GameConfig.fromPacked(super.hitHeight * scale), 0, 360);
        } else if (super.z > -40) {
            // ellipse size follows the vertical offset
            long scale = (GameConfig.toPacked(40) + GameConfig.toPacked(super.z)) / 40;
            g_.fillArc(x - (super.owner.cameraX), super.y - (super.owner.cameraY), GameConfig.fromPacked(super.hitWidth * scale), GameConfig.fromPacked(super.hitHeight * scale), 0, 360);
        }
    }

    /**
     * placeOnLevel writes the int fields first; the accumulators are then rebuilt from those
     * fields, with y reduced by hitHeight before levelOffset is taken, so the packed and int
     * positions agree before state 100 begins.
     */
    private void initSession() {
        owner.addPending(this);
        active = true;
        setEnabled(true);
        setPriority(1);
        placeOnLevel();
        GameConfig.initHistory();
        posXAccum = GameConfig.toPacked(posX);
        offsetX = GameConfig.toPacked(super.posY);
        offsetXBase = GameConfig.toPacked(super.priority);
        targetXAccum = GameConfig.toPacked(x);
        super.y -= super.hitHeight;
        levelOffset = GameConfig.toPacked(super.y);
        offsetYAccum = GameConfig.toPacked(super.z);
        currentSpeed = speedNormal;
        setState(100);
        setState2(1, 2);
    }

    private void resetLives() {
        // Health is set to the mode's maximum, the same cap that addHealth uses.
        GameConfig.health = Config.levelDelays[GameConfig.mode - 1];
    }

    /**
     * Starts a segment at x_: x is placed a quarter width past it, with state 101, phase 1 and
     * speed 0.
     */
    private void beginLevel(int x_) {
        startX = x_;
        scrollToX(x_ + GameConfig.quarterWidth);
        setState(101);
        setState2(1, 2);
        currentSpeed = 0L;
    }

    /**
     * Moves one lateralStep per tick toward the row and snaps onto it once it is reached or
     * passed. Both level fields are set right away, which keeps moveTowardTarget from moving at
     * the same time.
     */
    private void moveToLevel(int level_) {
        long target_ = toLevelPos(level_);
        if (levelOffset < target_) {
            addLevelOffset(lateralStep);
            if (levelOffset >= target_) moveLevelTo(target_);
            targetLevel= level_;
            currentLevel = level_;
         } else if (levelOffset > target_) {
             addLevelOffset(-lateralStep);
             if (levelOffset <= target_) moveLevelTo(target_);
             targetLevel = level_;
             currentLevel = level_;
         } else {
             targetLevel = level_;
             currentLevel = level_;
         }
    }

    /**
     * Returns to the anchor on the ground and snaps to a row from the anchor y. It clears all
     * motion, pending moves and queued deltas, refills health, re-arms the mode's sprites and
     * posts 106/0.
     */
    private void restartLevel(boolean flag_) {
        scrollToX(anchorX);
        scrollToY(anchorY);
        scrollToZ(0);
        snapToGrid();
        setState(100);
        clearDeltas();
        setState2(0, 2);
        addVertical(0L);
        jumpPending = false;
        pendingDelta = 0L;
        clearSpeed();
        resetLives();
        dead = false;
        blinkCount = 0;
        pendingMove = false;
        visible = true;
        loadSlots();
        EventQueue.post(1, 2, new Message2(106, 0), 0, 0, super.owner.background, this, null);
        if (flag_) placeOnLevel();
    }

    private void saveAnchor() {
        anchorX = x;
        anchorY = super.y;
    }

    private void setAnchor(int x_, int y_) {
        anchorX = x_;
        anchorY = y_;
    }

    private void addBonus(int v_) {
        // Points are not added while paused.
        if (!Config.paused) Config.score += v_;
    }

    private void spendBonus(int v_) {
        // Never goes below 0; a score of 6 minus 10 becomes 0.
        Config.score -= v_;
        if (Config.score < 0) Config.score = 0;
    }

    public final int getSpeed() {
        return GameConfig.fromPacked(currentSpeed);
    }
}
