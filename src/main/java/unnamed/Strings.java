/*
 * Bridges the platform application shell to a GameWorld and loads the localized data it runs on.
 * Key events, painting and per-frame updates are forwarded to the controller, and throttleFrame
 * holds each frame to at least 50 ms. At startup loadLanguages reads the language list and a
 * key/value settings stream, keeping only languages whose localization resource exists.
 * loadLocalization then opens the chosen language's resource, and loadResources reads images, a
 * shared message table and per-instance messages from its three records in that order. Settings
 * URLs may be resolved from application properties, and isServiceValid can query one of them over
 * HTTP.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class Strings extends AppBase {

	public GameWorld controller;

	/**
	 * Target frame length in milliseconds; throttleFrame sleeps off whatever part of it the update
	 * and flush did not use.
	 */
	private static final long FRAME_TIME = 50L;

	public long frameStartTime = 0L;

	public long frameTime = 0L;

	public Painter graphics;

	public String[] messages;

	public static String[] texts;

	public static String portalUrl;

	public static boolean demoMode;

	public static String[] demoMessages;

	public static String[] demoUrls;

	public static boolean mrcCheckEnabled = false;

	public static String mrcUrl;

	public static String brandUrl;

	public static Bitmap[] images;

	public static byte[] imageFlags;

	public static String[] languages;

	/**
	 * Stays -1 until loadLanguages runs; after that it counts only languages with a localization
	 * resource, which sit at the front of languages.
	 */
	public static int languageCount = -1;

	/**
	 * -1 means no language has been chosen; loadLanguages resets any out-of-range value to 0.
	 */
	public static int langIndex = -1;

	static {
		byte[] flags = { 1, 0, 0, 0, 0, 1, 0 };
	}

	public Strings() {
		controller = new GameWorld(this);
	}

	public final void keyPressed(int key) {
		controller.sendPrimary(key);
	}

	public final void keyReleased(int key) {
		controller.sendSecondary(key);
	}

	public final void beginPaint() {
		graphics = Display2.painter;
		controller.render(graphics);
	}

	/**
	 * Example: if update and flush take 30 ms the thread sleeps 20 ms; at 70 ms there is no sleep,
	 * so slow frames simply run long and the rate tops out near 20 frames per second.
	 */
	public final void throttleFrame() {
		frameStartTime = System.currentTimeMillis();
		update();
		Display2.flushScreen();
		frameTime = System.currentTimeMillis() - frameStartTime;
		if (frameTime < FRAME_TIME)
			try {
				Thread.sleep(FRAME_TIME - frameTime);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
	}

	public final void update() {
		controller.tick();
	}

	// Nothing in this program loads anything before command 0, so there is no state for this gate to read.
	public final boolean isLoaded() {
		return true;
	}

	public final void readMessages(DataReader reader) {
		messages = mergeMessages(messages, reader);
	}

	public final void pause() {
		controller.pause();
	}

	/**
	 * Returns true only when the stored langIndex was out of range and more than one language
	 * is usable; a missing "/lang" resource returns false and leaves no languages.
	 */
	public final boolean loadLanguages() {
		DataReader input;
		if ((input = Display2.openResource("/lang")) == null) {
			languageCount = 0;
			languages = null;
			return false;
		} else {
			languages = Rand.readStringArray(input);
			languageCount = 0;
			// Compacts in place: each language whose resource opens is copied down to slot
			// languageCount, so the usable entries end up in order at the front.
			for (int i = 0; i < languages.length; i++) {
				String path = "/l18n__".concat(languages[i]);
				DataReader reader;
				if ((reader = Display2.openResource(path)) == null)
					languages[i] = null;
				else {
					languages[languageCount] = languages[i];
					reader.close();
					languageCount++;
				}
			}
			demoUrls = new String[languageCount];
			demoMessages = new String[languageCount];
			// The rest of "/lang" is read as keys until the reader fails; "demo" and "cheatURL"
			// stand alone, and every other key is followed by one value string.
			while (!input.failed) {
				String key = input.readString();
				int len = key.length();
				if ("demo".equals(key)) {
					demoMode = true;
				} else if ("cheatURL".equals(key)) {
					GameConfig.isActive = true;
				} else {
					String value = input.readString();
					String url;
					if ("disneyURL".equals(key)) {
						url = resolveUrl(value);
						brandUrl = url;
					}
					if ("portalURL".equals(key)) {
						url = resolveUrl(value);
						portalUrl = url;
					}
					if ("mrcURL".equals(key)) {
						url = resolveUrl(value);
						mrcUrl = url;
					}
					// Per-language keys end in a two-letter code that is matched against the
					// usable languages; for "demoURL__fr", length 11, the code is compared at
					// offset 9.
					if (key.startsWith("demoURL__")
							&& len == "demoURL__".length() + 2)
						for (int i = 0; i < languageCount; i++)
							if (key.startsWith(languages[i],
									(len - 2))) {
								url = resolveUrl(value);
								demoUrls[i] = url;
							}

					if (key.startsWith("demoMsg__")
							&& len == "demoMsg__".length() + 2)
						for (int i = 0; i < languageCount; i++)
							if (key.startsWith(languages[i],
									(len - 2)))
								demoMessages[i] = value;

				}
			}
			if (input != null)
				input.close();
			// An unset or stale index falls back to the first usable language.
			if (langIndex < 0 || langIndex >= languageCount) {
				langIndex = 0;
				if (languageCount > 1)
					return true;
			}
			return false;
		}
	}

	/**
	 * Reloads the font from its resource only if it was already loaded; otherwise nothing happens.
	 */
	public final void reloadFont() {
		DataReader reader;
		if (!Font.isLoaded())
			return;
		reader = Display2.openResource(Font.resourcePath);
		Font.load(reader);
		reader.close();
	}

	/**
	 * Expects langIndex to be valid whenever languages is set, which loadLanguages ensures;
	 * with no language list the plain "/l18n" resource is used, and a missing resource is skipped.
	 */
	public final void loadLocalization() {
		String path = "/l18n";
		if (languages != null)
			path = "/l18n__".concat(languages[langIndex]);
		DataReader reader;
		if ((reader = Display2.openResource(path)) != null) {
			loadResources(reader);
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * The records must be read in this order: images, then texts, then this instance's
	 * messages.
	 */
	public final void loadResources(DataReader input) {
		int size;
		input.nextRecord();
		size = input.readCount();
		// The image arrays are sized by the first call, or anew for a longer list; later calls reuse
		// them and clear the first size slots before reading.
		if (images == null || images.length < size) {
			images = new Bitmap[size];
			imageFlags = new byte[size];
		}
		for (int i = 0; i < size; i++) {
			images[i] = null;
			imageFlags[i] = 0;
		}

		Rand.readImages(input, images, imageFlags, size);
		input.nextRecord();
		texts = mergeMessages(texts, input);
		input.nextRecord();
		readMessages(input);
	}

	/**
	 * With no existing array, or a shorter one, the new one is returned as it is; otherwise the new
	 * strings overwrite the old ones index by index, and the old array object is kept.
	 */
	public static final String[] mergeMessages(String msgs[], DataReader reader) {
		String[] msgs2 = Rand.readStringArray(reader);
		if (msgs == null || msgs.length < msgs2.length) {
			msgs = msgs2;
		} else {
			new StringBuffer().append("illegal messages: old=")
					.append(msgs.length).append(" new=")
					.append(msgs2.length).toString();
			for (int i = 0; i < msgs2.length; i++)
				msgs[i] = msgs2[i];

		}
		return msgs;
	}

	// "jad:key" reads an application property; "jad:key|prefix" appends the
	// encoded property value to prefix.
	private static String resolveUrl(String url) {
		int url2;
		if (!url.startsWith("jad:"))
			return url;
		url = url.substring("jad:".length());
		if ((url2 = url.lastIndexOf('|')) != -1) {
			int len;
			String prefix, key;
			// A blank part after '|' is ignored, and the text before it is read as a plain
			// property name.
			if ((len = url.substring(url2 + 1).trim().length()) == 0) {
				key = url.substring(0, url2);
				url = Display2.getAppProperty(key);
			} else {
				prefix = url.substring(0, url2);
				key = url.substring(url2 + 1);
				String v;
				// A missing property makes the whole URL null; a combined result longer than 128
				// characters is dropped in favour of the bare property value.
				if ((v = Display2.getAppProperty(prefix)) == null)
					return null;
				url = (new StringBuffer()).append(key).append("&url=")
						.append(urlEncode(v)).toString();
				if (url.length() > 128)
					return v;
			}
		} else {
			String key;
			key = url;
			url = Display2.getAppProperty(key);
		}
		return url;
	}

	/**
	 * Spaces become '+', ASCII letters, digits, '-', '_' and '.' pass through, and any other
	 * character becomes '%' followed by its code in base 16 as Rand.toRadixString writes it.
	 */
	private static String urlEncode(String url) {
		StringBuffer encodedUrl = new StringBuffer();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == ' ')
				encodedUrl.append("+");
			else if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z'
					|| c >= 'a' && c <= 'z' || c == '-' || c == '_'
					|| c == '.')
				encodedUrl.append(c);
			else {
				encodedUrl.append("%");
				encodedUrl.append(Rand.toRadixString(c, 16));
			}
		}

		return encodedUrl.toString();
	}

	// Accepts the service only if mrcUrl answers with "valid".
	public final boolean isServiceValid() {
		// Once mrcUrl is set the check is switched on and stays on; with no URL the method returns
		// true without connecting.
		if (Strings.mrcUrl != null)
			Strings.mrcCheckEnabled = true;
		boolean valid = true;
		if (mrcCheckEnabled) {
			valid = false;
			String url = Strings.mrcUrl;
			String result = null;
			try {
				HttpConnection http;
				InputStream in;
				http = (HttpConnection) Connector
						.open(url);
				Connection con = http;
				in = ((InputConnection) http)
						.openInputStream();
				// Only the first ten bytes of the reply are kept, so the trimmed reply must read
				// exactly "valid" within them; any exception leaves the result false and sets the
				// text to "connection failed".
				byte[] buffer = new byte[10];
				int pos = 0;
				int read = 0;
				do {
					read = in.read();
					if (read == -1)
						break;
					if (pos >= buffer.length)
						break;
					buffer[pos++] = (byte) read;
				} while (true);
				result = new String(buffer, 0, pos);
				result = result.trim();
				if (result.equals("valid"))
					valid = true;
				in.close();
				con.close();
			} catch (Exception ex) {
				result = "connection failed";
			}
			// The reply text, or the failure message, is shown in either case.
			Display2.showMessage(result);
		}
		return valid;
	}

	/**
	 * Replaces the first '$' in message 39 with a space, the MIDlet-Version property and a '|';
	 * the '$' is used up, so later calls leave the message unchanged.
	 */
	public final void insertVersion() {
		String msg;
		int index;

		if ((index = texts[39].indexOf("$")) != -1) {
			msg = (texts[39]).substring(0, index)
					+ " "
					+ Display2.getAppProperty("MIDlet-Version")
					+ "|"
					+ (texts[39]).substring(
							index + 1, (texts[39])
									.length());
			texts[39] = msg;
		}
	}
}
