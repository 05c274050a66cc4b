package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless device (RMS in memory), with the built .jad's
 * properties, and drives it with key codes as the device sends them. The game's statics are read through the
 * MIDlet's own class loader (get), so the same calls serve a start with a variant /lang (startWithLang).
 */
public final class Emulator {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static boolean started;

    private static ClassLoader loader;

    private static final Vector<String> opened = new Vector<String>();

    public static synchronized void start() {
        start(new String[] {"--appclassloader", "system"});
    }

    /**
     * Starts with a /lang of these entries (language codes, "demo", "key=value" settings) that wins over the
     * shipped one: the MIDlet then runs in its own class loader with the variant's folder first on its path.
     */
    public static synchronized void startWithLang(String... entries) throws Exception {
        File dir = Files.createTempDirectory("lang").toFile();
        dir.deleteOnExit();
        File lang = new File(dir, "lang");
        lang.deleteOnExit();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(lang));
        int codes = 0;
        while (codes < entries.length && entries[codes].length() == 2)
            codes++;
        out.writeShort(codes);
        for (String entry : entries)
            for (String part : entry.split("=", 2))
                out.writeUTF(part);
        out.close();
        start(new String[] {"--appclassloader", "relaxed", "--appclasspath", dir + File.pathSeparator + "target/classes"});
    }

    private static void start(String[] classPath) {
        if (!started) {
            started = true;
            List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory"));
            args.addAll(Arrays.asList(classPath));
            args.addAll(Arrays.asList("norrelin.PlatformMIDlet", "--propertiesjad", "target/platform.jad"));
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    opened.add(text.substring(text.lastIndexOf(' ') + 1));
                }
            });
            Headless.main(args.toArray(new String[0]));
        }
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                if (MIDletBridge.getCurrentMIDlet() == null)
                    return false;
                loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
                return get("MainCanvas", "game.controller") != null && get("GameState", "instance.currentScreen") != null;
            }
        });
    }

    /** A static field of a game class (package unnamed unless the name is qualified), then fields of fields. */
    public static Object get(String className, String path) {
        try {
            Object value = null;
            Class<?> type = Class.forName(className.indexOf('.') < 0 ? "unnamed." + className : className, true, loader);
            for (String name : path.split("\\.")) {
                if (type == null)
                    return null;
                Field field = type.getField(name);
                value = field.get(value);
                type = value == null ? null : value.getClass();
            }
            return value;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a static field of a game class. */
    public static void set(String className, String field, Object value) {
        try {
            Class.forName("unnamed." + className, true, loader).getField(field).set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the device has been asked to open this URL (platformRequest). */
    public static void expectOpened(final String url) {
        waitFor("the device to open " + url, new Condition() {
            public boolean holds() {
                return opened.contains(url);
            }
        });
    }

    /** Waits until the game loop has ended (the game left). */
    public static void waitForTheEnd() {
        waitFor("the game loop to end", new Condition() {
            public boolean holds() {
                return gameThreadStack() == null;
            }
        });
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        for (;;) {
            try {
                if (condition.holds())
                    return;
            } catch (NullPointerException e) {
                // the game thread was moving the entries of a list the condition reads: look again
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (" + gameThread() + ")");
            sleep(20);
        }
    }

    /** The game thread's stack while its loop runs, else null. */
    private static StackTraceElement[] gameThreadStack() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getMethodName().equals("gameLoop"))
                    return stack;
        return null;
    }

    /** Where the game thread stands, for a timeout's message: a stalled loop and an ended one look alike otherwise. */
    private static String gameThread() {
        StackTraceElement[] stack = gameThreadStack();
        return stack == null ? "the game loop has ended" : "game thread at " + Arrays.toString(Arrays.copyOf(stack, Math.min(6, stack.length)));
    }

    public static int screen() {
        Object type = get("GameState", "instance.currentScreen.cursor");
        return type == null ? -1 : ((Integer) type).intValue();
    }

    public static void waitForScreen(final int type) {
        waitFor("screen " + type + " (now " + screen() + ")", new Condition() {
            public boolean holds() {
                return screen() == type;
            }
        });
    }

    /** Selects the main-menu item with this text (Strings.texts index), scrolling down to it. */
    public static void choose(int label) {
        waitForScreen(1);
        String text = ((String[]) get("Strings", "texts"))[label];
        for (int i = 0; i < 10 && !text.equals(get("GameState", "instance.currentScreen.selectedItem.frame")); i++)
            press(DOWN);
        press(FIRE);
    }

    /** From the sound prompt (screen 21), with the sound left off, to the main menu. */
    public static void toTheMainMenu() {
        waitForScreen(21);
        press(SOFT_RIGHT);
        titleToTheMainMenu();
    }

    /** From the title splash (screen 37), once its images are loaded, to the main menu. */
    public static void titleToTheMainMenu() {
        waitForScreen(37);
        waitFor("the menu images", new Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(get("Constants", "menuImagesLoaded"));
            }
        });
        press(FIRE);
        waitForScreen(1);
    }

    /** From the main menu: keys the cheat in on About, starts level 1 and ends it with '*', up to its results. */
    public static void finishLevelOneWithTheCheat() {
        choose(38);
        int[] cheat = {'*', '5', '9', '8', '4', '#'};
        for (int key : cheat)
            press(key);
        press(SOFT_RIGHT);
        choose(8);
        waitForScreen(7);
        press(FIRE);
        for (int i = 0; i < 60 && !Integer.valueOf(1002).equals(get("MainCanvas", "game.controller.player.index")); i++)
            press(FIRE);
        press('*');
        waitForScreen(14);
    }

    /** Presses and releases a key, then lets the game run a few frames. */
    public static void press(int keyCode) {
        key("keyPressed", keyCode);
        sleep(120);
        key("keyReleased", keyCode);
        sleep(200);
    }

    private static void key(String method, int keyCode) {
        Object canvas = get("norrelin.PlatformMIDlet", "canvas");
        try {
            // a method handle, since reflection's generated accessors cannot load in the relaxed class loader
            MethodHandles.publicLookup().findVirtual(canvas.getClass(), method, MethodType.methodType(void.class, int.class))
                .invoke(canvas, keyCode);
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
