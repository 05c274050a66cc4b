package unnamed;

import org.microemu.app.Headless;

import norrelin.PlatformMIDlet;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless device, with the built .jad's properties,
 * and drives it with key codes as the device sends them.
 */
public final class Emulator {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--appclassloader", "system", "norrelin.PlatformMIDlet",
                "--propertiesjad", "target/platform.jad"});
        }
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                return MainCanvas.game != null && MainCanvas.game.controller != null && GameState.instance != null
                    && GameState.instance.currentScreen != null;
            }
        });
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            sleep(20);
        }
    }

    public static int screen() {
        GameScreen current = GameState.instance.currentScreen;
        return current == null ? -1 : current.cursor;
    }

    public static void waitForScreen(final int type) {
        waitFor("screen " + type + " (now " + screen() + ")", new Condition() {
            public boolean holds() {
                return screen() == type;
            }
        });
    }

    /** Presses and releases a key, then lets the game run a few frames. */
    public static void press(int keyCode) {
        PlatformMIDlet.canvas.keyPressed(keyCode);
        sleep(120);
        PlatformMIDlet.canvas.keyReleased(keyCode);
        sleep(200);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
