/*
 * Runs one full-screen component whose integer cursor selects which screen it plays: main or pause
 * menu, scrolling text pages, sound toggle, level picker, achievement grid, score tally,
 * new-achievement preview, and splash or loading screens. initState builds the children and
 * soft-key labels for the current cursor value, so cursor has to be set before it is called. paint
 * then draws that state's background, any special full-screen content, the children and the soft
 * keys. handleKey turns input codes into list scrolling, grid moves, screen changes or EventQueue
 * messages, and tick advances the timed states. Most states share the inherited children list,
 * selectedIndex and selectedItem, the blinkTick counter and the static leftKey and rightKey, so
 * values carry over when the same instance changes state.
 */
package unnamed;

public final class GameScreen extends TextWrapper {
    /**
     * Screen state that every switch in initState, layoutItems, paint, handleKey and tick branches
     * on. Nothing in this class assigns it, so a caller must set it before initState and paint.
     */
    public int cursor;
    /**
     * Y just above the first visible menu child, set by initState in states 1 and 6 and used for
     * the upper blinking arrow. menuBottom below is the matching y under the last visible child,
     * for the lower arrow.
     */
    private int menuTop;
    private int menuBottom;
    /**
     * Pause-menu list offset of 4/32 of the display height; on a 320-pixel-high display this is
     * 40.
     */
    private final int topMargin = 4 * Display2.height() / 32;
    public int titleOffset = 3;
    /**
     * Top and bottom inset for the states 2 and 3 text lists. At height 320 it is 60, which leaves
     * those lists 320 - 120 = 200 pixels.
     */
    public static final int margin = 6 * Display2.height() / 32;
    /**
     * Y used by several text lists, one quarter of the display height (80 at height 320).
     */
    public static final int buttonY = Display2.height() >> 2;
    /**
     * Wrap width for text: the lists sit at x = 10 with width W - 20, and this takes 10 more off.
     * A 240-wide display gives 210.
     */
    public static final int textWidth = Display2.width() - 20 - 10;
    /**
     * Number of menu entries handed to layoutItems after nulls were dropped; scrollList wraps the
     * selection against it.
     */
    private int itemCount = 0;
    /**
     * How many null entries collectItems dropped on its last compaction.
     */
    public int skippedCount = 0;
    /**
     * 0 while music is enabled and 1 while it is off; paint state 4 uses it to pick the check
     * image.
     */
    public int soundToggle = 0;
    /**
     * Frame counter shared by the blinking arrows in several draw routines. It wraps to 0 past
     * 10000, and on the frames where it is 1 mod 10 each arrow is drawn shifted 5 pixels, so the
     * nudge shows once every ten frames.
     */
    private int blinkTick = 0;
    /**
     * Frame count of the level-description marquee in drawLevelSelect; reset whenever the chosen
     * level changes.
     */
    public int marqueeStep = 0;
    public ScrollList optionList;
    public ScrollList creditsList;
    public ScrollList levelList;
    public ScrollList loadingList;
    public ScrollList roomList;
    public ScrollList helpList;
    public ScrollList aboutList;
    public ScrollList hintList;
    public Button playButton;
    public Button continueButton;
    public Button restartButton;
    public Button soundButton;
    public Button portalButton;
    public Button brandButton;
    public Button helpButton;
    public Button aboutButton;
    public Button exitButton;
    public Button quitButton;
    public Button achievementsButton;
    /**
     * Child drawn with Button.phase 0 in paint; scrollList and resetSelection keep it pointing at
     * the child under the selection.
     */
    public Actor selectedItem;
    /**
     * Menu entries with nulls removed, built once by collectItems. pageItems is the full list
     * layoutItems was given, and scrollList reloads its three-item window from it.
     */
    public Actor[] items;
    public Actor[] pageItems;
    /**
     * Splash state 22: tick counts animTicks, and animPhase picks the logo drawn, 0 for ticks 0 to
     * 19 and 1 for ticks 20 to 39.
     */
    public int animPhase = 0;
    public int animTicks = 0;
    /**
     * State 37 switches from the animated loading art to a single centred line once this is set by
     * a confirm input.
     */
    public boolean finished = false;
    public int hintIndex = 0;
    /**
     * Ten achievement slots. An unearned slot fills slotImages, an earned one fills slotOverlays,
     * and slotPositions holds each slot's x and y centre.
     */
    public Bitmap[] slotImages = new Bitmap[10];
    public Bitmap[] slotOverlays = new Bitmap[10];
    public int[][] slotPositions = new int[10][2];
    public Bitmap cursorImage;
    /**
     * Grid cursor of state 13. cursorIndex is the slot 0 to 9, cursorRow is 0 to 2, and cursorCol
     * is 0 to 3 on rows 0 and 1 but only 1 or 2 on row 2.
     */
    public int[] cursorPos = new int[2];
    public int cursorIndex = 0;
    public int cursorCol = 0;
    public int cursorRow = 0;
    /**
     * Clock built once on the first visit to state 14 and reused on later visits, because
     * initState only creates it while it is null.
     */
    public Clock bank;
    /**
     * One image per entry of Config.newAchievements; previewIndex selects the one shown and wraps
     * at both ends in handleKey.
     */
    public Bitmap[] previewImages;
    public int previewIndex = 0;
    public int creditsTick = 0;
    /**
     * Score-tier sprite of state 14. It is added hidden and stopped, then made visible and
     * animated by drawResults.
     */
    public AnimatedSprite progressBar;
    private int listX = 0;
    private int listY = 0;
    private int visibleCount = 0;
    /**
     * Drives the staged reveal of drawResults. isRevealTick counts tickCounter, and phase goes
     * from 0 to 4 with one more score row shown per step.
     */
    public int tickCounter = 0;
    public int phase = 0;
    /**
     * Wrapped-line bookkeeping for the results layout: lastTitleLine is the last index of
     * titleLines, and lastLine adds the body lines on top of it.
     */
    public int lastTitleLine = 0;
    public int lastLine = 0;
    /**
     * Rebuilt from zero on every drawResults call, adding only the score parts already revealed.
     */
    public int totalScore = 0;
    public String[] titleLines;
    public String[] bodyLines;
    public String[] footerLines;
    /**
     * Set once phase 4 has actually been painted; confirming in state 14 does nothing until then.
     */
    public boolean resultsShown = false;
    /**
     * Indices into Strings.texts for the two soft keys, with -1 hiding a key. They are static, so
     * every GameScreen shares the last labels set.
     */
    public static int leftKey = -1;
    public static int rightKey = -1;
    /**
     * Gap between level icons in drawLevelSelect, recomputed each frame from the icon width.
     */
    public int listWidth = 0;
    /**
     * Pixels the level marquee moves per frame.
     */
    public int scrollStep = 4;
    /**
     * scrollOffset is the selection's row inside the three-row menu window (0 to 2), and
     * scrollBase is the index of the first item in that window.
     */
    public int scrollOffset = 0;
    public int scrollBase = 0;
    /**
     * State 2 shows a placeholder line until tick has counted creditsStep through seven calls and
     * set creditsDone.
     */
    public boolean creditsDone = false;
    public int creditsStep = 0;

    public GameScreen() {
      super();
      // Covers the whole display so that bounds-relative layout such as boundsW >> 1 means the
      // screen centre.
      setBounds(0, 0, Display2.width(), Display2.height());
    }

