/*
 * Drives enemy waves from a pool of pre-built child sprites. setup sizes the pool and measures the
 * visible band at the bottom of the world, and addChild fills the pool in order. update, called
 * once per tick, runs the wave patterns, periodic shots, capped bonus keys and the boss trigger,
 * all through dispatch. onEvent lets other sprites request spawns at their own position, and
 * message 101/1 restarts the cycle. dispatch hands each request to the first idle child of the
 * asked kind, so a request with none idle is dropped.
 */
package unnamed;

public final class EnemySpawner extends Sprite {

    /**
     * Runs from 0 to period - 1; every timer below is a multiple test on it.
     */
    private int tick = 0;
    private int period = 1000;
    private int spawnIndex = 0;
    /**
     * A new pattern starts whenever tick is a multiple of this. Since 1000 is not a multiple of
     * 140, the gap across the wrap is short: 980, then 0 twenty ticks later.
     */
    private int patternGap = 140;
    /**
     * Wave kinds run in turn; each value is a case label of the switch in update.
     */
    private byte[] pattern = new byte[]{0, 1, 2};
    private int patternIndex = 0;
    private boolean patternActive = false;
    private int patternStep = 0;
    /**
     * Filled from index 0 by addChild; dispatch stops scanning at the first null slot.
     */
    public Sprite[] children;
    /**
     * Counts kind 0 spawns since setup and is checked against Config.levelRatings.
     */
    private int spawnCount = 0;
    private int bonusPeriod = 60;
    private int shootPeriod = 140;
    /**
     * Boss trigger at tick 600 of a cycle; bossRetryPeriod then spaces the single follow-up
     * message.
     */
    private int bossPeriod = 600;
    private int bossRetryPeriod = 200;
    private boolean bossSpawned = false;
    private boolean bossPending = true;
    /**
     * Top of the visible band, with screenBottom as its bottom. With worldHeight 1000 and a
     * display 320 high they are 680 and 1000.
     */
    private int scrollOffset = 0;
    private int screenBottom = Display2.getHeight();

    public EnemySpawner(GameWorld world, int id) {
        super(world, id);
    }

    public final void load(ConfigTable config, Clock clock) {
    }

    /**
     * Must run before update or dispatch, because children is null until then. A patternIndex of
     * -1 makes the first pattern 0 after the pre-increment in update.
     */
    public final void setup(int poolSize) {
        children = new Sprite[poolSize];
        spawnIndex = 0;
        patternIndex = -1;
        spawnCount = 0;
        scrollOffset = owner.worldHeight - Display2.getHeight();
        screenBottom = owner.worldHeight;
        setPriority(-1);
    }

    /**
     * Throws once more children are added than poolSize. Order matters, because dispatch scans
     * from index 0.
     */
    public final void addChild(Sprite entity) {
        children[spawnIndex] = entity;
        spawnIndex++;
    }

    /**
     * offsetX 100 asks for a spawn at the sender's position, chosen by offsetY; offsetX 101 with
     * offsetY 1 restarts the wave cycle.
     */
    public final void onEvent(InputEvent msg) {
        switch (msg.message.offsetX) {
            default:
                break;
            case 100:
                switch (msg.message.offsetY) {
                    default:
                        break;
                    // Eight slide children, one per compass direction, given as (dx, dy) in -1..1
                    // excluding (0, 0).
                    case 11:
                        dispatch(47, msg.source.posX, msg.source.posY, 0, -1);
                        dispatch(47, msg.source.posX, msg.source.posY, 1, -1);
                        dispatch(47, msg.source.posX, msg.source.posY, 1, 0);
                        dispatch(47, msg.source.posX, msg.source.posY, 1, 1);
                        dispatch(47, msg.source.posX, msg.source.posY, 0, 1);
                        dispatch(47, msg.source.posX, msg.source.posY, -1, 1);
                        dispatch(47, msg.source.posX, msg.source.posY, -1, 0);
                        dispatch(47, msg.source.posX, msg.source.posY, -1, -1);
                        break;
                    case 2:
                        spawnAt(35, msg.source.posX, msg.source.posY);
                        break;
                    // Only modes 4 and 7 drop anything; in mode 7 a Rand.next() of 1 gives kind 45
                    // instead of 4.
                    case 10:
                        if (GameConfig.mode == 4) {
                            spawnAt(4, msg.source.posX, msg.source.posY);
                        } else if (GameConfig.mode == 7) {
                            if (Rand.next() == 1) {
                                spawnAt(45, msg.source.posX, msg.source.posY);
                            } else {
                                spawnAt(4, msg.source.posX, msg.source.posY);
                            }
                        }
                        break;
                    // Spawns at the source's horizontal centre, a third of its height above posY.
                    case 0:
                        spawnAt(38, msg.source.posX + (msg.source.width / 2), msg.source.posY
                                - (msg.source.height / 3));
                        break;
                    case 1:
                        spawnAt(44, msg.source.posX + (msg.source.width / 2), msg.source.posY
                                - (msg.source.height / 3));
                        break;
                    case 3:
                        spawnAt(37, msg.source.posX, msg.source.posY);
                        break;
                }
                break;
            case 101:
                switch (msg.message.offsetY) {
                    default:
                        break;
                    case 1:
                        // Resetting tick and both boss flags returns update to normal waves,
                        // starting at tick 1 on the next call.
                        tick = 0;
                        bossSpawned = false;
                        bossPending = true;
                        EventQueue.post(0, 4, new Message2(102, 1), 0, 0, owner.background,
                                this, 10);
                        break;
                }
                break;
        }
    }

