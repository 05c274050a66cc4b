/*
 * Drives the front end and level start-up through numbered commands. handleCommand builds the menu
 * entity with index 1003, switches its screens and loads images into KeyedRegistry only where a
 * key is still empty. A level start (codes 901 to 911) stores the level number in GameConfig.mode,
 * resets the static phase and calls runLoadStep. runLoadStep does one step per call and posts a
 * message carrying 912, the code whose handleCommand case calls it again, so loading is spread
 * across queued events. The static menuScreen and phase fields and GameConfig.loaded carry state
 * between those calls, while cleanupScreens and resetToMenu tear a level down and rebuild the
 * menu.
 */
package unnamed;

public final class GameFlow {
    private GameWorld owner;
    private StageLoader level;
    /**
     * Shared menu entity with index 1003. Load step 0 sets it to null; showResults, showPauseMenu
     * and resetToMenu rebuild it. handleCommand cases 1, 2, 3, 5, 7, 8 and 9 use it without a null
     * check, so a menu must already exist when those codes arrive.
     */
    public static GameState menuScreen;
    public HudPanel2 hud;
    /**
     * Step counter for runLoadStep, running from 0 to 23. Each level start command resets it to 0.
     */
    public static int phase = 0;
    /**
     * Step counter for loadMenuImageStep: 0 and 1 each load a batch of images, and 2 reports
     * completion. resetToMenu sets it back to 0.
     */
    public int menuState;

    public GameFlow(GameWorld owner) {
        this.menuState = 0;
        this.owner = owner;
    }

    /**
     * Returns true regardless of what the posted message leads to.
     */
    public final boolean requestStart() {
        EventQueue.post(0, 0, new Message2(3, 0), 0, 0, null, null, null);
        return true;
    }

    /**
     * Each image loads only if its key is empty, so calls after the first do no loading. Two of
     * the paths take a language suffix from Strings.languages at the current langIndex.
     */
    public static final void loadLogos() {
        if (KeyedRegistry.get(Constants.logo0) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/logo0.png"), Constants.logo0);
        }
        if (KeyedRegistry.get(Constants.logo1) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/logo1.png"), Constants.logo1);
        }
        if (KeyedRegistry.get(Constants.title6) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/title6__".concat(Strings.languages[Strings.langIndex])), Constants.title6);
        }
        if (KeyedRegistry.get(Constants.splash2) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/splash2.png"), Constants.splash2);
        }
        if (KeyedRegistry.get(Constants.splash3) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/splash3__".concat(Strings.languages[Strings.langIndex])), Constants.splash3);
        }
    }

    /**
     * Removes four keys. title6 and splash3, which loadLogos also fills, stay in the registry.
     */
    public static final void releaseMainImages() {
        KeyedRegistry.remove(Constants.logo0);
        KeyedRegistry.remove(Constants.logo1);
        KeyedRegistry.remove(Constants.backdrop);
        KeyedRegistry.remove(Constants.splash2);
    }

