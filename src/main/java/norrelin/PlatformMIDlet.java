package norrelin;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MainCanvas;

public final class PlatformMIDlet extends MIDlet 
{
	/**
	 * Static so the canvas and display outlive a pause, since startApp runs again on each resume.
	 */
	public static PlatformMIDlet instance;
    public static Display display;
	public static MainCanvas canvas;
	

    public final void startApp() throws MIDletStateChangeException {
		instance = this;

		// Only set up the display and canvas on the first start, not on resume.
		if (PlatformMIDlet.display == null) {
			PlatformMIDlet.canvas = new MainCanvas();
			PlatformMIDlet.display = Display.getDisplay(this);
			PlatformMIDlet.canvas.setFullScreenMode(true);
			display.setCurrent(PlatformMIDlet.canvas);
			PlatformMIDlet.canvas.start();
		}
		// pauseApp hid the canvas itself, so a resume shows it again
		PlatformMIDlet.canvas.showNotify();
    }

	public final void pauseApp() {
		// The platform may call pauseApp before startApp has created the canvas.
		if (PlatformMIDlet.canvas != null) {
			PlatformMIDlet.canvas.hideNotify();
		}
    }

    public final void destroyApp(boolean cond) {
        if (canvas != null) {
            canvas.destroy();
        }
    }
}
