package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnTheLanguageChoiceAndPaintsIt() {
        Emulator.start();
        Emulator.waitForScreen(20);
        assertEquals(2, Strings.languageCount);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(21);
        assertEquals("Turn the sound on?", Strings.texts[0]);
    }
}
