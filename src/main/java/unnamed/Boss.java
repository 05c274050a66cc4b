/*
 * Runs a boss sprite from byte scripts whose actions are triples of move code, message code and
 * interval. Each update steps the current move, advances to the next triple when the move
 * finishes, posts a message whenever the call counter reaches the triple's interval, and then
 * applies any pending animation. Damage events lower health and can switch to script 1; when
 * script 0 ends, mode and health choose an attack script, and when script 1 ends attack posts to
 * another entity. Message 101 events move the boss or supply target points for diagonal moves.
 */
package unnamed;

public final class Boss extends Sprite {

    // 动画帧编号（共 13 帧）
    private short[] animFrames = { 251, 252, 253, 254, 255, 256, 257, 258, 259, 260, 261, 262, 263 };

    private AnimationPlayer effect = null; // 附加特效（仅在模式 7 下创建）
    private int frameCounter = 0;          // 当前动作的帧计数

    private int pendingAction = -1;         // 待切换的动画（-1 表示无）
    private int pendingTicks = 2;           // 待切换动画的第二个参数

    private byte phase = 0;                // 当前脚本编号：0=入场 1=受伤/退场 2~7=攻击脚本
    /**
     * Indexed by phase: scripts 2 to 7 wrap around, while 0 and 1 end and trigger the transitions
     * in stepScript.
     */
    private boolean[] loopable = { false, false, true, true, true, true, true, true }; // 各脚本是否循环执行

    // 行为脚本：每个动作占 3 个字节（移动方式、发送的消息、帧间隔）
    private byte[][] script = {
            { 0, -1, 20 }, { 1, -1, 20 },
            { 3, 0, 20, 5, 0, 20 },
            { 3, 0, 20, 6, -1, 20, 4, 1, 20, 7, -1, 20 },
            { 3, 0, 20, 6, -1, 20, 4, 1, 20, 7, -1, 20 },
            { 5, 0, 20, 8, -1, 20, 4, 1, 20, 9, -1, 20 },
            { 5, 0, 20, 10, -1, 20, 2, 1, 20, 11, -1, 20 },
            { 3, 0, 20, 5, 0, 20 }
    };

    private byte subPhase = 0;             // 子阶段（0=正常 2=血量已降到一半以下）

    public int health = 100;               // 当前血量
    public int maxHealth = 100;            // 最大血量

    /**
     * Until begin runs, the bounds span the display from the origin; begin then replaces only the
     * Y bounds.
     */
    private int minY = 0;                  // Y 轴最小边界
    private int maxY = Display2.getHeight();  // Y 轴最大边界
    private int minX = 0;                  // X 轴最小边界
    private int maxX = Display2.getWidth();   // X 轴最大边界

    /**
     * Always a multiple of 3, pointing at the first byte of a triple.
     */
    private int scriptIndex = 0;           // 当前脚本中的动作下标
    private int startX = 0;                // 斜向移动起点 X
    private int startY = 0;                // 斜向移动起点 Y
    private int targetX = 0;               // 斜向移动终点 X
    private int targetY = 0;               // 斜向移动终点 Y
    private int speed = 4;                 // 每帧移动距离
    private byte nextAttack = -1;          // 根据目标方位选出的移动动作
    private int axisMode = 0;              // 插值主轴（0=沿X轴 1=沿Y轴）
    private byte mode = 0;                 // 0=模式 4，1=模式 7（取自 GameConfig.mode）

    private boolean blinking = false;          // 受伤闪烁标识
    private int blinkTimer = 0;                // 受伤闪烁计数器


