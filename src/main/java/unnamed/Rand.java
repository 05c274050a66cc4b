package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

/*
 * Random numbers, and the readers for string arrays and images in the resource streams.
 */
public final class Rand {

    private static final Random random = new Random();

    // a random int in [lo, hi]
    public static final int range(int lo, int hi) {
        return lo + Math.abs(random.nextInt() % (hi - lo + 1));
    }

    // a random sign, 1 or -1
    public static final int next() {
        return (random.nextInt() & 1) == 0 ? 1 : -1;
    }

    // a count, then that many strings
    public static final String[] readStringArray(DataReader reader) {
        String[] strings = new String[reader.readCount()];
        for (int i = 0; i < strings.length; i++)
            strings[i] = reader.readString();
        return strings;
    }

    // per image a flag byte, and when it is not 0 an int length and that many PNG bytes
    public static final void readImages(DataReader reader, Bitmap[] images, byte[] flags, int count) {
        for (int i = 0; i < count; i++) {
            flags[i] = reader.readByte();
            if (flags[i] != 0) {
                byte[] data = new byte[reader.readInt()];
                reader.readFully(data);
                try {
                    images[i] = new Bitmap(Image.createImage(data, 0, data.length));
                } catch (Exception e) {
                    images[i] = null;
                }
            }
        }
    }

    public static final String toRadixString(int value, int radix) {
        return Integer.toString(value, radix);
    }
}
