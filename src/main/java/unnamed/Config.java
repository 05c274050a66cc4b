/*
 * Holds the game's shared progress and per-level state as static fields and saves it through
 * Display2 as record 0. Lasting progress (unlocked level, per-level stats, best times, scores and
 * achievements) is written by serialize in a fixed little-endian layout and read back by loadGame
 * in the same order, so the two must change together. resetLevel clears the counters for one run,
 * while reset wipes all saved progress and saves at once.
 */
package unnamed;

public final class Config {

	/**
	 * Formats seconds as minutes and two-digit seconds: 125 gives "2:05" and 600 gives "10:00".
	 */
	public static final String formatTime(int t) {
		int i = t / 60;
		int j = t % 60;
		String retval = null;
		if (j >= 10)
			retval = (new StringBuffer((new StringBuffer()).append(i)
					.append(":").toString())).append(j).toString();
		else
			retval = (new StringBuffer((new StringBuffer()).append(i)
					.append(":0").toString())).append(j).toString();
		return retval;
	}

	public static final void resetLevel() {
		Config.newAchievements = null;
		bonus = 0;
		streak = 0;
		score = 0;
		// The delay is picked by GameConfig.mode - 1, capped at index 9; mode 5 gives 12, and any
		// mode above 10 gives 16.
		speedLevel = levelDelays[GameConfig.mode - 1 >= 10 ? 9 : GameConfig.mode - 1];
		tickCounter = 0;
		stage = 1;
		perfectRun = true;
		penalty = 0;
		combo = 0;
		comboLevel = 0;
		dropCount = 0;
		selectedItem = -1;
		paused = false;
		powerUps = 0;
		for (int i = 0; i < scoreParts.length; i++)
			scoreParts[i] = 0;

	}

	/**
	 * Counts calls and draws a three-pixel red border for 10 calls out of every 20, which makes it
	 * blink.
	 */
	public static final void drawOverlay(Painter g) {
		frameCounter++;
		if (frameCounter % 20 < 10) {
			g.setColor(0xff0000);
			g.drawRect(0, 0, Display2.getWidth(), Display2.getHeight());
			g.drawRect(1, 1, Display2.getWidth() - 2, Display2.getHeight() - 2);
			g.drawRect(2, 2, Display2.getWidth() - 4, Display2.getHeight() - 4);
		}
	}

