/*
 * Starts a local server process from stubs/CheckServer.java on a free port, then starts the game
 * with a /lang whose mrcURL points at that port. After the language and sound screens it expects
 * screen 886, whose shown names must equal text 143 with each '|' turned into a space. No other
 * key leaves that screen, and only the right soft key ends the game loop.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** With a /lang naming a check URL and the stand-in server refusing, only exit is left. */
public class CheckTest {

    @Test
    public void aRefusedServiceCheckLeavesOnlyExit() throws Exception {
        // Port 0 lets the system pick a free port, which is closed again at once so the server
        // process can bind the same number.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "stubs/CheckServer.java", String.valueOf(port)).inheritIO().start();
        try {
            // Polls for about 10 s, 100 tries at 100 ms, until the server accepts a connection.
            for (int i = 0; i < 100; i++) {
                try {
                    new Socket("127.0.0.1", port).close();
                    break;
                } catch (Exception notYet) {
                    sleep(100);
                }
            }
            startWithLang("en", "fr", "mrcURL=http://127.0.0.1:" + port + "/");
            waitForScreen(20);
            press(FIRE);
            waitForScreen(21);
            press(FIRE);
            waitForScreen(886);
            String[] shown = (String[]) get("Constants", "names");
            assertEquals(((String[]) get("Strings", "texts"))[143].replace('|', ' '), String.join(" ", shown));
            int[] others = {FIRE, UP, DOWN, SOFT_LEFT, '5'};
            for (int key : others)
                press(key);
            assertEquals(886, screen());
            press(SOFT_RIGHT);
            waitForTheEnd();
        } finally {
            server.destroy();
        }
    }
}
