/*
 * Drives one emulator session through four tests that must run in name order, since each begins on
 * the screen and state the previous one left. a_ starts the game and reaches the main menu, b_
 * enters level 1 from there, c_ leaves and reloads the level, and d_ ends the MIDlet. Calls go
 * through MIDletBridge for pauseApp, startApp and destroyApp, and checks read the game's static
 * fields directly.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import norrelin.PlatformMIDlet;

/**
 * An interruption pauses and its end resumes: another screen over the canvas (as a call would show it), or
 * the emulator window minimized (pauseApp, then startApp); destroyApp ends the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {

    /**
     * True puts a Form over the canvas and false puts the canvas back; the 600 ms sleep gives the
     * game time to react to the change before the next check reads its state.
     */
    static void interrupt(boolean over) {
        PlatformMIDlet.display.setCurrent(over ? new Form("Incoming call") : (Displayable) PlatformMIDlet.canvas);
        sleep(600);
    }

    @Test
    public void a_onAMenuTheGameShowsThePausedOverlayUntilAKey() throws Exception {
        // (one during the logos must not leave the first level paused: see b_)
        start();
        press(FIRE);
        waitForScreen(21);
        press(SOFT_RIGHT);
        // SOFT_RIGHT on screen 21 must leave the music disabled.
        assertFalse(MusicPlayer.enabled);
        waitForScreen(22);
        // This interruption comes before the main menu is reached.
        interrupt(true);
        interrupt(false);
        titleToTheMainMenu();
        interrupt(true);
        assertTrue(Constants.menuPaused);
        interrupt(false);
        // While the overlay is up, this key leaves the selection on the play button, and only the
        // SOFT_RIGHT below clears menuPaused.
        press(DOWN);
        assertSame(GameState.instance.currentScreen.playButton, GameState.instance.currentScreen.selectedItem);
        press(SOFT_RIGHT);
        assertFalse(Constants.menuPaused);
        press(DOWN);
        assertSame(GameState.instance.currentScreen.achievementsButton, GameState.instance.currentScreen.selectedItem);
        // the window minimized and restored: MicroEmulator calls pauseApp, then startApp
        MIDletBridge.getMIDletAccess(PlatformMIDlet.instance).pauseApp();
        sleep(300);
        assertTrue(Constants.menuPaused);
        MIDletBridge.getMIDletAccess(PlatformMIDlet.instance).startApp();
        press(SOFT_RIGHT);
        assertFalse(Constants.menuPaused);
    }

    @Test
    public void b_inALevelThePauseMenuOpens() {
        choose(8);
        waitForScreen(7);
        press(FIRE);
        // Waits for mode 1 while loaded is still false.
        waitFor("level 1 to load", new Condition() {
            public boolean holds() {
                return GameConfig.mode == 1 && !GameConfig.loaded;
            }
        });
        sleep(500);
        // A null menuScreen means no pause menu is open.
        assertNull("the interruption during the logos left the level paused", GameFlow.menuScreen);
        assertEquals(3, MusicPlayer.currentTrack);
        interrupt(true);
        interrupt(false);
        // Inside a level, the interruption opens the pause menu (screen 6) instead of the menu
        // overlay.
        assertNotNull(GameFlow.menuScreen);
        waitForScreen(6);
        assertTrue(GameState.playing);
        press(FIRE);
        assertNull(GameFlow.menuScreen);
        assertFalse(GameState.playing);
    }

    @Test
    public void c_whileALevelLoadsThePauseMenuWaitsForTheEndAndContinuePlaysItsMusic() {
        press(SOFT_RIGHT);
        waitForScreen(6);
        for (int i = 0; i < 4; i++)
            press(DOWN);
        press(FIRE);
        waitForScreen(5);
        press(FIRE);
        choose(8);
        waitForScreen(7);
        assertEquals(2, MusicPlayer.currentTrack);
        // Calls the canvas key handlers directly instead of press.
        PlatformMIDlet.canvas.keyPressed(FIRE);
        PlatformMIDlet.canvas.keyReleased(FIRE);
        waitFor("the level to load", new Condition() {
            public boolean holds() {
                return GameConfig.loaded;
            }
        });
        interrupt(true);
        interrupt(false);
        waitForScreen(6);
        press(FIRE);
        assertNull(GameFlow.menuScreen);
        // Continuing switches from the menu's track 2 to track 3, the same one b_ saw in the
        // level.
        assertEquals(3, MusicPlayer.currentTrack);
    }

    @Test
    public void d_destroyAppEndsTheGame() throws Exception {
        // Runs last by name order, because the MIDlet is gone afterwards.
        MIDletBridge.getMIDletAccess(PlatformMIDlet.instance).destroyApp(true);
        waitForTheEnd();
    }
}