    /**
     * Each command code selects a menu screen, a load step or a level start. Codes with no case
     * here, such as 10 to 13, are ignored.
     */
    public final void handleCommand(int command) {
        switch (command) {
            case 0:
                GameConfig.loaded = true;
                // If the platform reports it is not loaded, Display2.goBack is called and nothing
                // else in this case runs.
                if (!this.owner.platform.isLoaded()) {
                    Display2.goBack();
                } else {
                    KeyedRegistry.init(Constants.keyBase);
                    if (KeyedRegistry.get(Constants.dialogArrow) == null) {
                        KeyedRegistry.add(Display2.loadImage(0, "/dialogArrow.png"), Constants.dialogArrow);
                    }
                    this.owner.platform.loadLanguages();
                    // Holds one picker image per language, indexed the same as Strings.languages,
                    // each read from "/lp__" plus the language name.
                    Constants.tiles = new Bitmap[Strings.languageCount];
                    for (int i = 0; i < Strings.languageCount; ++i) {
                        Constants.tiles[i] = Display2.loadImage(0, new StringBuffer().append("/lp__").append(Strings.languages[i]).toString());
                    }
                    GameScreen.setSoftKeys(132, -1);
                    if (Display2.getAppProperty("DemoMode") != null && Display2.getAppProperty("DemoMode").toUpperCase().equals("ON")) {
                        Constants.soundOn = true;
                    } else {
                        Constants.soundOn = false;
                    }
                    Constants.soundOn = Strings.demoMode;
                    menuScreen = new GameState();
                    menuScreen.index = 1003;
                    this.owner.addEntity(menuScreen);
                    menuScreen.setSelected(true);
                    Config.loadGame();
                    // With only one language, the steps of case 2 run here at once; with several,
                    // screen 20 is shown instead.
                    if (Strings.languageCount == 1) {
                        this.owner.platform.loadLocalization();
                        this.owner.platform.reloadFont();
                        this.owner.platform.insertVersion();
                        if (Constants.soundOn) {
                            // Text 129 is wrapped to the display width minus 30 pixels. Case 9
                            // clears these labels again before showing screen 21.
                            Constants.labels = TextWrapper.wrap(Strings.texts[129], (Display2.getWidth() - 30), 0);
                            menuScreen.setScreen(menuScreen.createScreen(34));
                            GameScreen.setSoftKeys(9, 41);
                        } else {
                            menuScreen.setScreen(menuScreen.createScreen(21));
                            GameScreen.setSoftKeys(1, 2);
                        }
                    } else {
                        menuScreen.setScreen(menuScreen.createScreen(20));
                    }
                }
                break;
            case 1:
                loadLogos();
                menuScreen.setScreen(menuScreen.createScreen(22));
                break;
            case 2:
                // Same sequence as the single-language branch of case 0.
                this.owner.platform.loadLocalization();
                this.owner.platform.reloadFont();
                this.owner.platform.insertVersion();
                if (Constants.soundOn) {
                    Constants.labels = TextWrapper.wrap(Strings.texts[129], (Display2.getWidth() - 30), 0);
                    menuScreen.setScreen(menuScreen.createScreen(34));
                    GameScreen.setSoftKeys(9, 41);
                } else {
                    menuScreen.setScreen(menuScreen.createScreen(21));
                    GameScreen.setSoftKeys(1, 2);
                }
                break;
            case 3:
                menuScreen.setScreen(menuScreen.createScreen(886));
                break;
            case 4:
                // Runs one loadMenuImageStep per command. Starting from menuState 0,
                // menuImagesLoaded turns true only on the third call, after both image batches
                // have loaded on the first two.
                GameConfig.loaded = false;
                Constants.menuImagesLoaded = this.loadMenuImageStep();
                break;
            case 5:
                menuScreen.setScreen(menuScreen.createScreen(711));
                break;
            case 6:
                break;
            case 7:
                // Shows the first menu screen and then frees the logo and splash images.
                menuScreen.showFirstScreen();
                releaseMainImages();
                break;
            case 8:
                menuScreen.setScreen(menuScreen.createScreen(37));
                break;
            case 9:
                if (Constants.labels != null) {
                    Constants.labels = null;
                }
                menuScreen.setScreen(menuScreen.createScreen(21));
                GameScreen.setSoftKeys(1, 2);
                break;
            case 14:
                this.showPauseMenu();
                break;
            case 15:
                // Tears down the level's entities, scene and registry, then rebuilds the menu at
                // screen 38.
                this.cleanupScreens();
                this.resetToMenu();
                break;
            case 16:
                this.showResults();
                break;
            case 901:
            case 902:
            case 903:
            case 904:
            case 905:
            case 906:
            case 907:
            case 908:
            case 909:
            case 910:
            case 911:
                // Commands 901..911 start levels 1..11.
                this.owner.player = null;
                // A start is accepted only while loaded is false. It stays true from here until
                // runLoadStep reaches step 22, so start commands that arrive during loading are
                // dropped.
                if (!GameConfig.loaded) {
                    MusicPlayer.stopSequencer();
                    // Command 901 gives mode 1, and 911 gives mode 11.
                    GameConfig.mode = (command - 901 + 1);
                    phase = 0;
                    this.runLoadStep();
                    GameConfig.loaded = true;
                    GameConfig.ready = false;
                    break;
                }
                break;
            case 912: {
                // Every load step up to 21 posts 912, so each handled 912 runs the next step.
                this.runLoadStep();
                break;
            }
        }
    }

