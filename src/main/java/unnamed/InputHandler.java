/*
 * Reacts to game events by switching between the play panels, an overlay menu and end-of-level
 * processing, with all of them looked up by id in the owning world. Each event is chosen first by
 * its message's offsetX group and then by its offsetY code. Opening the menu (3/10) creates a
 * GameState with id 1003, pauses panel 1002, deactivates panel 1004 and keeps the current player's
 * id in pausedPlayerId. Closing it (3/11) removes the menu, undoes those steps and restores that
 * player. Finishing a level (108/0) records scores and achievements into Config, saves them and
 * posts a follow-up message.
 */
package unnamed;

public final class InputHandler extends SceneHolder {

	public final void handleEvent(InputEvent event) {
		switch (event.message.offsetX) {
		case 3:
			switch (event.message.offsetY) {
			case 10:
				// Only acts when the player is panel 1002 or 1004.
				if (super.owner.player != null)
					if (super.owner.player.index == 1002
							|| super.owner.player.index == 1004) {
						pausedPlayerId = super.owner.player.index;
						// A new menu is built when the static reference is missing or the world
						// holds no entity 1003, which keeps the reference and the world entry in
						// step.
						if (GameFlow.menuScreen == null
								|| super.owner.findEntityById(1003) == null) {
							GameFlow.menuScreen = new GameState();
							GameFlow.menuScreen.index = 1003;
							super.owner.addEntity(GameFlow.menuScreen);
						}
						GameFlow.menuScreen.pauseLevel();
						GameFlow.menuScreen
								.setScreen(GameFlow.menuScreen.createScreen(6));
						super.owner.findEntityById(1003).setSelected(true);
						super.owner.findEntityById(1003).active = true;
						((ScreenPanel) super.owner.findEntityById(1002))
								.pause();
						((StagePanel) super.owner.findEntityById(1004))
								.deactivate();
					}
				break;

			// Closing mirrors opening: the menu is deselected and removed, the static reference is
			// cleared, the panels are resumed and reactivated, and the music is replayed.
			case 11:
				if (super.owner.findEntityById(1003) != null) {
					super.owner.findEntityById(1003).setSelected(false);
					super.owner.findEntityById(1003).active = false;
				}
				super.owner.removeEntity(GameFlow.menuScreen);
				GameFlow.menuScreen = null;
				GameState.playing = false;
				((ScreenPanel) super.owner.findEntityById(1002)).resume();
				((StagePanel) super.owner.findEntityById(1004)).activate();
				super.owner.findEntityById(1004).active = true;
				super.owner.findEntityById(1002).active = true;
				// pausedPlayerId is -1 when no menu was opened from a panel; it is reset after use,
				// so a second close does not reassign the player.
				if (pausedPlayerId != -1) {
					super.owner.player = super.owner
							.findEntityById(pausedPlayerId);
					pausedPlayerId = -1;
				}
				MusicPlayer.replay();
				break;
			}
			break;

		case 102:
			switch (event.message.offsetY) {
			case 8:
				GameConfig.ready = true;
				break;
			}
			break;
		case 107:
			break;

		case 108:
			switch (event.message.offsetY) {
			case 0:
				// The unlocked level only moves forward: with mode 3, a stored level of 2 or 3
				// becomes 4, while 5 is left alone.
				if (Config.currentLevel <= GameConfig.mode)
					Config.currentLevel = (byte) ((GameConfig.mode <= 10) ? (byte) (GameConfig.mode + 1)
							: 10);
				// Results are recorded before saving so that the new bests reach storage.
				Config.penalty = (short) Config.timer;
				recordLevelResult();
				Config.saveGame();
				EventQueue.post(1, 0, new Message2(3, 16), 0, 0, null, null,
						null);
				break;

			// Codes 1 to 7 move stage panel 1004 to a state and set the screen panel's type; the
			// boolean passed to setScreensActive only decides whether 1004 is selected.
			case 1:
				GameConfig.ready = false;
				((StagePanel) super.owner.findEntityById(1004)).setState(5);
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 3;
				if (GameConfig.mode == 4 || GameConfig.mode == 7)
					setScreensActive(true);
				else
					setScreensActive(false);
				break;

			case 2:
				((StagePanel) super.owner.findEntityById(1004)).setState(1);
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 3;
				setScreensActive(true);
				break;

			case 3:
				if (super.owner.findEntityById(1003) != null) {
					super.owner.findEntityById(1003).setSelected(false);
					super.owner.removeEntityById(1003);
					GameFlow.menuScreen = null;
				}
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 3;
				((StagePanel) super.owner.findEntityById(1004)).setState(2);
				if (GameConfig.mode == 2 || GameConfig.mode == 3
						|| GameConfig.mode == 6)
					setScreensActive(true);
				else
					setScreensActive(false);
				break;

			case 4:
				((StagePanel) super.owner.findEntityById(1004)).setState(3);
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 3;
				setScreensActive(true);
				break;

			case 5:
				((StagePanel) super.owner.findEntityById(1004)).setState(4);
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 3;
				setScreensActive(true);
				break;

			case 6:
				((StagePanel) super.owner.findEntityById(1004)).setState(6);
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 0;
				setScreensActive(true);
				break;

			case 7:
				((StagePanel) super.owner.findEntityById(1004)).setState(7);
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 1;
				// The looping track depends on the mode: track 4 for modes 4 and 7, track 5 for
				// modes 9 and 10, and track 3 otherwise.
				if (GameConfig.mode == 4 || GameConfig.mode == 7)
					MusicPlayer.playTrack(4, true);
				else if (GameConfig.mode == 9 || GameConfig.mode == 10)
					MusicPlayer.playTrack(5, true);
				else
					MusicPlayer.playTrack(3, true);
				setScreensActive(true);
				break;

			case 8:
				super.owner.player = super.owner.findEntityById(1002);
				((StagePanel) super.owner.findEntityById(1004)).setState(0);
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 1;
				super.owner.player = super.owner.findEntityById(1002);
				break;

			case 12:
				super.owner.player = super.owner.findEntityById(1002);
				((StagePanel) super.owner.findEntityById(1004)).setState(0);
				((ScreenPanel) super.owner.findEntityById(1002)).screenType = 4;
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the score breakdown in Config.scoreParts, updates the per-level bests for
	 * GameConfig.mode and grants any achievements newly earned.
	 */
	public final void recordLevelResult() {
		// Example: penalty 0, combo 7, streak 3, one power-up and a bonus of 200 give 50, 70, 150,
		// 1000 and 200, which adds 1470 to the total in slot 5.
		Config.scoreParts[0] = Config.penalty != 0 ? 10 * Config.penalty
				: 50;
		Config.scoreParts[1] = Config.combo * 10;
		Config.scoreParts[2] = Config.streak * 50;
		Config.scoreParts[3] = Config.powerUps * 1000;
		Config.scoreParts[4] = Config.bonus;
		for (int i = 0; i <= 4; i++)
			Config.scoreParts[5] += Config.scoreParts[i];

		int i = GameConfig.mode - 1;
		if (Config.combo > Config.levelStats[i])
			Config.levelStats[i] = Config.combo;
		// The best time keeps the smallest value of limit minus penalty: a 300 limit with penalty
		// 120 stores 180 if that beats the old value.
		if (Config.levelTimeLimits[i] - Config.penalty < Config.bestTimes[i])
			Config.bestTimes[i] = (short) (Config.levelTimeLimits[i] - Config.penalty);
		if (Config.scoreParts[5] > Config.levelScores[i])
			Config.levelScores[i] = Config.scoreParts[5];
		for (i = 0; i < Config.scoreParts.length; i++)
			System.out.println((new StringBuffer()).append("-->")
					.append(Config.scoreParts[i]).toString());

		int n = 0;
		boolean earnedAchievement[] = new boolean[10];
		int totalScore = 0;
		int totalTime = 0;
		int totalStats = 0;
		int totalRatings = 0;
		// Totals over all ten levels decide the achievements; with no progress the best times sum
		// to 4200 and the ratings to 273.
		for (int ll = 0; ll < 10; ll++) {
			totalScore += Config.levelScores[ll];
			totalTime += Config.bestTimes[ll];
			totalStats += Config.levelStats[ll];
			totalRatings += Config.levelRatings[ll];
		}

		if (Config.perfectRun && !Config.achievements[4]) {
			n++;
			earnedAchievement[4] = true;
			Config.achievements[4] = true;
		}
		if (totalScore >= 10000 && !Config.achievements[2]) {
			n++;
			earnedAchievement[2] = true;
			Config.achievements[2] = true;
		}
		if (totalScore >= 5000 && !Config.achievements[6]) {
			n++;
			earnedAchievement[6] = true;
			Config.achievements[6] = true;
		}
		if (totalScore >= 3000 && !Config.achievements[9]) {
			n++;
			earnedAchievement[9] = true;
			Config.achievements[9] = true;
		}
		// Only one of achievements 1, 5 and 8 is considered per call: first stats equal to the
		// rating total of 273, then 200 or more, then 100 or more.
		if (totalStats == totalRatings) {
			if (!Config.achievements[1]) {
				n++;
				earnedAchievement[1] = true;
				Config.achievements[1] = true;
			}
		} else if (totalStats >= 200) {
			if (!Config.achievements[5]) {
				n++;
				earnedAchievement[5] = true;
				Config.achievements[5] = true;
			}
		} else if (totalStats >= 100 && !Config.achievements[8]) {
			n++;
			earnedAchievement[8] = true;
			Config.achievements[8] = true;
		}
		if (GameConfig.mode == 4 && !Config.achievements[0]) {
			n++;
			earnedAchievement[0] = true;
			Config.achievements[0] = true;
		}
		if (GameConfig.mode == 10) {
			if (!Config.achievements[7]) {
				n++;
				earnedAchievement[7] = true;
				Config.achievements[7] = true;
			}
			if (totalTime < 1800 && !Config.achievements[3]) {
				n++;
				earnedAchievement[3] = true;
				Config.achievements[3] = true;
			}
		}
		// Earned indices are written from the end of the array while the scan runs downward, so
		// newAchievements ends up ascending: earning 2 and 9 gives {2, 9}.
		if (n != 0) {
			Config.newAchievements = new int[n];
			for (int j = earnedAchievement.length - 1; j >= 0; j--)
				if (earnedAchievement[j])
					Config.newAchievements[--n] = j;

		}

	}

	/**
	 * Panels 1004 and 1002 are always made active when present; the argument only controls whether
	 * 1004 is also selected.
	 */
	public final void setScreensActive(boolean active) {
		if (super.owner.findEntityById(1004) != null)
			super.owner.findEntityById(1004).active = true;
		if (super.owner.findEntityById(1002) != null)
			super.owner.findEntityById(1002).active = true;
		if (active && super.owner.findEntityById(1004) != null)
			super.owner.findEntityById(1004).setSelected(true);
	}

	/**
	 * When GameConfig.loaded is set this only marks GameConfig dirty, unless the menu shows a
	 * screen of type 20, 21, 22 or 34. Otherwise it clears the last key and either posts the
	 * open-menu message (3/10) when no menu screen exists, or stops the music and sets
	 * Constants.menuPaused when no level is paused under the menu and the screen type is not 21, 22, 34, 37 or 38.
	 */
	public final void pauseGame() {
		if (GameConfig.loaded) {
			if (GameFlow.menuScreen != null
					&& GameFlow.menuScreen.currentScreen != null
					&& (GameFlow.menuScreen.currentScreen.cursor == 34
					|| GameFlow.menuScreen.currentScreen.cursor == 21
					|| GameFlow.menuScreen.currentScreen.cursor == 22
					|| GameFlow.menuScreen.currentScreen.cursor == 20))
				return;
			GameConfig.dirty = true;
		} else {
			GameState.lastKey = -9999;
			if (GameFlow.menuScreen == null
					|| GameFlow.menuScreen.currentScreen == null) {
				EventQueue.post(1, 1, new Message2(3, 10), 0, 0, null, null,
						null);
			} else if (!GameState.playing
					&& GameFlow.menuScreen.currentScreen.cursor != 21
					&& GameFlow.menuScreen.currentScreen.cursor != 22
					&& GameFlow.menuScreen.currentScreen.cursor != 34
					&& GameFlow.menuScreen.currentScreen.cursor != 37
					&& GameFlow.menuScreen.currentScreen.cursor != 38) {
				MusicPlayer.stopSequencer();
				Constants.menuPaused = true;
			}
		}
	}

	public InputHandler(GameWorld owner) {
		super(owner);
		pausedPlayerId = -1;
	}

	/**
	 * Id of the entity that was the player when the menu opened, or -1 when there is none.
	 */
	private int pausedPlayerId;
}