    /**
     * Builds the children, counters and soft-key labels for the current cursor value. Menu states
     * compact their buttons through collectItems and place them with layoutItems, text states wrap
     * a string into a ScrollList, and the grid, results and preview states load images and reset
     * their cursors. Nothing here removes old children first, so each call adds to whatever the
     * children list already holds.
     */
    public final void initState() {
    	switch (cursor) {
    	case 1:
            blinkTick = 0;
            
            // hasProgress becomes true once Config.currentLevel is at least 1, and only then is a
            // Continue button built.
            if (Config.currentLevel < 1) {
            	Constants.hasProgress = false;
            } else {
            	Constants.hasProgress = true;
            }
            
            if (Constants.hasProgress) {
            	continueButton = new Button(6, Strings.texts[43], -1);
            } else {
            	continueButton = null;
            }
            playButton = new Button(6, Strings.texts[8], -1);
            achievementsButton = new Button(6, Strings.texts[11], -1);
            soundButton = new Button(6, Strings.texts[32], -1);
            
            // The portal and brand buttons exist only while their URL strings are set; otherwise
            // the null entries are dropped by collectItems and the menu shrinks.
            if (Strings.portalUrl != null) portalButton = new Button(6, Strings.texts[141], -1);
            else portalButton = null;
            if (Strings.brandUrl != null) brandButton = new Button(6, Strings.texts[142], -1);
            else brandButton = null;
            
            helpButton = new Button(6, Strings.texts[36], -1);
            aboutButton = new Button(6, Strings.texts[38], -1);
            exitButton = new Button(6, Strings.texts[41], -1);
            
            // The array order is the top-to-bottom menu order, with nulls removed.
            collectItems(new Actor[] { continueButton, playButton, achievementsButton, soundButton, portalButton, brandButton, helpButton, aboutButton, exitButton });
            layoutItems(items);
            // layoutItems adds at most three children, so these bounds wrap the visible window
            // rather than the whole menu. They sit 2/32 of the height outside it, which is 20
            // pixels at height 320.
            menuTop = ((Actor)super.children.elementAt(0)).posY - 2 * Display2.height() / 32;
            menuBottom = ((Actor)super.children.elementAt(super.children.size() - 1)).posY + 2 * Display2.height() / 32;
            setSoftKeys(132, 41);
            break;
    	case 6:
            blinkTick = 0;
            // The pause menu always has these five entries, so no entry is dropped here.
            continueButton = new Button(6, Strings.texts[43], -1);
            restartButton = new Button(6, Strings.texts[139], -1);
            soundButton = new Button(6, Strings.texts[32], -1);
            helpButton = new Button(6, Strings.texts[36], -1);
            quitButton = new Button(6, Strings.texts[41], -1);
            collectItems(new Actor[] { continueButton, restartButton, soundButton, helpButton, quitButton });
            layoutItems(items);
            menuTop = ((Actor)super.children.elementAt(0)).posY - 2 * Display2.height() / 32;
            menuBottom = ((Actor)super.children.elementAt(super.children.size() - 1)).posY + 2 * Display2.height() / 32;
            setSoftKeys(132, 133);
            break;
    	case 2:
            // Help-style text is wrapped to textWidth and shown in a list inset 10 pixels at the
            // sides and by margin at the top and bottom.
            String[] lines = TextWrapper.wrap(Strings.texts[37], textWidth, 0);
            optionList = new ScrollList(1, lines, -1);
            addChild(optionList);
            optionList.setBounds(10, margin, Display2.width() - 20, Display2.height() - 2 * margin);
            setSoftKeys(-1, 133);
            break;
    	case 3:
            // split the long studio name so the text can wrap there
            String target = "acmegameworks.";
            int indexOf;
            // The rewrite happens only when the target is present and measures wider than
            // textWidth. It changes the shared Strings.texts[39] in place, so later visits find no
            // match and leave the text alone.
            if ((indexOf = Strings.texts[39].indexOf(target)) != -1 && Font.measure(0, target.trim()) > textWidth) {
            	Strings.texts[39] = new StringBuffer().append(Strings.texts[39].substring(0, indexOf)).append("acmegame|works.").append(Strings.texts[39].substring(indexOf + target.length(), Strings.texts[39].length())).toString();
            }
            
            creditsList = new ScrollList(1, TextWrapper.wrap(Strings.texts[39], textWidth, 0), -1);
            addChild(creditsList);
            creditsList.setBounds(10, margin, Display2.width() - 20, Display2.height() - 2 * margin);
            setSoftKeys(-1, 133);
            break;
    	case 4:
            // The toggle starts out mirroring the current music setting.
            if (MusicPlayer.enabled) {
            	soundToggle = 0;
            } else {
            	soundToggle = 1;
            }
            setSoftKeys(1, 133);
            break;
    	case 5:
    	case 16:
            // State 16 shows text 148. State 5 shows text 42 when no game, resume or exit is
            // pending and text 49 otherwise; handleKey's back input from state 5 returns to the
            // screen matching those same flags.
            aboutList = new ScrollList(1, TextWrapper.wrap(cursor == 16 ? Strings.texts[148] : (
            		!GameState.playing && !GameState.resumePending && !GameState.exitPending ? Strings.texts[42] :
            			Strings.texts[49]), textWidth, 0), -1);
            aboutList.state = aboutList.baseState;
            addChild(aboutList);
            // The list x is half of boundsW, and it starts at hudY plus 2/32 of the height.
            aboutList.setBounds(boundsW >> 1, Constants.hudY + 2 * Display2.height() / 32, Display2.width(), Display2.height());
            setSoftKeys(1, 2);
            break;
    	case 7:
    		// Config.currentLevel is capped at 10, and at 1 whenever Constants.soundOn is set; for
    		// example 12 becomes 10, or 1 with soundOn. Constants.currentLevel is then reset so
    		// the picker opens on the first level.
    		if(Config.currentLevel > 10) {
    			Config.currentLevel = 10;
    		}
    		if(Constants.soundOn && Config.currentLevel > 1) {
    			Config.currentLevel = 1;
    		}
            
            blinkTick = 0;
            marqueeStep = 0;
            Constants.currentLevel = 0;
            setSoftKeys(132, 133);
            break;
    	case 8:
            levelList = new ScrollList(1, TextWrapper.wrap(Strings.texts[134], textWidth, 0), -1);
            levelList.state = levelList.baseState;
            addChild(levelList);
            levelList.setBounds(boundsW >> 1, buttonY, Display2.width(), Display2.height());
            setSoftKeys(1, 133);
            break;
    	case 9:
            loadingList = new ScrollList(1, TextWrapper.wrap(Strings.texts[134], textWidth, 0), -1);
            loadingList.state = loadingList.baseState;
            addChild(loadingList);
            loadingList.setBounds(boundsW >> 1, buttonY, Display2.width(), Display2.height());
            setSoftKeys(1, 133);
            break;
    	case 10:
            // The message is chosen by langIndex. The left soft key (text 135) appears only when
            // that message is not "NO URL", and in this state a confirm input opens
            // demoUrls[langIndex] when it is non-null.
            String[] languageURLs = TextWrapper.wrap(Strings.demoMessages[Strings.langIndex], textWidth, 0);
            roomList = new ScrollList(1, languageURLs, -1);
            roomList.state = roomList.baseState;

            addChild(roomList);
            roomList.setBounds(boundsW >> 1, buttonY, Display2.width(), Display2.height());
            if (Strings.demoMessages[Strings.langIndex].equals("NO URL")) {
            	setSoftKeys(-1, 41);
            } else {
            	setSoftKeys(135, 41);
            }
            break;
    	case 11:
    		String[] help = TextWrapper.wrap(Strings.texts[136], textWidth, 0);
            helpList = new ScrollList(1, help, -1);
            helpList.state = helpList.baseState;

            addChild(helpList);
            helpList.setBounds(boundsW >> 1, buttonY, Display2.width(), Display2.height());
            setSoftKeys(1, 2);
            break;
    	case 12:
            // Same layout and soft-key rule as state 10, but the body is text 130.
            String[] languageURL = TextWrapper.wrap(Strings.texts[130], textWidth, 0);
            
            
            roomList = new ScrollList(1, languageURL, -1);
            roomList.state = roomList.baseState;
            addChild(roomList);
            
            roomList.setBounds(boundsW >> 1, buttonY, Display2.width(), Display2.height());
            
            if (Strings.demoMessages[Strings.langIndex].equals("NO URL")) {
            	setSoftKeys(-1, 41);
            } else {
            	setSoftKeys(135, 41);
            }
            break;
    	case 13:
            // Resets the hint and blink counters before the grid is rebuilt.
            hintIndex = 0;
            blinkTick = 0;
            
            // Each slot gets one image: an earned achievement fills the overlay array, and an
            // unearned one fills the plain image array. paint draws whichever entry is non-null.
            for (int idx = 0; idx < 10; idx++) {
            	if (Config.achievements[idx]) {
            		slotOverlays[idx] = Display2.loadImage(0, "/a0.png");
            	} else {
            		slotImages[idx] = Display2.loadImage(0, "/no.png");
            	}
            }
            
            cursorImage = Display2.loadImage(0, "/as.png");
            // Column width is the display width less two 1/24 margins, divided by four. At width
            // 240 this is (240 - 20) / 4 = 55, so the column centres are 10 + 27 = 37, 92, 147 and
            // 202.
            int idx = (Display2.width() - 2 * Display2.width() / 24) / 4;
            // The first row sits at 3/16 of the height (60 at height 320). Rows below are spaced
            // by the cursor image height, so that image must be loaded before these positions are
            // computed.
            int idy = Display2.height() * 3 / 16;
            
            int idz;
            for (idz = 0; idz < 4; ++idz) {
            	slotPositions[idz][0] = 1 * Display2.width() / 24 + idx / 2 + idz * idx;
            	slotPositions[idz][1] = idy;
            }
            
            for (idz = 4; idz < 8; ++idz) {
            	slotPositions[idz][0] = 1 * Display2.width() / 24 + idx / 2 + (idz - 4) * idx;
            	slotPositions[idz][1] = idy + cursorImage.height();
            }
            
            // Slots 8 and 9 form a short third row centred under columns 1 and 2; at width 240
            // their x values are 92 and 147.
            for (idz = 8; idz < 10; ++idz) {
            	if(idz == 8) {
            		slotPositions[idz][0] = 1 * Display2.width() / 24 + idx / 2 + 1 * idx;
            	} else {
            		slotPositions[idz][0] = 1 * Display2.width() / 24 + idx / 2 + 2 * idx;
            	}
            	slotPositions[idz][1] = idy + 2 * cursorImage.height();
            }
            
            // The cursor starts on slot 0. refreshHint then replaces every child with the hint
            // list for that slot.
            cursorPos[0] = slotPositions[0][0];
            cursorPos[1] = slotPositions[0][1];
            
            cursorIndex = 0;
            cursorCol = 0;
            cursorRow = 0;
            
            cursorImage.height();
            
            refreshHint();
            setSoftKeys(-1, 133);
            break;
    	case 14:
            // Entering the results clears the pending-resume flag and every reveal counter, so the
            // tally always replays from phase 0.
            GameState.resumePending = false;
            tickCounter = 0;
            phase = 0;
            lastTitleLine = 0;
            lastLine = 0;
            totalScore = 0;
            
            if (bank == null) {
            	bank = new Clock("a");
            	bank.reset();
            }
            
            // The sprite tier comes from the current mode's score: below 2000 gives 0, 2000 to
            // 3999 gives 1, and 4000 or more gives 2. A score of 2500 picks 1. GameConfig.mode
            // indexes from 1 here, so it must be at least 1.
            int idb = 0;
            if (Config.levelScores[GameConfig.mode - 1] < 2000) {
            	idb = 0;
            } else if (Config.levelScores[GameConfig.mode - 1] >= 2000 && Config.levelScores[GameConfig.mode - 1] < 4000) {
            	idb = 1;
            } else if (Config.levelScores[GameConfig.mode - 1] >= 4000) {
            	idb = 2;
            }
            
            // The sprite stays hidden and stopped until drawResults shows it and starts its
            // animation at phase 4.
            progressBar = new AnimatedSprite(bank, 12, -1, idb, 20, 50, 1);
            progressBar.visible = false;
            progressBar.stopAnimation();
            progressBar.setOffset(Display2.width() >> 1, Display2.height() - 10 * Display2.height() / 32, 2 * Display2.width() / 24, 5 * Display2.height() / 32, 0, 0);
            addChild(progressBar);
            
            TextWrapper.wrap(Strings.texts[42], textWidth - 5 * Display2.width() / 24, 0);
            // The clock is loaded here every visit, whether it was just created or reused.
            if (bank != null) {
            	bank.load();
            	bank.isReady();
            }
            
            setSoftKeys(132, 133);
            break;
    	case 15:
            // Entering the preview clears both the resume and exit flags that screen 5 reads.
            if (GameState.resumePending) {
            	GameState.resumePending = false;
            }
            GameState.exitPending = false;
            blinkTick = 0;
            
            // Each registry image is loaded only when its key is still empty, so repeat visits
            // reuse the cached bitmaps.
            if (KeyedRegistry.get(Constants.keyExit) == null) {
            	KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_exit.png"), Constants.keyExit);
            }
            
            if (KeyedRegistry.get(Constants.keyFrame) == null) {
            	KeyedRegistry.add(Display2.loadImage(0, "/showframe1.png"), Constants.keyFrame);
            }
            
            if (KeyedRegistry.get(Constants.keyHelpArrow) == null) {
            	KeyedRegistry.add(Display2.loadImage(0, "/helparrow.png"), Constants.keyHelpArrow);
            }
            
            // The array is sized to the new achievements, and every entry gets the same image
            // file.
            previewImages = new Bitmap[Config.newAchievements.length];
            
            for (idx = 0; idx < previewImages.length; ++idx) {
            	previewImages[idx] = Display2.loadImage(0, "/a0.png");
            }
            
            previewIndex = 0;
            
            // The hint box opens on the first new achievement's text.
            loadHint(previewIndex);
            
            TextWrapper.wrap(Strings.texts[42], textWidth - 5 * Display2.width() / 24, 0);
            setSoftKeys(132, 133);
            setSoftKeys(132, 133);
            break;
    	default:
    		break;
    	}
    }

    /**
     * Compacts the given buttons into items, skipping nulls but keeping order. For example [null,
     * A, B, null, C] gives skippedCount 2 and items [A, B, C]. The work runs only while items is
     * still null, so later calls on the same screen keep the first list.
     */
    public final void collectItems(Actor[] items) {
      if (GameScreen.this.items == null) {
        Actor[] array_ = new Actor[items.length];
        skippedCount = 0;
        for (int i = 0; i < items.length; i++) {
          if (items[i] == null) {
            skippedCount++;
          } else {
            array_[i - skippedCount] = items[i];
          }
        }
        GameScreen.this.items = new Actor[items.length - skippedCount];
        for (int i = 0; i < GameScreen.this.items.length; i++) {
        	GameScreen.this.items[i] = array_[i];
        }
      }
    }

