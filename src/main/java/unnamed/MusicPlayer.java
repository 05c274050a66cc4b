/*
 * Static controller for one MIDI sequence at a time. It remembers the last requested track and
 * loop mode so replay can restart them, and it stops playback when music is disabled.
 */
package unnamed;

public final class MusicPlayer {
   public static boolean enabled = false;
   public static SoundPlayer sequencer;
   public static int currentTrack = -1;
   public static boolean looping = false;

   public static final void setEnabled(boolean enable) {
   enabled = enable;
   if (!enable)
      stopSequencer();

   }

   public static final boolean isEnabled() {
      return enabled;
   }

   public static final void stopSequencer() {
      if (sequencer != null) {
         sequencer.release();
         sequencer = null;
      }
   }

   public static final void replay() {
      playTrack(currentTrack, looping);
   }

   public static final void playTrack( int track, boolean loop ) {
   // Track 1 is played but not remembered, so a later replay restarts the track that was requested
   // before it.
   if (track != 1) {
      currentTrack = track;
      looping = loop;
   }
   // When music is disabled the request is still recorded, so replay after enabling plays it.
   if (!MusicPlayer.enabled)
      return;

   // Track numbers 8 and above are ignored; track 3 loads the resource /3.mid.
   if (track >= 8)
      return;

   stopSequencer();
   if (sequencer == null)
      sequencer = Display2.loadSequence(0, new StringBuffer().append("/").append(track).append(".mid").toString());

   if (isEnabled()) {
      int i = 1;
      // The loop count is -1 for looping play and 1 for a single play.
      if (loop)
         i = -1;
      if (sequencer != null) {
         sequencer.setLoopCount(i);
         sequencer.setVolume(100);
         sequencer.play();
      }
   }
   }
}