    /**
     * tick wraps to 0 on the call after it reaches 999. Until the boss fires, waves, shots and
     * bonuses all key off tick; afterwards only shots and a single message continue.
     */
    public final void update() {
        tick = ++tick % period;
        if (!bossSpawned) {
            if ((tick % patternGap) == 0) {
                patternActive = true;
                patternIndex = ++patternIndex % pattern.length;
                patternStep = 0;
            }
            if (patternActive) {
                // Each wave spawns one child per beat and ends on the step that passes its limit:
                // patterns 0 and 2 spawn five times, 20 ticks apart, and pattern 1 seven times, 10
                // ticks apart. The first spawn falls on the starting tick, since 140 and 0 are
                // multiples of both.
                switch (pattern[patternIndex]) {
                    default:
                        break;
                    case 0:
                        if ((tick % 20) == 0) {
                            if (Rand.range(1, 5) < 2) {
                                spawn(46);
                            } else {
                                spawn(33);
                            }
                            if (patternStep > 3) {
                                patternActive = false;
                            }
                            patternStep++;
                        }
                        break;
                    case 1:
                        if ((tick % 10) == 0) {
                            if (Rand.range(1, 5) < 2) {
                                spawn(37);
                            } else {
                                spawn(35);
                            }
                            if (patternStep > 5) {
                                patternActive = false;
                            }
                            patternStep++;
                        }
                        break;
                    case 2:
                        if ((tick % 20) == 0) {
                            spawn(36);
                            if (patternStep > 3) {
                                patternActive = false;
                            }
                            patternStep++;
                        }
                        break;
                }
            }
            if ((tick % shootPeriod) == 0) {
                spawn(32);
            }
            // mode is used 1-based here. spawnCount only grows, so once the rating is reached no
            // kind 0 spawns until setup runs again.
            if (((tick % bonusPeriod) == 0) && (spawnCount < Config.levelRatings[GameConfig.mode - 1])) {
                spawn(0);
            }
            // Fires at tick 600, before the wrap, so at most once per cycle until onEvent resets
            // bossSpawned.
            if (((tick % bossPeriod) == 0)) {
                bossSpawned = true;
                EventQueue.post(0, 4, new Message2(102, 0), 0, 0, owner.background, this, 10);
            }
        } else {
            // bossPending allows a single post. With the boss at tick 600, the next multiple of
            // 200 is 800, so the message goes out 200 ticks later.
            if ((tick % bossRetryPeriod) == 0 && bossPending) {
                bossPending = false;
                EventQueue.post(0, 4, new Message2(101, 0), 0, 0, null, this,
                        owner.findSprite(20));
            }
            if ((tick % shootPeriod) == 0) {
                spawn(32);
            }
        }
    }

    /**
     * A position of (0, 0) marks a spawn with no position; several cases in dispatch choose their
     * own start when x is 0.
     */
    private void spawn(int type) {
        dispatch(type, 0, 0, 0, 0);
    }

    private void spawnAt(int type, int x, int y) {
        dispatch(type, x, y, 0, 0);
    }

