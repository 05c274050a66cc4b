/*
 * Moves an enemy sprite along one of five motion patterns and removes it when it leaves the screen
 * or finishes its scoring animation. load reads placement from a ConfigTable and leaves the enemy
 * hidden, and one of the setPath methods then positions and activates it. Each update runs
 * updateAction, whose phase-0 branch calls move and then checkBounds. The draw anchor and
 * collision box live in this class's own fields, and sync copies them into the Sprite base after
 * every change.
 */
package unnamed;

public final class Enemy extends Sprite {

    /**
     * Bounds start as the whole display rectangle, so checkBounds hides the enemy once it leaves
     * the screen. Motion values stay zero until a setPath method supplies them.
     */
    public Enemy(GameWorld gameWorld, int id) {
        super(gameWorld, id);
        animState = -1;
        originX = 0;
        originY = 0;
        rangeX = 0;
        speedY = 0;
        speedX = 0;
        width = 0;
        direction = 0;
        horizontalRange = 0;
        verticalRange = 0;
        leftBound = 0;
        rightBound = Display2.getWidth();
        topBound = 0;
        bottomBound = Display2.getHeight();
    }

    /**
     * Keys 10003–10005 give the draw anchor and 10008–10013 the collision box. Frames and
     * placement then go to the base setup, and reset leaves the enemy hidden and inactive until a
     * setPath call.
     */
    public final void load(ConfigTable configTable, Clock resources) {
        x = configTable.getValue(10003);
        y = configTable.getValue(10004);
        z = configTable.getValue(10005);
        left = configTable.getValue(10008);
        top = configTable.getValue(10009);
        depth = configTable.getValue(10010);
        hitWidth = configTable.getValue(10011);
        hitHeight = configTable.getValue(10012);
        zExtent = configTable.getValue(10013);
        setSize(configTable.getValue(10006), configTable.getValue(10007));
        // super.width is needed because this class declares its own width field, a vertical step
        // multiplier, which hides the base field.
        spriteWidth = super.width;
        spriteHeight = height;
        typeId = configTable.getValue(10002);
        frames = configTable.getShorts(0);
        setup(resources, configTable.getValue(10017), configTable.getValue(10002), frames.length, frames, configTable.getValue(10003), configTable.getValue(10004), configTable.getValue(10014) == 1, configTable.getValue(10015));
        reset(resources);
        sync();
    }

    /**
     * Position is left untouched, so a reused enemy keeps its last coordinates until the next
     * setPath.
     */
    public final void reset(Clock resources) {
        setHidden(true);
        active = false;
        ignoresPairs = false;
    }

    public final void update() {
        // The own fields move first and sync copies them after, so drawing and collision in this
        // frame see the new position.
        updateAction();
        sync();
    }

    public final void onEvent(InputEvent event) {
        // Only offsetX 2 from a source of kind 31, 38 or 44 has an effect: animation (1, 1) and
        // collision depth -100, which activate later sets back to 0.
        switch(event.message.offsetX) {
            case 2: // '\002'
                switch(event.source.kind) {
                    case 31: // '\037'
                    case 38: // '&'
                    case 44: // ','
                        setAnim(1, 1);
                        depth = -100;
                        return;
                }
                break;
        }
    }

    private void updateAction() {
        // Phase 0 keeps moving along the path. Phase 1 waits for the current animation to end,
        // then awards score by kind and removes the enemy.
        switch(phase) {
            case 0: // '\0'
                move();
                break;

            case 1: // '\001'
                if(isFinished()) {
                    switch(kind) {
                        case 32: // ' '
                            // Kinds 32 and 46 also post a Message2 to the sprite with id 1000, and
                            // the post happens even while Config.paused blocks the score.
                            EventQueue.post(0, 4, new Message2(100, 10), 0, 0, null, this, owner.findSprite(1000));
                            if(!Config.paused) {
                                Config.score += 10;
                            }
                            break;
                        case 33: // '!'
                            if(!Config.paused){
                                Config.score += 50;
                            }
                            break;
                        case 46: // '.'
                            EventQueue.post(0, 4, new Message2(100, 11), 0, 0, null, this, owner.findSprite(1000));
                            if(!Config.paused) {
                                Config.score += 100;
                            }
                            break;
                    }
                    // Any kind, listed or not, is hidden and deactivated once the phase-1
                    // animation ends.
                    stop();
                }
                break;
        }
    }

    public final void activate() {
        setAnim(0, 2);
        setHidden(false);
        active = true;
        setPriority(1);
        depth = 0;
        sync();
    }

    /**
     * Pattern 0 is a horizontal zigzag around x with vertical drift. The sign of Rand.next() picks
     * the first direction, and zero or positive means rightward.
     */
    public final void setPath(int x, int y, int rangeX, int speedY, int speedX, int width) {
        originX = x;
        originY = y;
        animState = 0;
        left += x - this.x;
        top += y - this.y;
        this.x += x - this.x;
        this.y += y - this.y;
        this.x = x;
        this.y = y;
        // The anchor is bottom-centre: with x 120, spriteWidth 32 and spriteHeight 40, the box
        // gets left 104 and top y - 40.
        left = x - spriteWidth / 2;
        top = y - spriteHeight;
        this.rangeX = rangeX;
        this.speedY = speedY;
        direction = Rand.next();
        this.speedX = speedX;
        this.width = width;
        activate();
    }

