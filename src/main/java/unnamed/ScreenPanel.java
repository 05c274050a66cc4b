/*
 * Runs the in-game screen as an ObjectGroup of layered Stage nodes, treating each layer by its
 * levelId. tick dispatches on screenType: type 1 counts down Config.timer, ticks the group,
 * scrolls layers by the current mode and copies player or boss stats into Config, and type 3
 * places node 0 over the selected InstructionTable row. draw paints the screen for the same type,
 * sendPressed turns key codes into EventQueue posts, and handleEvent reacts to messages by
 * changing mode, the overlay flag or the reset flag. mode, set here or by LevelLoader, picks one
 * of three scrolling schemes, while lastTick and anchorX carry scroll state from one call to the
 * next.
 */
package unnamed;

public final class ScreenPanel extends ObjectGroup {

    /**
     * Holds GameConfig.getLastX as it stood at the end of the previous slideAfterDelay. It starts
     * at -1, so the first call sees movement unless the last x is itself -1.
     */
    public int lastTick = -1;
    /**
     * While false, tick and draw return without doing anything; pause clears it, and resume and
     * allocate set it.
     */
    public boolean enabled = true;
    /**
     * Raised by message 108 with offsetY 10 and cleared by 108 with offsetY 11; draw adds the edge
     * bars while it is true.
     */
    public boolean showOverlay = false;
    /**
     * Percentage of the display width passed to xOffset. With 10 and a 240-pixel display, the
     * offset is 24.
     */
    public int slidePercent = 10;
    /**
     * 0 selects slideAfterDelay, 1 slideIn and 2 slideFixed; any other value makes update do
     * nothing.
     */
    public int mode = 0;
    /**
     * Frame 0 of message 103/8; slideIn passes it to clampToLimit as the camera x to reset to.
     */
    public int argX = 0;
    /**
     * Frame 1 of message 103/8; clampToLimit uses it as the right-edge threshold.
     */
    public int argY = 0;
    /**
     * Counts tickTransition calls so that the timer drops once per ten calls.
     */
    private int frameCounter = 0;
    /**
     * Selects the tick, draw and input branch. Type 1 runs the scrolling view, 2 and 4 draw fixed
     * screens, and 3 positions node 0.
     */
    public int screenType = 0;
    /**
     * Set by message 103/7; the next slideAfterDelay recomputes anchorX and clears it.
     */
    private boolean resetPending = false;
    /**
     * Snapshot of the node 6 follow target, taken right after a reset, and compared against node
     * 6's camera x.
     */
    private int anchorX = 0;

    /**
     * Returns last x plus half the display width minus n. For last x 500, width 240 and n 24, that
     * is 500 + 120 - 24 = 596.
     */
    public final int xOffset(int n) {
        return GameConfig.getLastX() + (Display2.getWidth() >> 1) - n;
    }

    /**
     * Returns the node's camera y plus half the display height plus n; for cameraY 40, height 320
     * and n 0, that is 200.
     */
    public final int targetY(final Stage rectangle, final int n) {
        return rectangle.cameraY + Display2.getHeight() / 2 + n;
    }

    /**
     * slideIn passes the layer's scrollSpeed as n. For cameraX 100, width 240 and speed 4, this
     * returns 224.
     */
    public final int targetX(final Stage rectangle, final int n) {
        return rectangle.cameraX + Display2.getWidth() / 2 + n;
    }

    /**
     * Dispatches on offsetX, then offsetY. 102/4 marks GameConfig dirty, and 103/7 returns to mode
     * 0 with an anchor reset. 103/8 enters mode 1, storing frames 0 and 1 and putting node 3's
     * camera x at 0. 108/10 and 108/11 toggle the overlay, and 105, 106 and any unlisted pair
     * change nothing.
     */
    public final void handleEvent(final InputEvent event) {
        switch (event.message.offsetX) {
            case 102: {
                switch (event.message.offsetY) {
                    case 4: {
                        GameConfig.dirty = true;
                        break;
                    }
                }
                break;
            }
            case 103: {
                switch (event.message.offsetY) {
                    case 7: {
                        this.mode = 0;
                        this.resetPending = true;
                        break;
                    }
                    case 8: {
                        this.mode = 1;
                        this.argX = event.message.getFrame(0);
                        this.argY = event.message.getFrame(1);
                        final Stage rectangle = super.findNodeById(3);
                        rectangle.setCameraX(0);
                        break;
                    }
                }
                break;
            }
            case 105: {
                break;
            }
            case 106: {
                break;
            }
            case 108: {
                switch (event.message.offsetY) {
                    case 10: {
                        this.showOverlay = true;
                        break;
                    }
                    case 11: {
                        this.showOverlay = false;
                        break;
                    }
                }
                break;
            }
        }
    }

