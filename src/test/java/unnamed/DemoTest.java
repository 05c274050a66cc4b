/*
 * Drives a demo build through tests that share one running game in name order, each starting where
 * the previous one stopped. The /lang names de and en, but only en is kept, so the game opens on
 * the demo notice with no language choice. The tests then read the resolved links and buy URL,
 * follow the two extra menu links and the level limit, and check that exit opens the buy URL
 * before the game loop ends.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A demo build whose /lang also names the portal and brand links and the buy URLs, and lists
 * a language without texts, which loadLanguages drops (so the language choice is skipped).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoTest {

    @Test
    public void a_startsOnTheDemoNoticeInTheOnlyUsableLanguage() throws Exception {
        // Only de and en are two letters long, so the written code count is 2, and demo and the
        // key=value entries follow.
        startWithLang("de", "en", "demo", "portalURL=http://portal.example/", "disneyURL=jad:MIDlet-Name",
            "demoURL__en=jad:MIDlet-1|http://buy.example/?game=1", "demoMsg__en=Buy it");
        waitForScreen(34);
        assertEquals(1, get("Strings", "languageCount"));
        assertEquals("en", ((String[]) get("Strings", "languages"))[0]);
        assertEquals("Platform", get("Strings", "brandUrl"));
        assertEquals("http://buy.example/?game=1&url=Platform%2c%2cnorrelin.PlatformMIDlet", ((String[]) get("Strings", "demoUrls"))[0]);
        press(FIRE);
        waitForScreen(21);
        press(FIRE);
        titleToTheMainMenu();
    }

    @Test
    public void b_theMenuLinksOpenThePortalAndBrandSites() {
        // Eight menu items here, against six in the shipped build.
        assertEquals(8, ((Object[]) get("GameState", "instance.currentScreen.pageItems")).length);
        choose(141);
        waitForScreen(8);
        press(FIRE);
        expectOpened("http://portal.example/");
        choose(142);
        waitForScreen(9);
        press(FIRE);
        expectOpened("Platform");
        waitForScreen(1);
    }

    @Test
    public void c_levelSelectIsLimitedToLevel1() {
        set("Config", "currentLevel", Byte.valueOf((byte) 3));
        choose(32);
        press(SOFT_RIGHT);
        choose(43);
        waitForScreen(7);
        assertEquals((byte) 1, get("Config", "currentLevel"));
        press(RIGHT);
        assertEquals(0, get("Constants", "currentLevel"));
        press(SOFT_RIGHT);
    }

    @Test
    public void d_exitOffersTheFullGameThenLeaves() {
        choose(41);
        waitForScreen(5);
        press(FIRE);
        waitForScreen(12);
        press(FIRE);
        expectOpened("http://buy.example/?game=1&url=Platform%2c%2cnorrelin.PlatformMIDlet");
        press(SOFT_RIGHT);
        waitForTheEnd();
    }
}