    // Activates the first idle pooled child of the given kind.
    private void dispatch(int type, int x, int y, int angle2, int angle3) {

        // Copies of x and y, so that case 46 can overwrite y4 while case 47 still uses x and y as
        // given.
        int layer2 = x;
        int y4 = y;

        // The first inactive child of the matching kind is configured and the method returns; if
        // none matches, the request is dropped. The casts assume each kind was built as the
        // matching subclass.
        for (int i = 0; (i < children.length) && (children[i] != null); i++) {
            if ((children[i].active == false) && (children[i].kind == type)) {
                switch (type) {
                    default:
                        break;
                    // Enters from the bottom edge at column width * r / 6, with r from
                    // Rand.range(3, 5).
                    case 32:
                        ((Enemy) children[i]).setPath(((Display2.getWidth() * Rand.range(3, 5)) / 6), screenBottom,
                                (Display2.getWidth() / 10), -1, 1, 1);
                        break;
                    // Ignored when a position is given. Otherwise it starts at a random column in
                    // the middle 4/6 of the width and heads toward the centre: with width 240 the
                    // start is between 40 and 200, a start below 80 heads right, above 160 heads
                    // left, else a random direction.
                    case 33:
                        if (layer2 != 0) {
                        } else {
                            int x5 = Rand.range(Display2.getWidth() / 6, (Display2.getWidth() * 5) / 6), dirX, coin;
                            if (x5 < Display2.getWidth() / 3) {
                                dirX = 1;
                            } else if (x5 > ((Display2.getWidth() * 2) / 3)) {
                                dirX = -1;
                            } else {
                                dirX = Rand.next();
                            }
                            // Starts at the top or bottom of the band and heads into it: down from
                            // the upper half, up otherwise.
                            int y5 = ((coin = Rand.next()) == 1) ? scrollOffset : screenBottom;
                            int dirY = 1;
                            if (y5 < scrollOffset + (Display2.getHeight() / 2)) {
                                dirY = 1;
                            } else {
                                dirY = -1;
                            }
                            ((Enemy) children[i]).setPathVertical(x5, y5,
                                    Rand.range(Display2.getHeight() / 3, (Display2.getHeight() * 2) / 3), dirX, dirY, 1, 1);
                        }
                        break;
                    // Without a position, enters from the right edge moving left, at a random
                    // height kept 18 inside the band; kind 37 mirrors this from the left edge.
                    case 35:
                        if (layer2 != 0) {
                            ((Projectile) children[i]).launchArc(layer2, y4, -1, 0, 3);
                        } else {
                            ((Projectile) children[i]).launchArc(Display2.getWidth(), Rand
                                    .range(scrollOffset + 18, screenBottom - 18), -1, 0, 3);
                        }
                        break;
                    // Always enters from the right edge, within the middle half of the visible
                    // band.
                    case 36:
                        ((Projectile) children[i]).launchLinear(Display2.getWidth(), Rand.range(scrollOffset + Display2.getHeight() / 4,
                                scrollOffset + (Display2.getHeight() * 3) / 4), -1, 1);
                        break;
                    case 37:
                        if (layer2 != 0) {
                            ((Projectile) children[i]).launchArc(layer2, y4, 1, 0, 3);
                        } else {
                            ((Projectile) children[i]).launchArc(0, Rand.range(scrollOffset + 18, screenBottom
                                    - 18), 1, 0, 3);
                        }
                        break;
                    // Also moves the player's scrollX back by one.
                    case 44:
                        ((Actor2) children[i]).moveTo(layer2, y4);
                        ((PlayerCharacter) owner.findSprite(19)).setScrollX(((PlayerCharacter) owner.findSprite(19)).scrollX - 1);
                        break;
                    // Position requests are ignored. The heading leans toward the middle: a start
                    // in the top third heads 1, the bottom third -1, else random.
                    case 46:
                        if (layer2 != 0) {
                            break;
                        }
                        y4 = Rand.range(10 + scrollOffset, screenBottom - 10);
                        if (y4 < scrollOffset + (Display2.getHeight() / 3)) {
                            angle3 = 1;
                        } else if (y4 > ((scrollOffset + ((Display2.getHeight() * 2) / 3)))) {
                            angle3 = -1;
                        } else {
                            angle3 = Rand.next();
                        }
                        ((Enemy) children[i]).setPathHorizontal(Display2.getWidth(), y4,
                                Rand.range(Display2.getWidth() / 3, (Display2.getWidth() * 2) / 3), -1, angle3, 1, 1);
                        break;
                    // A bonus key enters at the right edge at a height of 1/4 to 3/4 of the view;
                    // only this path counts toward the rating cap.
                    case 0:
                        ((Key) children[i]).setPosition(Display2.getWidth(),
                                (scrollOffset + ((Display2.getHeight() * Rand.range(1, 3)) / 4)));
                        spawnCount++;
                        break;
                    case 4:
                    case 45:
                        ((Key) children[i])
                                .setPosition(layer2, y4);
                        break;
                    case 38:
                        ((Actor2) children[i]).moveTo(layer2, y4);
                        break;
                    // Uses the raw x and y with the direction pair passed in from onEvent.
                    case 47:
                        ((SlideSprite) children[i])
                                .startSlide(x, y, angle2, angle3, 3);
                        break;
                }
                return;
            }
        }
    }
}