    public Boss(GameWorld gameWorld, int id) {
        super(gameWorld, id);
    }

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
        setup(clock, config.getValue(10017),
                config.getValue(10002),
                this.animFrames.length,
                this.animFrames,
                config.getValue(10003),
                config.getValue(10004),
                config.getValue(10014) == 1, config.getValue(10015));
        begin(clock);
    }

    public final void begin(Clock clock) {
        setFrozen(true);
        this.ignoresPairs = false;
        // Any other game mode leaves mode as it was, which starts at 0 and then behaves as mode 4.
        if (GameConfig.mode == 4) {
            this.mode = 0;
        } else if (GameConfig.mode == 7) {
            this.mode = 1;
            if (this.effect == null) {
                // The effect is created once and kept across later begin calls.
                this.effect = clock.loadAnimation(null, 3);
            }
        }
        // Y bounds become the lowest screen-height band of the stage with the floor 9 above its
        // bottom; e.g. worldHeight 480 and display height 320 give minY 160 and maxY 471.
        this.minY = this.owner.worldHeight - Display2.getHeight();
        this.maxY = this.owner.worldHeight - 9;
    }

    @Override
    public final void update() {
        safeUpdate();
    }

    public final void draw(Painter painter) {
        // While blinking, the sprite is drawn only when blinkTimer mod 4 is 0 or 1, two frames
        // shown then two hidden; blinking ends on the shown frame where the timer reaches 40. The
        // effect is drawn and advanced only on shown frames, so it pauses while hidden.
        if (this.blinking) {
            if (++this.blinkTimer % 4 < 2) {
                super.draw(painter);
                if (this.blinkTimer >= 40) {
                    this.blinkTimer = 0;
                    this.blinking = false;
                }
                if (this.effect != null) {
                    this.effect.draw(painter, this.posX - this.originX, this.posY - this.originY, 0);
                    this.effect.advance();
                    return;
                }
            }
        } else {
            super.draw(painter);
            if (this.effect != null) {
                this.effect.draw(painter, this.posX - this.originX, this.posY - this.originY, 0);
                this.effect.advance();
            }
        }
    }

    public final void onEvent(InputEvent event) {
        switch (event.message.offsetX) {
            case 2:
                // 入场与受伤/退场脚本期间不受伤害
                if (this.phase != 0 && this.phase != 1) {
                    // Damage depends on the sender's kind: 38 costs 2 health and 44 costs 8,
                    // with health floored at 0 before onDamaged runs.
                    switch (event.source.kind) {
                        case 38:
                            this.health -= 2;
                            if (this.health <= 0) {
                                this.health = 0;
                            }
                            onDamaged();
                            break;
                        case 44:
                            this.health -= 8;
                            if (this.health <= 0) {
                                this.health = 0;
                            }
                            onDamaged();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 101:
                switch (event.message.offsetY) {
                    case 0:
                        // The Y argument is (maxY - minY) >> 1 because subtraction binds tighter
                        // than the shift; e.g. minY 160 and maxY 471 give 155.
                        moveToward(this.maxX, this.maxY - this.minY >> 1);
                        return;
                    case 3:
                        // Sub-code 3 carries a target point in frames 0 and 1; the current
                        // position becomes the start of the line to it.
                        this.targetX = event.message.getFrame(0);
                        this.targetY = event.message.getFrame(1);
                        this.startX = this.posX;
                        this.startY = this.posY;
                        // The axis with the larger distance drives interpolation, so interpolate
                        // divides by the longer span; ties choose Y.
                        if (Math.abs(this.targetX - this.startX) > Math.abs(this.targetY - this.startY)) {
                            this.axisMode = 0;
                        } else {
                            this.axisMode = 1;
                        }
                        // For action 10, a target at or right of posX gives 6; otherwise a target
                        // above gives 8, one level with posY gives 6, and one below gives 13.
                        // Action 11 mirrors this with 7, 9 and 14, and any other action leaves
                        // nextAttack unchanged.
                        if (this.script[this.phase][this.scriptIndex] == 10) {
                            if (this.targetX >= this.posX) {
                                this.nextAttack = 6;
                            } else if (this.targetY < this.posY) {
                                this.nextAttack = 8;
                            } else if (this.targetY == this.posY) {
                                this.nextAttack = 6;
                            } else {
                                this.nextAttack = 13;
                            }
                        } else if (this.script[this.phase][this.scriptIndex] == 11) {
                            if (this.targetX <= this.posX) {
                                this.nextAttack = 7;
                            } else if (this.targetY < this.posY) {
                                this.nextAttack = 9;
                            } else if (this.targetY == this.posY) {
                                this.nextAttack = 7;
                            } else {
                                this.nextAttack = 14;
                            }
                        }
                        // Only the animation is queued here; the move runs in stepScript, which
                        // substitutes nextAttack for actions 10 and 11.
                        applyPhaseAction(this.nextAttack);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Jumps straight to (x, y), shifting the shadow by the same delta, then unfreezes and restarts
     * script 0 from its first triple.
     */
    private void moveToward(int x, int y) {
        this.x += x - this.posX;
        this.y += y - this.posY;
        this.posX += x - this.posX;
        this.posY += y - this.posY;
        setPriority(1);
        setFrozen(false);
        this.active = true;
        this.phase = 0;
        this.scriptIndex = 0;
    }

    /**
     * Runs when script 1 ends: health at zero posts (101, 6) to entity 19, otherwise (101, 1) goes
     * to entity 1000 with this boss in the argument the first message leaves null.
     */
    private void attack() {
        setFrozen(true);
        this.active = false;
        clearFlags();
        if (this.health <= 0) {
            EventQueue.post(0, 4, new Message2(101, 6), 0, 0, null, null, this.owner.findSprite(19));
            return;
        }
        EventQueue.post(0, 4, new Message2(101, 1), 0, 0, null, this, this.owner.findSprite(1000));
    }

    // 按移动方向与子阶段选择动画
    private void applyPhaseAction(byte action) {
        switch (action) {
            case 6:
            case 8:
            case 13:
                // Leftward moves 6, 8 and 13 queue animation 1 before half health and 9 after;
                // rightward moves 7, 9 and 14 queue 3 and 8. Other actions or subPhase values
                // leave the pending animation unchanged.
                switch (this.subPhase) {
                    case 0:
                        setPendingAction(1, 1);
                        break;
                    case 2:
                        setPendingAction(9, 1);
                        break;
                    default:
                        break;
                }
                return;
            case 7:
            case 9:
            case 14:
                switch (this.subPhase) {
                    case 0:
                        setPendingAction(3, 1);
                        return;
                    case 2:
                        setPendingAction(8, 1);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Diagonal moves record the current position as start and a bounds corner as target: 8
     * top-left, 9 top-right, 13 bottom-left, 14 bottom-right. axisMode is not touched, so the
     * value from the last sub-code 3 event or its initial 0 applies. Actions 10 and 11 set no
     * target here and post (101, 2) to entity 19 instead.
     */
    private void prepareTarget(byte action) {
        switch (action) {
            case 8:
                this.startX = this.posX;
                this.startY = this.posY;
                this.targetX = this.minX;
                this.targetY = this.minY;
                return;
            case 9:
                this.startX = this.posX;
                this.startY = this.posY;
                this.targetX = this.maxX;
                this.targetY = this.minY;
                return;
            case 10:
            case 11:
                EventQueue.post(1, 4, new Message2(101, 2), 0, 0, null, this, this.owner.findSprite(19));
                break;
            case 13:
                this.startX = this.posX;
                this.startY = this.posY;
                this.targetX = this.minX;
                this.targetY = this.maxY;
                return;
            case 14:
                this.startX = this.posX;
                this.startY = this.posY;
                this.targetX = this.maxX;
                this.targetY = this.maxY;
                return;
        }
    }

    private void performAction(byte b) {
        prepareTarget(b);
        applyPhaseAction(b);
    }

    private void performCurrent() {
        performAction(this.script[this.phase][this.scriptIndex]);
    }

    /**
     * Moves to the next triple and starts it. Looping scripts wrap by modulo and never report an
     * end; others return true after the last triple, leaving scriptIndex at 0 without starting
     * anything. E.g. script 3 is 12 bytes long, so index 9 wraps to 0.
     */
    private boolean advanceScript() {
        if (this.loopable[this.phase]) {
            this.scriptIndex = (this.scriptIndex + 3) % this.script[this.phase].length;
            performCurrent();
            return false;
        }
        this.scriptIndex += 3;
        if (this.scriptIndex >= this.script[this.phase].length) {
            this.scriptIndex = 0;
            return true;
        }
        performCurrent();
        return false;
    }

    /**
     * Runs the current move, with actions 10 and 11 replaced by nextAttack, and advances only when
     * the move reports it has finished. When script 0 ends, mode and health choose the next
     * script; when script 1 ends, attack is called. The chosen script's first triple is not
     * prepared here, so it runs with whatever start and target are stored.
     */
    private void stepScript() {
        byte action = this.script[this.phase][this.scriptIndex];
        switch (action) {
            case 10:
            case 11:
                action = this.nextAttack;
                break;
        }
        if (tryMove(action)) {
            if (advanceScript()) {
                switch (this.phase) {
                    case 0:
                        switch (this.mode) {
                            case 0:
                                // maxHealth >> 1 halves it; with 100, health 51 selects script 2
                                // with subPhase 0 while 50 selects script 5 with subPhase 2.
                                if (this.health > this.maxHealth >> 1) {
                                    this.phase = 2;
                                    this.scriptIndex = 0;
                                    this.subPhase = 0;
                                    return;
                                } else {
                                    this.phase = 5;
                                    this.scriptIndex = 0;
                                    this.subPhase = 2;
                                    return;
                                }
                            case 1:
                                if (this.health > this.maxHealth >> 1) {
                                    this.phase = 5;
                                    this.scriptIndex = 0;
                                    this.subPhase = 0;
                                    return;
                                } else {
                                    this.phase = 6;
                                    this.scriptIndex = 0;
                                    this.subPhase = 2;
                                    return;
                                }
                            default:
                                return;
                        }
                    case 1:
                        attack();
                        return;
                }
            }
        }
    }

    /**
     * Counts calls and fires when the count is a multiple of the current triple's interval byte,
     * so an interval of 20 fires on every 20th update; the counter then resets. Middle bytes 0 to
     * 7 post message 100 with codes 2 to 9 to entity 1000, codes 0 and 1 also queue an animation,
     * and -1 posts nothing.
     */
    private void emitProjectile() {
        this.frameCounter++;
        if (this.frameCounter % this.script[this.phase][this.scriptIndex + 2] == 0) {
            switch (this.script[this.phase][this.scriptIndex + 1]) {
                case 0:
                    switch (this.subPhase) {
                        case 0:
                            setPendingAction(4, 1);
                            break;
                        case 2:
                            setPendingAction(10, 1);
                            break;
                    }
                    EventQueue.post(0, 4, new Message2(100, 2), 0, 0, null, this, this.owner.findSprite(1000));
                    break;
                case 1:
                    switch (this.subPhase) {
                        case 0:
                            setPendingAction(5, 1);
                            break;
                        case 2:
                            setPendingAction(11, 1);
                            break;
                    }
                    EventQueue.post(0, 4, new Message2(100, 3), 0, 0, null, this, this.owner.findSprite(1000));
                    break;
                case 2:
                    EventQueue.post(0, 4, new Message2(100, 4), 0, 0, null, this, this.owner.findSprite(1000));
                    break;
                case 3:
                    EventQueue.post(0, 4, new Message2(100, 5), 0, 0, null, this, this.owner.findSprite(1000));
                    break;
                case 4:
                    EventQueue.post(0, 4, new Message2(100, 6), 0, 0, null, this, this.owner.findSprite(1000));
                    break;
                case 5:
                    EventQueue.post(0, 4, new Message2(100, 7), 0, 0, null, this, this.owner.findSprite(1000));
                    break;
                case 6:
                    EventQueue.post(0, 4, new Message2(100, 8), 0, 0, null, this, this.owner.findSprite(1000));
                    break;
                case 7:
                    EventQueue.post(0, 4, new Message2(100, 9), 0, 0, null, this, this.owner.findSprite(1000));
                    break;
            }
            this.frameCounter = 0;
        }
    }

    private void setPendingAction(int action, int ticks) {
        this.pendingAction = action;
        this.pendingTicks = ticks;
    }

    private void resumePending() {
        if (this.pendingAction == -1) {
            return;
        }
        // The pending animation is applied only when it differs from animPhase, so repeated
        // updates do not restart it.
        if (super.phase != this.pendingAction) {
            setAnim(this.pendingAction, this.pendingTicks);
        }
    }

    /**
     * Starts the blink and may move to script 1: at zero health with animation 12 queued, or on
     * first dropping to half health, which sets subPhase 2 so later scripts and animations use the
     * half-health variants. Mode 0 reaches the same checks after the switch.
     */
    private void onDamaged() {
        this.blinking = true;
        switch (this.mode) {
            case 0:
                break;
            case 1:
                if (this.health <= 0) {
                    setPendingAction(12, 2);
                    this.phase = 1;
                    this.scriptIndex = 0;
                    return;
                } else if (this.health <= this.maxHealth / 2 && this.subPhase == 0) {
                    this.phase = 1;
                    this.scriptIndex = 0;
                    this.subPhase = 2;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
        if (this.health <= 0) {
            this.phase = 1;
            this.scriptIndex = 0;
            setPendingAction(12, 2);
        } else if (this.health <= this.maxHealth / 2 && this.subPhase == 0) {
            this.phase = 1;
            this.scriptIndex = 0;
            this.subPhase = 2;
        }
    }

    /**
     * The move runs first so the message timer reads the triple that move may have advanced to,
     * and the pending animation is applied last. A RuntimeException from any step is printed and
     * not passed to the caller, skipping the steps after it for that call.
     */
    private void safeUpdate() {
        try {
            stepScript();
            emitProjectile();
            resumePending();
        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
        }
    }

    /**
     * Each move returns true once it has finished; 12 and unknown codes always return false, so
     * stepScript never advances past them.
     */
    private boolean tryMove(int action) {
        switch (action) {
            case 0:
                return moveLeft();
            case 1:
                return moveRight();
            case 2:
            case 3:
                return moveUp();
            case 4:
            case 5:
                return moveDown();
            case 6:
                return slideLeft();
            case 7:
                return slideRight();
            case 8:
                return climbLeft();
            case 9:
                return climbRight();
            case 10:
            case 11:
            case 12:
            default:
                return false;
            case 13:
                return descendLeft();
            case 14:
                return descendRight();
        }
    }

    /**
     * Ties the shadow corner to the position, centred on posX and height above posY; e.g. posX 100
     * and width 40 give shadowX 80.
     */
    private void syncHitbox() {
        this.x = this.posX - (this.hitWidth >> 1);
        this.y = this.posY - this.hitHeight;
    }

    private boolean moveLeft() {
        if (!nearRightEdge(this.speed)) {
            return true;
        }
        this.posX -= this.speed;
        syncHitbox();
        return false;
    }

    /**
     * Steps first and reports done once posX - hitWidth / 2 exceeds maxX, so the whole hitbox has
     * passed the right bound.
     */
    private boolean moveRight() {
        this.posX += this.speed;
        syncHitbox();
        if (pastRightEdge()) {
            return true;
        }
        return false;
    }

    /**
     * Steps up by speed while posY - hitHeight - speed stays at least minY, else lands exactly on
     * minY; e.g. minY 160, hitHeight 30, speed 4: posY 195 steps to 191, then headroom 1 leaves
     * posY 190 with the top at 160, and true is returned.
     */
    private boolean moveUp() {
        if (!nearTop(this.speed)) {
            this.posY -= this.speed;
            syncHitbox();
            return false;
        }
        this.posY -= headroom();
        syncHitbox();
        return true;
    }

    /**
     * Same rule toward maxY, but measured at posY itself rather than the hitbox top.
     */
    private boolean moveDown() {
        if (!nearBottom(this.speed)) {
            this.posY += this.speed;
            syncHitbox();
            return false;
        }
        this.posY += floorGap();
        syncHitbox();
        return true;
    }

    /**
     * Horizontal counterparts of moveUp using the hitbox edges posX ± hitWidth / 2 against minX
     * and maxX; the final step lands exactly on the bound via leftGap or rightGap.
     */
    private boolean slideLeft() {
        if (!nearLeftEdge(this.speed)) {
            this.posX -= this.speed;
            syncHitbox();
            return false;
        }
        this.posX -= leftGap();
        syncHitbox();
        return true;
    }

    private boolean slideRight() {
        if (!nearRightEdge(this.speed)) {
            this.posX += this.speed;
            syncHitbox();
            return false;
        }
        this.posX += rightGap();
        syncHitbox();
        return true;
    }

    // 在起点与终点连线上按主轴坐标求另一轴坐标
    private int interpolate(int value) {
        if (this.axisMode == 0) {
            // A zero span on the driving axis returns speed instead of a coordinate, avoiding
            // division by zero. Otherwise integer division truncates; e.g. start (100, 200),
            // target (0, 150) and value 60 give (-40 * -50) / -100 + 200 = 180.
            if (this.startX == this.targetX) {
                return this.speed;
            }
            return (((value - this.startX) * (this.targetY - this.startY)) / (this.targetX - this.startX))
                    + this.startY;
        }
        if (this.startY == this.targetY) {
            return this.speed;
        }
        return (((value - this.startY) * (this.targetX - this.startX)) / (this.targetY - this.startY))
                + this.startX;
    }

    private boolean climbLeft() {
        boolean done = false;
        // When X drives, slideLeft decides completion and Y follows the line, kept off the top
        // bound with headroom. When Y drives, moveUp leads, X follows the line, and done is set
        // only when the left bound is reached; after moveUp has finished, X keeps sliding by
        // speed.
        if (this.axisMode == 0) {
            done = slideLeft();
            if (!nearTop(this.posY - interpolate(this.posX))) {
                this.posY = interpolate(this.posX);
            } else {
                this.posY -= headroom();
            }
        } else {
            int step;
            boolean moved = moveUp();
            if (!moved) {
                step = this.posX - interpolate(this.posY);
            } else {
                step = this.speed;
            }
            if (!nearLeftEdge(step)) {
                if (moved) {
                    slideLeft();
                } else {
                    this.posX = interpolate(this.posY);
                }
            } else {
                if (moved) {
                    slideLeft();
                } else {
                    this.posX -= leftGap();
                }
                done = true;
            }
        }
        syncHitbox();
        return done;
    }

    /**
     * Mirror of climbLeft for downward lines, using nearBottom and floorGap against maxY.
     */
    private boolean descendLeft() {
        boolean done = false;
        if (this.axisMode == 0) {
            done = slideLeft();
            if (!nearBottom(interpolate(this.posX) - this.posY)) {
                this.posY = interpolate(this.posX);
            } else {
                this.posY += floorGap();
            }
        } else {
            int step = 0;
            boolean moved = moveDown();
            if (!moved) {
                step = this.posX - interpolate(this.posY);
            } else {
                step = this.speed;
            }
            if (!nearLeftEdge(step)) {
                if (moved) {
                    slideLeft();
                } else {
                    this.posX = interpolate(this.posY);
                }
            } else {
                if (moved) {
                    slideLeft();
                } else {
                    this.posX -= leftGap();
                }
                done = true;
            }
        }
        syncHitbox();
        return done;
    }

    /**
     * Mirror of climbLeft toward maxX, with the step measured as line X minus posX.
     */
    private boolean climbRight() {
        boolean done = false;
        if (this.axisMode == 0) {
            done = slideRight();
            if (!nearTop(this.posY - interpolate(this.posX))) {
                this.posY = interpolate(this.posX);
            } else {
                this.posY -= headroom();
            }
        } else {
            int step;
            boolean moved = moveUp();
            if (!moved) {
                step = interpolate(this.posY) - this.posX;
            } else {
                step = this.speed;
            }
            if (!nearRightEdge(step)) {
                if (moved) {
                    slideRight();
                } else {
                    this.posX = interpolate(this.posY);
                }
            } else {
                if (moved) {
                    slideRight();
                } else {
                    this.posX += rightGap();
                }
                done = true;
            }
        }
        syncHitbox();
        return done;
    }

    /**
     * Combines descendLeft's vertical handling with climbRight's horizontal one.
     */
    private boolean descendRight() {
        boolean done = false;
        if (this.axisMode == 0) {
            done = slideRight();
            if (!nearBottom(interpolate(this.posX) - this.posY)) {
                this.posY = interpolate(this.posX);
            } else {
                this.posY += floorGap();
            }
        } else {
            int step = 0;
            boolean moved = moveDown();
            if (!moved) {
                step = interpolate(this.posY) - this.posX;
            } else {
                step = this.speed;
            }
            if (!nearRightEdge(step)) {
                if (moved) {
                    slideRight();
                } else {
                    this.posX = interpolate(this.posY);
                }
            } else {
                if (moved) {
                    slideRight();
                } else {
                    this.posX += rightGap();
                }
                done = true;
            }
        }
        syncHitbox();
        return done;
    }

    private boolean pastRightEdge() {
        if (this.posX - (this.width / 2) > this.maxX) {
            return true;
        }
        return false;
    }

    /**
     * Edge tests take a proposed step and check the hitbox edge after it: sides at posX ± hitWidth
     * / 2, top at posY - hitHeight, bottom at posY.
     */
    private boolean nearLeftEdge(int value) {
        if (this.posX - (this.width / 2) - value < this.minX) {
            return true;
        }
        return false;
    }

    private boolean nearRightEdge(int value) {
        if (this.posX + (this.width / 2) + value > this.maxX) {
            return true;
        }
        return false;
    }

    private boolean nearTop(int value) {
        if (this.posY - this.height - value < this.minY) {
            return true;
        }
        return false;
    }

    private boolean nearBottom(int value) {
        if (this.posY + value > this.maxY) {
            return true;
        }
        return false;
    }

    /**
     * Gap helpers give the distance from a hitbox edge to its bound, so the last step lands
     * exactly on it; e.g. posX 30, hitWidth 20 and minX 0 give leftGap 20.
     */
    private int headroom() {
        return (this.posY - this.height) - this.minY;
    }

    private int floorGap() {
        return this.maxY - this.posY;
    }

    private int leftGap() {
        return (this.posX - (this.width / 2)) - this.minX;
    }

    private int rightGap() {
        return (this.maxX - this.posX) - (this.width / 2);
    }

}
