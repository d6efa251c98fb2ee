import static org.junit.Assert.assertEquals;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** The game in play, through the canvas the started MIDlet shows. */
public class PlayTest {

    /** Starts the level from the main menu and waits for the curtain to open. */
    static GameCanvas play(int level) {
        final GameCanvas c = Emulator.paidStart().canvas;
        GameCanvas.state = 2;
        c.level = (byte) level;
        c.mainMenuIndex = 0;
        c.keyPressed(-5);
        Emulator.waitFor("play", () -> GameCanvas.state == 5 && c.curtainLeft <= 0);
        return c;
    }

    /** Waits for n run-loop ticks of the player. */
    static void ticks(final GameState p, int n) {
        for (int i = 0; i < n; i++) {
            final int t = p.tickCount;
            Emulator.waitFor("tick", () -> p.tickCount != t);
        }
    }

    static void hold(GameCanvas c, int key, BooleanSupplier reached) {
        c.keyPressed(key);
        Emulator.waitFor("key " + key, reached);
        ticks(c.player, 3);
        c.keyReleased(key);
    }

    @Test
    public void eachDirectionKeyFliesThatWayAndStopsAtItsClamp() {
        GameCanvas c = play(1);
        final GameState p = c.player;
        hold(c, -1, () -> p.positionX == 5);
        assertEquals("up stays at the top", 5, p.positionX);
        assertEquals(20, p.positionY);
        hold(c, '8', () -> p.positionX == 67);
        assertEquals("down stops with the bottom edge at 98", 67, p.positionX);
        hold(c, '4', () -> p.positionY == 5);
        assertEquals("left stays at the left edge", 5, p.positionY);
        assertEquals(67, p.positionX);
        hold(c, -4, () -> p.positionY == 102);
        assertEquals("right stops with the right edge at 128", 102, p.positionY);
    }
}
