/*
 * Plays one sound through the Mobile Media API. createPlayer builds a Player from in-memory bytes
 * when soundData is set, otherwise from a classpath resource, with the MIME subtype chosen by
 * soundIndex. play starts that player, retrying on failure. Volume and loop count are stored and
 * applied when a player is built, and a volume change also reaches a live player at once. release
 * tears the player down, so the next play builds a new one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer extends SoundPlayerBase implements PlayerListener {
    /**
     * Indexed by soundIndex and prefixed with audio/, so soundIndex must be 0 to 5; for example,
     * index 1 gives audio/x-wav.
     */
    private static final String[] MIME_TYPES = {"midi", "x-wav", "amr", "x-ogg", "mpeg", "aac"};
    private int soundIndex;
    private byte[] soundData;
    private String resourcePath;
    private int volume;
    private int loopCount;
    private Player player;

    public SoundPlayer(int i, String str) {
        this.soundIndex = i;
        this.resourcePath = str;
        SoundPlayerBase.register(this);
    }

    public final void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Only a changed value is stored, and it is applied at once if a player exists.
     */
    public final void setVolume(int i) {
        if (this.volume != i) {
            this.volume = i;
            if (this.player != null) applyVolume();
        }
    }

    // tries to start playback up to three times, pausing between attempts
    public final void play() {
        // Makes up to three attempts. Each failed start releases the player and waits two seconds,
        // so a sound that never starts costs about six seconds. A null player after createPlayer
        // ends play at once.
        int retryCount = 0;
        boolean error;

        while (true) {
            createPlayer();
            if (this.player == null) return;

            error = false;
            try {
                this.player.start();
            } catch (Exception e) {
                error = true;
            }

            if (error) {
                retryCount++;
                release();
                Display2.sleep(2000);
            }

            if (!error || retryCount >= 3) {
                break;
            }
        }

        if (error) return;
    }

    private void createPlayer() {
        // An existing player is reused: it is only prefetched again and given the volume again, so
        // a changed loop count does not reach it.
        if (this.player != null) {
            try {
                this.player.prefetch();
                try {
                    applyVolume();
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
            }
            return;
        }

        InputStream inputStream;
        if (this.soundData != null) {
            inputStream = new ByteArrayInputStream(this.soundData, 0, this.soundData.length);
        } else {
            inputStream = getClass().getResourceAsStream(this.resourcePath);
        }

        try {
            try {
                // Each setup step has its own catch, so a failed prefetch or a missing
                // VolumeControl still leaves a player. The outer catch handles createPlayer itself
                // throwing, which leaves player null.
                this.player = Manager.createPlayer(inputStream, "audio/" + MIME_TYPES[this.soundIndex]);

                try {
                    this.player.realize();
                } catch (Exception ignored) {
                }

                try {
                    this.player.prefetch();
                } catch (Exception ignored) {
                }

                try {
                    this.player.setLoopCount(this.loopCount);
                } catch (Exception ignored) {
                }

                try {
                    applyVolume();
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                if (this.player != null) {
                    try {
                        this.player.close();
                    } catch (Exception ignored) {
                    }
                    this.player = null;
                }
            }
        } finally {
            // The stream is closed whether or not creation succeeded.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void release() {
        if (this.player == null) return;

        // Each teardown step is guarded on its own, so a failure in stop or deallocate does not
        // skip close.
        try {
            if (this.player != null) this.player.stop();
        } catch (Exception ignored) {
        }

        try {
            if (this.player != null) this.player.deallocate();
        } catch (Exception ignored) {
        }

        try {
            if (this.player != null) this.player.close();
        } catch (Exception ignored) {
        }

        this.player = null;
    }

    public static final void init() {
    }

    private void applyVolume() {
        // Returns without changing anything when the player offers no VolumeControl.
        VolumeControl control = (VolumeControl) ((Controllable) this.player).getControl("VolumeControl");
        if (control != null) {
            control.setLevel(this.volume);
        }
    }

    public final void playerUpdate(Player player, String str, Object obj) {
    }
}
