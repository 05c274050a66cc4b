/*
 * Drives the game through the emulator as a player would. Tests run in name order and share one
 * emulator: a_ starts it and ends at the main menu, where b_ carries on. The helpers open a level
 * from level select, press through its dialogue, and shorten the spawner's timers by reflection so
 * the boss fight fits the time limit.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;
import static unnamed.LevelTest.panel;
import static unnamed.LevelTest.sprite;
import static unnamed.LevelTest.stagePanel;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import norrelin.PlatformMIDlet;

/** The ending and a boss level as a player reaches them from level select (one emulator for both). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossTest {

    /** From the main menu: level select with `unlocked` levels open, then level `level` started and loaded. */
    static void startLevel(int unlocked, final int level) {
        Config.currentLevel = (byte) unlocked;
        Config.saveGame();
        choose(32);
        press(SOFT_RIGHT);
        choose(43);
        waitForScreen(7);
        // At most 12 presses, stopping once the selected index equals the level number minus 1.
        for (int i = 0; i < 12 && Constants.currentLevel != level - 1; i++)
            press(RIGHT);
        press(FIRE);
        waitFor("level " + level + " to load", new Condition() {
            public boolean holds() {
                return GameConfig.mode == level && !GameConfig.loaded && GameFlow.phase == 23 && panel() != null;
            }
        });
    }

    /** Through the dialogue until the panel shows this screen type (1 play, 4 the end screen). */
    static void dialogueUntil(final int screenType) {
        waitFor("screen type " + screenType, new Condition() {
            public boolean holds() {
                StagePanel dialogue = stagePanel();
                // FIRE is pressed on each check until the dialogue is idle (state 0) on the wanted
                // screen type.
                if (dialogue.state != 0 || panel().screenType != screenType)
                    press(FIRE);
                return dialogue.state == 0 && panel().screenType == screenType;
            }
        });
    }

    /** Cuts short the spawner's waits (the waves before the boss, the pause before it enters). */
    static void skipWaits(EnemySpawner spawner) throws Exception {
        Field tick = EnemySpawner.class.getDeclaredField("tick"), spawned = EnemySpawner.class.getDeclaredField("bossSpawned");
        tick.setAccessible(true);
        spawned.setAccessible(true);
        int t = tick.getInt(spawner);
        // Before the boss, ticks 41 to 589 jump to 590, while the first 40 run normally. After it,
        // each 200-tick block jumps to 190, so t = 450 becomes 590 and t = 395 is left alone.
        if (!spawned.getBoolean(spawner) && t > 40 && t < 590)
            tick.setInt(spawner, 590);
        else if (spawned.getBoolean(spawner) && t % 200 < 190)
            tick.setInt(spawner, t - t % 200 + 190);
    }

    @Test
    public void a_afterLevelTenTheEndingShowsItsDialogueThenTheEndScreenThenTheMainMenu() throws Exception {
        start();
        press(FIRE);
        toTheMainMenu();
        startLevel(10, 10);
        Field overlay = HudPanel.class.getDeclaredField("showOverlay");
        overlay.setAccessible(true);
        assertTrue("the pursuer's hits-left bar shows", overlay.getBoolean(sprite(8, 10)));
        GameConfig.isActive = true; // the About cheat (MenuTest keys it in): '*' in play ends the level
        waitFor("the results of level 10", new Condition() {
            public boolean holds() {
                // '*' is pressed only while the panel is in play (screen type 1); FIRE passes the
                // dialogue and the other screens.
                press(panel() != null && panel().screenType == 1 ? '*' : FIRE);
                return screen() == 14;
            }
        });
        // Reset so that later presses of '*' do not end a level.
        GameConfig.isActive = false;
        waitFor("level 11 to load", new Condition() {
            public boolean holds() {
                press(FIRE);
                return GameConfig.mode == 11 && !GameConfig.loaded && GameFlow.phase == 23 && panel() != null;
            }
        });
        // The ending's dialogue has to start at row 36.
        assertEquals(36, IntroPanel.currentRow);
        dialogueUntil(4);
        assertEquals("The End", Strings.texts[117]);
        press(FIRE);
        waitForScreen(1);
        assertNull(panel());
    }

    @Test
    public void b_theBossFightEndsInVictoryThenTheResultsAndTheNextLevelUnlocked() throws Exception {
        startLevel(4, 4);
        dialogueUntil(1);
        PlayerCharacter hero = (PlayerCharacter) sprite(17, 19);
        Boss boss = (Boss) sprite(17, 20);
        EnemySpawner spawner = (EnemySpawner) sprite(17, 1000);
        int y = hero.posY;
        press(DOWN);
        assertTrue("the hero moves", hero.posY > y);
        int x = hero.posX;
        y = hero.posY;
        // keyPressed and keyReleased are called directly, so UP and RIGHT are held together for
        // 300 ms.
        PlatformMIDlet.canvas.keyPressed(UP);
        PlatformMIDlet.canvas.keyPressed(RIGHT);
        sleep(300);
        PlatformMIDlet.canvas.keyReleased(RIGHT);
        PlatformMIDlet.canvas.keyReleased(UP);
        assertTrue("both held directions move it", hero.posX > x && hero.posY < y);
        // top is the bound the boss must stay below: node 17's worldHeight minus the screen
        // height.
        int top = panel().findNodeById(17).worldHeight - Display2.getHeight(), highest = boss.posY;
        // Ends at the results screen (14) or after two minutes; the assertions below then report
        // what was not reached.
        for (long end = System.currentTimeMillis() + 120000; screen() != 14 && System.currentTimeMillis() < end;) {
            skipWaits(spawner);
            // highest keeps the smallest top edge of the boss, posY - height.
            highest = Math.min(highest, boss.posY - boss.height);
            // the boss sweeps up and down through the line of fire at y 130
            press(hero.posY < 135 ? DOWN : hero.posY > 150 ? UP : FIRE);
        }
        assertEquals("shots took the boss's health", 0, boss.health);
        assertTrue("the boss kept below its top bound: " + highest, highest >= top);
        assertTrue("the boss bar lies inside the screen", Constants.barX + Constants.barFullWidth <= Display2.getWidth());
        assertEquals(14, screen());
        assertEquals("level 5 unlocked", 5, Config.currentLevel);
        // The save in record 0 must begin with the new unlock count, 5.
        assertEquals(5, Display2.readRecord(0)[0]);
        assertTrue(Config.levelScores[3] > 0);
    }
}
