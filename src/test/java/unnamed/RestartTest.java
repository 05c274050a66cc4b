/*
 * Finishes level 1 with the cheat and records its best time and score, then destroys the MIDlet,
 * starts it again and checks that the values come back. Game fields are reached with get, by class
 * name and field path, so the same checks work after the restart.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** A level's result and new achievement are saved (RMS record) and the MIDlet started again, in a fresh class loader, reads it back. */
public class RestartTest {

    @Test
    public void progressSurvivesARestart() throws Exception {
        startWithLang("en");
        toTheMainMenu();
        assertNull(get("GameState", "instance.currentScreen.continueButton"));
        finishLevelOneWithTheCheat();
        Object best = ((short[]) get("Config", "bestTimes"))[0];
        Object score = ((int[]) get("Config", "levelScores"))[0];
        // Capped at 10 presses, so a screen 14 that never advances fails at the assertion instead
        // of looping.
        for (int i = 0; i < 10 && screen() == 14; i++)
            press(FIRE);
        assertEquals("a level without a hit earns achievement 4", 15, screen());
        assertEquals(4, ((int[]) get("Config", "newAchievements"))[0]);
        assertEquals("the achievement's text sits in its frame", (Integer) get("Constants", "floorY") + (Integer) get("Constants", "hintPadding"),
            get("GameState", "instance.currentScreen.hintList.posY"));

        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
        waitForTheEnd();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        startWithLang("en");
        toTheMainMenu();
        // After level one is finished, the saved level is 2.
        assertEquals(Byte.valueOf((byte) 2), get("Config", "currentLevel"));
        assertEquals(best, ((short[]) get("Config", "bestTimes"))[0]);
        assertEquals(score, ((int[]) get("Config", "levelScores"))[0]);
        assertTrue(((boolean[]) get("Config", "achievements"))[4]);
        assertNotNull("the menu offers continue", get("GameState", "instance.currentScreen.continueButton"));
    }
}
