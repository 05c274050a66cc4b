/*
 * Plays level 1 and the start of level 2 through the emulator in one JVM. Because start() keeps
 * the game on the system class loader, the tests read and call its classes directly. Tests a to e
 * run in name order and each picks up where the last stopped, so none can run alone. Helpers find
 * panels and sprites by id and step through the briefing and the pause menu with keys. Tests f to
 * h then check lower-level rules directly: empty table lookups, a stage filling its collision
 * slots, clipped sprite drawing and the pursuers' row randomizer.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import norrelin.PlatformMIDlet;

/** Loading, dialogue, runner levels, the pause menu and level completion as a player meets them from the main menu
 * (one emulator for all), then rules that loading and drawing rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {

    /**
     * Looks the panel up by id on every call rather than caching it, so each call sees the
     * controller's current entity.
     */
    static ScreenPanel panel() {
        return (ScreenPanel) MainCanvas.game.controller.findEntityById(1002);
    }

    static StagePanel stagePanel() {
        return (StagePanel) MainCanvas.game.controller.findEntityById(1004);
    }

    /**
     * The hero is sprite 9 of stage 6, and sprite() waits until it exists.
     */
    static PlatformPlayer hero() {
        return (PlatformPlayer) sprite(6, 9);
    }

    /** The sprite with this id in the panel's stage with this id. */
    static Sprite sprite(final int stage, final int id) {
        // A one-element array carries the result out of the anonymous Condition, which can only
        // capture final locals.
        final Sprite[] found = new Sprite[1];
        // through waitFor, which looks again while the game thread rebuilds the stage's visible list (Stage.refresh)
        waitFor("sprite " + id, new Condition() {
            public boolean holds() {
                // The assignment keeps the last lookup, and a NullPointerException from a
                // half-rebuilt list is swallowed by waitFor and tried again.
                return (found[0] = panel().findNodeById(stage).findSprite(id)) != null;
            }
        });
        return found[0];
    }

    static void heroAt(final int x) {
        waitFor("the hero at x " + x, new Condition() {
            public boolean holds() {
                // Checked on every poll, so a hero left standing is restarted instead of stalling
                // the wait until its 20 s timeout.
                if (hero().state == 100 && hero().phase == 0)
                    press(FIRE); // standing after a respawn: a jump sets it running again
                // Passes at x or beyond, so overshooting between 20 ms polls is fine.
                return hero().posX >= x;
            }
        });
    }

    /** Through the briefing ("press to start", "get ready") until the level plays. */
    static void briefing() {
        waitFor("the briefing", new Condition() {
            public boolean holds() {
                return !GameConfig.loaded && stagePanel() != null && stagePanel().state == 1 && panel().screenType == 3;
            }
        });
        // Up to 40 presses of about 320 ms each, 120 ms held plus 200 ms after release, to reach
        // stage state 6. The asserts then fix the order: screen type 0, then one more FIRE gives
        // state 7 before play resumes.
        for (int i = 0; i < 40 && stagePanel().state != 6; i++)
            press(FIRE);
        assertEquals(0, panel().screenType);
        press(FIRE);
        assertEquals(7, stagePanel().state);
        waitFor("play", new Condition() {
            public boolean holds() {
                return stagePanel().state == 0 && panel().screenType == 1 && MainCanvas.game.controller.player == panel();
            }
        });
    }

    /** Chooses the pause menu's item n: 0 continue, 1 restart, 2 sound, 3 help, 4 quit. */
    static void pauseItem(int n) {
        // Reaches item n by n DOWN presses, which relies on the pause menu opening with item 0
        // selected.
        waitForScreen(6);
        for (int i = 0; i < n; i++)
            press(DOWN);
        press(FIRE);
    }

    @Test
    public void a_levelOneLoadsWithTheBar() {
        start();
        press(FIRE);
        toTheMainMenu();
        choose(8);
        waitForScreen(7);
        // Keys go straight to the canvas without press()'s sleeps, so polling starts at once and
        // can see the earliest loading phases.
        PlatformMIDlet.canvas.keyPressed(FIRE);
        PlatformMIDlet.canvas.keyReleased(FIRE);
        // Counts, for each GameFlow.phase value, the polls that saw panel 1006 as a HudPanel2.
        final int[] seen = new int[24];
        waitFor("level 1 to load", new Condition() {
            public boolean holds() {
                if (MainCanvas.game.controller.findEntityById(1006) instanceof HudPanel2)
                    seen[GameFlow.phase]++;
                return GameConfig.mode == 1 && !GameConfig.loaded && GameFlow.phase == 23;
            }
        });
        // Counts the distinct phases from 1 to 22 seen with the bar; more than 15 must show,
        // because 20 ms polling can miss short phases.
        int phases = 0;
        for (int i = 1; i < 23; i++)
            phases += seen[i] > 0 ? 1 : 0;
        assertTrue("the bar stepped through " + phases + " phases", phases > 15);
        assertNull(MainCanvas.game.controller.findEntityById(1006));
        assertNotNull(hero());
    }

    @Test
    public void b_briefingThenPressToStartThenGetReady() {
        briefing();
    }

    @Test
    public void c_theHeroRunsCollectsIsHurtRespawnsChangesLaneJumpsSprintsAndReachesTheGoal() {
        // One hero reference is held for the whole run, and the waits read its fields while the
        // game thread changes them.
        final PlatformPlayer hero = hero();
        heroAt(300);
        assertEquals(100, hero.state);
        heroAt(600);
        assertEquals("two kind-0 pickups", 2, Config.combo);
        assertEquals(8, GameConfig.health);
        press(RIGHT);
        assertEquals("the speed pickup lets it sprint", 2, hero.phase);
        press(LEFT);
        assertEquals(1, hero.phase);
        heroAt(1200);
        assertTrue("the obstacle and the enemy hurt", GameConfig.health < 8);
        // A posX under 1100 after having passed 1200, with health back at 8, shows a respawn at
        // the checkpoint.
        waitFor("the fall into the pit and the respawn at the checkpoint", new Condition() {
            public boolean holds() {
                return hero.state == 100 && hero.phase == 0 && hero.posX < 1100;
            }
        });
        assertEquals(8, GameConfig.health);
        press(FIRE);
        assertTrue("a jump sets it running again", hero.z < 0);
        waitFor("the landing", new Condition() {
            public boolean holds() {
                return hero.z == 0 && hero.phase == 1;
            }
        });
        // Lanes are 9 units apart in y: UP moves to lane - 9 and DOWN moves back.
        final int lane = hero.y;
        press(UP);
        waitFor("the lane above", new Condition() {
            public boolean holds() {
                return hero.y == lane - 9;
            }
        });
        press(DOWN);
        waitFor("the lane back", new Condition() {
            public boolean holds() {
                return hero.y == lane;
            }
        });
        heroAt(1750);
        assertEquals("the shield pickup", 1, Config.shieldState);
        // Screen 14, the results, follows the goal and is where test d starts.
        waitForScreen(14);
    }

    @Test
    public void d_resultsRecordTheBestsAndSaveThenTheNextLevelLoads() {
        assertEquals("level 2 unlocked", 2, Config.currentLevel);
        assertEquals(2 * 10, Config.scoreParts[1]);
        assertTrue(Config.scoreParts[5] > 0);
        assertEquals(Config.scoreParts[5], Config.levelScores[0]);
        // The time score is 10 per unit of penalty and the best time is the limit minus the
        // penalty; for example, a limit of 120 with a penalty of 30 gives 300 points and a best of
        // 90.
        assertTrue("the time left scores", Config.penalty > 0 && Config.scoreParts[0] == 10 * Config.penalty);
        assertEquals("the best time is the time taken", Config.levelTimeLimits[0] - Config.penalty, Config.bestTimes[0]);
        // The first byte of record 0 matches the unlocked level, so the progress reached the
        // record store.
        assertEquals(2, Display2.readRecord(0)[0]);
        // FIRE moves on from the results, with up to 20 presses until mode leaves 1; mode must
        // then be 2.
        for (int i = 0; i < 20 && GameConfig.mode == 1; i++)
            press(FIRE);
        assertEquals(2, GameConfig.mode);
        briefing();
        assertEquals(2, Config.currentLevel);
    }

    @Test
    public void e_pauseMenuContinuesRestartsAndQuitsToTheMainMenu() {
        heroAt(200);
        press(SOFT_RIGHT);
        waitForScreen(6);
        // posX is sampled on pausing and must not change over 300 ms, nor across the sound and
        // help screens.
        final int x = hero().posX;
        sleep(300);
        assertEquals("paused", x, hero().posX);
        pauseItem(2);
        waitForScreen(4);
        press(SOFT_RIGHT);
        pauseItem(3);
        waitForScreen(2);
        press(SOFT_RIGHT);
        waitForScreen(6);
        assertEquals(x, hero().posX);
        press(FIRE);
        assertNull(GameFlow.menuScreen);
        heroAt(x + 20);
        press(SOFT_RIGHT);
        // Restart passes through screen 16, confirmed with FIRE, and the briefing again, staying
        // in mode 2 with the hero back before x.
        pauseItem(1);
        waitForScreen(16);
        press(FIRE);
        briefing();
        assertEquals(2, GameConfig.mode);
        assertTrue("restarted at the level's start", hero().posX < x);
        press(SOFT_RIGHT);
        // Quit asks on screen 5; FIRE confirms, and the saved progress then gives the main menu a
        // continue button.
        pauseItem(4);
        waitForScreen(5);
        press(FIRE);
        waitForScreen(1);
        assertNotNull("saved progress offers continue", GameState.instance.currentScreen.continueButton);
    }

    @Test
    public void f_tablesAnswerAnAbsentEntryWithNullAndAStageHoldsAllItsCollisionSprites() {
        // The first record loaded holds only values, so each typed getter returns null for entry
        // 0.
        ConfigTable table = new ConfigTable("/L1");
        table.readHeader();
        table.load(); // the first stage's record: values only
        assertNull(table.getBytes(0));
        assertNull(table.getShorts(0));
        assertNull(table.getInts(0));
        table.release();
        // With capacity 2 and only id 6 pushed, looking up an id never added returns null, and the
        // same holds for the entry table below.
        IdNodeStack stages = new IdNodeStack();
        stages.allocate(2);
        stages.pushNode(6);
        assertNull(stages.findChild(8));
        EntryTable controllers = new EntryTable();
        controllers.init(2);
        controllers.add(1);
        assertNull(controllers.findById(2));
        SpriteTable group = new SpriteTable();
        group.allocate(1);
        group.add(new FrameRecord());
        // A frame list holding only -1 loads as a slot with no frames and still returns true.
        assertTrue("an animation slot with no frames", group.loadFrames(0, MainCanvas.game.controller.scene, 0, 0, 1, new short[] {-1}, 0, 0, true, 0));
        Stage stage = new Stage(); // each sprite that collides adds itself once as it loads
        stage.setup(30, 16, 0, 100, 100);
        // Sixteen keys, as many as setup's second argument, are added, and the test passes if none
        // of them throws.
        for (int i = 0; i < 16; i++)
            stage.addPending(new Key(MainCanvas.game.controller, i));
    }

    @Test
    public void g_aSpritePartlyPastTheScreensEdgeIsDrawn() {
        Image screen = Image.createImage(20, 20), image = Image.createImage(10, 10);
        Graphics g = image.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 10, 10);
        Painter painter = new Painter();
        painter.graphics = screen.getGraphics();
        // The 10x10 red image drawn at (-4,-4) puts its lower-right 6x6 on the screen at (0,0) to
        // (5,5), so pixel (2,2) must be red once alpha is masked off.
        painter.drawSprite(new Bitmap(image), 0, 0, 10, 10, 0, -4, -4, Graphics.LEFT | Graphics.TOP);
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
    }

    @Test
    public void h_thePursuersScriptIsRandomizedToItsLastRow() throws Exception {
        // randomizeRows is private, so it is reached through setAccessible.
        Method randomize = PlayerSprite.class.getDeclaredMethod("randomizeRows", int[][].class);
        randomize.setAccessible(true);
        // Rows 1 to 3 start as type 2, and a sum of 2 + 2 + 3 = 7 fits one of them becoming type
        // 3; row 6, the last, must stay type 2.
        int[][] rows = {{5, 10}, {2, 20}, {2, 20}, {2, 20}, {6, 10}, {2, 20}, {2, 20}};
        // The cast to Object passes the array as one argument instead of spreading it as the
        // varargs array.
        int[][] script = (int[][]) randomize.invoke(new PlayerSprite(MainCanvas.game.controller, 1), (Object) rows);
        assertEquals("one of the three becomes type 3", 2 + 2 + 3, script[1][0] + script[2][0] + script[3][0]);
        assertEquals(2, script[6][0]);
    }
}
