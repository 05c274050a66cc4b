/*
 * Runs the player sprite as a state machine that update() steps once per tick. State 100 runs
 * forward along the ground, 101 to 104 move sideways from a jump anchor, 105 replays a precomputed
 * hop, and 106 and 107 play an entry and an exit animation. onEvent turns key, contact and command
 * messages into held flags, queued moves, pending positions or state changes, and the per-tick
 * methods then act on them. Every move goes through fixed-point accumulators that are converted
 * back into the Sprite's integer fields; negative z means height above ground. Lives, score, row
 * limits and timing sit in static state on Physics and GameState, which this actor both reads and
 * writes.
 */
package unnamed;

public final class PlayerActor extends Sprite {
                /**
                 * Ten frame ids handed to configure() in load(), with their count passed alongside
                 * as the frame total.
                 */
                private short[] frameIndices;
                /**
                 * Set by command 106/13. resetIfDone() consumes it once z is back at 0 and
                 * switches to the entry state 106, so a start requested mid-jump waits for the
                 * landing.
                 */
                public boolean pendingStart;
                /**
                 * Target x, y and z of a queued hop in pixels. queueMove() fills it and
                 * beginMove() reads it.
                 */
                private int[] moveTarget;
                /**
                 * True from command 106/10 until checkQueuedMove() starts the hop. reset() and
                 * respawn() drop a hop that has not started yet.
                 */
                private boolean moveQueued;
                /**
                 * Latches after a blocking side collision so the block costs one hit rather than
                 * one per contact tick. The jump key clears it.
                 */
                public boolean stopped;
                /**
                 * Set by handleCollision() while the actor stands on a type 8 sprite. It is
                 * cleared at the start of every ground tick by clearFlags(), and also by
                 * startJump(), setZFixed() and entry to state 105.
                 */
                public boolean inputHeld;
                /**
                 * Per clearFlags(), this stays true only while inputHeld was raised since the
                 * previous ground tick. drawShadow() then draws the raised shadow instead of the
                 * ground shadow.
                 */
                public boolean facingRight;
                /**
                 * Snapshot taken by saveXY() at the start of each ground tick. savedY stores z,
                 * not pixelY.
                 */
                private int savedX;
                private int savedY;
                /**
                 * True during a jump started by startJump() or re-raised by updateJump().
                 * startJump() does nothing while it is set, so a second press in mid-air does not
                 * restart the jump.
                 */
                private boolean jumping;
                /**
                 * The row the actor last settled on. updateRow() moves the body from here towards
                 * currentRow and copies currentRow in on arrival.
                 */
                private int targetRow;
                /**
                 * The row being moved to. rowUp() and rowDown() change it only while it equals
                 * targetRow, so only one row change is in flight at a time.
                 */
                private int currentRow;
                /**
                 * True while the pickup-granted power is active. startPower() sets it and
                 * tickPower() clears it when deathTimer runs out; usePower() only works while it
                 * is set.
                 */
                private boolean dying;
                /**
                 * Power countdown in ticks. startPower() resets it to 160, and it is decremented
                 * only while action 2 plays.
                 */
                private int deathTimer;
                /**
                 * While true, takeHit() ignores further hits. updateHurt() clears it 20 blink
                 * ticks after the hit animation has finished.
                 */
                private boolean hurt;
                /**
                 * Toggled on every blink tick of updateHurt() and copied into visible, which makes
                 * the sprite flash.
                 */
                private boolean blinkState;
                private int hurtTimer;
                /**
                 * Counts the ticks spent in action 9.
                 */
                private int idleTicks;
                /**
                 * When set, tickInvulnerability() clears it again after 600 ticks.
                 */
                private boolean invulnerable;
                private int invulnTimer;
                /**
                 * Ten per-tick offsets (x, y, z) relative to baseX, baseY and baseZ. buildPath()
                 * builds them and followPath() replays them in state 105.
                 */
                private int[][] keyframes;
                /**
                 * Position captured when the path is built; every keyframe is an offset from it.
                 */
                private int baseX;
                private int baseY;
                private int baseZ;
                /**
                 * Index of the next keyframe to apply. followPath() resets it to 0 after the tenth
                 * step.
                 */
                private int keyframeIndex;
                /**
                 * Lift added to the z of each path step. Negative z is up, so the hop starts and
                 * ends at 0 and peaks at -56 on steps 4 and 5.
                 */
                private final int[] arcOffsets;
                /**
                 * Forward speeds per tick in fixed point, each a pixel distance split over 20
                 * ticks: slowStep about 180/20 = 9, normalStep 132/20 = 6.6 and fastStep 80/20 =
                 * 4. stepMode holds slowStep, normalStep or 0; fastStep is used only by
                 * moveForward() during action 6.
                 */
                private final long slowStep;
                private final long normalStep;
                private final long fastStep;
                /**
                 * Fixed-point accumulators behind the Sprite's integer fields. travelX feeds
                 * pixelX and traveledX feeds x, and both receive every X delta, so the gap between
                 * them never changes.
                 */
                private long travelX;
                /**
                 * drawX feeds y and receives both row (Y) and height (Z) deltas, so the drawn y
                 * includes the jump lift. drawY feeds depth and receives only Y deltas.
                 */
                private long drawX;
                private long drawY;
                private long traveledX;
                /**
                 * accumY feeds pixelY, the ground position, and accumZ feeds z, the height, which
                 * is negative when raised. setY(), setZ() and their fixed variants measure their
                 * deltas against these two.
                 */
                private long accumY;
                private long accumZ;
                /**
                 * Jump tuning. A jump starts at riseSpeed (-316/20) at normal speed or at
                 * fallSpeed (-340/20) otherwise. Each tick then adds jumpStep (40/20) or, when
                 * stepMode is neither normal nor 0, slideStep (48/20). A normal-speed jump
                 * therefore peaks after about 316/40 ≈ 8 ticks, and a slow-speed one after about
                 * 340/48 ≈ 7.
                 */
                private final long jumpStep;
                private final long riseSpeed;
                private final long slideStep;
                private final long fallSpeed;
                /**
                 * Vertical distance per tick of a row change, 96/20 in fixed point. updateRow()
                 * and moveToRow() use it.
                 */
                private final long rowStep;
                /**
                 * Forward speed that moveForward() adds: normalStep, slowStep, or 0 when stopped.
                 * Several methods pick the run animation by comparing it for equality, so it must
                 * hold exactly one of these values.
                 */
                private long stepMode;
                /**
                 * Vertical velocity of the jump, which doubles as a phase flag read by
                 * handleCollision(): negative while rising, positive while falling, 0 on the
                 * ground. It is set to exactly 1 right after landing on a type 8 sprite.
                 */
                private long jumpProgress;
                /**
                 * Absolute positions requested by collision handling. applyPending() applies and
                 * zeroes them, and 0 means nothing is pending, so a target of exactly 0 cannot be
                 * requested this way.
                 */
                private int pendingX;
                private int pendingY;
                private int pendingZ;
                /**
                 * Value the state machine in update() switches on. Change it through setState() so
                 * the per-state entry work runs.
                 */
                public int state;
                /**
                 * Held-direction flags. updateRow() reads up and down, and updateStrafe() reads
                 * left and right. releaseAll() clears them on every key press, so only the latest
                 * direction stays held.
                 */
                private boolean upHeld;
                private boolean downHeld;
                private boolean leftHeld;
                private boolean rightHeld;
                /**
                 * Read by command 106/0 and cleared on every ground tick by clearAttack().
                 */
                private boolean attackQueued;
                /**
                 * X origin of the sideways states. The limits in updateStrafe(), checkEnterLeft()
                 * and checkReturnLeft() are offsets from it.
                 */
                private int jumpAnchorX;
                /**
                 * Where respawn() puts the actor. reset() saves the placed load position here, and
                 * command 106/11 overrides it.
                 */
                private int respawnX;
                private int respawnY;

