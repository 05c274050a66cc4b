/*
 * Walks the shipped build from the language choice through the sound prompt, logos and title to
 * every main-menu item. The tests run in name order on one emulator started with the system class
 * loader, so they read the game's statics directly and each begins where the last one left off. b0
 * checks the text wrapper on its own, while k writes saved progress that l then finds and erases.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start and the menus with the shipped data, in the order a player meets them (one emulator for all). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @Test
    public void a_startsAndPaintsTheLanguageChoice() {
        // start() launches the game once per JVM, and every later test reuses it.
        start();
        waitForScreen(20);
        // A frame has been drawn once the graphics context exists and firstFrame has been cleared.
        waitFor("a painted frame", new Condition() {
            public boolean holds() {
                return Display2.graphics != null && !MainCanvas.firstFrame;
            }
        });
        assertEquals(2, Strings.languageCount);
    }

    @Test
    public void b0_textWrapsAtLineBreaksThenWordsThenLetters() {
        // '|' forces a break even though a width of 200 fits the whole text.
        assertArrayEquals(new String[] {"one two", "three"}, TextWrapper.wrap("one two|three", 200, 0));
        // One pixel narrower than three words, so each line holds at most two: aaa bbb, then ccc
        // ddd.
        int width = Font.measure(0, "aaa bbb ccc") - 1;
        assertArrayEquals(new String[] {"aaa bbb", "ccc ddd"}, TextWrapper.wrap("aaa bbb ccc ddd", width, 0));
        // A word wider than 50 is split by letters, and the pieces must each stay under 50 and
        // rejoin to the input without losing a letter.
        String[] lines = TextWrapper.wrap("abcdefghijklmnopqrstuvwxyz", 50, 0);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], Font.measure(0, lines[i]) < 50);
            all.append(lines[i]);
        }
        assertEquals("abcdefghijklmnopqrstuvwxyz", all.toString());
    }

    @Test
    public void b_languageChoiceLoadsTheChosenTexts() {
        // DOWN selects the second language, whose first text is then the French sound prompt.
        press(DOWN);
        assertEquals(1, Strings.langIndex);
        press(FIRE);
        waitForScreen(21);
        assertEquals("Activer le son ?", Strings.texts[0]);
    }

    @Test
    public void c_soundPromptSwitchesTheMusicOnAndPlaysIt() {
        // FIRE answers yes, so music is enabled and a sequencer is created.
        press(FIRE);
        waitForScreen(22);
        assertTrue(MusicPlayer.enabled);
        assertNotNull(MusicPlayer.sequencer);
    }

    @Test
    public void d_logosThenTheServiceCheckPassesWithoutACheckUrl() {
        waitForScreen(37);
        // With no mrcURL in the shipped data the check is off, and the logos lead straight to the
        // title.
        assertFalse(Strings.mrcCheckEnabled);
    }

    @Test
    public void e_titleWaitsForTheMenuImagesThenAKey() {
        // This FIRE leaves the screen on 37, and titleToTheMainMenu then waits for the images
        // before pressing again.
        press(FIRE);
        assertEquals(37, screen());
        titleToTheMainMenu();
        assertEquals(2, MusicPlayer.currentTrack);
    }

    @Test
    public void f_mainMenuScrollsWithWrapAndHasNoLinksOrContinue() {
        GameScreen menu = GameState.instance.currentScreen;
        // Six items, with no portal link and no continue, since nothing has been saved yet.
        assertEquals(6, menu.pageItems.length);
        assertNull(menu.portalButton);
        assertNull(menu.continueButton);
        // UP from the first item wraps around to exit, and DOWN comes back to play.
        press(UP);
        assertSame(menu.exitButton, menu.selectedItem);
        press(DOWN);
        assertSame(menu.playButton, menu.selectedItem);
    }

    @Test
    public void g_achievementsMoveOverTheSlots() {
        choose(11);
        waitForScreen(13);
        // One RIGHT and two DOWNs must end on slot index 8.
        press(RIGHT);
        press(DOWN);
        press(DOWN);
        assertEquals(8, GameState.instance.currentScreen.cursorIndex);
        press(SOFT_RIGHT);
        waitForScreen(1);
    }

    @Test
    public void h_soundItemSwitchesTheMusic() {
        choose(32);
        waitForScreen(4);
        // Each FIRE toggles the music: off sets the sequencer to null, and on builds it again.
        press(FIRE);
        assertFalse(MusicPlayer.enabled);
        assertNull(MusicPlayer.sequencer);
        press(FIRE);
        assertTrue(MusicPlayer.enabled);
        assertNotNull(MusicPlayer.sequencer);
        press(SOFT_RIGHT);
        waitForScreen(1);
    }

    @Test
    public void i_helpScrollsAndAboutShowsTheVersionAndTogglesTheCheat() {
        choose(36);
        waitForScreen(2);
        sleep(500);
        press(DOWN);
        assertTrue(GameState.instance.currentScreen.optionList.scrollPos > 0);
        press(SOFT_RIGHT);
        choose(38);
        waitForScreen(3);
        // Text 39 holds the version followed by a '|' line break.
        assertTrue(Strings.texts[39].indexOf(" 1.0.0|") > 0);
        int[] cheat = {'*', '5', '9', '8', '4', '#'};
        for (int i = 0; i < cheat.length; i++)
            press(cheat[i]);
        assertTrue(GameConfig.isActive);
        // The same six keys pressed again switch the cheat back off.
        for (int i = 0; i < cheat.length; i++)
            press(cheat[i]);
        assertFalse(GameConfig.isActive);
        press(SOFT_RIGHT);
    }

    @Test
    public void j_exitAsksFirstAndNoReturnsToTheMenu() {
        choose(41);
        waitForScreen(5);
        press(SOFT_RIGHT);
        waitForScreen(1);
    }

    @Test
    public void k_levelSelectOffersTheUnlockedLevelsWithTheirBests() {
        // Progress is written directly: level 3 unlocked and a best of 125 for level 2, then saved
        // to the store.
        Config.currentLevel = 3;
        Config.bestTimes[1] = 125;
        Config.saveGame();
        choose(32);
        press(SOFT_RIGHT);
        choose(43);
        waitForScreen(7);
        // Four RIGHTs stop at index 2, the third level, because only three are unlocked; LEFT then
        // steps back to index 1.
        for (int i = 0; i < 4; i++)
            press(RIGHT);
        assertEquals(2, Constants.currentLevel);
        press(LEFT);
        assertEquals(1, Constants.currentLevel);
        press(SOFT_RIGHT);
        waitForScreen(1);
    }

    @Test
    public void l_newGameOverSavedProgressAsksThenErases() {
        // With saved progress, play first asks on screen 11; FIRE erases it, so record 0 starts at
        // 0 and the level 1 best returns to 300.
        choose(8);
        waitForScreen(11);
        press(FIRE);
        waitForScreen(7);
        assertEquals(0, Display2.readRecord(0)[0]);
        assertEquals(300, Config.bestTimes[0]);
        press(FIRE);
        // Ends with level 1 starting and no menu screen left.
        waitFor("level 1 to start", new Condition() {
            public boolean holds() {
                return GameConfig.mode == 1 && GameFlow.menuScreen == null;
            }
        });
    }
}