    /**
     * Stores the full list for scrollList and adds at most the first three entries as children,
     * stacked with an 8-pixel gap and centred vertically in boundsH, then moved by the state's
     * listY. For three 20-pixel items and boundsH 320 the block is 76 high, so the centring term
     * is (320 - 76) >> 1 = 122 and the rows start 28 pixels apart.
     */
    public final void layoutItems(Actor[] pageitem) {
      pageItems = null;
      pageItems = pageitem;
      itemCount = pageitem.length;
      visibleCount = pageitem.length > 3 ? 3 : pageitem.length;
      if (cursor == 1) {
        listX = boundsW >> 1;
        // listY itself includes the centring term and is added on top of the centring in the loop.
        // With 20-pixel items at height 320 it is 122 - 32 = 90, which puts the first row at 122 +
        // 90 = 212.
        listY = (boundsH - (pageitem[0].itemHeight() * visibleCount + 8 * (visibleCount - 1)) >> 1) - Display2.height() / 10;
      }
      else if (cursor == 6) {
        listX = boundsW >> 1;
        listY = topMargin;
      }
      else if (cursor == 5 || cursor == 16) {
        listX = boundsW >> 1;
        listY = Constants.titleListY;
      }
      else if (cursor == 4){
        listX = 0;
        listY = 15;
      }
      else {
        listX = 20;
        listY = 0;
      }
      for (int i = 0; i < visibleCount; i++) {
        // Each item starts in its base state, so no highlight state lingers from an earlier page.
        pageitem[i].state = pageitem[i].baseState;
        addChild(pageitem[i]);
        pageitem[i].setBounds(listX, (boundsH - (pageitem[i].itemHeight() * visibleCount + 8 * (visibleCount - 1)) >> 1) + (pageitem[i].itemHeight() + 8) * i + listY, pageitem[i].itemWidth(), pageitem[i].itemHeight());
      }
    }

    /**
     * Moves the selection back to the first child and resets the window counters. selectedItem
     * changes only when at least one child exists; otherwise it keeps its previous value.
     */
    public final void resetSelection() {
      selectedIndex = 0; scrollBase = 0; scrollOffset = 0;
      
      if (super.children.size() > 0) {
    	  selectedItem = (Actor)super.children.elementAt(selectedIndex);
      }
    }

    // true once every 30 ticks
    private boolean isRevealTick() {
      if (tickCounter < 100000) {
    	  tickCounter++;
      } else {
    	  tickCounter = 0;
      }
      return (tickCounter % 30 == 28);
    }

    /**
     * Called on each state 14 paint. Every reveal tick raises phase by one until it reaches 4, and
     * each phase adds one labelled row of value and points. At one tick per paint, phase becomes 1
     * on call 28, 2 on 58, 3 on 88 and 4 on 118, when the progress sprite starts animating. The
     * mode's time limit minus the penalty heads the table.
     */
    public final void drawResults(Painter graphics) {
      Font.drawText(1, new StringBuffer().append(Strings.texts[44]).append(" ").append(GameConfig.mode).toString(), Display2.width() >> 1, Constants.titleY + titleOffset, 3);
      if (isRevealTick() && phase < 4) {
        phase++;
        if (phase < 4) {
        	progressBar.stopAnimation();
        } else {
        	progressBar.playAnimation();
        }
      }
      // While phase is 0 the three texts are re-wrapped each frame, which fixes the row numbers
      // used below. For example 2 title lines and 3 body lines give lastTitleLine 1 and lastLine
      // 3.
      if (phase == 0) {
        titleLines = TextWrapper.wrap(Strings.texts[57], Display2.width() / 2, 0);
        bodyLines = TextWrapper.wrap(Strings.texts[147], 3 * Display2.width() / 4, 0);
        footerLines = TextWrapper.wrap(Strings.texts[146], 3 * Display2.width() / 4, 0);
        lastTitleLine = titleLines.length - 1;
        lastLine = lastTitleLine + bodyLines.length - 1;
      }
      // totalScore is rebuilt each frame from the parts revealed so far, so the shown total grows
      // as phase advances.
      totalScore = 0;
      Font.drawText(0, Strings.texts[53], Constants.labelX, Constants.statsTopY, 6);
      Font.drawText(0, Config.formatTime(Config.levelTimeLimits[GameConfig.mode - 1] - Config.penalty), Constants.rightEdge, Constants.statsTopY, 10);
      Font.drawText(0, new StringBuffer().append(Config.scoreParts[0]).append("").toString(), Constants.lastX, Constants.statsTopY, 10);
      totalScore += Config.scoreParts[0];
      progressBar.visible = true;
      if (phase > 0) {
        // The title lines fill rows 1 onward, and the combo value goes on row lastTitleLine + 1,
        // beside the last title line.
        for (int i = 0; i < titleLines.length; i++) {
          Font.drawText(0, titleLines[i], Constants.labelX, Constants.statsTopY + (i + 1) * Constants.lineSpacing, 6);
        }
        Font.drawText(0, new StringBuffer().append(Config.combo).append("").toString(), Constants.rightEdge, Constants.statsTopY + (lastTitleLine + 1) * Constants.lineSpacing, 10);
        Font.drawText(0, new StringBuffer().append(Config.scoreParts[1]).append("").toString(), Constants.lastX, Constants.statsTopY + (lastTitleLine + 1) * Constants.lineSpacing, 10);
        totalScore += Config.scoreParts[1];
      }
      // Later rows are laid out relative to lastTitleLine, so a longer title text pushes every row
      // below it down.
      if (phase > 1) {
        Font.drawText(0, Strings.texts[145], Constants.labelX, Constants.statsTopY + (lastTitleLine + 2) * Constants.lineSpacing, 6);
        Font.drawText(0, new StringBuffer().append(Config.streak).append("").toString(), Constants.rightEdge, Constants.statsTopY + (lastTitleLine + 2) * Constants.lineSpacing, 10);
        Font.drawText(0, new StringBuffer().append(Config.scoreParts[2]).append("").toString(), Constants.lastX, Constants.statsTopY + (lastTitleLine + 2) * Constants.lineSpacing, 10);
        totalScore += Config.scoreParts[2];
      }
      if (phase > 2) {
        Font.drawText(0, Strings.texts[56], Constants.labelX, Constants.statsTopY + (lastTitleLine + 3) * Constants.lineSpacing, 6);
        Font.drawText(0, new StringBuffer().append(Config.powerUps).append("").toString(), Constants.rightEdge, Constants.statsTopY + (lastTitleLine + 3) * Constants.lineSpacing, 10);
        Font.drawText(0, new StringBuffer().append(Config.scoreParts[3]).append("").toString(), Constants.lastX, Constants.statsTopY + (lastTitleLine + 3) * Constants.lineSpacing, 10);
        totalScore += Config.scoreParts[3];
      }
      // Phase 4 adds the last row and records that the full tally has been drawn, which handleKey
      // needs before it accepts a confirm.
      if (phase > 3) {
        Font.drawText(0, Strings.texts[62], Constants.labelX, Constants.statsTopY + (lastTitleLine + 4) * Constants.lineSpacing, 6);
        Font.drawText(0, new StringBuffer().append(Config.scoreParts[4]).append("").toString(), Constants.lastX, Constants.statsTopY + (lastTitleLine + 4) * Constants.lineSpacing, 10);
        totalScore += Config.scoreParts[4];
        resultsShown = true;
      }
      graphics.setColor(16711680);
      // A 3-pixel separator goes 7 pixels below the last score row. The body lines follow from row
      // lastTitleLine + 5, and the total is drawn at lastX on the row of the last body line (row 8
      // in the 1 and 3 example).
      graphics.fillRect(0, Constants.statsTopY + (lastTitleLine + 4) * Constants.lineSpacing + 7, Display2.width(), 3);
      for (int i = 0; i < bodyLines.length; i++) {
        Font.drawText(0, bodyLines[i], Constants.labelX, Constants.statsTopY + (lastTitleLine + 5 + i) * Constants.lineSpacing + 5, 6);
      }
      Font.drawText(0, new StringBuffer().append(totalScore).append("").toString(), Constants.lastX, Constants.statsTopY + (lastLine + 5) * Constants.lineSpacing + 5, 10);
    }

    /**
     * Draws the soft-key art, not the text. When leftKey is set, state 4 uses keyTop with the bar
     * moved right by hudMarginX, and other states use keyBottom with the bar at x 0. The label
     * image is centred on the bar, at hudMarginX plus half the bar width, whichever bar position
     * was used. When rightKey is set the right side mirrors that from the screen's right edge. A
     * missing registry image just skips its part.
     */
    public final void drawSoftKeys(Painter graphics) {
      Bitmap hud = KeyedRegistry.get(Constants.keyBar);
      if (leftKey != -1) {
        if (cursor == 4) {
          Bitmap top = KeyedRegistry.get(Constants.keyTop);
          if (hud != null) {
        	  graphics.drawSprite(hud, 0, 0, hud.width(), hud.height(), 2, Constants.hudMarginX, Display2.height(), 36);
          }
          if (top != null) {
            int l = 0 + Constants.hudMarginX;
            if (hud != null) {
            	l += hud.width() / 2;
            }
            graphics.drawImage(top, l - top.width() / 2, Display2.height() - Constants.hudMarginY, 36);
          }
        }
        else {
          Bitmap top = KeyedRegistry.get(Constants.keyBottom);
          if (hud != null) {
        	  graphics.drawSprite(hud, 0, 0, hud.width(), hud.height(), 2, 0, Display2.height(), 36);
          }
          if (top != null) {
            int l = 0 + Constants.hudMarginX;
            if (hud != null) {
            	l += hud.width() / 2;
            }
            graphics.drawImage(top, l - top.width() / 2, Display2.height() - Constants.hudMarginY, 36);
          }
        }
      }
      if (rightKey != -1) {
        Bitmap top = KeyedRegistry.get(Constants.keyExit);
        if (hud != null) {
        	graphics.drawImage(hud, Display2.width(), Display2.height(), 40);
        }
        if (top != null) {
          int l = Display2.width() - Constants.hudMarginX;
          if (hud != null) {
        	  l -= hud.width() / 2;
          }
          graphics.drawImage(top, l + top.width() / 2, Display2.height() - Constants.hudMarginY, 40);
        }
      }
    }

    /**
     * Because both fields are static, this changes the labels for every GameScreen, not only this
     * one.
     */
    public static final void setSoftKeys(int left, int right) {
      leftKey = left;
      rightKey = right;
    }

    /**
     * Draws the two labels as text from Strings.texts, 3 pixels in from each side at the bottom
     * edge; a -1 index draws nothing.
     */
    public static final void drawSoftKeyLabels() {
      if (leftKey != -1) {
    	  Font.drawText(0, Strings.texts[leftKey], 3, Display2.height(), 36);
      }
      if (rightKey != -1) {
    	  Font.drawText(0, Strings.texts[rightKey], Display2.width() - 3, Display2.height(), 40);
      }
    }

