package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** L6 and L8: a level's result and new achievement are saved (RMS record) and the MIDlet started again, in a fresh class loader, reads it back. */
public class RestartTest {

    static void toTheMainMenu() {
        waitForScreen(21);
        press(SOFT_RIGHT);
        waitForScreen(37);
        waitFor("the menu images", new Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(get("Constants", "vibrate"));
            }
        });
        press(FIRE);
        waitForScreen(1);
    }

    @Test
    public void progressSurvivesARestart() throws Exception {
        startWithLang("en");
        toTheMainMenu();
        assertNull(get("GameState", "instance.currentScreen.continueButton"));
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
        Object best = ((short[]) get("Config", "bestTimes"))[0];
        Object score = ((int[]) get("Config", "levelScores"))[0];
        for (int i = 0; i < 10 && screen() == 14; i++)
            press(FIRE);
        assertEquals("a level without a hit earns achievement 4", 15, screen());
        assertEquals(4, ((int[]) get("Config", "newAchievements"))[0]);

        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
        waitForTheEnd();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        startWithLang("en");
        toTheMainMenu();
        assertEquals(Byte.valueOf((byte) 2), get("Config", "currentLevel"));
        assertEquals(best, ((short[]) get("Config", "bestTimes"))[0]);
        assertEquals(score, ((int[]) get("Config", "levelScores"))[0]);
        assertTrue(((boolean[]) get("Config", "achievements"))[4]);
        assertNotNull("the menu offers continue", get("GameState", "instance.currentScreen.continueButton"));
    }
}