                /**
                 * Only sets field defaults. Position, frames and sprite setup happen in load(),
                 * which must run before the first update().
                 */
                public PlayerActor(GameHost host, int depth) {
                        super(host, depth);
                        this.frameIndices = new short[] { 44, 45, 46, 47, 48, 49, 50, 51, 52, 53 };
                        this.moveTarget = new int[] { 0, 0, 0 };
                        this.moveQueued = false;
                        this.inputHeld = false;
                        this.facingRight = false;
                        this.savedX = 0;
                        this.savedY = 0;
                        this.jumping = false;
                        this.targetRow = 0;
                        this.currentRow = 0;
                        this.dying = false;
                        this.deathTimer = 0;
                        this.hurt = false;
                        this.blinkState = true;
                        this.hurtTimer = 0;
                        this.idleTicks = 0;
                        this.invulnerable = false;
                        this.invulnTimer = 0;
                        this.keyframes = null;
                        this.keyframeIndex = 0;
                        this.arcOffsets = new int[] { 0, -20, -36, -48, -56, -56, -48, -36, -20, 0 };
                        this.slowStep = Physics.toFixed(180) / 20L;
                        this.normalStep = Physics.toFixed(132) / 20L;
                        this.fastStep = Physics.toFixed(80) / 20L;
                        this.travelX = 0L;
                        this.drawX = 0L;
                        this.drawY = 0L;
                        this.traveledX = 0L;
                        this.accumY = 0L;
                        this.accumZ = 0L;
                        this.jumpStep = Physics.toFixed(40) / 20L;
                        this.riseSpeed = Physics.toFixed(-316) / 20L;
                        this.slideStep = Physics.toFixed(48) / 20L;
                        this.fallSpeed = Physics.toFixed(-340) / 20L;
                        this.rowStep = Physics.toFixed(96) / 20L;
                        this.stepMode = 0L;
                        this.jumpProgress = 0L;
                        this.pendingX = 0;
                        this.pendingY = 0;
                        this.pendingZ = 0;
                        this.state = 0;
                        this.upHeld = false;
                        this.downHeld = false;
                        this.leftHeld = false;
                        this.rightHeld = false;
                        this.pendingStart = false;
                        this.attackQueued = false;
                        this.stopped = false;
                        this.jumpAnchorX = 0;
                        this.respawnX = 0;
                        this.respawnY = 0;
                }

                /**
                 * Copies the sprite's position and size fields from attribute keys 10002 to 10017
                 * and configures the frame strip. reset() runs last because it reads these fields
                 * to place the actor and seed the accumulators.
                 */
                public final void load(AttributeSet attrs, Stage stage) {
                        super.pixelX = attrs.getInt(10003);
                        super.y = attrs.getInt(10004);
                        super.depth = attrs.getInt(10005);
                        super.x = attrs.getInt(10008);
                        super.pixelY = attrs.getInt(10009);
                        super.z = attrs.getInt(10010);
                        super.width = attrs.getInt(10011);
                        super.height = attrs.getInt(10012);
                        super.extra = attrs.getInt(10013);
                        this.setOffset(attrs.getInt(10006), attrs.getInt(10007));
                        super.variant = attrs.getInt(10002);
                        // Attribute 10014 is passed as a boolean (equal to 1), and 10003 and 10004
                        // are passed again as the configured position.
                        this.configure(stage, attrs.getInt(10017), attrs.getInt(10002), this.frameIndices.length,
                                        this.frameIndices, attrs.getInt(10003), attrs.getInt(10004),
                                        attrs.getInt(10014) == 1, attrs.getInt(10015));
                        this.reset(stage);
                }

                /**
                 * Returns the actor to its start row in state 100 with full lives and saves that
                 * spot as the respawn point. On level 10 the actor instead begins in the sideways
                 * state 101 with anchor 0 at leftLimit, and that is the position saveRespawn()
                 * records.
                 */
                public final void reset(Stage stage) {
                        this.initActor();
                        if (Physics.level == 10) {
                                this.startJumpTo(0);
                                this.setX(this.jumpAnchorX + Physics.leftLimit);
                        }
                        this.saveRespawn();
                        this.resetLives();
                        this.dying = false;
                        this.deathTimer = 0;
                        this.invulnerable = false;
                        this.invulnTimer = 0;
                        this.moveQueued = false;
                        this.stopped = false;
                }

                /**
                 * Called on every ground tick. The entry state starts only once the actor touches
                 * down (z == 0), so a pending start waits out a jump.
                 */
                public final void resetIfDone() {
                        if (this.pendingStart && super.z == 0) {
                                this.pendingStart = false;
                                this.setState(106);
                        }
                }

                /**
                 * One tick: the current state's steps run, then Renderer.submit receives the
                 * sprite in every state, including unknown ones.
                 */
                public final void update() {
                        switch (this.state) {
                                case 100: {
                                        // Ground running. clearFlags() runs before this tick's
                                        // contacts can raise inputHeld again; movement and pending
                                        // corrections follow, and reportPosition() publishes the
                                        // final spot to Physics.
                                        this.clearFlags();
                                        this.saveXY();
                                        this.updateMoving();
                                        this.applyPending();
                                        this.updateHurt();
                                        this.checkActionDone();
                                        this.countIdle();
                                        this.tickInvulnerability();
                                        this.resetIfDone();
                                        this.tickPower();
                                        this.clearAttack();
                                        this.checkQueuedMove();
                                        this.reportPosition();
                                        break;
                                }
                                case 101: {
                                        // Sideways state: moves left or right, changes rows and
                                        // jumps, but moveForward() is not called, so there is no
                                        // forward running.
                                        this.updateStrafe();
                                        this.updateRow();
                                        this.updateJump();
                                        this.updateHurt();
                                        Physics.trackPlayer(super.x, super.pixelY, super.z);
                                        this.tickInvulnerability();
                                        break;
                                }
                                case 103: {
                                        // State 103 forces the left flag every tick, so the actor
                                        // slides left until checkEnterLeft() hands over to state
                                        // 101.
                                        this.leftHeld = true;
                                        this.updateStrafe();
                                        this.updateRow();
                                        this.updateJump();
                                        this.checkEnterLeft();
                                        this.updateHurt();
                                        this.tickInvulnerability();
                                        break;
                                }
                                case 104: {
                                        // Like 101, except the position is reported first and
                                        // reaching the left limit clamps x and returns to ground
                                        // state 100.
                                        Physics.trackPlayer(super.x, super.pixelY, super.z);
                                        this.updateStrafe();
                                        this.updateRow();
                                        this.updateJump();
                                        this.checkReturnLeft();
                                        this.updateHurt();
                                        this.tickInvulnerability();
                                        break;
                                }
                                case 105: {
                                        // Replays the hop one keyframe per tick. followPath()
                                        // leaves this state on its own after the tenth step.
                                        Physics.trackPlayer(super.x, super.pixelY, super.z);
                                        this.followPath();
                                        this.updateHurt();
                                        break;
                                }
                                case 106: {
                                        // Entry and exit states run only their animation logic; no
                                        // input, contacts or physics are processed here.
                                        this.updateEntering();
                                        break;
                                }
                                case 107: {
                                        this.updateLeaving();
                                        break;
                                }
                                default:
                                        break;
                        }
                        Renderer.submit(this);
                }

