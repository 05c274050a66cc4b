package unnamed;

import java.util.Vector;

/*
 * Base of the sound players: each registers itself, and suspend silences them all.
 */
public abstract class app {

    private static final Vector players = new Vector();

    public abstract void release();

    public static final void register(app player) {
        players.addElement(player);
    }

    public static final void suspend() {
        for (int i = 0; i < players.size(); i++)
            ((app) players.elementAt(i)).release();
    }
}