    // Loads the level one step per queued event; returns true once loading is complete.
    public final boolean runLoadStep() {
        // Phases 0 to 21 each advance phase and post 912. Phase 22 advances but posts no 912, and
        // phase 23 only reports completion. This method therefore returns true only when phase is
        // already 23.
        boolean ret = false;
        switch (phase) {
            case 0:
                // Drops the menu entity and shows the HUD entity 1006, reusing an existing hud
                // object if there is one. Mode 11 also tears down the previous level's entities
                // first.
                Constants.newGame = false;
                this.owner.removeEntityById(1003);
                menuScreen = null;
                if (GameConfig.mode == 11) {
                    this.cleanupScreens();
                }
                if (this.hud == null) {
                    this.hud = new HudPanel2();
                    this.hud.index = 1006;
                }
                this.owner.addEntity(this.hud);
                this.owner.findEntityById(1006).setSelected(false);
                this.owner.findEntityById(1006).active = true;
                ++phase;
                EventQueue.post(0, 0, new Message2(3, 912), 0, 0, null, null, null);
                break;
            case 1:
                // Empties the registry and initialises it with the base key plus both level key
                // ranges. It then replaces the stage loader, and creates the scene Clock on first
                // use or clears it otherwise, before reading the stage.
                KeyedRegistry.clear();
                Constants.optionList = null;
                KeyedRegistry.init(Constants.keyBase + Constants.keyRangeA + Constants.keyRangeB);
                if (this.level != null) {
                    this.level.dispose();
                }
                this.level = new StageLoader();
                if (this.owner.scene != null) {
                    this.owner.scene.clear();
                }
                if (this.owner.scene == null) {
                    this.owner.scene = new Clock("a");
                    this.owner.scene.reset();
                }
                Config.resetLevel();
                this.level.setRenderer(this.owner);
                // For mode 3, the stage path is "/L3".
                this.level.openReader(new StringBuffer().append("/L").append(GameConfig.mode).toString());
                this.level.readStage(0);
                loadMenuImages();
                ++phase;
                EventQueue.post(0, 0, new Message2(3, 912), 0, 0, null, null, null);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // Phases 2 through 21 make twenty calls to finishStage, one per queued event.
                this.level.finishStage();
                ++phase;
                EventQueue.post(0, 0, new Message2(3, 912), 0, 0, null, null, null);
                break;
            case 22:
                // Removes and disposes the HUD, finishes loading, and registers children 9 and 19
                // of entity 1002 as handlers when they exist. The panel itself is not
                // null-checked, so entity 1002 must exist by this step.
                this.owner.findEntityById(1006).setSelected(false);
                this.owner.findEntityById(1006).active = false;
                this.owner.removeEntityById(1006);
                this.hud.dispose();
                this.hud = null;
                this.level.finishLoad();
                ObjectGroup panel = this.owner.findEntityById(1002);
                if (panel.findChild(9) != null) {
                    panel.addHandler(panel.findChild(9));
                }
                if (panel.findChild(19) != null) {
                    panel.addHandler(panel.findChild(19));
                }
                this.level.finishReading();
                ++phase;
                    // Track 4 plays for modes 4 and 7, track 5 for modes 9 and 10, and track 3 for
                    // every other mode.
                    if (GameConfig.mode == 4 || GameConfig.mode == 7) {
                        MusicPlayer.playTrack(4, true);
                    } else if (GameConfig.mode == 9 || GameConfig.mode == 10) {
                        MusicPlayer.playTrack(5, true);
                    } else {
                        MusicPlayer.playTrack(3, true);
                    }
                // Clearing loaded lets the next level start command through. If dirty was set, it
                // is cleared and a message with code 10 is posted once.
                GameConfig.loaded = false;
                if (GameConfig.dirty) {
                    GameConfig.dirty = false;
                    EventQueue.post(1, 1, new Message2(3, 10), 0, 0, null, null, null);
                    break;
                }
                break;
            case 23:
                // Phase is not advanced here, so later calls keep returning true until a level
                // start resets phase to 0.
                ret = true;
                break;
        }
        return ret;
    }

