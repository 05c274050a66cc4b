/*
 * Screen size comes from MainCanvas, which also sets graphics before each game paint. Images and
 * resources come from lcdui and the MIDlet's class, and saves from the RMS store "save". Failed
 * image, resource or record reads give null, failed URL requests are ignored, and failed record
 * writes are rethrown as RuntimeException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import norrelin.PlatformMIDlet;

/*
 * The static platform layer: screen size, images, resources, application properties, the RMS
 * save, platform requests and the shared painter.
 */
public final class Display2 {

    /**
     * Replaced by MainCanvas.paint before each game paint; Font draws through it.
     */
    public static Graphics graphics;

    public static Painter painter;

    /**
     * Must run before the first paint, since MainCanvas.paint writes into painter.graphics.
     */
    public static final void init() {
        painter = new Painter();
    }

    public static final int width() {
        return MainCanvas.width;
    }

    public static final int getWidth() {
        return width();
    }

    public static final int height() {
        return MainCanvas.height;
    }

    public static final int getHeight() {
        return height();
    }

    // null when the image is missing or cannot be decoded
    public static final Bitmap loadImage(int type, String path) {
        try {
            return new Bitmap(Image.createImage(path));
        } catch (Exception e) {
            return null;
        }
    }

    // null when the resource is missing
    public static final DataReader openResource(String path) {
        InputStream in = PlatformMIDlet.instance.getClass().getResourceAsStream(path);
        if (in == null)
            return null;
        return new DataReader(new DataInputStream(in));
    }

    public static final String getAppProperty(String key) {
        return PlatformMIDlet.instance.getAppProperty(key);
    }

    // record id n is kept as record n + 1 of the store; null when there is none
    public static final byte[] readRecord(int id) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("save", true);
            // Only ids up to getNumRecords() - 1 are read; a larger id gives null without touching
            // a record.
            if (store.getNumRecords() <= id)
                return null;
            return store.getRecord(id + 1);
        } catch (Exception e) {
            return null;
        } finally {
            closeStore(store);
        }
    }

    public static final void writeRecord(int id, byte[] data, int size) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("save", true);
            // Empty records are added until record id + 1 exists, because setRecord needs an
            // existing id; from an empty store, id 2 first adds three.
            while (store.getNumRecords() < id + 1)
                store.addRecord(null, 0, 0);
            store.setRecord(id + 1, data, 0, size);
        } catch (Exception e) {
            // Unlike readRecord, a failed write reaches the caller.
            throw new RuntimeException(e.toString());
        } finally {
            closeStore(store);
        }
    }

    private static void closeStore(RecordStore store) {
        // store is null when opening failed, and errors while closing are ignored.
        if (store != null)
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
    }

    public static final void launchUrl(String url) {
        try {
            PlatformMIDlet.instance.platformRequest(url);
        } catch (Exception e) {
        }
    }

    public static final void goBack() {
        // Ends the game loop, after which MainCanvas.run destroys the MIDlet.
        MainCanvas.instance.stop();
    }

    public static final void showMessage(String message) {
        System.out.println(message);
    }

    public static final SoundPlayer loadSequence(int type, String path) {
        return new SoundPlayer(type, path);
    }

    // the service check: an HTTP GET of the configured URL that must answer "valid"
    public static final boolean hasConnection() {
        return MainCanvas.game.isServiceValid();
    }

    public static final void flushScreen() {
        // Blocks until the canvas has painted the frame.
        MainCanvas.requestRepaint();
    }

    public static final void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