                /**
                 * Dispatches by message group: 0 and 1 carry the codes of pressed and released
                 * keys, 2 is contact with another sprite, and 103 and 106 are commands. Apart from
                 * startJumpTo() and row-limit changes, nothing here moves the actor directly; most
                 * effects wait for update().
                 */
                public final void onEvent(GameEvent event) {
                        switch (event.message.group) {
                                case 0:
                                        this.onKeyPressed(event.message.code);
                                        return;
                                case 1:
                                        this.onKeyReleased(event.message.code);
                                        return;
                                case 2:
                                        // Pickups are consumed first. Both settle calls only
                                        // restart the run animation after action 3 or 6 and always
                                        // fall through.
                                        if (this.handlePickup(event)) {
                                                return;
                                        }
                                        if (this.settleAfterLanding(event)) {
                                                return;
                                        }
                                        if (this.settleAfterSlide(event)) {
                                                return;
                                        }
                                        // On the ground only contact kind 0 is handled, with full
                                        // collision resolution. In the sideways states 101, 103
                                        // and 104 any kind-0 contact is simply a hit, and the
                                        // remaining states ignore contacts.
                                        if (this.state == 100) {
                                                switch (event.contact) {
                                                        case 0:
                                                                this.handleCollision(event);
                                                                break;
                                                        default:
                                                                break;
                                                }
                                                return;
                                        }
                                        if (this.state != 101 && this.state != 103 && this.state != 104) {
                                                break;
                                        }
                                        switch (event.contact) {
                                                case 0:
                                                        this.takeHit();
                                                        break;
                                                default:
                                                        break;
                                        }
                                        return;
                                case 103:
                                        // 103/5 starts the forced-left state; 103/7 returns to
                                        // ground running at normal speed.
                                        switch (event.message.code) {
                                                case 5:
                                                        this.setState(103);
                                                        break;
                                                case 7:
                                                        this.setState(100);
                                                        this.resumeNormal();
                                                        break;
                                                default:
                                                        break;
                                        }
                                        return;
                                case 106:
                                        switch (event.message.code) {
                                                case 0:
                                                        // 106/0 starts the exit unless an attack is queued
                                                        // or a hop or an exit is already running.
                                                        if (!this.attackQueued && this.state != 105 && this.state != 107) {
                                                                this.beginExit();
                                                                return;
                                                        }
                                                        return;
                                                case 4:
                                                        // Command parameters are in 12-pixel units. 106/4
                                                        // and 106/5 both re-anchor the sideways area at
                                                        // param*12, so param 3 gives anchor 36.
                                                        this.startJumpTo(event.message.param(0) * 12);
                                                        return;
                                                case 5:
                                                        this.startJumpTo(event.message.param(0) * 12);
                                                        return;
                                                case 8:
                                                        this.setState(101);
                                                        return;
                                                case 9:
                                                case 12:
                                                        // Replaces Physics.minRow and maxRow with the two
                                                        // parameters and clamps the actor into them.
                                                        this.setRowLimits(event.message.param(0), event.message.param(1));
                                                        return;
                                                case 10:
                                                        // Only contact 0 queues the hop. Y turns a row into
                                                        // a pixel with a 3-row offset, the inverse of
                                                        // snapToStandingRow(): param 5 gives (5+3)*12 = 96,
                                                        // and 96/12 - 3 = 5.
                                                        if (event.contact == 0) {
                                                                this.moveQueued = true;
                                                                this.queueMove(event.message.param(0) * 12,
                                                                                (event.message.param(1) + 3) * 12,
                                                                                event.message.param(2) * 12);
                                                                return;
                                                        }
                                                        return;
                                                case 11:
                                                        // Same 12-pixel units and 3-row Y offset as the hop
                                                        // target.
                                                        this.setRespawn(event.message.param(0) * 12,
                                                                        (event.message.param(1) + 3) * 12);
                                                        return;
                                                case 13:
                                                        this.pendingStart = true;
                                                        return;
                                                case 14:
                                                        this.setRowLimits(Physics.defaultMinRow, Physics.defaultMaxRow);
                                                        return;
                                                default:
                                                        return;
                                        }
                                default:
                                        break;
                        }
                }

                /**
                 * Starts a queued hop only when action 4 is not playing, then sends 108/10 to
                 * Camera.listener. followPath() sends 108/11 when the hop ends.
                 */
                private void checkQueuedMove() {
                        if (this.moveQueued && super.action != 4) {
                                this.beginMove();
                                EventBus.send(1, 2, new Message(108, 10), 0, 0, Camera.listener, this, null);
                                this.moveQueued = false;
                        }
                }

                /**
                 * Builds from the current position, so the path is fixed at the tick the hop
                 * starts. Entering state 105 also plays animation 4.
                 */
                private void beginMove() {
                        this.buildPath(this.moveTarget[0], this.moveTarget[1], this.moveTarget[2]);
                        this.setState(105);
                }

                private void queueMove(int targetX, int targetY, int targetZ) {
                        this.moveTarget[0] = targetX;
                        this.moveTarget[1] = targetY;
                        this.moveTarget[2] = targetZ;
                }

                /**
                 * Returns true for sources of type 0, 4 and 7, so onEvent stops there; a source
                 * whose action is 1 is consumed with no effect. Type 4 adds 4 lives, and if lives
                 * were already at the level maximum it scores 100 instead of a gain. Type 7
                 * restarts the 160-tick power and scores 100 if the timer still reads a full 160.
                 */
                private boolean handlePickup(GameEvent event) {
                        switch (event.source.type) {
                                case 0:
                                        return true;
                                case 4:
                                        if (((Sprite) event.source).action != 1) {
                                                if (Physics.lives >= GameState.maxLives[Physics.level - 1]) {
                                                        this.addScore(100);
                                                }
                                                this.addLives();
                                        }
                                        return true;
                                case 7:
                                        if (((Sprite) event.source).action != 1) {
                                                if (this.deathTimer == 160) {
                                                        this.addScore(100);
                                                }
                                                this.startPower();
                                        }
                                        return true;
                                default:
                                        return false;
                        }
                }

                /**
                 * Always returns false, so dispatch continues to the next check.
                 */
                private boolean settleAfterLanding(GameEvent event) {
                        if (super.action == 3) {
                                this.resumeWalk();
                        }
                        return false;
                }

                /**
                 * Same shape as settleAfterLanding() for action 6. resumeWalk() acts on either
                 * action, so the two calls overlap.
                 */
                private boolean settleAfterSlide(GameEvent event) {
                        if (super.action == 6) {
                                this.resumeWalk();
                        }
                        return false;
                }

                /**
                 * facingRight outlives inputHeld by one ground tick. If a landing raises both in
                 * tick N, tick N+1 keeps facingRight and clears inputHeld; with no new contact,
                 * tick N+2 clears facingRight too.
                 */
                private void clearFlags() {
                        if (!this.inputHeld) {
                                this.facingRight = false;
                        }
                        this.inputHeld = false;
                }

