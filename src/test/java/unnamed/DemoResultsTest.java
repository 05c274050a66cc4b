package unnamed;

import static unnamed.Emulator.*;

import org.junit.Test;

/** In a demo build the results of level 1 lead to the buy screen (played with the About cheat). */
public class DemoResultsTest {

    @Test
    public void resultsLeadToTheBuyScreen() throws Exception {
        startWithLang("en", "demo", "demoURL__en=http://buy.example/", "demoMsg__en=Buy the full game");
        waitForScreen(34);
        press(FIRE);
        toTheMainMenu();
        finishLevelOneWithTheCheat();
        for (int i = 0; i < 10 && screen() != 10; i++)
            press(FIRE);
        waitForScreen(10);
        press(FIRE);
        expectOpened("http://buy.example/");
        press(SOFT_RIGHT);
        waitForTheEnd();
    }
}