    /**
     * Draws the level picker: a title with the chosen level number, a tiled progress strip, a
     * window of up to four double-width level icons kept around Constants.currentLevel, blinking
     * arrows where moving further is possible, a highlight on the chosen icon, the level's stats
     * and best time, and a scrolling description.
     */
    public final void drawLevelSelect(Painter graphics) {
      graphics.setColor(Constants.colorRed);
      graphics.fillRect(0, 0, Display2.width(), Constants.lineHeight);
      Font.drawText(1, new StringBuffer().append(Strings.texts[44]).append(" ").append(Constants.currentLevel + 1).toString(), Display2.width() >> 1, 1 * Display2.height() / 32 + titleOffset, 3);
      if (KeyedRegistry.get(Constants.keyProgress) != null) {
        // Two more tiles than fit are drawn so that the remainder at the right edge is covered.
        int l = Display2.width() / KeyedRegistry.get(Constants.keyProgress).width() + 2;
        for (int i = 0; i < l; i++) {
          graphics.drawImage(KeyedRegistry.get(Constants.keyProgress), 0 + i * KeyedRegistry.get(Constants.keyProgress).width(), Constants.rowHeight, 17);
        }
      }
      if (Constants.optionList != null) {
        // Four double-width icons and five equal gaps share the width. At width 240 with 20-pixel
        // icons the gap is (240 - 160) / 5 = 16, and each slot steps by 2 * 20 + 16 = 56.
        listWidth = (Display2.width() - 4 * (2 * Constants.optionList.width())) / 5;
      }
      // For a new game only one icon, numbered currentLevel + 1, is shown.
      if (Constants.newGame) {
        if (Constants.optionList != null) {
          drawMirrored(graphics, Constants.optionList, listWidth, Constants.levelIconY, 0);
          Font.drawText(0, new StringBuffer().append("").append(Constants.currentLevel + 1).toString(), listWidth + Constants.optionList.width(), Constants.levelNumberY, 3);
        }
      }
      else {
        // One icon per unlocked level, moved left by whole slot steps so the chosen level stays in
        // view. Moving left sets paused and keeps the choice in slot 1, and moving right keeps it
        // in slot 2. The last level with four or more unlocked sits in slot 3. For example with 6
        // unlocked and level index 5 chosen, the shift is 2 steps, so icon 6 lands at listWidth +
        // 3 * 56.
        for (int i = 0; i < Config.currentLevel; i++) {
          if (Constants.optionList != null) {
            if (Constants.currentLevel > 1 && Constants.currentLevel < Config.currentLevel - 1) {
              if (Constants.paused) {
                if (Constants.currentLevel == Config.currentLevel - 2) {
                  drawMirrored(graphics, Constants.optionList, listWidth + i * (2 * Constants.optionList.width() + listWidth) - (Constants.currentLevel - 2) * (2 * Constants.optionList.width() + listWidth), Constants.levelIconY, 0);
                  Font.drawText(0, new StringBuffer().append("").append(i + 1).toString(), listWidth + i * (2 * Constants.optionList.width() + listWidth) - (Constants.currentLevel - 2) * (2 * Constants.optionList.width() + listWidth) + Constants.optionList.width(), Constants.levelNumberY, 3);
                }
                else {
                  drawMirrored(graphics, Constants.optionList, listWidth + i * (2 * Constants.optionList.width() + listWidth) - (Constants.currentLevel - 1) * (2 * Constants.optionList.width() + listWidth), Constants.levelIconY, 0);
                  Font.drawText(0, new StringBuffer().append("").append(i + 1).toString(), listWidth + i * (2 * Constants.optionList.width() + listWidth) - (Constants.currentLevel - 1) * (2 * Constants.optionList.width() + listWidth) + Constants.optionList.width(), Constants.levelNumberY, 3);
                }
              }
              else {
                drawMirrored(graphics, Constants.optionList, listWidth + i * (2 * Constants.optionList.width() + listWidth) - (Constants.currentLevel - 2) * (2 * Constants.optionList.width() + listWidth), Constants.levelIconY, 0);
                Font.drawText(0, new StringBuffer().append("").append(i + 1).toString(), listWidth + i * (2 * Constants.optionList.width() + listWidth) - (Constants.currentLevel - 2) * (2 * Constants.optionList.width() + listWidth) + Constants.optionList.width(), Constants.levelNumberY, 3);
              }
            }
            else if (Constants.currentLevel == Config.currentLevel - 1) {
              if (Config.currentLevel >= 4) {
                drawMirrored(graphics, Constants.optionList, listWidth + i * (2 * Constants.optionList.width() + listWidth) - (Constants.currentLevel - 3) * (2 * Constants.optionList.width() + listWidth), Constants.levelIconY, 0);
                Font.drawText(0, new StringBuffer().append("").append(i + 1).toString(), listWidth + i * (2 * Constants.optionList.width() + listWidth) - (Constants.currentLevel - 3) * (2 * Constants.optionList.width() + listWidth) + Constants.optionList.width(), Constants.levelNumberY, 3);
              }
              else {
                drawMirrored(graphics, Constants.optionList, listWidth + i * (2 * Constants.optionList.width() + listWidth), Constants.levelIconY, 0);
                Font.drawText(0, new StringBuffer().append("").append(i + 1).toString(), listWidth + i * (2 * Constants.optionList.width() + listWidth) + Constants.optionList.width(), Constants.levelNumberY, 3);
              }
            }
            else {
              drawMirrored(graphics, Constants.optionList, listWidth + i * (2 * Constants.optionList.width() + listWidth), Constants.levelIconY, 0);
              Font.drawText(0, new StringBuffer().append("").append(i + 1).toString(), listWidth + i * (2 * Constants.optionList.width() + listWidth) + Constants.optionList.width(), Constants.levelNumberY, 3);
            }
          }
        }
        // The shared blink counter advances once per frame here.
        if (blinkTick < 10000) {
          blinkTick++;
        }
        else {
          blinkTick = 0;
        }
        if (KeyedRegistry.get(Constants.keyProgress) != null && KeyedRegistry.get(Constants.keyHelpArrow) != null) {
          int l = KeyedRegistry.get(Constants.keyHelpArrow).width();
          int i1 = KeyedRegistry.get(Constants.keyHelpArrow).height();
          // The left arrow appears only when a lower level exists, and the right arrow only when a
          // higher unlocked level exists. Each jumps 5 pixels on the blink frame.
          if (Constants.currentLevel >= 1) {
            if (blinkTick % 10 == 1) {
              graphics.drawSprite(KeyedRegistry.get(Constants.keyHelpArrow), 0, 0, l, i1, 2, Constants.arrowX - 5, Constants.rowHeight + KeyedRegistry.get(Constants.keyProgress).height(), 0);
            }
            else {
              graphics.drawSprite(KeyedRegistry.get(Constants.keyHelpArrow), 0, 0, l, i1, 2, Constants.arrowX, Constants.rowHeight + KeyedRegistry.get(Constants.keyProgress).height(), 0);
            }
          }
          if (Constants.currentLevel < Config.currentLevel - 1) {
            if (blinkTick % 10 == 1) {
              graphics.drawImage(KeyedRegistry.get(Constants.keyHelpArrow), Display2.width() - Constants.arrowX + 5, Constants.rowHeight + KeyedRegistry.get(Constants.keyProgress).height(), 24);
            }
            else {
              graphics.drawImage(KeyedRegistry.get(Constants.keyHelpArrow), Display2.width() - Constants.arrowX, Constants.rowHeight + KeyedRegistry.get(Constants.keyProgress).height(), 24);
            }
          }
        }
      }
      // The highlight slot follows the same cases as the icon shift: slot 1 when paused mid-list
      // or on level 1, slot 2 otherwise mid-list, slot 3 on the last level with four or more
      // unlocked, slot 2 on the last level with two or three unlocked, and slot 0 on the first
      // level or a single unlocked level.
      if (Constants.currentLevel >= 2 && Constants.currentLevel < Config.currentLevel - 1) {
        if (Constants.paused && Constants.currentLevel >= 2 && Constants.currentLevel < Config.currentLevel - 2) {
          drawHighlight(graphics, listWidth - Constants.dropShadow + 1 * (listWidth + 2 * Constants.optionList.width()), Constants.bandY, 2 * Constants.optionList.width() + 2 * Constants.dropShadow, Constants.optionList.height() + 2 * Constants.dropShadow);
        }
        else {
          drawHighlight(graphics, listWidth - Constants.dropShadow + 2 * (listWidth + 2 * Constants.optionList.width()), Constants.bandY, 2 * Constants.optionList.width() + 2 * Constants.dropShadow, Constants.optionList.height() + 2 * Constants.dropShadow);
        }
      }
      else if (Constants.currentLevel == 1) {
    	  drawHighlight(graphics, listWidth - Constants.dropShadow + listWidth + 2 * Constants.optionList.width(), Constants.bandY, 2 * Constants.optionList.width() + 2 * Constants.dropShadow, Constants.optionList.height() + 2 * Constants.dropShadow);
      }
      else if (Constants.currentLevel == Config.currentLevel - 1) {
        if (Config.currentLevel >= 4) {
          drawHighlight(graphics, listWidth - Constants.dropShadow + 3 * (listWidth + 2 * Constants.optionList.width()), Constants.bandY, 2 * Constants.optionList.width() + 2 * Constants.dropShadow, Constants.optionList.height() + 2 * Constants.dropShadow);
        }
        else if (Config.currentLevel == 1) {
          drawHighlight(graphics, listWidth - Constants.dropShadow, Constants.bandY, 2 * Constants.optionList.width() + 2 * Constants.dropShadow, Constants.optionList.height() + 2 * Constants.dropShadow);
        }
        else {
          drawHighlight(graphics, listWidth - Constants.dropShadow + 2 * (listWidth + 2 * Constants.optionList.width()), Constants.bandY, 2 * Constants.optionList.width() + 2 * Constants.dropShadow, Constants.optionList.height() + 2 * Constants.dropShadow);
        }
      }
      else {
        drawHighlight(graphics, listWidth - Constants.dropShadow, Constants.bandY, 2 * Constants.optionList.width() + 2 * Constants.dropShadow, Constants.optionList.height() + 2 * Constants.dropShadow);
      }
      // The clip is reset here because drawHighlight and the icon drawing leave it unchanged.
      graphics.setClip(0, 0, Display2.width(), Display2.height());
      if (KeyedRegistry.get(Constants.keyHud) != null) {
    	  graphics.drawImage(KeyedRegistry.get(Constants.keyHud), -30, Constants.frameX, 0);
      }
      if (KeyedRegistry.get(Constants.keyCursor) != null) {
    	  graphics.drawImage(KeyedRegistry.get(Constants.keyCursor), 0, Constants.frameY, 0);
      }
      // Shows the chosen level's stat and rating as "stat/rating".
      Font.drawText(0, new StringBuffer().append(Config.levelStats[Constants.currentLevel]).append("/").append(Config.levelRatings[Constants.currentLevel]).toString(), Constants.levelX, Constants.levelY, 0);
      if (KeyedRegistry.get(Constants.keyHud) != null) {
        graphics.drawImage(KeyedRegistry.get(Constants.keyHud), Constants.helperX, Constants.footerY, 0);
      }
      Font.drawText(0, new StringBuffer().append(Strings.texts[53]).append(" : ").append(Config.formatTime(Config.bestTimes[Constants.currentLevel])).toString(), 0, Constants.footerY + 4, 0);
      if (KeyedRegistry.get(Constants.keyHud) != null) {
        // The HUD image is tiled across the band with a stride of its width minus 2/24 of the
        // screen width, and each copy is clipped to one stride. With a 100-pixel image at width
        // 240 the stride is 80, and the loop draws five copies, j1 = 0 to 4.
        int l = KeyedRegistry.get(Constants.keyHud).width() - 2 * Display2.width() / 24;
        int i1 = Display2.width() / l + 1;
        for (int j1 = 0; j1 <= i1; j1++) {
          graphics.setClip(j1 * l, Constants.bandTop, l, KeyedRegistry.get(Constants.keyHud).height());
          graphics.drawImage(KeyedRegistry.get(Constants.keyHud), j1 * l, Constants.bandTop, 0);
        }
      }
      // Each level has its own description text, starting at index 118.
      int j1 = 118 + Constants.currentLevel;
      graphics.setClip(0, Constants.bandTop, Display2.width(), Constants.bandH);
      int l = Font.measure(0, Strings.texts[j1]);
      // The text moves scrollStep pixels left per frame from the right edge and restarts once it
      // has cleared the left edge. For a 300-pixel text at width 240 with step 4, the step climbs
      // to 136, where x = 240 - 544 = -304.
      if (marqueeStep <= (l + Display2.width()) / scrollStep) {
    	  marqueeStep++;
      } else {
    	  marqueeStep = 0;
      }
      Font.drawText(0, Strings.texts[j1], Display2.width() - scrollStep * marqueeStep, Constants.buttonRowY, 0);
      graphics.setClip(0, 0, Display2.width(), Display2.height());
    }