                /**
                 * Resolves a ground-state contact by jump phase. While falling, a type 8 sprite is
                 * landed on (pendingZ = its z minus extra) and any other sprite hurts. On the
                 * ground a type 8 sprite blocks. While rising, type 8 sprites are passed through,
                 * and anything else hurts and pushes the actor back.
                 */
                private void handleCollision(GameEvent event) {
                        int width = super.width;
                        Sprite other = event.source;
                        int otherX = other.x;
                        int otherZ = other.z;
                        int otherExtra = other.extra;
                        if (this.jumpProgress > 0L) {
                                if (event.source.type == 8) {
                                        this.pendingZ = otherZ - otherExtra;
                                        if (this.jumping) {
                                                this.jumping = false;
                                                this.inputHeld = true;
                                                this.facingRight = true;
                                                // Power animations 1 and 2 are kept; otherwise the
                                                // run animation is chosen from stepMode, as in
                                                // resumeWalk().
                                                if (super.action != 1 && super.action != 2) {
                                                        if (this.stepMode == this.normalStep) {
                                                                this.setAnimation(1, 2);
                                                        } else if (this.stepMode == this.slowStep) {
                                                                this.setAnimation(2, 2);
                                                        } else {
                                                                this.setAnimation(1, 2);
                                                                this.stepMode = this.normalStep;
                                                        }
                                                }
                                                // 1 keeps the phase positive (falling) for later
                                                // contacts, and updateJump() sees exactly 1 on its
                                                // next check and does not re-raise jumping.
                                                this.jumpProgress = 1L;
                                                return;
                                        }
                                        // A later contact while already landed, during the power
                                        // animations, keeps the standing flag raised.
                                        if (super.action == 1 || super.action == 2) {
                                                this.inputHeld = true;
                                                return;
                                        }
                                } else if (!this.hurt) {
                                        this.takeHit();
                                        return;
                                }
                        } else if (this.jumpProgress == 0L) {
                                if (event.source.type == 8) {
                                        // Rows here are pixel / 12. Example: an obstacle at pixelY
                                        // 48 with height 36 spans rows 4 to 7. An actor at pixelY
                                        // 60 with height 24 spans 5 to 7, fits inside and is
                                        // blocked. At pixelY 36 its top row 3 is above 4, so it is
                                        // snapped back to targetRow instead.
                                        int otherTop = event.source.pixelY / 12;
                                        int otherBottom = (event.source.pixelY + ((Sprite) event.source).height) / 12;
                                        int top = super.pixelY / 12;
                                        int bottom = (super.pixelY + super.height) / 12;
                                        if (top < otherTop) {
                                                this.snapToRow(this.targetRow);
                                        } else if (bottom > otherBottom) {
                                                this.snapToRow(this.targetRow);
                                        } else {
                                                // Pins the actor against the obstacle's left edge
                                                // and zeroes its speed.
                                                this.pendingX = otherX - width;
                                                this.setState(100);
                                                this.setAnimation(0, 2);
                                                this.stopMoving();
                                                // stopped keeps contacts in later ticks from costing
                                                // more lives until the jump key clears it.
                                                if (!this.hurt && !this.stopped) {
                                                        this.takeHit();
                                                        this.stopped = true;
                                                }
                                        }
                                        return;
                                }
                                if (!this.hurt) {
                                        this.takeHit();
                                        return;
                                }
                        } else if (this.jumpProgress < 0L) {
                                if (this.hurt || event.source.type == 8) {
                                        return;
                                }
                                this.takeHit();
                                // Pushed back one pixel further than in the blocked case.
                                this.pendingX = otherX - width - 1;
                        }
                }

                /**
                 * Ignored during the scripted states 105 to 107. Key codes come in pairs: 3/17 up,
                 * 5/19 left, 6/16 jump, 7/20 right, 9/18 down. Every press first releases all held
                 * directions.
                 */
                private void onKeyPressed(int key) {
                        if (this.state != 107 && this.state != 105 && this.state != 106) {
                                this.releaseAll();
                                switch (key) {
                                        case 1:
                                                return;
                                        case 3:
                                        case 17:
                                                switch (this.state) {
                                                        case 100:
                                                        case 101:
                                                        case 102:
                                                        case 103:
                                                        case 104:
                                                                // Up registers in states 100 to 104, but pressUp()
                                                                // still filters by the current action.
                                                                this.pressUp();
                                                                break;
                                                        default:
                                                                break;
                                                }
                                                return;
                                        case 5:
                                        case 19:
                                                switch (this.state) {
                                                        case 100:
                                                                this.pressLeft();
                                                                break;
                                                        case 101:
                                                        case 102:
                                                                // In the sideways states left and right only set
                                                                // held flags; updateStrafe() moves the actor on the
                                                                // next tick.
                                                                this.leftHeld = true;
                                                                break;
                                                        default:
                                                                break;
                                                }
                                                return;
                                        case 6:
                                        case 16:
                                                if (this.stopped) {
                                                        this.stopped = false;
                                                }
                                                // The jump key also ends the blocked latch set by
                                                // handleCollision().
                                                this.onJumpKey();
                                                return;
                                        case 7:
                                        case 20:
                                                switch (this.state) {
                                                        case 100:
                                                                this.pressRight();
                                                                break;
                                                        case 101:
                                                        case 102:
                                                                this.rightHeld = true;
                                                                break;
                                                        default:
                                                                break;
                                                }
                                                return;
                                        case 9:
                                        case 18:
                                                switch (this.state) {
                                                        case 100:
                                                        case 101:
                                                        case 102:
                                                        case 103:
                                                                this.pressDown();
                                                                return;
                                                        default:
                                                                return;
                                                }
                                        default:
                                                break;
                                }
                                return;
                        }
                }

                /**
                 * On the ground a jump starts only from actions 0, 1, 2 or 6. From idle it first
                 * sets normal speed, so startJump() picks riseSpeed. In other states any press
                 * tries to jump.
                 */
                private void onJumpKey() {
                        if (this.state == 100) {
                                switch (super.action) {
                                        case 0:
                                                this.stepMode = this.normalStep;
                                                // fall through: idle starts a jump at normal speed
                                        case 1:
                                        case 2:
                                        case 6:
                                                this.startJump();
                                                break;
                                        default:
                                                break;
                                }
                                return;
                        }
                        this.startJump();
                }

                /**
                 * Launch velocity depends on speed: only normalStep gives riseSpeed, while
                 * slowStep and 0 give the stronger fallSpeed. Animation 4 plays for the jump, and
                 * inputHeld is dropped as the actor leaves the surface.
                 */
                private void startJump() {
                        if (!this.jumping) {
                                if (this.stepMode == this.normalStep) {
                                        this.jumpProgress = this.riseSpeed;
                                } else {
                                        this.jumpProgress = this.fallSpeed;
                                }
                                this.inputHeld = false;
                                this.setAnimation(4, 1);
                                this.jumping = true;
                        }
                }

                /**
                 * Up registers only during actions 1, 2, 4 and 6. While it stays held, updateRow()
                 * moves one row for each settled step.
                 */
                private void pressUp() {
                        switch (super.action) {
                                case 1:
                                case 2:
                                case 6:
                                        this.upHeld = true;
                                        return;
                                case 4:
                                        this.upHeld = true;
                                        break;
                                default:
                                        break;
                        }
                }

                /**
                 * Mirror of pressUp() for the down flag.
                 */
                private void pressDown() {
                        switch (super.action) {
                                case 1:
                                case 2:
                                case 6:
                                        this.downHeld = true;
                                        return;
                                case 4:
                                        this.downHeld = true;
                                        break;
                                default:
                                        break;
                        }
                }

                /**
                 * On the ground, left from action 1 or 2 drops back to normal run speed, which
                 * ends the slow-speed power run.
                 */
                private void pressLeft() {
                        switch (super.action) {
                                case 1:
                                case 2:
                                        this.resumeNormal();
                                        break;
                                default:
                                        break;
                        }
                }

