/*
 * Quits twice: once from the pause menu's last row during play, and once from the main menu of a
 * fresh launch. Each time it checks that MIDletBridge no longer has a context for the destroyed
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitFromThePauseMenuAndFromTheMainMenuDestroysTheMidlet() {
        GameCanvas c = PlayTest.play(1);
        presidentMidlet first = presidentMidlet.instance;
        // -6 opens the pause menu, three downs reach row 3, and fire there destroys the MIDlet.
        MenuTest.press(c, -6, -2, -2, -2, -5);
        assertEquals(3, c.pauseMenuIndex);
        assertNull("destroyed", MIDletBridge.getMIDletContext(first));

        Emulator.launch();
        final presidentMidlet second = presidentMidlet.instance;
        Emulator.waitFor("canvas shown", () -> second.canvas.isShown());
        assertNotNull(MIDletBridge.getMIDletContext(second));
        // Fire on pause row 2 is the route PlayTest uses to reach the main menu, state 2.
        second.canvas.pauseMenuIndex = 2;
        MenuTest.press(second.canvas, -5);
        assertEquals(2, GameCanvas.state);
        // Three downs reach the main menu's last row, and -6 there destroys the second MIDlet.
        MenuTest.press(second.canvas, -2, -2, -2, -6);
        assertNull("destroyed", MIDletBridge.getMIDletContext(second));
    }
}