    public final void showResults() {
        // Recreates the menu entity if the level load removed it, then selects it and makes it the
        // owner's player before showing screen 14 and playing track 2.
        Constants.hasProgress = true;
        if (menuScreen == null) {
            menuScreen = new GameState();
            menuScreen.index = 1003;
            this.owner.addEntity(menuScreen);
            menuScreen.setSelected(true);
        }
        this.owner.findEntityById(1003).setSelected(true);
        this.loadButtonImages();
        menuScreen.setScreen(menuScreen.createScreen(14));
        menuScreen.active = true;
        this.owner.player = menuScreen;
        MusicPlayer.playTrack(2, true);
    }

    /**
     * Loads five images, all of which loadMenuImages also loads, each only where its key is empty.
     */
    public final void loadButtonImages() {
        if (KeyedRegistry.get(Constants.selectbuttonExit) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_exit.png"), Constants.selectbuttonExit);
        }
        if (KeyedRegistry.get(Constants.showFrame) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/showframe1.png"), Constants.showFrame);
        }
        if (KeyedRegistry.get(Constants.helpArrow) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/helparrow.png"), Constants.helpArrow);
        }
        if (KeyedRegistry.get(Constants.selectbuttonGround) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_ground.png"), Constants.selectbuttonGround);
        }
        if (KeyedRegistry.get(Constants.selectbuttonOk) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_ok.png"), Constants.selectbuttonOk);
        }
    }

    /**
     * Loads twelve images, each only where its key is empty. Load step 1 calls it right after the
     * registry is cleared and reinitialised.
     */
    public final void loadMenuImages() {
        if (KeyedRegistry.get(Constants.arrowUp) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/jiantoushang.png"), Constants.arrowUp);
        }
        if (KeyedRegistry.get(Constants.middleTitle) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/middletitle.png"), Constants.middleTitle);
        }
        if (KeyedRegistry.get(Constants.tiaoBar) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/tiao.png"), Constants.tiaoBar);
        }
        if (KeyedRegistry.get(Constants.dialogArrow) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/dialogArrow.png"), Constants.dialogArrow);
        }
        if (KeyedRegistry.get(Constants.selectbuttonGround) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_ground.png"), Constants.selectbuttonGround);
        }
        if (KeyedRegistry.get(Constants.selectbuttonOk) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_ok.png"), Constants.selectbuttonOk);
        }
        if (KeyedRegistry.get(Constants.selectbuttonExit) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_exit.png"), Constants.selectbuttonExit);
        }
        if (KeyedRegistry.get(Constants.selectbuttonChange) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_change.png"), Constants.selectbuttonChange);
        }
        if (KeyedRegistry.get(Constants.soundOnIcon) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/soundon.png"), Constants.soundOnIcon);
        }
        if (KeyedRegistry.get(Constants.soundOffIcon) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/soundoff.png"), Constants.soundOffIcon);
        }
        if (KeyedRegistry.get(Constants.helpArrow) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/helparrow.png"), Constants.helpArrow);
        }
        if (KeyedRegistry.get(Constants.showFrame) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/showframe1.png"), Constants.showFrame);
        }
    }

    /**
     * Creates the menu entity if it is missing and shows screen 6 on it, without changing music or
     * the owner's player.
     */
    public final void showPauseMenu() {
        if (menuScreen == null) {
            menuScreen = new GameState();
            menuScreen.index = 1003;
            this.owner.addEntity(menuScreen);
            menuScreen.setSelected(true);
        }
        menuScreen.setScreen(menuScreen.createScreen(6));
    }

    public final void cleanupScreens() {
        // Stops music, releases and removes entities 1002 and 1004, clears the scene and empties
        // the registry. An exception at any point ends the method quietly, so the remaining steps
        // do not run.
        try {
            MusicPlayer.stopSequencer();
            if (this.owner.findEntityById(1002) != null) {
                this.owner.findEntityById(1002).release();
            }
            if (this.owner.findEntityById(1004) != null) {
                this.owner.findEntityById(1004).release();
            }
            this.owner.removeEntityById(1002);
            this.owner.removeEntityById(1004);
            if (this.owner.scene != null) {
                this.owner.scene.clear();
            }
            KeyedRegistry.clear();
        } catch (Exception ex) {
            return;
        }
    }