                /**
                 * From idle (action 0) starts running at normal speed; from action 1 spends the
                 * power if it is active.
                 */
                private void pressRight() {
                        switch (super.action) {
                                case 0: {
                                        this.setAnimation(1, 2);
                                        this.stepMode = this.normalStep;
                                        return;
                                }
                                case 1:
                                        this.usePower();
                                        break;
                                default:
                                        break;
                        }
                }

                /**
                 * clearInput() drops all four held flags before the per-key cases run, so
                 * releasing any key releases every direction.
                 */
                private void onKeyReleased(int key) {
                        this.clearInput();
                        if (this.state != 107 && this.state != 105 && this.state != 106) {
                                switch (this.state) {
                                        case 100:
                                                switch (key) {
                                                        case 3:
                                                        case 17:
                                                                this.upHeld = false;
                                                                break;
                                                        case 9:
                                                        case 18:
                                                                this.downHeld = false;
                                                                break;
                                                        default:
                                                                break;
                                                }
                                                return;
                                        case 101:
                                        case 102:
                                                switch (key) {
                                                        case 3:
                                                        case 17:
                                                                this.upHeld = false;
                                                                return;
                                                        case 5:
                                                        case 19:
                                                                this.leftHeld = false;
                                                                return;
                                                        case 7:
                                                        case 20:
                                                                this.rightHeld = false;
                                                                return;
                                                        case 9:
                                                        case 18:
                                                                this.downHeld = false;
                                                                return;
                                                        default:
                                                                return;
                                                }
                                        case 103:
                                        case 104:
                                                switch (key) {
                                                        case 3:
                                                        case 17:
                                                                this.upHeld = false;
                                                                break;
                                                        case 9:
                                                        case 18:
                                                                this.downHeld = false;
                                                                break;
                                                        default:
                                                                break;
                                                }
                                                return;
                                        default:
                                                break;
                                }
                                return;
                        }
                }

                /**
                 * Run before each press so that a new direction replaces whatever was held.
                 */
                private void releaseAll() {
                        this.upHeld = false;
                        this.downHeld = false;
                        this.rightHeld = false;
                        this.leftHeld = false;
                }

                /**
                 * Acts only after action 3 or 6. It restarts animation 1 at normal speed or
                 * animation 2 at slow speed; any other stepMode is forced to normal with animation
                 * 1.
                 */
                private void resumeWalk() {
                        switch (super.action) {
                                case 3:
                                case 6: {
                                        if (this.stepMode == this.normalStep) {
                                                this.setAnimation(1, 2);
                                                return;
                                        }
                                        if (this.stepMode == this.slowStep) {
                                                this.setAnimation(2, 2);
                                                return;
                                        }
                                        this.setAnimation(1, 2);
                                        this.stepMode = this.normalStep;
                                        break;
                                }
                                default:
                                        break;
                        }
                }

                /**
                 * Clears a queued attack once per ground tick, so it can block command 106/0 only
                 * within the tick in which it was raised.
                 */
                private void clearAttack() {
                        if (this.attackQueued) {
                                this.attackQueued = false;
                        }
                }

                /**
                 * Action 6 overrides the chosen speed with fastStep; otherwise stepMode applies,
                 * so a stopped actor (0) stays put.
                 */
                private void moveForward() {
                        if (super.action == 6) {
                                this.addX(this.fastStep);
                                return;
                        }
                        this.addX(this.stepMode);
                }

                /**
                 * Resets the row limits to the defaults and aims for the row just below the
                 * middle. Example: with min 2 and max 10, the row is 2 + 8/2 + 1 = 7. Level 3 adds
                 * 2 (9) and level 5 subtracts 6 (1). The result is not clamped to the limits.
                 */
                private void placeOnStartRow() {
                        Physics.setView(Camera.scrollY, Camera.viewHeight);
                        this.resetRowLimits();
                        this.targetRow = Physics.minRow + (Physics.maxRow - Physics.minRow) / 2 + 1;
                        if (Physics.level == 3) {
                                this.targetRow += 2;
                        } else if (Physics.level == 5) {
                                this.targetRow -= 6;
                        }
                        this.currentRow = this.targetRow;
                        this.setYFixed(this.rowOffset(this.targetRow));
                }

                /**
                 * Fixed-point y that centres the sprite on the row line: the row's offset minus
                 * half the height. row must index Physics.rowOffsets.
                 */
                private long rowOffset(int row) {
                        return Physics.rowOffsets[row] - Physics.toFixed(super.height) / 2L;
                }

                /**
                 * Held up or down first picks a new destination row, then the body moves rowStep
                 * per tick towards it. Once accumY reaches or passes the destination's offset it
                 * snaps there exactly and targetRow catches up, which settles the row and allows
                 * the next change.
                 */
                private void updateRow() {
                        if (this.upHeld) {
                                this.rowUp();
                        } else if (this.downHeld) {
                                this.rowDown();
                        }
                        if (this.currentRow > this.targetRow) {
                                this.addY(this.rowStep);
                                if (this.accumY >= this.rowOffset(this.currentRow)) {
                                        this.setYFixed(this.rowOffset(this.currentRow));
                                        this.targetRow = this.currentRow;
                                        return;
                                }
                        } else if (this.currentRow < this.targetRow) {
                                this.addY(-this.rowStep);
                                if (this.accumY <= this.rowOffset(this.currentRow)) {
                                        this.setYFixed(this.rowOffset(this.currentRow));
                                        this.targetRow = this.currentRow;
                                }
                        }
                }

                /**
                 * Moves only from a settled row, and never above Physics.minRow.
                 */
                private void rowUp() {
                        if (this.isRowSettled() && this.currentRow > Physics.minRow) {
                                this.currentRow--;
                        }
                }

                /**
                 * Moves only from a settled row, and never below Physics.maxRow.
                 */
                private void rowDown() {
                        if (this.isRowSettled() && this.currentRow < Physics.maxRow) {
                                this.currentRow++;
                        }
                }

                private boolean isRowSettled() {
                        if (this.currentRow == this.targetRow) {
                                return true;
                        }
                        return false;
                }

                /**
                 * Derives the row from the current pixelY with the same 3-row offset used by
                 * commands, then clamps it to the limits. Example: pixelY 96 gives 96/12 - 3 = 5;
                 * pixelY 24 gives -1, which becomes minRow.
                 */
                private void snapToStandingRow() {
                        int row;
                        if ((row = super.pixelY / 12 - 3) < Physics.minRow) {
                                row = Physics.minRow;
                        } else if (row > Physics.maxRow) {
                                row = Physics.maxRow;
                        }
                        this.currentRow = row;
                        this.targetRow = row;
                        this.setYFixed(this.rowOffset(row));
                }

                /**
                 * Clamps the row into the current limits and settles on it at once, without the
                 * gradual row move.
                 */
                private void snapToRow(int row) {
                        if (row < Physics.minRow) {
                                row = Physics.minRow;
                        } else if (row > Physics.maxRow) {
                                row = Physics.maxRow;
                        }
                        this.currentRow = row;
                        this.targetRow = row;
                        this.setYFixed(this.rowOffset(row));
                }

