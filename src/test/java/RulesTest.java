import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the jobs rest on, class by class. */
public class RulesTest {

    @Test
    public void petSummonedLateInALevelStaysItsTimeAndLeavesBackToItsStart() {
        PhaseTimer.phase = 0;
        PhaseTimer pet = new PhaseTimer();
        for (int i = 0; i < 400; i++) {
            pet.update();
        }
        PhaseTimer.phase = 1; // the summon, as keyReleased casts it
        for (int i = 0; i < 8; i++) {
            pet.update();
            assertEquals("flies in at y 70", 70, pet.level);
        }
        assertEquals(2, PhaseTimer.phase);
        assertEquals(20, pet.height);
        for (int i = 0; i < 250; i++) {
            pet.update();
            assertTrue("still out", PhaseTimer.phase == 2 || PhaseTimer.phase == 3);
        }
        boolean left = false;
        for (int i = 0; i < 100 && PhaseTimer.phase != 0; i++) {
            pet.update();
            left |= PhaseTimer.phase == 4;
        }
        assertTrue(left);
        assertEquals(0, PhaseTimer.phase);
        assertEquals(-60, pet.height);
        assertEquals(70, pet.level);
    }
}