    /**
     * Pattern 1 moves by direction * speedX until x reaches originX ± horizontalRange, and then
     * moves only vertically.
     */
    public final void setPathHorizontal(int x, int y, int horizontalRange, int direction, int speedY, int speedX, int width) {
        animState = 1;
        originX = x;
        originY = y;
        left += x - this.x;
        top += y - this.y;
        this.x += x - this.x;
        this.y += y - this.y;
        this.x = x;
        this.y = y;
        left = x - spriteWidth / 2;
        top = y - spriteHeight;
        this.horizontalRange = horizontalRange;
        this.direction = direction;
        this.speedY = speedY;
        this.speedX = speedX;
        this.width = width;
        activate();
    }

    /**
     * Pattern 2 moves by speedY * width until y reaches originY ± verticalRange, and then moves
     * only horizontally.
     */
    public final void setPathVertical(int x, int y, int verticalRange, int direction, int speedY, int speedX, int width) {
        animState = 2;
        originX = x;
        originY = y;
        left += x - this.x;
        top += y - this.y;
        this.x += x - this.x;
        this.y += y - this.y;
        this.x = x;
        this.y = y;
        left = x - spriteWidth / 2;
        top = y - spriteHeight;
        this.verticalRange = verticalRange;
        this.direction = direction;
        this.speedY = speedY;
        this.speedX = speedX;
        this.width = width;
        activate();
    }

    /**
     * Anchor and box step by the same amounts so they stay aligned.
     */
    public final void move() {
        switch(animState) {
            case 0: // '\0'
                // With origin 100, rangeX 20 and speedX 4, the enemy walks right until x passes
                // 120, then left until x drops below 80.
                if(direction < 0) {
                    x -= speedX;
                    left -= speedX;
                    if(x < originX - rangeX) {
                        direction = 1;
                    }
                } else {
                    x += speedX;
                    left += speedX;
                    if(x > originX + rangeX) {
                        direction = -1;
                    }
                }
                y += speedY * width;
                top += speedY * width;
                break;

            case 1: // '\001'
                // With direction 0 neither test holds, so the enemy moves vertically from the
                // first frame.
                if(direction < 0 && x > originX - horizontalRange || direction > 0 && x < originX + horizontalRange) {
                    x += direction * speedX;
                    left += direction * speedX;
                } else {
                    y += speedY * width;
                    top += speedY * width;
                }
                break;

            case 2: // '\002'
                if(speedY < 0 && y > originY - verticalRange || speedY > 0 && y < originY + verticalRange) {
                    y += speedY * width;
                    top += speedY * width;
                } else {
                    x += direction * speedX;
                    left += direction * speedX;
                }
                break;

            // No method here sets pattern 3 or 4; they are reached only through the public
            // animState field and move against direction and speedY.
            case 3: // '\003'
                x -= direction * speedX;
                left -= direction * speedX;
                break;

            case 4: // '\004'
                y -= speedY * width;
                top -= speedY * width;
                break;
        }
        checkBounds();
    }

    private void stop() {
        active = false;
        setHidden(true);
        clearFlags();
    }

    /**
     * Patterns that end in vertical travel test y against the top and bottom bounds, and patterns
     * 2 and 3 test x against the side bounds. The sign of speedY or direction picks which edge
     * counts.
     */
    private void checkBounds() {
        switch(animState) {
            case 0: // '\0'
            case 1: // '\001'
            case 4: // '\004'
                if(speedY < 0) {
                    if(y < topBound) {
                        stop();
                    }
                } else if(y - spriteHeight > bottomBound) {
                    stop();
                }
                break;

            case 2: // '\002'
            case 3: // '\003'
                if(direction < 0) {
                    // x + half the width is the right edge, so the sprite slides fully out before
                    // it stops.
                    if(x + spriteWidth / 2 < leftBound) {
                        stop();
                    }
                } else if(x - spriteWidth / 2 > rightBound) {
                    stop();
                }
                break;
        }
    }

    /**
     * Selects the motion pattern 0–4. It is -1 before any setPath call, which matches no case, so
     * move leaves the enemy in place.
     */
    public int animState;

    private int originX;

    private int originY;

    private int rangeX;

    /**
     * Every vertical step is speedY * width, and the sign of speedY picks the exit edge in
     * checkBounds.
     */
    private int speedY;

    private int speedX;

    /**
     * Multiplier on speedY, not a sprite size; the sprite's size is kept in spriteWidth and
     * spriteHeight.
     */
    private int width;

    /**
     * Horizontal sign, where negative means left. Patterns 1–3 multiply speedX by it, so values
     * other than ±1 scale the speed.
     */
    private int direction;

    private int horizontalRange;

    private int verticalRange;

    private int leftBound;

    private int rightBound;

    private int topBound;

    private int bottomBound;

    private short[] frames;

    // Enemy's own names: x, y, z are the draw anchor (the base posX, posY, priority) and left, top,
    // depth the collision box (the base x, y, z); sync() hands them to the Sprite base.
    private int x, y, z, left, top, depth, spriteWidth, spriteHeight;

    /**
     * Must follow any change to the own fields, or the base keeps drawing and colliding at stale
     * coordinates.
     */
    private void sync() {
        posX = x;
        posY = y;
        priority = z;
        super.x = left;
        super.y = top;
        super.z = depth;
    }

    private void setHidden(boolean hidden) {
        setFrozen(hidden);
    }
}