                /**
                 * Adds the per-tick pull to the velocity and moves z by it. Landing is detected
                 * when z passes below the ground line (accumZ > 0): z is clamped to 0, the
                 * velocity cleared, and the run animation restored if this was a real jump.
                 */
                private void updateJump() {
                        if (this.jumpProgress != 0L) {
                                if (!this.jumping && this.jumpProgress != 1L) {
                                        this.jumping = true;
                                }
                                // The lighter slideStep pull applies only at slow speed; stepMode
                                // 0 uses jumpStep.
                                if (this.stepMode != this.normalStep && this.stepMode != 0L) {
                                        this.jumpProgress += this.slideStep;
                                } else {
                                        this.jumpProgress += this.jumpStep;
                                }
                                this.addZ(this.jumpProgress);
                                if (this.accumZ > 0L) {
                                        this.jumpProgress = 0L;
                                        this.setZFixed(0L);
                                        if (this.jumping) {
                                                this.jumping = false;
                                                if (this.stepMode == this.normalStep) {
                                                        this.setAnimation(1, 2);
                                                        return;
                                                }
                                                if (this.stepMode == this.slowStep) {
                                                        this.setAnimation(2, 2);
                                                        return;
                                                }
                                                this.setAnimation(1, 2);
                                                this.stepMode = this.normalStep;
                                        }
                                }
                        }
                }

                /**
                 * Ground movement order: forward, row, jump, then pending collision corrections,
                 * so a landing height from a contact overrides the jump's z.
                 */
                private void updateMoving() {
                        this.moveForward();
                        this.updateRow();
                        this.updateJump();
                        this.applyPending();
                }

                /**
                 * Grants the power for 160 ticks; usePower() must still be triggered to switch to
                 * its slow speed.
                 */
                private void startPower() {
                        this.dying = true;
                        this.deathTimer = 160;
                }

                /**
                 * Counts down only while animation 2 plays, so ticks spent in other actions do not
                 * consume the power. After 160 such ticks, normal running resumes and the flag and
                 * timer reset.
                 */
                private void tickPower() {
                        if (super.action == 2) {
                                this.deathTimer--;
                                if (this.deathTimer <= 0) {
                                        this.resumeNormal();
                                        this.dying = false;
                                        this.deathTimer = 0;
                                }
                        }
                }

                public final int getPowerDuration() {
                        return 160;
                }

                /**
                 * Returns 0 whenever the power is not active, even if the timer holds a value.
                 */
                public final int getPowerRemaining() {
                        if (!this.dying) {
                                return 0;
                        }
                        return this.deathTimer;
                }

                /**
                 * Switches to animation 2 at slowStep only while the power is active; without it
                 * the key does nothing.
                 */
                private void usePower() {
                        if (this.dying) {
                                this.setAnimation(2, 2);
                                this.stepMode = this.slowStep;
                        }
                }

                /**
                 * Restarts animation 1 unless it is already playing, then sets normal speed.
                 */
                private void resumeNormal() {
                        if (super.action != 1) {
                                this.setAnimation(1, 2);
                        }
                        this.stepMode = this.normalStep;
                }

                /**
                 * stepMode 0 stops forward motion, and startJump() then uses the stronger launch
                 * velocity.
                 */
                private void stopMoving() {
                        this.stepMode = 0L;
                }

                /**
                 * Any call clears GameState.noDamage, even if the hit is then ignored. A hit
                 * counts only when not already hurt and not in animation 7. In practice mode it
                 * costs 10 points instead of a life. Otherwise one life is lost and hit animation
                 * 7 stops the actor. The exception is reaching 0 lives outside states 101 and 103,
                 * where lives are clamped and nothing else happens.
                 */
                private void takeHit() {
                        GameState.noDamage = false;
                        if (!this.hurt && super.action != 7) {
                                if (GameState.practiceMode) {
                                        this.loseScore(10);
                                        return;
                                }
                                this.hurt = true;
                                this.hurtTimer = 0;
                                Physics.lives--;
                                super.visible = true;
                                if (Physics.lives <= 0) {
                                        Physics.lives = 0;
                                        if (this.state != 101 && this.state != 103) {
                                                return;
                                        }
                                        this.setAnimation(7, 1);
                                        this.stopMoving();
                                        return;
                                }
                                this.setAnimation(7, 1);
                                this.stopMoving();
                                return;
                        }
                }

                /**
                 * Two phases: while hit animation 7 plays, it waits for the animation to end and
                 * then resumes running. From then on it blinks one toggle per tick; blinkState
                 * starts true, so the first blink tick hides the sprite. On the 20th tick hurt
                 * ends and the sprite is shown.
                 */
                private void updateHurt() {
                        if (this.hurt) {
                                if (super.action == 7) {
                                        if (this.isAnimationDone()) {
                                                this.resumeNormal();
                                                return;
                                        }
                                } else {
                                        this.hurtTimer++;
                                        if (this.hurtTimer >= 20) {
                                                this.hurt = false;
                                                this.hurtTimer = 0;
                                                super.visible = true;
                                                return;
                                        }
                                        this.blinkState = !this.blinkState;
                                        super.visible = this.blinkState;
                                }
                        }
                }

                /**
                 * Action 9 holds the actor still until its animation ends and then switches to
                 * running. During action 1 it runs at normal speed while easing towards the row
                 * two above maxRow.
                 */
                private void updateEntering() {
                        if (super.action == 9) {
                                this.stepMode = 0L;
                                if (this.isAnimationDone()) {
                                        this.setAnimation(1, 2);
                                        return;
                                }
                        } else if (super.action == 1) {
                                this.moveToRow(Physics.maxRow - 2);
                                this.addX(this.normalStep);
                        }
                }

                /**
                 * Normally waits for exit animation 5 to finish, then respawns at the start row.
                 * In any other action it respawns at the saved point at once.
                 */
                private void updateLeaving() {
                        if (super.action == 5) {
                                if (this.isAnimationDone()) {
                                        this.respawn(true);
                                        return;
                                }
                        } else {
                                this.respawn(false);
                        }
                }

                /**
                 * Stopping here keeps the actor in place while the exit animation plays.
                 */
                private void beginExit() {
                        this.setState(107);
                        this.setAnimation(5, 1);
                        this.stopMoving();
                }

                /**
                 * Animation 3 plays once, after which the run animation for the current speed
                 * resumes.
                 */
                private void checkActionDone() {
                        if (super.action == 3 && this.isAnimationDone()) {
                                this.resumeWalk();
                        }
                }

                private void countIdle() {
                        if (super.action == 9) {
                                this.idleTicks++;
                        }
                }

                /**
                 * Adds 4 lives, capped at the level's maximum (levels are 1-based). Example: with
                 * a maximum of 10, 8 lives become 12 and are capped to 10.
                 */
                private void addLives() {
                        Physics.lives += 4;
                        if (Physics.lives > GameState.maxLives[Physics.level - 1]) {
                                Physics.lives = GameState.maxLives[Physics.level - 1];
                        }
                }

                public final int getLives() {
                        return Physics.lives;
                }

                /**
                 * Counts ticks only while the flag is set and clears it at 600.
                 */
                private void tickInvulnerability() {
                        if (this.invulnerable) {
                                this.invulnTimer++;
                                if (this.invulnTimer >= 600) {
                                        this.invulnerable = false;
                                        this.invulnTimer = 0;
                                }
                        }
                }

                /**
                 * Writes the limits to shared Physics state. Outside a hop (state 105) it also
                 * pulls the actor into the new range and settles it there; during a hop
                 * followPath() owns y, and snapToStandingRow() clamps at its end.
                 */
                private void setRowLimits(int minRow, int maxRow) {
                        Physics.minRow = minRow;
                        Physics.maxRow = maxRow;
                        if (this.state != 105) {
                                if (this.targetRow < Physics.minRow) {
                                        this.targetRow = Physics.minRow;
                                        this.currentRow = Physics.minRow;
                                        this.setYFixed(this.rowOffset(Physics.minRow));
                                }
                                if (this.targetRow > Physics.maxRow) {
                                        this.targetRow = Physics.maxRow;
                                        this.currentRow = Physics.maxRow;
                                        this.setYFixed(this.rowOffset(Physics.maxRow));
                                }
                        }
                }

