package unnamed;

import static unnamed.Emulator.*;

import org.junit.Test;

/** M2: in a demo build the results of level 1 lead to the buy screen (played with the About cheat). */
public class DemoResultsTest {

    @Test
    public void resultsLeadToTheBuyScreen() throws Exception {
        startWithLang("en", "demo", "demoURL__en=http://buy.example/", "demoMsg__en=Buy the full game");
        waitForScreen(34);
        press(FIRE);
        waitForScreen(21);
        press(SOFT_RIGHT);
        waitForScreen(37);
        waitFor("the menu images", new Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(get("Constants", "vibrate"));
            }
        });
        press(FIRE);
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
        for (int i = 0; i < 10 && screen() != 10; i++)
            press(FIRE);
        waitForScreen(10);
        press(FIRE);
        expectOpened("http://buy.example/");
        press(SOFT_RIGHT);
        waitForTheEnd();
    }
}
