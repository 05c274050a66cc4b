/*
 * Runs the game on its own thread. start launches run, whose loop waits for the canvas to be
 * shown, records its size, creates the Strings game, then calls game.throttleFrame repeatedly
 * until stop sets state to 1, when the MIDlet is destroyed. Painting is a handshake:
 * requestRepaint raises repaintPending and waits until paint has run game.beginPaint and lowered
 * it. Key codes are mapped to game keys before reaching the game, and hiding the canvas pauses the
 * game and holds the loop until it is shown again.
 */
package unnamed;

import norrelin.PlatformMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {

    public MainCanvas() {
        instance = this;
    }

    public static int width;

    public static int height;

    /**
     * Makes the loop force one repaint after its first pass.
     */
    public static boolean firstFrame = true;

    public static MainCanvas instance = null;

    public static Strings game;

    /**
     * 0 while running; stop sets 1, and the loop ends after its current pass.
     */
    private static int state;

    private static Thread thread;

    /**
     * Written by the UI thread in showNotify/hideNotify and read by the game thread, hence
     * volatile.
     */
    private volatile boolean shown;

    private volatile boolean pauseRequested;

    // pairs of character key code and game key
    private static final int[] KEY_MAP = {
        ' ',        1,
        'm',        1,
        'r',        2,
        't',        3,
        'y',        4,
        'z',        4,
        'f',        5,
        'g',        6,
        'h',        7,
        'v',        8,
        'b',        9,
        'n',        10,
        'j',        12,
        'u',        11
    };

    public final void start() {
        state = 0;
        thread = new Thread(this);
        thread.start();
    }

    public final void stop() {
        state = 1;
        SoundPlayerBase.suspend();
    }

    public final void destroy() {
        stop();
    }

    public final void showNotify() {
        shown = true;
    }

    public final void hideNotify() {
        pauseRequested = true;
        shown = false;
        SoundPlayerBase.suspend();
    }

    public final void run() {
        try {
            gameLoop();
        } catch (Exception e) {
        }
        // Reached both after stop and after any exception in the loop.
        PlatformMIDlet.instance.notifyDestroyed();
    }

    private void gameLoop() {
        // setCurrent may take effect later (MicroEmulator queues it): setting it again meanwhile hides the canvas
        while(PlatformMIDlet.display.getCurrent() == null)
            Display2.sleep(10);
        if(PlatformMIDlet.display.getCurrent() != this)
            PlatformMIDlet.display.setCurrent(this);

        width = this.getWidth();
        height = this.getHeight();

        Display2.init();
        game = new Strings();

        while(state != 1) {
            handlePause();
            game.throttleFrame();

            if(firstFrame) {
                firstFrame = false;
                requestRepaint();
            }
        }
    }

    private void handlePause() {
        if(pauseRequested) {
            game.pause();
            while(pauseRequested) {
                // Cleared before each wait, so a hide arriving during the wait makes the outer
                // loop wait again.
                pauseRequested = false;
                do {
                    Display2.sleep(100);
                } while(!shown);
            }
        }
    }

    public final void keyPressed(int keyCode) {
        int key = translateKey(keyCode);
        if(game != null) {
            game.keyPressed(key);
        }
        char ch = (char)keyCode;
        if(Character.isDigit(ch) || Character.isLowerCase(ch) || Character.isUpperCase(ch)) {
            
        }
    }

    public final void keyReleased(int keyCode) {
        int key = translateKey(keyCode);
        if(game != null) {
            game.keyReleased(key);
        }
    }

    public static final int translateKey(int keyCode) {
        // KEY_MAP is searched first, so its character codes take precedence over the switch below.
        for(int i = 0; i < KEY_MAP.length; i += 2) {
            if(keyCode == KEY_MAP[i])
                return KEY_MAP[i + 1];
        }

        switch (keyCode) {
            case KEY_STAR:
                return 11;
            case KEY_POUND:
                return 12;
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                // KEY_NUM0 to KEY_NUM9 give 1 to 10; '5' gives 1 + 5 = 6.
                return 1 + (keyCode - KEY_NUM0);
            case -1:
                return 17;
            case -2:
                return 18;
            case -3:
                return 19;
            case -4:
                return 20;
            case -5:
                return 16;
            case -6:
                return 14;
            case -7:
                return 15;
            case -8:
                return 13;
            // Unmapped codes give -1, which is still passed to the game.
            default:
                return -1;
        }
    }

    public final void sizeChanged(int w, int h) {
    }

    public final synchronized void paint(Graphics graphics) {
        // A paint while no request is pending returns at once without calling beginPaint.
        if(!repaintPending)
            return;

        Display2.graphics = graphics;
        Display2.painter.graphics = graphics;
        width = this.getWidth();
        height = this.getHeight();

        try {
            Graphics graphics1;
            if((graphics1 = Display2.graphics) == null)
                return;
            // Undoes any translation left on the Graphics, so the game draws from the canvas
            // origin.
            graphics1.translate(-graphics1.getTranslateX(), -graphics1.getTranslateY());
            game.beginPaint();
        } catch (Exception _ex) {
        }
        // Cleared even when beginPaint throws, so requestRepaint's wait still ends.
        repaintPending = false;
    }

    public static final void requestRepaint() {
        repaintPending = true;
        instance.repaint();
        instance.serviceRepaints();
        // The caller sleeps in 10 ms steps until paint has run.
        while(repaintPending) {
            Display2.sleep(10);
        }
    }
    private static volatile boolean repaintPending;
}