                private void resetRowLimits() {
                        this.setRowLimits(Physics.defaultMinRow, Physics.defaultMaxRow);
                }

                // Precomputes a 10-step hop towards the target, lifted along arcOffsets.
                private void buildPath(int toX, int toY, int toZ) {
                        if (this.keyframes != null) {
                                this.keyframes = null;
                        }
                        // Keyframes hold offsets from the base, so the hop depends only on the
                        // start position captured here.
                        this.keyframes = new int[10][3];
                        this.baseX = super.x;
                        this.baseY = super.pixelY;
                        this.baseZ = super.z;
                        // step/9 puts step 0 at the start and step 9 exactly on the target.
                        // Example: with toX - baseX = 100, step 4 gives 400/9 = 44 after integer
                        // division.
                        for (int step = 0; step < 10; step++) {
                                this.keyframes[step][0] = (toX - this.baseX) * step / 9;
                                this.keyframes[step][1] = (toY - this.baseY) * step / 9;
                                this.keyframes[step][2] = (toZ - this.baseZ) * step / 9 + this.arcOffsets[step];
                        }
                        this.keyframeIndex = 0;
                }

                /**
                 * Stores z, not pixelY, as the second value.
                 */
                private void saveXY() {
                        this.savedX = super.x;
                        this.savedY = super.z;
                }

                /**
                 * Publishes the ground position and height so Physics can follow the player.
                 */
                private void reportPosition() {
                        Physics.trackPlayer(super.x, super.pixelY, super.z);
                }

                /**
                 * Converts a pixel delta to fixed point; moveX(-4) moves both x fields 4 pixels
                 * left.
                 */
                private void moveX(int dx) {
                        this.addX(Physics.toFixed(dx));
                }

                /**
                 * Every X change passes through here, so pixelX and x always move by the same
                 * delta.
                 */
                private void addX(long delta) {
                        this.travelX += delta;
                        this.traveledX += delta;
                        this.syncX();
                }

                /**
                 * Row moves shift the drawn y, depth and ground y together.
                 */
                private void addY(long delta) {
                        this.drawX += delta;
                        this.drawY += delta;
                        this.accumY += delta;
                        this.syncY();
                }

                /**
                 * Height changes move only the drawn y and z, so the shadow drawn at pixelY stays
                 * on the ground during a jump.
                 */
                private void addZ(long delta) {
                        this.drawX += delta;
                        this.accumZ += delta;
                        this.syncZ();
                }

                /**
                 * Turns an absolute x into a delta from traveledX; travelX receives the same
                 * delta.
                 */
                private void setX(int x) {
                        this.addX(Physics.toFixed(x) - this.traveledX);
                }

                /**
                 * Absolute ground y as a delta from accumY, so drawY and depth shift by the same
                 * amount.
                 */
                private void setY(int y) {
                        this.addY(Physics.toFixed(y) - this.accumY);
                }

                /**
                 * Absolute height as a delta from accumZ.
                 */
                private void setZ(int z) {
                        this.addZ(Physics.toFixed(z) - this.accumZ);
                }

                /**
                 * Same as setY() but takes a fixed-point target, as rowOffset() returns.
                 */
                private void setYFixed(long value) {
                        this.addY(value - this.accumY);
                }

                /**
                 * Also drops inputHeld, so setting the height ends standing on a surface.
                 */
                private void setZFixed(long value) {
                        this.inputHeld = false;
                        this.addZ(value - this.accumZ);
                }

                private void syncX() {
                        super.pixelX = Physics.fromFixed(this.travelX);
                        super.x = Physics.fromFixed(this.traveledX);
                }

                private void syncY() {
                        super.y = Physics.fromFixed(this.drawX);
                        super.depth = Physics.fromFixed(this.drawY);
                        super.pixelY = Physics.fromFixed(this.accumY);
                }

                private void syncZ() {
                        super.y = Physics.fromFixed(this.drawX);
                        super.z = Physics.fromFixed(this.accumZ);
                }

                /**
                 * Each axis is applied only if non-zero and then cleared, so a correction takes
                 * effect once.
                 */
                private void applyPending() {
                        if (this.pendingX != 0) {
                                this.setX(this.pendingX);
                                this.pendingX = 0;
                        }
                        if (this.pendingY != 0) {
                                this.setY(this.pendingY);
                                this.pendingY = 0;
                        }
                        if (this.pendingZ != 0) {
                                this.setZ(this.pendingZ);
                                this.pendingZ = 0;
                        }
                }

                private void clearPending() {
                        this.pendingX = 0;
                        this.pendingY = 0;
                        this.pendingZ = 0;
                }

                /**
                 * Entry work runs only on an actual change. Calling it with the current state does
                 * nothing, so re-entering a state neither replays its animation nor clears its
                 * flags.
                 */
                public final void setState(int newState) {
                        if (this.state != newState) {
                                this.state = newState;
                                switch (this.state) {
                                        case 100:
                                                // Ground running drops the up and down flags, so a
                                                // row change does not continue from a sideways
                                                // state.
                                                Physics.resetTiming();
                                                this.upHeld = false;
                                                this.downHeld = false;
                                                Physics.resetTiming();
                                                return;
                                        case 101:
                                                this.clearInput();
                                                Physics.resetTiming();
                                                return;
                                        case 102:
                                                this.clearInput();
                                                return;
                                        case 103:
                                        // Both states start with left held and the other
                                        // directions released; state 103 keeps left forced on
                                        // every tick.
                                        case 104:
                                                Physics.resetTiming();
                                                this.upHeld = false;
                                                this.downHeld = false;
                                                this.leftHeld = true;
                                                this.rightHeld = false;
                                                return;
                                        case 105: {
                                                this.inputHeld = false;
                                                this.setAnimation(4, 1);
                                                return;
                                        }
                                        case 106: {
                                                this.setAnimation(9, 1);
                                                return;
                                        }
                                        case 107:
                                                this.upHeld = false;
                                                this.downHeld = false;
                                                break;
                                        default:
                                                break;
                                }
                        }
                }

                /**
                 * Sets x, y and z absolutely from the base plus the keyframe, so forward speed and
                 * jump physics play no part during the hop. After the tenth step the actor returns
                 * to the ground state, reports 108/11, resumes running, settles on the row of its
                 * new pixelY and lands at z 0. pendingZ is dropped so a landing height from the
                 * hop is not applied later.
                 */
                private void followPath() {
                        this.setX(this.baseX + this.keyframes[this.keyframeIndex][0]);
                        this.setY(this.baseY + this.keyframes[this.keyframeIndex][1]);
                        this.setZ(this.baseZ + this.keyframes[this.keyframeIndex][2]);
                        this.keyframeIndex++;
                        if (this.keyframeIndex >= 10) {
                                this.keyframeIndex = 0;
                                this.setState(100);
                                EventBus.send(1, 2, new Message(108, 11), 0, 0, Camera.listener, this, null);
                                if (this.stepMode == this.normalStep) {
                                        this.setAnimation(1, 2);
                                } else if (this.stepMode == this.slowStep) {
                                        this.setAnimation(2, 2);
                                } else {
                                        this.setAnimation(1, 2);
                                        this.stepMode = this.normalStep;
                                }
                                this.snapToStandingRow();
                                this.setZFixed(0L);
                                this.pendingZ = 0;
                        }
                }

                /**
                 * Releases all four held directions.
                 */
                public final void clearInput() {
                        this.upHeld = false;
                        this.downHeld = false;
                        this.leftHeld = false;
                        this.rightHeld = false;
                }