    /**
     * Draws the preview of one new achievement: the title, the image for previewIndex at the
     * centre, and blinking left and right arrows only when there is more than one image to page
     * through. The framed hint box is drawn with drawFrame.
     */
    public final void drawPreview(Painter graphics) {
      graphics.setColor(Constants.colorRed);
      graphics.fillRect(0, 0, Display2.width(), Constants.lineHeight);
      Font.drawText(1, Strings.texts[11], Display2.width() >> 1, 1 * Display2.height() / 32 + titleOffset, 3);
      if (previewImages[previewIndex] != null) {
        graphics.drawImage(previewImages[previewIndex], Display2.width() >> 1, Display2.height() >> 1, 3);
      }
      if (blinkTick < 10000) {
        blinkTick++;
      }
      else {
        blinkTick = 0;
      }
      if (previewImages.length > 1 && KeyedRegistry.get(Constants.keyHelpArrow) != null) {
        int l = KeyedRegistry.get(Constants.keyHelpArrow).width();
        int i1 = KeyedRegistry.get(Constants.keyHelpArrow).height();
        if (blinkTick % 10 == 1) {
        	graphics.drawSprite(KeyedRegistry.get(Constants.keyHelpArrow), 0, 0, l, i1, 2, (Display2.width() >> 1) - (Display2.width() >> 2) + 5, Display2.height() >> 1, 10);
        }
        else {
        	graphics.drawSprite(KeyedRegistry.get(Constants.keyHelpArrow), 0, 0, l, i1, 2, (Display2.width() >> 1) - (Display2.width() >> 2), Display2.height() >> 1, 10);
        }
        if (blinkTick % 10 == 1) {
        	graphics.drawImage(KeyedRegistry.get(Constants.keyHelpArrow), (Display2.width() >> 1) + (Display2.width() >> 2) - 5, Display2.height() >> 1, 6);
        }
        else {
        	graphics.drawImage(KeyedRegistry.get(Constants.keyHelpArrow), (Display2.width() >> 1) + (Display2.width() >> 2), Display2.height() >> 1, 6);
        }
      }
      drawFrame(graphics, Constants.stepX, Constants.floorY, Display2.width() - 2 * Constants.stepX, Constants.stepY, 11878);
    }

    /**
     * Draws the main menu backdrop: a solid fill, a strip tiled along the bottom with two spare
     * tiles, the overlay image, and a blinking arrow above menuTop and a flipped one below
     * menuBottom. Both arrows move 5 pixels outward on the blink frame.
     */
    public final void drawMainMenu(Painter graphics) {
      graphics.setClip(0, 0, Display2.width(), Display2.height());
      graphics.setColor(9824510);
      graphics.fillRect(0, 0, Display2.width(), Display2.height());
      if (KeyedRegistry.get(Constants.keyScrollBg) != null) {
        for (int i = 0; i < Display2.width() / KeyedRegistry.get(Constants.keyScrollBg).width() + 2; i++) {
          graphics.drawImage(KeyedRegistry.get(Constants.keyScrollBg), i * KeyedRegistry.get(Constants.keyScrollBg).width(), Display2.height() - KeyedRegistry.get(Constants.keyScrollBg).height(), 0);
        }
      }
      if (KeyedRegistry.get(Constants.keyOverlay) != null) {
    	  graphics.drawImage(KeyedRegistry.get(Constants.keyOverlay), Display2.width() >> 1, 1 * Display2.height() / 32 + Constants.helpOffsetY, 17);
      }
      if (blinkTick < 10000) {
        blinkTick++;
      }
      else {
        blinkTick = 0;
      }
      if (KeyedRegistry.get(Constants.keyMenuArrow) != null) {
        int l = KeyedRegistry.get(Constants.keyMenuArrow).width();
        int i1 = KeyedRegistry.get(Constants.keyMenuArrow).height();
        if (blinkTick % 10 == 1) {
        	graphics.drawImage(KeyedRegistry.get(Constants.keyMenuArrow), Display2.width() >> 1, menuTop - 5, 33);
        }
        else {
        	graphics.drawImage(KeyedRegistry.get(Constants.keyMenuArrow), Display2.width() >> 1, menuTop, 33);
        }
        if (blinkTick % 10 == 1) {
        	graphics.drawSprite(KeyedRegistry.get(Constants.keyMenuArrow), 0, 0, l, i1, 1, Display2.width() >> 1, menuBottom + 5, 17);
        }
        else {
        	graphics.drawSprite(KeyedRegistry.get(Constants.keyMenuArrow), 0, 0, l, i1, 1, Display2.width() >> 1, menuBottom, 17);
        }
      }
    }

    /**
     * Fills the whole screen in one colour and resets the clip, so it can start any state's
     * drawing.
     */
    public final void clearBackground(Painter graphics) {
      graphics.setColor(364242);
      graphics.setClip(0, 0, Display2.width(), Display2.height());
      graphics.fillRect(0, 0, Display2.width(), Display2.height());
    }

    /**
     * Fills a full-width band of height i1 starting at y i.
     */
    public final void fillBand(Painter displayable, int i, int i1) {
      displayable.setColor(74578);
      displayable.fillRect(0, i, Display2.width(), i1);
    }

    /**
     * Draws a nine-piece frame from the keyFrame image around the rectangle (i, i1, i2, i3) after
     * filling it with colour i4. Each Constants.tileRects row gives a piece's source x, y, width
     * and height. A piece is placed by clipping to its destination and drawing the whole image
     * shifted by the source offset, so only that piece shows. Top and bottom edges repeat by
     * truncating division of the remaining width, and the sides repeat one extra time. Rows 0, 2,
     * 6 and 8 are the corners. The clip is reset at the end even when the image is missing.
     */
    public final void drawFrame(Painter displayable, int i, int i1, int i2, int i3, int i4) {
      if (KeyedRegistry.get(Constants.keyFrame) != null) {
        displayable.setColor(i4);
        displayable.setClip(i, i1, i2, i3);
        displayable.fillRect(i, i1, i2, i3);
        for (int i5 = 0; i5 < (i2 - Constants.tileRects[0][2]) / Constants.tileRects[1][2]; i5++) {
          displayable.setClip(i + Constants.tileRects[0][2] + i5 * Constants.tileRects[1][2], i1, Constants.tileRects[1][2], Constants.tileRects[1][3]);
          displayable.drawImage(KeyedRegistry.get(Constants.keyFrame), i + Constants.tileRects[0][2] + i5 * Constants.tileRects[1][2] - Constants.tileRects[1][0], i1, 0);
        }
        for (int i5 = 0; i5 < (i2 - Constants.tileRects[6][2]) / Constants.tileRects[7][2]; i5++) {
          displayable.setClip(i + Constants.tileRects[6][2] + i5 * Constants.tileRects[7][2], i1 + i3, Constants.tileRects[7][2], Constants.tileRects[7][3]);
          displayable.drawImage(KeyedRegistry.get(Constants.keyFrame), i + Constants.tileRects[6][2] + i5 * Constants.tileRects[7][2] - Constants.tileRects[7][0], i1 + i3 - Constants.tileRects[7][1], 0);
        }
        for (int i5 = 0; i5 < (i3 - Constants.tileRects[0][3]) / Constants.tileRects[3][3] + 1; i5++) {
          displayable.setClip(i, i1 + Constants.tileRects[0][3] + i5 * Constants.tileRects[3][3], Constants.tileRects[3][2], Constants.tileRects[3][3]);
          displayable.drawImage(KeyedRegistry.get(Constants.keyFrame), i, i1 + Constants.tileRects[0][3] + i5 * Constants.tileRects[3][3] - Constants.tileRects[3][1], 0);
        }
        for (int i5 = 0; i5 < (i3 - Constants.tileRects[2][3]) / Constants.tileRects[5][3] + 1; i5++) {
          displayable.setClip(i + i2 - Constants.tileRects[5][2], i1 + Constants.tileRects[2][3] + i5 * Constants.tileRects[5][3], Constants.tileRects[5][2], Constants.tileRects[5][3]);
          displayable.drawImage(KeyedRegistry.get(Constants.keyFrame), i + i2 - Constants.tileRects[5][0] - Constants.tileRects[5][2], i1 + Constants.tileRects[2][3] + i5 * Constants.tileRects[5][3] - Constants.tileRects[5][1], 0);
        }
        displayable.setClip(i, i1, Constants.tileRects[0][2], Constants.tileRects[0][3]);
        displayable.drawImage(KeyedRegistry.get(Constants.keyFrame), i - Constants.tileRects[0][0], i1 - Constants.tileRects[0][1], 0);
        displayable.setClip(i + i2 - Constants.tileRects[2][2], i1 - Constants.tileRects[2][1], Constants.tileRects[2][2], Constants.tileRects[2][3]);
        displayable.drawImage(KeyedRegistry.get(Constants.keyFrame), i + i2 - Constants.tileRects[2][0] - Constants.tileRects[2][2], i1 - Constants.tileRects[2][1], 0);
        displayable.setClip(i - Constants.tileRects[6][0], i1 + i3, Constants.tileRects[6][2], Constants.tileRects[6][3]);
        displayable.drawImage(KeyedRegistry.get(Constants.keyFrame), i - Constants.tileRects[6][0], i1 + i3 - Constants.tileRects[6][1], 0);
        displayable.setClip(i + i2 - Constants.tileRects[8][2], i1 + i3, Constants.tileRects[8][2], Constants.tileRects[8][3]);
        displayable.drawImage(KeyedRegistry.get(Constants.keyFrame), i + i2 - Constants.tileRects[8][0] - Constants.tileRects[8][2], i1 + i3 - Constants.tileRects[8][1], 0);
      }
      displayable.setClip(0, 0, Display2.width(), Display2.height());
    }

    // draws the image mirrored, then the image itself right next to it
    public final void drawMirrored(Painter graphics, Bitmap image, int i, int i1, int i2) {
      // The pair spans twice the image width from x, which is why the level icon layout uses 2 *
      // width per icon.
      graphics.drawSprite(image, 0, 0, image.width(), image.height(), 2, i, i1, i2);
      graphics.drawImage(image, i + image.width(), i1, i2);
    }

    /**
     * Draws the keyPanelBg piece at all four corners of the rectangle: plainly at the top-left,
     * then through drawSprite transforms 2, 1 and 3 at the other corners, with the bottom pieces
     * raised by panelInset. Nothing is drawn when the image is missing.
     */
    public final void drawHighlight(Painter g, int i, int i1, int i2, int i3) {
      if (KeyedRegistry.get(Constants.keyPanelBg) != null) {
        g.drawImage(KeyedRegistry.get(Constants.keyPanelBg), i, i1, 0);
        g.drawSprite(KeyedRegistry.get(Constants.keyPanelBg), 0, 0, KeyedRegistry.get(Constants.keyPanelBg).width(), KeyedRegistry.get(Constants.keyPanelBg).height(), 2, i + i2, i1, 24);
        g.drawSprite(KeyedRegistry.get(Constants.keyPanelBg), 0, 0, KeyedRegistry.get(Constants.keyPanelBg).width(), KeyedRegistry.get(Constants.keyPanelBg).height(), 1, i, i1 + i3 - Constants.panelInset, 36);
        g.drawSprite(KeyedRegistry.get(Constants.keyPanelBg), 0, 0, KeyedRegistry.get(Constants.keyPanelBg).width(), KeyedRegistry.get(Constants.keyPanelBg).height(), 3, i + i2, i1 + i3 - Constants.panelInset, 40);
      }
    }

