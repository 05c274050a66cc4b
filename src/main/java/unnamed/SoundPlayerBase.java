package unnamed;

import java.util.Vector;

/*
 * Base of the sound players: each registers itself, and suspend silences them all.
 */
public abstract class SoundPlayerBase {

    private static final Vector players = new Vector();

    public abstract void release();

    public static final void register(SoundPlayerBase player) {
        players.addElement(player);
    }

    public static final void suspend() {
        for (int i = 0; i < players.size(); i++)
            ((SoundPlayerBase) players.elementAt(i)).release();
    }
}
