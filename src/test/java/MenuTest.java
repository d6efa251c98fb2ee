/*
 * Drives the main menu of the shared paid MIDlet by calling keyPressed directly on its canvas,
 * then checks the state, cursor and screen pixels that result. Each test first forces state 2 and
 * cursor 0 through menu(), so no test depends on the order the tests run in.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The main menu and the screens it opens, on the started MIDlet's canvas. */
public class MenuTest {

    /**
     * This resets the state and cursor on the one shared canvas, and the other test classes also
     * call it before they start play.
     */
    static GameCanvas menu() {
        GameCanvas c = Emulator.paidStart().canvas;
        GameCanvas.state = 2;
        c.mainMenuIndex = 0;
        return c;
    }

    /**
     * The key codes go to keyPressed in order on the test's thread, so the asserts that follow
     * read the result directly.
     */
    static void press(GameCanvas c, int... keys) {
        for (int key : keys) {
            c.keyPressed(key);
        }
    }

    @Test
    public void cursorMovesAndIsClampedAtBothEnds() {
        GameCanvas c = menu();
        // -2, '8' (56) and -4 each move the cursor down, and -1, '2' (50) and -3 each move it up.
        // From row 0 three downs reach row 3, and from row 3 two ups end at row 1.
        press(c, -1);
        assertEquals(0, c.mainMenuIndex);
        press(c, -2, 56, -4);
        assertEquals(3, c.mainMenuIndex);
        press(c, -2);
        assertEquals(3, c.mainMenuIndex);
        press(c, 50, -3);
        assertEquals(1, c.mainMenuIndex);
        // the sword cursor is drawn beside the second row, not the first
        Emulator.waitFor("cursor", () -> Emulator.screenAt(10, 55) == 0xdcdcdc && Emulator.screenAt(10, 35) == 0);
    }

    @Test
    public void helpTurnsItsEightPagesClampedAndReturnsToTheMainMenu() {
        GameCanvas c = menu();
        // -2 and then -6 open help from the second row. There -4 turns forward and -3 turns back,
        // both clamped to pages 0 to 7, and -7 returns with the page and cursor both reset.
        press(c, -2, -6);
        assertEquals(8, GameCanvas.state);
        assertEquals(0, c.helpPage);
        press(c, -3);
        assertEquals(0, c.helpPage);
        press(c, -4, -4, -4, -4, -4, -4, -4);
        assertEquals(7, c.helpPage);
        press(c, -4);
        assertEquals(7, c.helpPage);
        press(c, -3);
        assertEquals(6, c.helpPage);
        press(c, -7);
        assertEquals(2, GameCanvas.state);
        assertEquals(0, c.mainMenuIndex);
        assertEquals(0, c.helpPage);
    }

    @Test
    public void aboutShowsItsLinesAndGoesBackToTheMainMenu() {
        GameCanvas c = menu();
        // Two downs and then fire (-5) open the about screen, where fire and -6 do nothing and -7
        // goes back.
        press(c, -2, -2, -5);
        assertEquals(9, GameCanvas.state);
        // its first line sits above where the menu starts
        Emulator.waitFor("about", () -> Emulator.screenHas(0xffffff, 20, 5, 88, 15));
        press(c, -5, -6);
        assertEquals(9, GameCanvas.state);
        press(c, -7);
        assertEquals(2, GameCanvas.state);
        assertEquals(0, c.mainMenuIndex);
    }
}