	public static final void saveGame() {
		try {
			// The record is written with a size of 1024; a RuntimeException while saving is
			// printed and otherwise ignored.
			Display2.writeRecord(0, serialize(), 1024);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Best times go back to each level's limit rather than to zero, and the cleared progress is
	 * then saved straight away.
	 */
	public static final void reset() {
		currentLevel = 0;
		for (int i = 0; i < levelStats.length; i++)
			levelStats[i] = 0;

		for (int i = 0; i < bestTimes.length; i++)
			bestTimes[i] = levelTimeLimits[i];

		for (int i = 0; i < levelScores.length; i++)
			levelScores[i] = 0;

		for (int i = 0; i < achievements.length; i++)
			achievements[i] = false;

		saveGame();
	}

	/**
	 * Layout: byte 0 holds the level, bytes 1 to 10 the stats, 11 to 30 the best times, 31 to 70
	 * the scores and 71 to 80 the achievement flags; the rest of the 1024 bytes stay zero.
	 */
	private static byte[] serialize() {
		byte savedata[] = new byte[1024];
		int pos = 1;
		savedata[0] = currentLevel;
		for (int i = 0; i < 10; i++)
			savedata[pos++] = levelStats[i];

		for (int i = 0; i < 10; i++) {
			Config.writeShort(bestTimes[i], savedata, pos);
			pos += 2;
		}

		for (int i = 0; i < 10; i++) {
			pos += Config.writeInt(levelScores[i], savedata, pos);
		}

		for (int i = 0; i < 10; i++) {
			pos += Config.writeBoolean(achievements[i], savedata, pos);
		}

		return savedata;
	}

	public static final void loadGame() {
		byte[] savedata;
		if ((savedata = Display2
				.readRecord(0)) != null) {
			// Reads in the order serialize writes; the loops run over the array lengths, so each
			// array must stay at the 10 entries serialize writes.
			int pos = 0;
			++pos;
			currentLevel = savedata[0];
			for (int i = 0; i < levelStats.length; i++)
				levelStats[i] = savedata[pos++];

			for (int i = 0; i < bestTimes.length; i++) {
				bestTimes[i] = Config.readShort(savedata, pos);
				pos += 2;
			}

			for (int i = 0; i < levelScores.length; i++) {
				levelScores[i] = Config.readInt(savedata, pos);
				pos += 4;
			}

			for (int i = 0; i < achievements.length; i++) {
				achievements[i] = Config.readBoolean(savedata, pos);
				pos++;
			}
		}
	}

	/**
	 * Stores the low byte first, so 0x01020304 is written as 04 03 02 01; the return value is the
	 * number of bytes used.
	 */
	public static final int writeInt(int kk, byte savedata[], int pos) {
		savedata[pos] = (byte) (kk & 0xff);
		savedata[pos + 1] = (byte) ((kk & 0xff00) >> 8);
		savedata[pos + 2] = (byte) ((kk & 0xff0000) >> 16);
		savedata[pos + 3] = (byte) ((kk & 0xff000000) >> 24);
		return 4;
	}

	/**
	 * Example: 300 (0x012C) is written as 2C and then 01.
	 */
	public static final int writeShort(short k, byte savedata[], int pos) {
		savedata[pos] = (byte) (k & 0xff);
		savedata[pos + 1] = (byte) ((k & 0xff00) >> 8);
		return 2;
	}

	public static final int writeBoolean(boolean k, byte savedata[], int pos) {
		savedata[pos] = k ? (byte) 1 : (byte) 0;
		return 1;
	}

	public static final int readInt(byte savedata[], int p) {
		int a = savedata[p] & 0xff;
		int b = (savedata[p + 1] << 8) & 0xff00;
		int c = (savedata[p + 2] << 16) & 0xff0000;
		int d = (savedata[p + 3] << 24) & 0xff000000;
		int e = a | b | c | d;
		return e;
	}

	/**
	 * The high byte keeps its sign, so values written by writeShort come back unchanged.
	 */
	public static final short readShort(byte savedata[], int p) {
		short a = (short) (savedata[p] & 0xff);
		short b = (short) ((savedata[p + 1] << 8) & 0xff00);
		return (short) (a | b);
	}

	/**
	 * Only a stored 1 reads as true.
	 */
	public static final boolean readBoolean(byte savedata[], int p) {
		if (savedata[p] == 1)
			return true;
		return false;
	}

	public static byte levelRatings[] = { 55, 47, 25, 15, 10, 38, 15, 36, 32, 0 };

	public static byte levelStats[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static byte combo = 0;

	/**
	 * Per-level time limits; bestTimes starts as a copy of them, and reset restores it from here.
	 */
	public static short levelTimeLimits[] = { 300, 360, 360, 420, 420, 420, 480, 480,
			480, 480 };

	public static short bestTimes[] = { 300, 360, 360, 420, 420, 420, 480, 480, 480,
			480 };

	public static short penalty = 0;

	public static int levelScores[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int bonus = 0;

	public static int streak = 0;

	public static int checkpoint = 0;

	public static int levelDelays[] = { 8, 8, 8, 8, 12, 12, 12, 16, 16, 16 };

	public static int score = 0;

	public static int speedLevel = 1;

	public static int comboLevel = 1;

	public static int dropCount = 0;

	public static int tickCounter = 0;

	public static int stage = 1;

	public static boolean achievements[] = { false, false, false, false, false, false,
			false, false, false, false };

	/**
	 * Indices of the achievements earned by the latest result, in ascending order; null when there
	 * are none.
	 */
	public static int newAchievements[] = null;

	public static byte currentLevel = 0;

	public static boolean perfectRun = true;

	public static int powerUps = 0;

	public static int selectedItem = -1;

	public static boolean paused = false;

	public static int scoreParts[] = { 0, 0, 0, 0, 0, 0 };

	public static int palettes[][] = {
			{ 0xfffecc, 0xfcce07, 0xea9300 },
			{ 0xfeda96, 0xfc2e05, 0x84323b }
	};

	public static boolean cheatsEnabled = false;

	public static int frameCounter = 0;

	static {
		int[][] positions = { { 35, 14 }, { Display2.getWidth() >> 1 , 10 }, { 165, 7 }, { 29, 302, 11, 4 },
				{ 45, 298 }, { 194, 298 }, { 25, 310, 83, 6 }, { 131, 35, 84, 6 },
				{ 142, 302 }, { 5, 303 }, { 7, 5 }
		};
	}

	public static int timer = 0;

	public static int health = 0;

	public static int playerValue = 0;

	public static int playerMax = 1;

	public static int playerX = 0;

	public static int stageWidth = 1;

	public static int stateDisplay = 0;

	public static int speedDisplay = 1;

	public static int shieldState = 0;

	public static boolean healthDepleted = false;

	public static boolean inputBlocked = false;
}