    /**
     * Draws each frame in a fixed order: a white clear, the state's background, full-screen
     * content for the splash and message states, the sound notice, the children, and finally the
     * soft keys or the results tally. Later layers are drawn on top of earlier ones, so this order
     * decides what covers what.
     */
    public final void paint(Painter graphics) {
      graphics.setColor(0xFFFFFF);
      graphics.setClip(0, 0, Display2.width(), Display2.height());
      graphics.fillRect(0, 0, Display2.width(), Display2.height());
      switch (cursor) {
        case 1: {
          drawMainMenu(graphics);
          break;
        }
        case 2:
        case 3: {
          clearBackground(graphics);
          fillBand(graphics, Constants.headerY, Constants.headerH);
          // States 2 and 3 both get the same coloured top strip; only their titles differ below.
          switch (cursor) {
            case 2: {
              graphics.setColor(Constants.colorRed);
              graphics.fillRect(0, 0, Display2.width(), Constants.lineHeight);
              break;
            }
            case 3: {
              graphics.setColor(Constants.colorRed);
              graphics.fillRect(0, 0, Display2.width(), Constants.lineHeight);
              break;
            }
          }
          graphics.setClip(0, 0, Display2.width(), Display2.height());
          if (cursor == 2) {
            Font.drawText(1, Strings.texts[36], Display2.width() >> 1, 1 * Display2.height() / 32 + titleOffset, 3);
          }
          if (cursor == 3) {
            Font.drawText(1, Strings.texts[38], Display2.width() >> 1, 1 * Display2.height() / 32 + titleOffset, 3);
          }
          drawSoftKeys(graphics);
          break;
        }
        case 4: {
          clearBackground(graphics);
          graphics.setColor(Constants.colorRed);
          graphics.fillRect(0, 0, Display2.width(), Constants.lineHeight);
          Font.drawText(1, Strings.texts[32], Display2.width() >> 1, 1 * Display2.height() / 32 + titleOffset, 3);
          graphics.setColor(Constants.colorRed);
          // The sound screen draws a coloured label band at mid-height, with the toggle image
          // chosen by soundToggle beside it.
          graphics.fillRect(0, (Display2.height() >> 1) - 2 * Display2.height() / 32, (Display2.width() >> 1) - 1 * Display2.width() / 24, Constants.lineHeight + 1 * Display2.height() / 32);
          Font.drawText(1, Strings.texts[33], 1 * Display2.height() / 32, Display2.height() >> 1, 6);
          switch (soundToggle) {
            case 0: {
              if (KeyedRegistry.get(Constants.keyCheckA) != null) {
            	  graphics.drawImage(KeyedRegistry.get(Constants.keyCheckA), Constants.centerX, Constants.centerY, 6);
              }
              break;
            }
            case 1: {
              if (KeyedRegistry.get(Constants.keyCheckB) != null) {
            	  graphics.drawImage(KeyedRegistry.get(Constants.keyCheckB), Constants.centerX, Constants.centerY, 6);
              }
              break;
            }
          }
          break;
        }
        case 5:
        case 16: {
          clearBackground(graphics);
          break;
        }
        case 6: {
          clearBackground(graphics);
          graphics.setColor(Constants.colorRed);
          graphics.fillRect(0, 0, Display2.width(), Constants.lineHeight);
          Font.drawText(1, Strings.texts[138], Display2.width() >> 1, 1 * Display2.height() / 32, 3);
          // The pause menu keeps the same blinking arrow logic as drawMainMenu, using its own
          // menuTop and menuBottom.
          if (blinkTick < 10000) {
            blinkTick++;
          }
          else {
            blinkTick = 0;
          }
          if (KeyedRegistry.get(Constants.keyMenuArrow) != null) {
            int l = KeyedRegistry.get(Constants.keyMenuArrow).width();
            int i1 = KeyedRegistry.get(Constants.keyMenuArrow).height();
            if (blinkTick % 10 == 1) {
            	graphics.drawImage(KeyedRegistry.get(Constants.keyMenuArrow), Display2.width() >> 1, menuTop - 5, 33);
            }
            else {
            	graphics.drawImage(KeyedRegistry.get(Constants.keyMenuArrow), Display2.width() >> 1, menuTop, 33);
            }
            if (blinkTick % 10 == 1) {
            	graphics.drawSprite(KeyedRegistry.get(Constants.keyMenuArrow), 0, 0, l, i1, 1, Display2.width() >> 1, menuBottom + 5, 17);
            }
            else {
            	graphics.drawSprite(KeyedRegistry.get(Constants.keyMenuArrow), 0, 0, l, i1, 1, Display2.width() >> 1, menuBottom, 17);
            }
          }
          break;
        }
        case 7: {
          clearBackground(graphics);
          drawLevelSelect(graphics);
          break;
        }
        case 13: {
          clearBackground(graphics);
          graphics.setColor(Constants.colorRed);
          graphics.fillRect(0, 0, Display2.width(), Constants.lineHeight);
          // The cursor image is drawn before the slot images, so it shows behind them.
          graphics.drawImage(cursorImage, cursorPos[0], cursorPos[1], 3);
          for (int i = 0; i < 10; i++) {
            if (slotImages[i] != null) {
            	graphics.drawImage(slotImages[i], slotPositions[i][0], slotPositions[i][1], 3);
            }
            if (slotOverlays[i] != null) {
            	graphics.drawImage(slotOverlays[i], slotPositions[i][0], slotPositions[i][1], 3);
            }
          }
          graphics.setColor(11878);
          graphics.fillRect(Constants.stepX, Constants.floorY + 4, Display2.width() - 2 * Constants.stepX, Constants.stepY + 6);
          Font.drawText(1, Strings.texts[11], Display2.width() >> 1, 1 * Display2.height() / 32 + titleOffset, 3);
          break;
        }
        case 14: {
          clearBackground(graphics);
          graphics.setColor(Constants.colorRed);
          graphics.fillRect(0, 0, Display2.width(), Constants.lineHeight);
          break;
        }
        case 15: {
          clearBackground(graphics);
          drawPreview(graphics);
          break;
        }
        case 38: {
          graphics.setColor(0);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          graphics.setColor(0xFFFFFF);
          Font.drawText(0, Strings.texts[137], Display2.width() >> 1, Display2.height() >> 1, 3);
          break;
        }
        default: {
          clearBackground(graphics);
          break;
        }
      }
      switch (cursor) {
        case 20: {
          graphics.setColor(0);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          // The language state shows the picture for langIndex, then the upper and lower halves of
          // the result image, 10 pixels above and below the centre.
          graphics.drawImage(Constants.tiles[Strings.langIndex], Display2.width() >> 1, Display2.height() >> 1, 3);
          drawSoftKeys(graphics);
          graphics.setClip(0, 0, Display2.width(), Display2.height());
          Bitmap image = KeyedRegistry.get(Constants.keyResult);
          graphics.drawSprite(image, 0, 0, image.width(), image.height() >> 1, 0, Display2.width() >> 1, (Display2.height() >> 1) - 10, 33);
          graphics.drawSprite(image, 0, image.height() >> 1, image.width(), image.height() >> 1, 0, Display2.width() >> 1, (Display2.height() >> 1) + 10, 17);
          break;
        }
        case 21: {
          graphics.setColor(0);
          graphics.setClip(0, 0, Display2.width(), Display2.height());
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          Font.drawText(0, Strings.texts[0], Display2.width() / 2, Display2.height() / 2, 3);
          drawSoftKeyLabels();
          break;
        }
        case 22: {
          graphics.setColor(0xFFFFFF);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          switch (animPhase) {
            case 0: {
            	graphics.drawImage(KeyedRegistry.get(Constants.keyLogoA), Display2.width() / 2, Display2.height() / 2, 3);
              break;
            }
            case 1: {
            	graphics.drawImage(KeyedRegistry.get(Constants.keyLogoB), Display2.width() / 2, Display2.height() / 2, 3);
              break;
            }
          }
          break;
        }
        case 32: {
          graphics.setColor(0);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          graphics.setColor(0xFFFFFF);
          Font.drawText(0, Strings.texts[137], Display2.width() / 2, Display2.height() / 2, 3);
          break;
        }
        case 34: {
          graphics.setColor(0);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          // The lines are stacked 15 pixels apart around the centre. With 4 lines at height 320
          // they sit at y 130, 145, 160 and 175.
          for (int i = 0; i < Constants.labels.length; i++) {
            Font.drawText(0, Constants.labels[i], Display2.width() / 2, Display2.height() / 2 - 15 * Constants.labels.length / 2 + 15 * i, 3);
          }
          drawSoftKeyLabels();
          break;
        }
        case 36: {
          graphics.setColor(0);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          Font.drawText(0, Strings.texts[137], Display2.width() / 2, Display2.height() / 2, 3);
          break;
        }
        case 37: {
          graphics.setColor(0);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          // Before finished is set, state 37 shows tiled art and the marquee image, anchored at
          // the top when it is taller than the screen and at the bottom otherwise. Once the menu
          // images are loaded, a prompt shows that hides for one frame in ten.
          if (!finished) {
            if (KeyedRegistry.get(Constants.keyTile) != null) {
              for (int i = 0; i < Display2.width() / KeyedRegistry.get(Constants.keyTile).width() + 2; i++) {
            	  graphics.drawImage(KeyedRegistry.get(Constants.keyTile), i * KeyedRegistry.get(Constants.keyTile).width(), Display2.height() / 2, 3);
              }
            }
            if (KeyedRegistry.get(Constants.keyMarquee) != null) {
              if (KeyedRegistry.get(Constants.keyMarquee).height() > Display2.height()) {
            	  graphics.drawImage(KeyedRegistry.get(Constants.keyMarquee), Display2.width() >> 1, 0, 17);
              }
              else {
            	  graphics.drawImage(KeyedRegistry.get(Constants.keyMarquee), Display2.width() >> 1, Display2.height(), 33);
              }
            }
            if (KeyedRegistry.get(Constants.keyOverlay) != null) {
              if (Constants.menuImagesLoaded) {
                if (creditsTick < 10000) {
                  creditsTick++;
                }
                else {
                  creditsTick = 0;
                }
                if (creditsTick % 10 != 1) {
                  Font.drawText(0, Strings.texts[4], Display2.width() / 2, Display2.height() - 10, 3);
                }
              }
              else {
            	  graphics.setColor(0xFFFFFF);
                Font.drawText(0, Strings.texts[137], Display2.width() / 2, Display2.height() - 10, 3);
              }
            }
          }
          else if (Constants.menuImagesLoaded) {
        	  graphics.setColor(0xFFFFFF);
            Font.drawText(0, Strings.texts[137], Display2.width() / 2, Display2.height() / 2, 3);
          }
          break;
        }
        case 886: {
          graphics.setColor(0);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          for (int i = 0; i < Constants.names.length; i++) {
            Font.drawText(0, Constants.names[i], Display2.width() / 2, Display2.height() / 2 - 15 * Constants.names.length / 2 + 15 * i, 3);
          }
          drawSoftKeyLabels();
          break;
        }
        case 999: {
          graphics.setColor(0);
          graphics.fillRect(0, 0, Display2.width(), Display2.height());
          break;
        }
      }
      // While Constants.soundOn is set, text 131 is drawn at the top right on every state except
      // 20.
      if (Constants.soundOn && cursor != 20) {
        graphics.setClip(0, 0, Display2.width(), Display2.height());
        Font.drawText(0, Strings.texts[131], Display2.width(), 0, 24);
      }
      if (super.children != null) {
        switch (cursor) {
          case 2:
          case 3: {
        	  graphics.setClip(0, Constants.headerY, Display2.width(), Constants.headerH);
            // Until tick sets creditsDone, state 2 shows only a centred text and returns, so its
            // children and soft keys are skipped for those frames.
            if (!creditsDone && cursor == 2) {
              Font.drawText(0, Strings.texts[137], Display2.width() / 2, Display2.height() / 2, 3);
              return;
            }
            break;
          }
          case 14: {
        	  graphics.setClip(0, 0, Display2.width(), Display2.height());
            break;
          }
        }
        // Button.phase is static and set before each child draws, so only the child equal to
        // selectedItem gets phase 0.
        for (int i = 0; i < super.children.size(); i++) {
          Actor item;
          if ((item = (Actor)super.children.elementAt(i)) == selectedItem) {
        	  Button.phase = 0;
          }
          else {
        	  Button.phase = 1;
          }
          item.draw(graphics, item.state);
        }
      }
      switch (cursor) {
        case 2: {
          drawSoftKeys(graphics);
          break;
        }
        case 14: {
          // The results table is drawn after the children so that it sits over the progress
          // sprite.
          drawResults(graphics);
          drawSoftKeys(graphics);
          break;
        }
        case 21:
        case 22:
        case 34:
        case 37:
        case 38: {
          break;
        }
        default: {
          drawSoftKeys(graphics);
          break;
        }
      }
    }

