/*
 * Wraps a DataInputStream so that reads never throw: any exception sets failed, and the read
 * returns 0, false or an empty string. failed is never cleared here, so a caller can run a whole
 * sequence of reads and check it once at the end.
 */
package unnamed;

import java.io.DataInputStream;

public final class DataReader {

    private DataInputStream input;
    public boolean failed;

    public DataReader(DataInputStream input) {
        this.input = input;
    }

    /**
     * Close errors are ignored. After input is nulled, later reads hit a NullPointerException,
     * which is caught like any other and sets failed.
     */
    public final void close() {
        try {
            input.close();
        } catch (Exception e) {
        }
        input = null;

    }

    /**
     * DataInputStream.skip may skip fewer than len bytes without throwing, so a short skip leaves
     * failed unset.
     */
    public final void skip(int len) {
        try {
            input.skip(len);
        } catch (Exception e) {
            failed = true;
        }
    }

    public final boolean readBoolean() {
        try {
            return input.readBoolean();
        } catch (Exception e) {
            failed = true;
            return false;
        }
    }

    public final byte readByte() {
        try {
            return input.readByte();
        } catch (Exception e) {
            failed = true;
            return 0;
        }
    }

    public final int readUnsignedByte() {
        try {
            return input.readUnsignedByte();
        } catch (Exception e) {
            failed = true;
            return 0;
        }
    }

    public final short readShort() {
        try {
            return input.readShort();
        } catch (Exception e) {
            failed = true;
            return 0;
        }
    }

    public final int readUnsignedShort() {
        try {
            return input.readUnsignedShort();

        } catch (Exception e) {
            failed = true;
            return 0;
        }
    }

    public final int readInt() {
        try {
            return input.readInt();
        } catch (Exception e) {
            failed = true;
            return 0;
        }
    }

    // the 4-byte flags word
    public final int readFlags() {
        return readInt();
    }

    /**
     * Returns 0 to 65535, read from two big-endian bytes.
     */
    public final int readCount() {
        return readUnsignedShort();
    }

    // the records of a resource follow one another with nothing between them
    public final void nextRecord() {
    }

    public final void readFully(byte[] array, int index, int count) {
        try {
            input.readFully(array, index, count);
        } catch (Exception e) {
            failed = true;
        }
    }

    public final void readFully(byte[] array) {
        readFully(array, 0, array.length);
    }

    /**
     * readUTF expects a two-byte length followed by that many bytes of modified UTF-8.
     */
    public final String readString() {
        try {
            return input.readUTF();
        } catch (Exception e) {
            failed = true;
            return "";
        }
    }

}