    public final void resetToMenu() {
        this.owner.removeEntityById(1003);
        GameState.playing = false;
        // menuScreen is set to null just before the check below, so a new menu entity is always
        // built here. menuState and menuImagesLoaded are reset so the next code 4 reloads menu
        // images from the first batch.
        menuScreen = null;
        this.menuState = 0;
        Constants.menuImagesLoaded = false;
        KeyedRegistry.init(Constants.keyBase);
        if (menuScreen == null) {
            menuScreen = new GameState();
            menuScreen.index = 1003;
            this.owner.addEntity(menuScreen);
            menuScreen.setSelected(true);
        }
        this.owner.findEntityById(1003).setSelected(true);
        menuScreen.setScreen(menuScreen.createScreen(38));
        menuScreen.active = true;
    }

    /**
     * Spreads menu image loading over calls. Step 0 loads twelve registry images, and step 1 loads
     * seven more plus the level list image.
     */
    public final boolean loadMenuImageStep() {
        boolean done = false;
        switch (this.menuState) {
            case 0:
                if (KeyedRegistry.get(Constants.dialogArrow) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/dialogArrow.png"), Constants.dialogArrow);
                }
                if (KeyedRegistry.get(Constants.selectbuttonGround) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_ground.png"), Constants.selectbuttonGround);
                }
                if (KeyedRegistry.get(Constants.selectbuttonOk) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_ok.png"), Constants.selectbuttonOk);
                }
                if (KeyedRegistry.get(Constants.selectbuttonExit) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_exit.png"), Constants.selectbuttonExit);
                }
                if (KeyedRegistry.get(Constants.selectbuttonChange) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_change.png"), Constants.selectbuttonChange);
                }
                if (KeyedRegistry.get(Constants.showFrame) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/showframe1.png"), Constants.showFrame);
                }
                if (KeyedRegistry.get(Constants.title3) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/title3.png"), Constants.title3);
                }
                if (KeyedRegistry.get(Constants.title6) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/title6__".concat(Strings.languages[Strings.langIndex])), Constants.title6);
                }
                if (KeyedRegistry.get(Constants.splash3) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/splash3__".concat(Strings.languages[Strings.langIndex])), Constants.splash3);
                }
                if (KeyedRegistry.get(Constants.middleTitle) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/middletitle.png"), Constants.middleTitle);
                }
                if (KeyedRegistry.get(Constants.arrowUp) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/jiantoushang.png"), Constants.arrowUp);
                }
                if (KeyedRegistry.get(Constants.tiaoBar) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/tiao.png"), Constants.tiaoBar);
                }
                ++this.menuState;
                break;
            case 1:
                if (KeyedRegistry.get(Constants.menuSelect) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/menuSelect.png"), Constants.menuSelect);
                }
                if (KeyedRegistry.get(Constants.soundOnIcon) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/soundon.png"), Constants.soundOnIcon);
                }
                if (KeyedRegistry.get(Constants.soundOffIcon) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/soundoff.png"), Constants.soundOffIcon);
                }
                if (KeyedRegistry.get(Constants.helpArrow) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/helparrow.png"), Constants.helpArrow);
                }
                if (KeyedRegistry.get(Constants.levelFrame) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/levelframe.png"), Constants.levelFrame);
                }
                if (KeyedRegistry.get(Constants.levelGround) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/levelground.png"), Constants.levelGround);
                }
                if (KeyedRegistry.get(Constants.stars) == null) {
                    KeyedRegistry.add(Display2.loadImage(0, "/stars.png"), Constants.stars);
                }
                // Unlike the images above, optionList is assigned on every step 1 call without
                // checking; load step 1 sets it back to null.
                Constants.optionList = Display2.loadImage(0, "/xuanguan.png");
                ++this.menuState;
                break;
            case 2:
                // menuState stays at 2, so further calls keep returning true until resetToMenu
                // sets it to 0.
                done = true;
                break;
        }
        return done;
    }
}