    /**
     * Moves the menu selection back when flag is true and forward otherwise, over a three-row
     * window of pageItems. When the selection would leave the window, the children are rebuilt
     * from pageItems. Moving back from the first item wraps to the last, and moving forward from
     * the last wraps to the first. For example with 5 items, selected 2 and offset 2, a forward
     * move gives selected 3, scrollBase 1, offset 2, and children items 1 to 3. An empty children
     * list returns at once.
     */
    public final void scrollList(boolean flag) {
      if (super.children.isEmpty()) return;
      if (flag) {
        if (selectedIndex > 0) {
          selectedIndex--;
          scrollOffset--;
          if (scrollOffset < 0) {
            if (itemCount > 3) {
            	this.scrollBase--;
            }
            scrollOffset = 0;
            super.children.removeAllElements();
            // The three rows starting at the new selection are added again, in order, at fixed
            // three-row spacing.
            for (int i = selectedIndex; i < selectedIndex + 3; i++) {
              addChild(pageItems[i]);
              pageItems[i].state = pageItems[i].baseState;
              pageItems[i].setBounds(listX, (boundsH - (pageItems[i].itemHeight() * 3 + 16) >> 1) + (pageItems[i].itemHeight() + 8) * (i - selectedIndex) + listY, pageItems[i].itemWidth(), pageItems[i].itemHeight());
            }
          }
        }
        else {
          selectedIndex = itemCount - 1;
          if (itemCount > 3) {
        	  this.scrollBase = itemCount - 3;
          }
          // With fewer than three items the whole list is already visible, so only the offset
          // moves and the children stay as they are.
          if (pageItems.length < 3) {
            scrollOffset = itemCount - 1;
          }
          else {
            scrollOffset = 2;
            super.children.removeAllElements();
            // The window becomes the last three items, with the selection in the bottom row.
            for (int i = selectedIndex + 1 - 3; i < itemCount; i++) {
              addChild(pageItems[i]);
              pageItems[i].state = pageItems[i].baseState;
              pageItems[i].setBounds(listX, (boundsH - (pageItems[i].itemHeight() * 3 + 16) >> 1) + (pageItems[i].itemHeight() + 8) * (i - (selectedIndex + 1 - 3)) + listY, pageItems[i].itemWidth(), pageItems[i].itemHeight());
            }
          }
        }
      }
      else if (selectedIndex < itemCount - 1) {
        selectedIndex++;
        scrollOffset++;
        if (scrollOffset == 3) {
          if (itemCount > 3) {
        	  this.scrollBase++;
          }
          scrollOffset = 2;
          super.children.removeAllElements();
          // The window becomes the two items before the new selection plus the selection itself.
          for (int i = selectedIndex - scrollOffset; i <= selectedIndex; i++) {
            addChild(pageItems[i]);
            pageItems[i].state = pageItems[i].baseState;
            pageItems[i].setBounds(listX, (boundsH - (pageItems[i].itemHeight() * 3 + 16) >> 1) + (pageItems[i].itemHeight() + 8) * (i - (selectedIndex + 1 - 3)) + listY, pageItems[i].itemWidth(), pageItems[i].itemHeight());
          }
        }
      }
      else {
        selectedIndex = 0;
        if (itemCount > 3) {
        	this.scrollBase = 0;
        }
        scrollOffset = 0;
        // Only a list longer than three needs a rebuild for the wrap; layoutItems adds the first
        // three again.
        if (pageItems.length > 3) {
          super.children.removeAllElements();
          layoutItems(pageItems);
        }
      }
      // The selected item is whichever window child sits at scrollOffset.
      selectedItem = (Actor)super.children.elementAt(scrollOffset);
    }