                /**
                 * Like clearInput(), but state 103 keeps its forced left flag.
                 */
                public final void releaseKeys() {
                        this.upHeld = false;
                        this.downHeld = false;
                        if (this.state != 103) {
                                this.leftHeld = false;
                        }
                        this.rightHeld = false;
                }

                /**
                 * Moves 4 pixels per tick. Left stops at anchor plus width and right at anchor
                 * plus rightLimit; hitting either limit clamps x and releases that direction.
                 */
                private void updateStrafe() {
                        if (this.leftHeld) {
                                this.moveX(-4);
                                if (super.x < this.jumpAnchorX + super.width) {
                                        this.setX(this.jumpAnchorX + super.width);
                                        this.leftHeld = false;
                                        return;
                                }
                        } else if (this.rightHeld) {
                                this.moveX(4);
                                if (super.x > this.jumpAnchorX + Physics.rightLimit) {
                                        this.setX(this.jumpAnchorX + Physics.rightLimit);
                                        this.rightHeld = false;
                                }
                        }
                }

                /**
                 * When the forced slide passes anchor plus leftLimit, the actor switches to the
                 * free sideways state 101.
                 */
                private void checkEnterLeft() {
                        if (super.x < this.jumpAnchorX + Physics.leftLimit) {
                                this.leftHeld = false;
                                this.setState(101);
                        }
                }

                /**
                 * Crossing anchor plus leftLimit clamps x there and ends the state in ground
                 * running.
                 */
                private void checkReturnLeft() {
                        if (super.x < this.jumpAnchorX + Physics.leftLimit) {
                                this.setX(this.jumpAnchorX + Physics.leftLimit);
                                this.leftHeld = false;
                                this.setState(100);
                        }
                }

                /**
                 * The shadow is painted first so the sprite is drawn over it.
                 */
                public final void draw(Painter painter) {
                        this.drawShadow(painter);
                        super.draw(painter);
                }

                /**
                 * A standing actor gets a fixed-size shadow at its drawn y minus height. Otherwise
                 * the shadow sits at the ground position and shrinks as the actor rises: the scale
                 * is (40 + z)/40 of the z = 0 scale, so z = -20 gives half size. At z = -40 and
                 * above, no shadow is drawn.
                 */
                private void drawShadow(Painter painter) {
                        Physics.beginShadow(painter);
                        painter.setColor(Physics.shadowColor());
                        if (this.facingRight) {
                                long scale = 64L;
                                painter.fillArc(super.x - Camera.scrollX, super.y - Camera.scrollY - super.height,
                                                Physics.fromFixed(super.width * scale), Physics.fromFixed(super.height * scale), 0, 360);
                                return;
                        }
                        if (super.z > -40) {
                                long scale = (Physics.toFixed(40) + Physics.toFixed(super.z)) / 40;
                                painter.fillArc(super.x - Camera.scrollX, super.pixelY - Camera.scrollY,
                                                Physics.fromFixed(super.width * scale), Physics.fromFixed(super.height * scale), 0, 360);
                                return;
                        }
                }

                /**
                 * Attaches the camera, enables the sprite on layer 1, places it on the start row,
                 * and seeds the fixed-point accumulators from the integer fields.
                 */
                private void initActor() {
                        Camera.attach(this);
                        super.alive = true;
                        this.setEnabled(true);
                        this.setLayer(1);
                        this.placeOnStartRow();
                        Physics.resetTiming();
                        // Seeding runs after placeOnStartRow() has synced the integer fields, so
                        // each accumulator starts from the placed integer position; pixelY is
                        // first raised by the sprite height.
                        this.travelX = Physics.toFixed(super.pixelX);
                        this.drawX = Physics.toFixed(super.y);
                        this.drawY = Physics.toFixed(super.depth);
                        this.traveledX = Physics.toFixed(super.x);
                        super.pixelY -= super.height;
                        this.accumY = Physics.toFixed(super.pixelY);
                        this.accumZ = Physics.toFixed(super.z);
                        this.stepMode = this.normalStep;
                        // setState(100) has no effect if the state is already 100, as on a later
                        // reset().
                        this.setState(100);
                        this.setAnimation(1, 2);
                }

                /**
                 * Refills lives to the level's maximum, indexed by the 1-based level.
                 */
                private void resetLives() {
                        Physics.lives = GameState.maxLives[Physics.level - 1];
                }

                /**
                 * Enters the sideways state at the left limit of the new anchor. stepMode 0 makes
                 * later jumps use the stronger launch velocity.
                 */
                private void startJumpTo(int anchorX) {
                        this.jumpAnchorX = anchorX;
                        this.setX(anchorX + Physics.leftLimit);
                        this.setState(101);
                        this.setAnimation(1, 2);
                        this.stepMode = 0L;
                }

                /**
                 * Each call moves the body rowStep towards the row's offset and records the row as
                 * both current and target. No settle check applies, so the entry state can steer
                 * the actor regardless of held keys.
                 */
                private void moveToRow(int row) {
                        long target = this.rowOffset(row);
                        if (this.accumY < target) {
                                this.addY(this.rowStep);
                                if (this.accumY >= target) {
                                        this.setYFixed(this.rowOffset(this.currentRow));
                                }
                                this.targetRow = row;
                                this.currentRow = row;
                                return;
                        }
                        if (this.accumY > target) {
                                this.addY(-this.rowStep);
                                if (this.accumY <= target) {
                                        this.setYFixed(this.rowOffset(this.currentRow));
                                }
                                this.targetRow = row;
                                this.currentRow = row;
                                return;
                        }
                        this.targetRow = row;
                        this.currentRow = row;
                }

                /**
                 * Puts the actor back at the respawn point, on the ground and standing still
                 * (stepMode 0, animation 0). It refills lives, clears hurt, jump and queued-hop
                 * state, and sends 106/0 to Camera.listener.
                 */
                private void respawn(boolean toStartRow) {
                        this.setX(this.respawnX);
                        this.setY(this.respawnY);
                        this.setZ(0);
                        this.snapToStandingRow();
                        this.setState(100);
                        this.clearPending();
                        this.setAnimation(0, 2);
                        this.addZ(0L);
                        this.jumping = false;
                        this.jumpProgress = 0L;
                        this.stopMoving();
                        this.resetLives();
                        this.hurt = false;
                        this.hurtTimer = 0;
                        this.moveQueued = false;
                        super.visible = true;
                        EventBus.send(1, 2, new Message(106, 0), 0, 0, Camera.listener, this, null);
                        // placeOnStartRow() then replaces the respawn y with the level's start
                        // row.
                        if (toStartRow) {
                                this.placeOnStartRow();
                        }
                }

                /**
                 * Records the current x and pixelY for respawn().
                 */
                private void saveRespawn() {
                        this.respawnX = super.x;
                        this.respawnY = super.pixelY;
                }

                private void setRespawn(int x, int y) {
                        this.respawnX = x;
                        this.respawnY = y;
                }

                /**
                 * Points are added only outside practice mode.
                 */
                private void addScore(int points) {
                        if (!GameState.practiceMode) {
                                GameState.score += points;
                        }
                }

                /**
                 * Score never drops below 0; a 10-point penalty at 4 points leaves 0.
                 */
                private void loseScore(int points) {
                        GameState.score -= points;
                        if (GameState.score < 0) {
                                GameState.score = 0;
                        }
                }

                /**
                 * Current forward speed in whole units per tick; 0 when stopped.
                 */
                public final int getSpeed() {
                        return Physics.fromFixed(this.stepMode);
                }
        }
