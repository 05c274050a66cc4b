/*
 * Holds the current menu screen and routes input, ticks and painting to it. createScreen sets the
 * type before running enterState and resetSelection, and setScreen releases the old screen before
 * replacing it, ignoring null. advanceScreen picks the next screen type from the current type and
 * the selected button. sendPressed records lastKey and handles it at once, sendReleased clears it
 * to -9999, and preUpdate re-sends a held key on types 2 and 3 each tick. The static fields have
 * one copy for all instances.
 */
package unnamed;

public final class GameState extends ObjectGroup {
	public static GameState instance;
	public static boolean playing = false;
	public static boolean cleanRequested = false;
	public static boolean paused = false;
	public static boolean resumePending = false;
	public static boolean exitPending = false;
	public GameScreen currentScreen;
	/**
	 * -9999 means no key is held; sendReleased restores it and preUpdate checks for it before
	 * re-sending.
	 */
	public static int lastKey = -9999;

	public GameState() {
		// Each construction overwrites instance, so it refers to the most recently built
		// GameState.
		instance = this;
	}

	public final void showFirstScreen() {
		setScreen(createScreen(1));
	}

	public final void pauseLevel() {
		playing = true;
		MusicPlayer.stopSequencer();
	}

	public final GameScreen createScreen(int type) {
		GameScreen screen;
		(screen = new GameScreen()).cursor = type;
		screen.initState();
		screen.resetSelection();
		return screen;
	}

	public final void advanceScreen() {
		switch (currentScreen.cursor) {
		case 1:
			if (currentScreen.selectedItem == currentScreen.continueButton) {
				setScreen(createScreen(7));
			} else if (currentScreen.selectedItem == currentScreen.playButton) {
				// With hasProgress the play button leads to screen 11, whose advance clears Config and
				// then goes to 7; otherwise newGame is set and 7 is shown directly.
				if (Constants.hasProgress) {
					setScreen(createScreen(11));
				} else {
					Constants.newGame = true;
					setScreen(createScreen(7));
				}
			} else if (currentScreen.selectedItem == currentScreen.soundButton) {
				setScreen(createScreen(4));
			} else if (currentScreen.selectedItem == currentScreen.portalButton) {
				setScreen(createScreen(8));
			} else if (currentScreen.selectedItem == currentScreen.brandButton) {
				setScreen(createScreen(9));
			} else if (currentScreen.selectedItem == currentScreen.helpButton) {
				setScreen(createScreen(2));
			} else if (currentScreen.selectedItem == currentScreen.aboutButton) {
				setScreen(createScreen(3));
			} else if (currentScreen.selectedItem == currentScreen.exitButton) {
				setScreen(createScreen(5));
			} else if (currentScreen.selectedItem == currentScreen.achievementsButton) {
				setScreen(createScreen(13));
			}
			break;
		case 6:
			if (currentScreen.selectedItem == currentScreen.continueButton) {
				closePauseMenu();
			} else if (currentScreen.selectedItem == currentScreen.restartButton) {
				setScreen(createScreen(16));
			} else if (currentScreen.selectedItem == currentScreen.soundButton) {
				setScreen(createScreen(4));
			} else if (currentScreen.selectedItem == currentScreen.helpButton) {
				setScreen(createScreen(2));
			} else if (currentScreen.selectedItem == currentScreen.quitButton) {
				setScreen(createScreen(5));
			}
			break;
		case 8:
			setScreen(createScreen(1));
			Display2.launchUrl(Strings.portalUrl);
			break;
		case 9:
			setScreen(createScreen(1));
			Display2.launchUrl(Strings.brandUrl);
			break;
		case 11:
			System.out.println("-->cleanRMS!!!");
			Constants.hasProgress = false;
			// The outgoing screen's type is zeroed before setScreen releases it.
			currentScreen.cursor = 0;
			Config.reset();
			Constants.newGame = true;
			setScreen(createScreen(7));
		}

	}

	public final void closePauseMenu() {
		EventQueue.post(1, 1, new Message2(3, 11), 0, 0, null,
				null, null);
	}

	public final void setScreen(GameScreen screen) {
		if (screen != null) {
			if (currentScreen != null) {
				currentScreen.clear();
			}
			currentScreen = null;
			currentScreen = screen;
		}
	}

	public final void tick() {
		preUpdate();
	}

	public final void draw(Painter painter) {
		render(painter);
	}

	public final void render(Painter painter) {
		if (active && currentScreen != null) {
			// While menuPaused is set the screen is not painted: music stops, the display is filled with colour
			// 0, and two table messages are drawn, one centred and one at the bottom-right.
			if (Constants.menuPaused) {
				MusicPlayer.stopSequencer();
				painter.setColor(0);
				painter.setClip(0, 0, Display2.getWidth(),
						Display2.getHeight());
				painter.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
				Font.drawText(0, Strings.texts[138],
						Display2.getWidth() / 2, Display2.getHeight() / 2, 3);
				Font.drawText(0, Strings.texts[133],
						Display2.getWidth() - 3, Display2.getHeight(), 40);
			} else {
				currentScreen.paint(painter);
			}
		}
	}

	private void updateKeySequence(int key) {
		// Counts consecutive keys matching stepSpeeds in order, any other key resets the count to
		// 0; after a full match, e.g. four hits on a four-entry array, isActive flips and counting
		// restarts.
		if (key == GameConfig.stepSpeeds[GameConfig.frameIndex]) {
			GameConfig.frameIndex++;
		} else {
			GameConfig.frameIndex = 0;
		}

		if (GameConfig.frameIndex >= GameConfig.stepSpeeds.length) {
			GameConfig.isActive = !GameConfig.isActive;
			GameConfig.frameIndex = 0;
		}

	}

	public final void preUpdate() {
		if (selected && currentScreen != null) {
			switch (currentScreen.cursor) {
			case 2:
				// Only keys 17, 18, 3 and 9 are re-sent while held; type 2 also ticks the screen,
				// type 3 does not.
				if (lastKey != -9999
						&& (lastKey == 17 || lastKey == 18 || lastKey == 3 || lastKey == 9)) {
					currentScreen.handleKey(lastKey);
				}

				currentScreen.tick();
				break;
			case 3:
				if (lastKey != -9999
						&& (lastKey == 17 || lastKey == 18 || lastKey == 3 || lastKey == 9)) {
					currentScreen.handleKey(lastKey);
				}
				break;
			case 22:
			case 37:
			case 38:
				// While menuPaused is set these types fall through to default and are not ticked.
				if (!Constants.menuPaused) {
					currentScreen.tick();
					break;
				}
			default:
				break;
			}
		}
	}

	public final void sendPressed(int key) {
		if (selected && currentScreen != null) {
			lastKey = key;
			currentScreen.handleKey(key);
			// Only type 3 screens feed presses to the key-sequence counter.
			if (currentScreen.cursor == 3) {
				updateKeySequence(lastKey);
			}
		}
	}

	public final void sendReleased(int key) {
		if (selected) {
			lastKey = -9999;
		}
	}
}