    /**
     * Handles one input code for the current state. Nothing is handled in state 38. While the menu
     * is paused, only codes 13 and 15 are accepted; they unpause and replay music when no game is
     * playing, music is on and the state is not 37. Otherwise codes are handled in pairs or
     * triples: 3 and 17 move a list back, 9 and 18 move it forward, 5 and 19 step down, 7 and 20
     * step up, 6, 14 and 16 confirm, and 13 and 15 go back.
     */
    public final void handleKey(int i) {
    	if(cursor == 38) return;
	      if (Constants.menuPaused) {
	        if (i == 15 || i == 13) {
	          if (!GameState.playing && MusicPlayer.enabled && cursor != 37) {
	        	  MusicPlayer.replay();
	          }
	          Constants.menuPaused = false;
	        }
	        return;
	      }
	      switch (i) {
        case 3:
        case 17: {
          switch (cursor) {
            case 1:
            case 6: {
            	scrollList(true);
              break;
            }
            case 2: {
              if (optionList.hasPrevious()) {
            	  optionList.scrollPos--;
              }
              break;
            }
            case 3: {
              if (creditsList.hasPrevious()) {
            	  creditsList.scrollPos--;
              }
              break;
            }
            // Grid moves: rows 0 and 1 have four columns, and row 2 holds slots 8 and 9 under
            // columns 1 and 2, so its index is 8 + (col - 1). From column 0 or 3 a vertical move
            // cycles rows 0 and 1 only, and from column 1 or 2 it cycles all three rows. Moving up
            // from row 0 in column 2 gives row 2 and index 9.
            case 13: {
              cursorRow--;
              switch (cursorCol) {
                case 0:
                case 3: {
                  if (cursorRow < 0) {
                	  cursorRow = 1;
                  }
                  cursorIndex = cursorRow * 4 + cursorCol;
                  break;
                }
                case 1:
                case 2: {
                  if (cursorRow < 0) {
                	  cursorRow = 2;
                  }
                  if (cursorRow < 2) {
                	  cursorIndex = cursorRow * 4 + cursorCol;
                  }
                  else {
                	  cursorIndex = cursorRow * 4 + (cursorCol - 1);
                  }
                  break;
                }
              }
              cursorPos[0] = slotPositions[cursorIndex][0];
              cursorPos[1] = slotPositions[cursorIndex][1];
              refreshHint();
              break;
            }
            case 20: {
            	// The language index wraps from 0 to the last language.
            	Strings.langIndex--;
              if (Strings.langIndex < 0) {
            	  Strings.langIndex = Strings.languageCount - 1;
              }
              break;
            }
          }
          break;
        }
        case 5:
        case 19:  {
          switch (cursor) {
            case 7: {
              // Moving left sets paused so drawLevelSelect keeps the chosen icon in the
              // left-middle slot. The marquee restarts for the new level's text.
              if (!Constants.newGame && Constants.currentLevel > 0) {
            	  Constants.currentLevel--;
                Constants.paused = true;
                marqueeStep = 0;
              }
              break;
            }
            case 13: {
              // On row 2 the column is kept to 1 or 2: stepping below 1 wraps to 2, so from slot 8
              // a left move gives slot 9.
              cursorCol--;
              switch (cursorRow) {
                case 0:
                case 1: {
                  if (cursorCol < 0) {
                	  cursorCol = 3;
                  }
                  cursorIndex = cursorRow * 4 + cursorCol;
                  break;
                }
                case 2: {
                  if (cursorCol < 1) {
                	  cursorCol = 2;
                  }
                  cursorIndex = cursorRow * 4 + (cursorCol - 1);
                  break;
                }
              }
              cursorPos[0] = slotPositions[cursorIndex][0];
              cursorPos[1] = slotPositions[cursorIndex][1];
              refreshHint();
              break;
            }
            case 15: {
              previewIndex--;
              if (previewIndex < 0) {
            	  previewIndex = Config.newAchievements.length - 1;
              }
              loadHint(previewIndex);
              break;
            }
          }
          break;
        }
        case 6:
        case 14:
        case 16: {
          switch (cursor) {
            case 4: {
              // Flipping the music keeps soundToggle in step with it. Turning music on plays track
              // 1 during a game and track 2 otherwise.
              MusicPlayer.enabled = !MusicPlayer.enabled;
              if (MusicPlayer.enabled) {
                soundToggle = 0;
                if (GameState.playing) {
                  MusicPlayer.playTrack(1, false);
                }
                else {
                  MusicPlayer.playTrack(2, true);
                }
              }
              else {
                soundToggle = 1;
                MusicPlayer.stopSequencer();
              }
              break;
            }
            case 5: {
              // With no game, resume or exit pending, confirm goes back, or opens screen 12 when
              // soundOn is set. Otherwise both pending flags are cleared and message (3, 15) is
              // posted.
              if (!GameState.playing && !GameState.resumePending && !GameState.exitPending) {
                if (!Constants.soundOn) {
                  Display2.goBack();
                }
                else {
                  GameState.instance.setScreen(GameState.instance.createScreen(12));
                }
              }
              else {
                if (GameState.resumePending) {
                	GameState.resumePending = false;
                }
                if (GameState.exitPending) {
                	GameState.exitPending = false;
                }
                EventQueue.post(1, 0, new Message2(3, 15), 0, 0, null, null, null);
              }
              break;
            }
            case 7: {
              // A new game always posts message 901. Otherwise the music stops and the message is
              // 901 plus the chosen level index, so index 2 posts 903.
              if (Constants.newGame) {
                EventQueue.post(1, 0, new Message2(3, 901), 0, 0, null, null, null);
              }
              else {
                MusicPlayer.stopSequencer();
                EventQueue.post(1, 0, new Message2(3, 901 + Constants.currentLevel), 0, 0, null, null, null);
              }
              break;
            }
            case 10:
            case 12: {
            	if(Strings.demoUrls[Strings.langIndex] != null)  {
            		Display2.launchUrl(Strings.demoUrls[Strings.langIndex]);
            	}
              break;
            }
            case 14: {
              // The first confirm while the tally is mid-reveal jumps straight to phase 4. The
              // next one is refused until drawResults has painted that phase and set resultsShown.
              // After that it goes to the preview (screen 15) when there are new achievements, to
              // screen 10 when soundOn is set and mode is above 0, or else posts message (108, 3).
              if (phase > 0 && phase < 4) {
                phase = 4;
                return;
              }
              if (!resultsShown) {
            	  return;
              }
              if (phase == 0) {
            	  return;
              }
              if (Config.newAchievements != null) {
                GameState.instance.setScreen(GameState.instance.createScreen(15));
              }
              else if (Constants.soundOn && GameConfig.mode > 0) {
            	  GameState.instance.setScreen(GameState.instance.createScreen(10));
              }
              else {
                EventQueue.post(1, 1, new Message2(108, 3), 0, 0, null, null, null);
              }
              break;
            }
            case 15: {
              if (Constants.soundOn && GameConfig.mode > 0) {
            	  GameState.instance.setScreen(GameState.instance.createScreen(10));
              }
              else {
                EventQueue.post(1, 1, new Message2(108, 3), 0, 0, null, null, null);
              }
              break;
            }
            case 16: {
              if (GameState.playing) {
                // Message 901 plus the zero-based mode is posted only while a game is playing.
                EventQueue.post(1, 0, new Message2(3, 901 + (GameConfig.mode - 1)), 0, 0, null, null, null);
              }
              break;
            }
            case 20: {
              EventQueue.post(1, 0, new Message2(3, 2), 0, 0, null, null, null);
              break;
            }
            case 21: {
              // This confirm turns music on and posts (3, 1) with first argument 1; the back path
              // in state 21 with code 15 turns music off and posts (3, 1) with first argument 0.
              MusicPlayer.setEnabled(true);
              MusicPlayer.playTrack(1, false);
              EventQueue.post(1, 0, new Message2(3, 1), 0, 0, null, null, null);
              break;
            }
            case 34: {
              EventQueue.post(1, 0, new Message2(3, 9), 0, 0, null, null, null);
              setSoftKeys(1, 2);
              break;
            }
            case 37: {
              // Code 14 never ends state 37, and the other confirm codes end it only once the menu
              // images are loaded.
              if (Constants.menuImagesLoaded && i != 14) {
                finished = true;
                creditsTick = 0;
                MusicPlayer.playTrack(2, true);
                EventQueue.post(1, 0, new Message2(3, 7), 0, 0, null, null, null);
              }
              break;
            }
            default: {
            	GameState.instance.advanceScreen();
              break;
            }
          }
          break;
        }
        case 7:
        case 20: {
          switch (cursor) {
            case 7: {
              // Moving right clears paused so the chosen icon sits in the right-middle slot, and
              // it stops at the last unlocked level.
              if (!Constants.newGame && Constants.currentLevel < Config.currentLevel - 1) {
            	  Constants.currentLevel++;
                Constants.paused = false;
                marqueeStep = 0;
              }
              break;
            }
            case 13: {
              // On row 2 stepping past column 2 wraps back to 1, so from slot 9 a right move gives
              // slot 8.
              cursorCol++;
              switch (cursorRow) {
                case 0:
                case 1: {
                  if (cursorCol > 3) {
                	  cursorCol = 0;
                  }
                  cursorIndex = cursorRow * 4 + cursorCol;
                  break;
                }
                case 2: {
                  if (cursorCol > 2) {
                	  cursorCol = 1;
                  }
                  cursorIndex = cursorRow * 4 + (cursorCol - 1);
                  break;
                }
              }
              cursorPos[0] = slotPositions[cursorIndex][0];
              cursorPos[1] = slotPositions[cursorIndex][1];
              refreshHint();
              break;
            }
            case 15: {
              // The preview index wraps past the last new achievement back to 0.
              previewIndex++;
              if (previewIndex > Config.newAchievements.length - 1) {
            	  previewIndex = 0;
              }
              loadHint(previewIndex);
              break;
            }
          }
          break;
        }
        case 9:
        case 18: {
          switch (cursor) {
            case 1:
            case 6: {
            	scrollList(false);
              break;
            }
            case 2: {
              if (optionList.hasNext()) {
            	  optionList.scrollPos++;
              }
              break;
            }
            case 3: {
              if (creditsList.hasNext()) {
            	  creditsList.scrollPos++;
              }
              break;
            }
            case 13: {
              // Downward moves wrap over the same rows as upward ones: rows 0 and 1 for columns 0
              // and 3, and rows 0 to 2 for columns 1 and 2.
              cursorRow++;
              switch (cursorCol) {
                case 0:
                case 3: {
                  if (cursorRow > 1) {
                	  cursorRow = 0;
                  }
                  cursorIndex = cursorRow * 4 + cursorCol;
                  break;
                }
                case 1:
                case 2: {
                  if (cursorRow > 2) {
                	  cursorRow = 0;
                  }
                  if (cursorRow < 2) {
                	  cursorIndex = cursorRow * 4 + cursorCol;
                  }
                  else {
                	  cursorIndex = cursorRow * 4 + (cursorCol - 1);
                  }
                  break;
                }
              }
              cursorPos[0] = slotPositions[cursorIndex][0];
              cursorPos[1] = slotPositions[cursorIndex][1];
              refreshHint();
              break;
            }
            case 20: {
            	Strings.langIndex++;
              if (Strings.langIndex > Strings.languageCount - 1) {
            	  Strings.langIndex = 0;
              }
              break;
            }
          }
          break;
        }
        case 13:
        case 15: {
          switch (cursor) {
            case 1: {
            	GameState.instance.setScreen(GameState.instance.createScreen(5));
              break;
            }
            case 5:
            case 16: {
              // Back from the text screen returns to whichever screen set the flags: pause (6)
              // while playing, results (14) when a resume is pending, preview (15) when an exit is
              // pending, otherwise the main menu.
              if (GameState.playing) {
            	  GameState.instance.setScreen(GameState.instance.createScreen(6));
              }
              else if (GameState.resumePending) {
            	  GameState.instance.setScreen(GameState.instance.createScreen(14));
              }
              else if (GameState.exitPending) {
            	  GameState.instance.setScreen(GameState.instance.createScreen(15));
              }
              else {
            	  GameState.instance.setScreen(GameState.instance.createScreen(1));
              }
              break;
            }
            case 6: {
            	GameState.instance.closePauseMenu();
              break;
            }
            case 10: {
              Display2.goBack();
              break;
            }
            case 12: {
              Display2.goBack();
              break;
            }
            case 14:
            case 15: {
	            // From the results, back also completes the reveal first. After that, results set
	            // resumePending and the preview sets exitPending before screen 5 opens, which
	            // makes screen 5 show text 49 and return to the matching screen.
	            if (cursor == 14 && phase < 4) {
	                phase = 4;
	                return;
	              }
	            if (cursor == 14) {
            		GameState.resumePending = true;
	            } else if(cursor == 15) {
            		GameState.exitPending = true;
            	}
                GameState.instance.setScreen(GameState.instance.createScreen(5));
              break;
            }
            case 20:
            case 34:
            case 886: {
              Display2.goBack();
              break;
            }
            case 21: {
              if (i == 15) {
                MusicPlayer.setEnabled(false);
                EventQueue.post(0, 0, new Message2(3, 1), 0, 0, null, null, null);
              }
              else {
                Display2.goBack();
              }
              break;
            }
            case 22: {
              if (i == 13) {
                Display2.goBack();
              }
              break;
            }
            case 37: {
              if (i == 13) {
                Display2.goBack();
              }
              break;
            }
            // Any other state returns to the pause menu during a game and to the main menu
            // otherwise.
            default: {
              if (!GameState.playing) {
            	  GameState.instance.setScreen(GameState.instance.createScreen(1));
              }
              else {
            	  GameState.instance.setScreen(GameState.instance.createScreen(6));
              }
              break;
            }
          }
          break;
        }
      }
      // In state 32 every input that gets past the pause check posts message (3, 6), whatever its
      // code.
      switch (cursor) {
          case 32: {
            EventQueue.post(0, 0, new Message2(3, 6), 0, 0, null, null, null);
            break;
          }
      }
    }

    /**
     * Advances the timed states once per call. State 2 counts creditsStep from 0 to 6 and, on the
     * seventh call, sets creditsDone so paint shows the text. The splash state 22 swaps logos at
     * 20 ticks and at 40 posts a message chosen by whether a connection exists. States 37 and 38
     * post (3, 4) on every tick until the menu images are loaded, and state 38 then plays track 2
     * and opens the main menu.
     */
    public final void tick() {
      switch (cursor) {
        case 2: {
          if (!creditsDone) {
            try {
              // steps through a short delay before the text is shown
              switch (creditsStep) {
                case 0: {
                  creditsStep++;
                  break;
                }
                case 1: {
                  creditsStep++;
                  break;
                }
                case 2: {
                  creditsStep++;
                  break;
                }
                case 3: {
                  creditsStep++;
                  break;
                }
                case 4: {
                  creditsStep++;
                  break;
                }
                case 5: {
                  creditsStep++;
                  break;
                }
                case 6: {
                  creditsStep = 0;
                  creditsDone = true;
                  break;
                }
              }
              return;
            }
            catch (Exception ex) {
              ex.printStackTrace();
              return;
            }
          }
          break;
        }
        case 22: {
          animTicks++;
          if (animTicks >= 0 && animTicks < 20) {
            animPhase = 0;
            return;
          }
          if (animTicks >= 20 && animTicks < 40) {
            animPhase = 1;
            return;
          }
          if (animTicks >= 40) {
            // Without a connection, the wrapped text 143 becomes the lines drawn by state 886, and
            // only the right soft key (text 41) is set before message (3, 3) is posted.
            if (!Display2.hasConnection()) {
  	          Constants.names = TextWrapper.wrap(Strings.texts[143], Display2.width() - 30, 0);
  	          setSoftKeys(-1, 41);
              EventQueue.post(0, 0, new Message2(3, 3), 0, 0, null, null, null);
            }
            else {
              EventQueue.post(0, 0, new Message2(3, 8), 0, 0, null, null, null);
            }
            return;
          }
          break;
        }
        case 37:
        case 38: {
          if (Constants.menuImagesLoaded) {
            if (cursor == 38) {
              MusicPlayer.playTrack(2, true);
              GameState.instance.setScreen(GameState.instance.createScreen(1));
            }
            break;
          }
          EventQueue.post(0, 0, new Message2(3, 4), 0, 0, null, null, null);
          return;
        }
      }
    }

    /**
     * Picks the hint text for the grid slot under the cursor: 12 plus the index when earned, 22
     * plus the index when not. An unearned slot 3 uses text 25. All children are replaced by the
     * new list, so in state 13 the hint is the only child paint draws.
     */
    public final void refreshHint() {
      if (!Config.achievements[cursorIndex]) {
        hintIndex = 22 + cursorIndex;
      }
      else {
        hintIndex = 12 + cursorIndex;
      }
      String[] wrapped = TextWrapper.wrap(Strings.texts[hintIndex], Display2.width() - 2 * Constants.stepX - 20, 0);

      hintList = new ScrollList(13, wrapped,  -1);
      super.children.removeAllElements();
      addChild(hintList);
      hintList.setBounds(Constants.stepX + Constants.hintPadding, Constants.floorY + Constants.hintPadding, Display2.width() - 2 * Constants.stepX - 20, Constants.stepY - Constants.hintPadding);
    }

    public final void loadHint(int i) {
      // Uses the unearned-hint range (22 + number) indexed by the achievement number stored in
      // newAchievements[i], not by i itself. The result goes into the same box as refreshHint.
      hintIndex = 22 + Config.newAchievements[i];      
		String[]wrapped = TextWrapper.wrap(Strings.texts[hintIndex], Display2.width() - 2 * Constants.stepX - 20, 0);
	      
      hintList = new ScrollList(13, wrapped, -1);
      super.children.removeAllElements();
      addChild(hintList);
      hintList.setBounds(Constants.stepX + Constants.hintPadding, Constants.floorY + Constants.hintPadding, Display2.width() - 2 * Constants.stepX - 20, Constants.stepY - Constants.hintPadding);
    }
  }