    public final void update() {
        switch (this.mode) {
            case 0: {
                this.slideAfterDelay();
                break;
            }
            case 1: {
                this.slideIn();
                break;
            }
            case 2: {
                this.slideFixed();
                break;
            }
        }
    }

    /**
     * Layers 2, 3, 4, 5 and 7 get fixed speeds of 1, 4, 1, 3 and 6, aim one speed's worth right of
     * their current view centre, and are clamped at the world's right edge. Layers 13 and 14 use
     * speed 4 and are clamped with argX and argY, and layer 10 is pinned at 0,0. Every node is
     * refreshed, whether or not its levelId matched a case.
     */
    public final void slideIn() {
        for (int i = 0; i < super.nodes.length; ++i) {
            final Stage rectangle;
            switch ((rectangle = super.nodes[i]).levelId) {
                case 2: {
                    rectangle.scrollSpeed = 1;
                    rectangle.followCamera(this.targetX(rectangle, rectangle.scrollSpeed), this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 3: {
                    rectangle.scrollSpeed = 4;
                    rectangle.followCamera(this.targetX(rectangle, rectangle.scrollSpeed), this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 4: {
                    rectangle.scrollSpeed = 1;
                    rectangle.followCamera(this.targetX(rectangle, rectangle.scrollSpeed), this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 5: {
                    rectangle.scrollSpeed = 3;
                    rectangle.followCamera(this.targetX(rectangle, rectangle.scrollSpeed), this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 7: {
                    rectangle.scrollSpeed = 6;
                    rectangle.followCamera(this.targetX(rectangle, rectangle.scrollSpeed), this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 10: {
                    rectangle.setCameraX(0);
                    rectangle.setCameraY(0);
                    break;
                }
                case 13:
                case 14: {
                    rectangle.scrollSpeed = 4;
                    rectangle.followCamera(this.targetX(rectangle, rectangle.scrollSpeed), this.targetY(rectangle, 0));
                    this.clampToLimit(rectangle, this.argX, this.argY);
                    break;
                }
            }
            rectangle.refresh(rectangle.cameraX, rectangle.cameraY, Display2.getWidth(), Display2.getHeight());
        }
    }

    public final void slideAfterDelay() {
        // The distance the last x moved since the previous call. When it is 0, the parallax layers
        // get scrollSpeed 0.
        final int abs = Math.abs(GameConfig.getLastX() - this.lastTick);
        for (int i = 0; i < super.nodes.length; ++i) {
            final Stage rectangle;
            switch ((rectangle = super.nodes[i]).levelId) {
                case 2: {
                    if (abs != 0) {
                        // Layers 2, 3, 4, 5 and 7 scale the speed of sprite 9 in node 6 by 1/4, 1,
                        // 1/2, 3/4 and 2, and the shifts round down. For example, speed 8 gives 2,
                        // 8, 4, 6 and 16.
                        rectangle.scrollSpeed = ((PlatformPlayer)super.findNodeById(6).findSprite(9)).getSpeed() >> 2;
                    }
                    else {
                        rectangle.scrollSpeed = 0;
                    }
                    // Each parallax layer follows toward the worldWidth of findNodeById for its
                    // own levelId, and is then clamped at the right.
                    rectangle.followCamera(super.findNodeById(2).worldWidth, this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 3: {
                    if (abs != 0) {
                        rectangle.scrollSpeed = ((PlatformPlayer)super.findNodeById(6).findSprite(9)).getSpeed();
                    }
                    else {
                        rectangle.scrollSpeed = 0;
                    }
                    rectangle.followCamera(super.findNodeById(3).worldWidth, this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 4: {
                    if (abs != 0) {
                        rectangle.scrollSpeed = ((PlatformPlayer)super.findNodeById(6).findSprite(9)).getSpeed() >> 1;
                    }
                    else {
                        rectangle.scrollSpeed = 0;
                    }
                    rectangle.followCamera(super.findNodeById(4).worldWidth, this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 5: {
                    if (abs != 0) {
                        rectangle.scrollSpeed = ((PlatformPlayer)super.findNodeById(6).findSprite(9)).getSpeed() * 3 >> 2;
                    }
                    else {
                        rectangle.scrollSpeed = 0;
                    }
                    rectangle.followCamera(super.findNodeById(5).worldWidth, this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 6: {
                    // anchorX is taken from the same target this layer follows, and only once per
                    // reset. While it stays more than slidePercent of the width ahead of node 6's
                    // camera x, the layer moves at 12 instead of the measured distance. With width
                    // 240 and 10 percent, the threshold is cameraX + 24.
                    if (this.resetPending) {
                        this.anchorX = this.xOffset(this.slidePercent * Display2.getWidth() / 100);
                        this.resetPending = false;
                    }
                    if (this.anchorX > super.findNodeById(6).cameraX + this.slidePercent * Display2.getWidth() / 100) {
                        rectangle.scrollSpeed = 12;
                    }
                    else {
                        rectangle.scrollSpeed = abs;
                    }
                    rectangle.followCamera(this.xOffset(this.slidePercent * Display2.getWidth() / 100), this.targetY(rectangle, 0));
                    break;
                }
                case 7: {
                    if (abs != 0) {
                        rectangle.scrollSpeed = ((PlatformPlayer)super.findNodeById(6).findSprite(9)).getSpeed() << 1;
                    }
                    else {
                        rectangle.scrollSpeed = 0;
                    }
                    rectangle.followCamera(super.findNodeById(7).worldWidth, this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 10: {
                    rectangle.setCameraX(0);
                    rectangle.setCameraY(0);
                    break;
                }
                case 11:
                case 12:
                case 13:
                case 14: {
                    // Layers 11 to 14 track the same xOffset target as node 6, moving at the
                    // distance the last x moved.
                    rectangle.scrollSpeed = abs;
                    rectangle.followCamera(this.xOffset(this.slidePercent * Display2.getWidth() / 100), this.targetY(rectangle, 0));
                    break;
                }
            }
            rectangle.refresh(rectangle.cameraX, rectangle.cameraY, Display2.getWidth(), Display2.getHeight());
        }
        // Saved after all layers are handled, so the next call measures movement since this one.
        this.lastTick = GameConfig.getLastX();
    }

    /**
     * Once the view's right edge reaches worldWidth, camera x is set from Constants.rightLimit
     * minus the display width. For cameraX 900, width 240 and worldWidth 1100, 1140 >= 1100
     * triggers the reset.
     */
    private void clampRight(final Stage rectangle) {
        if (rectangle.cameraX + Display2.getWidth() >= rectangle.worldWidth) {
            rectangle.setCameraX(Constants.rightLimit - Display2.getWidth());
        }
    }

    /**
     * Runs the same right-edge test against threshold n2, and sets camera x to n when it is met.
     */
    private void clampToLimit(final Stage rectangle, final int n, final int n2) {
        if (rectangle.cameraX + Display2.getWidth() >= n2) {
            rectangle.setCameraX(n);
        }
    }

    /**
     * This is mode 2, which LevelLoader sets for modes 4 and 7. Layers 15, 16 and 18 follow their
     * own world width at speeds 1, 3 and 6 and are clamped at the right. Layer 10 stays at 0,0,
     * and every node is refreshed.
     */
    public final void slideFixed() {
        for (int i = 0; i < super.nodes.length; ++i) {
            final Stage rectangle;
            switch ((rectangle = super.nodes[i]).levelId) {
                case 10: {
                    rectangle.setCameraX(0);
                    rectangle.setCameraY(0);
                    break;
                }
                case 15: {
                    rectangle.scrollSpeed = 1;
                    rectangle.followCamera(rectangle.worldWidth, this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 16: {
                    rectangle.scrollSpeed = 3;
                    rectangle.followCamera(rectangle.worldWidth, this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
                case 18: {
                    rectangle.scrollSpeed = 6;
                    rectangle.followCamera(rectangle.worldWidth, this.targetY(rectangle, 0));
                    this.clampRight(rectangle);
                    break;
                }
            }
            rectangle.refresh(rectangle.cameraX, rectangle.cameraY, Display2.getWidth(), Display2.getHeight());
        }
    }

    /**
     * Does nothing while disabled. Type 1 runs tickTransition, type 2 does nothing, and type 3
     * positions node 0 only when that node exists.
     */
    @Override
    public final void tick() {
        if (this.enabled) {
            switch (this.screenType) {
                case 1: {
                    this.tickTransition();
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    final Stage findNodeById;
                    // The x target is the left edge of the cell in column index 3 of the current
                    // row, minus the offset that centres one cell on the display. With margin 4,
                    // cell width 40, column 2 and width 240, that is 44 * 2 + 4 - (120 - 20) = -8.
                    if ((findNodeById = super.findNodeById(0)) != null) {
                        // center the selected grid cell on screen
                        findNodeById.setCameraX((Constants.cellMargin + Constants.cellWidth) * InstructionTable.table[IntroPanel.currentRow][3] + Constants.cellMargin - ((Display2.getWidth() >> 1) - (Constants.cellWidth >> 1)));
                        // A -1 in column 0 shifts the view by GameConfig.rowOffset, less half a
                        // display and plus half a row. Otherwise the camera y sits at gridTop plus
                        // headerHeight.
                        if (InstructionTable.table[IntroPanel.currentRow][0] == -1) {
                            findNodeById.setCameraY(Constants.gridTop + Constants.headerHeight + GameConfig.rowOffset - (Display2.getHeight() / 2 - Constants.rowHeight / 2));
                        }
                        else {
                            findNodeById.setCameraY(Constants.gridTop + Constants.headerHeight);
                        }
                        findNodeById.refresh(findNodeById.cameraX, findNodeById.cameraY, Display2.getWidth(), Display2.getHeight());
                        return;
                    }
                    break;
                }
            }
        }
    }

    private void tickTransition() {
        // The counter is tested before it increments, so the first call and every tenth call after
        // it decrement the timer, which never goes below 0.
        if (this.frameCounter++ % 10 == 0) {
            Config.timer = Config.timer - 1;
            if (Config.timer < 0) {
                Config.timer = 0;
            }
        }
        super.tick();
        // In mode 11 only the group tick runs. Otherwise the layers scroll first, and then stats
        // come from stage 17 for modes 4 and 7 or from stage 6 for the rest.
        if (GameConfig.mode != 11) {
            this.update();
            if (GameConfig.mode == 4 || GameConfig.mode == 7) {
                this.loadBossStats(super.findNodeById(17));
            }
            else {
                this.loadStats(super.findNodeById(6));
            }
        }
    }

    /**
     * Does nothing while disabled. Type 1 fills a background colour chosen by game mode; modes
     * outside 1 to 10 keep the painter's current colour. After every screen type,
     * GameConfig.isActive adds a 5 by 5 square at the top-left corner.
     */
    @Override
    public final void draw(final Painter graphics) {
        if (this.enabled) {
            switch (this.screenType) {
                case 1: {
                    switch (GameConfig.mode) {
                        case 9:
                        case 10: {
                            graphics.setColor(0);
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            graphics.setColor(8237015);
                            break;
                        }
                    }
                    graphics.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
                    if (super.active) {
                        // layers 4 and 18 are hidden in modes 4, 7, 9 and 10 while shorter than the screen
                        for (int i = 0; i < super.nodes.length; ++i) {
                            // A node with levelId 0 is never drawn in this loop.
                            if (super.nodes[i].levelId != 0 && ((super.nodes[i].levelId != 18 && super.nodes[i].levelId != 4) || super.nodes[i].worldHeight >= Display2.getHeight() || (GameConfig.mode != 4 && GameConfig.mode != 7 && GameConfig.mode != 9 && GameConfig.mode != 10))) {
                                super.nodes[i].draw(graphics);
                            }
                        }
                    }
                    // Config.healthDepleted is set by loadStats and loadBossStats when health is 0
                    // or less.
                    if (Config.healthDepleted) {
                        Config.drawOverlay(graphics);
                    }
                    if (GameConfig.ready) {
                        // Text 51 is wrapped to three quarters of the display width. Lines are 20
                        // pixels apart, starting 10 above the centre, so two lines land at centre
                        // - 10 and centre + 10.
                        final String[] lines = TextWrapper.wrap(Strings.texts[51], Display2.getWidth() * 3 / 4, 1);
                        for (int i = 0; i < lines.length; ++i) {
                            Font.drawText(1, lines[i], Display2.getWidth() >> 1, (Display2.getHeight() >> 1) - 10 + 20 * i, 17);
                        }
                    }
                    if (this.showOverlay) {
                        // black bars at the top and bottom edges
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, Display2.getWidth(), 30);
                        graphics.fillRect(0, Display2.getHeight() - 30, Display2.getWidth(), 30);
                    }
                    break;
                }
                case 2: {
                    // Type 2 paints all nodes through the superclass and adds the overlay only
                    // when health is depleted.
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
                    super.draw(graphics);
                    if (!Config.healthDepleted) {
                        break;
                    }
                    Config.drawOverlay(graphics);
                    break;
                }
                case 3: {
                    // Type 3 uses the same mode-based background as type 1 and draws only node 0.
                    switch (GameConfig.mode) {
                        case 9:
                        case 10: {
                            graphics.setColor(0);
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            graphics.setColor(8237015);
                            break;
                        }
                    }
                    graphics.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
                    if (super.findNodeById(0) != null) {
                        super.findNodeById(0).draw(graphics);
                    }
                    break;
                }
                case 4: {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
                    Font.drawText(1, Strings.texts[117], Display2.getWidth() >> 1, Display2.getHeight() >> 1, 17);
                    Font.drawText(0, Strings.texts[4], Display2.getWidth() / 2, Display2.getHeight() - 20, 33);
                    break;
                }
            }
            if (GameConfig.isActive) {
                graphics.setColor(255);
                graphics.fillRect(0, 0, 5, 5);
            }
        }
    }

    /**
     * Input is ignored while GameConfig.loaded is set. On type 1 the key reaches the group first;
     * key 11 then posts 108/1 when GameConfig.isActive, and keys 13 or 15 post 3/10. On type 4,
     * keys 6, 13 or 16 post 3/15 with leading arguments 0, 0 instead of 1, 1, and every other type
     * ignores keys.
     */
    public final void sendPressed(final int n) {
        if (GameConfig.loaded) {
            return;
        }
        switch (this.screenType) {
            case 1: {
                super.sendPressed(n);
                if (GameConfig.isActive && n == 11) {
                    EventQueue.post(1, 1, new Message2(108, 1), 0, 0, null, null, null);
                }
                if (n == 15 || n == 13) {
                    EventQueue.post(1, 1, new Message2(3, 10), 0, 0, null, null, null);
                    break;
                }
                break;
            }
            case 4: {
                if (n == 16 || n == 6 || n == 13) {
                    EventQueue.post(0, 0, new Message2(3, 15), 0, 0, null, null, null);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Besides stopping tick and draw, it clears held input on children 9 and 19 when present.
     * resume only re-enables, so that input stays cleared.
     */
    public final void pause() {
        this.enabled = false;
        if (super.findChild(9) != null) {
            ((PlatformPlayer)super.findChild(9)).releaseHeld();
        }
        if (super.findChild(19) != null) {
            ((PlayerCharacter)super.findChild(19)).clearInput();
        }
    }

    public final void resume() {
        this.enabled = true;
    }

    /**
     * Copies sprite 9's x, health and bonus values into Config. Health of 0 or less sets
     * healthDepleted, which draw uses to add the overlay.
     */
    public final void loadStats(final Stage sprite) {
        final PlatformPlayer platformPlayer = (PlatformPlayer)sprite.findSprite(9);
        Config.playerX = platformPlayer.posX;
        Config.health = platformPlayer.getHealth();
        Config.playerMax = platformPlayer.getBonusDuration();
        Config.playerValue = platformPlayer.getBonusTimer();
        Config.healthDepleted = (Config.health <= 0);
    }

    /**
     * Both locals refer to sprite 19. Config.health takes its speed field and playerValue and
     * playerMax its scroll fields, while the state and speed displays take sprite 20's health and
     * maxHealth.
     */
    public final void loadBossStats(final Stage rectangle) {
        final PlayerCharacter player;
        final PlayerCharacter playerCharacter = player = (PlayerCharacter)rectangle.findSprite(19);
        final Boss gameObject = (Boss)rectangle.findSprite(20);
        Config.health = playerCharacter.speed;
        Config.playerValue = playerCharacter.scrollX;
        Config.stateDisplay = gameObject.health;
        Config.speedDisplay = gameObject.maxHealth;
        Config.playerMax = player.maxScrollX;
        Config.healthDepleted = (Config.health <= 0);
    }

    /**
     * After the superclass allocate runs with n, resume sets enabled again so the screen ticks and
     * draws.
     */
    @Override
    public final void allocate(final int n) {
        super.allocate(n);
        this.resume();
    }
}
