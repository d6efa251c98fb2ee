/*
 * Launches a paid start and times the two intro screens, requiring each of them to last at least
 * about one and a half seconds and less than three.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sincetimes.billing.midp.TrialOnLaunches;

public class IntroTest {

    @Test
    public void titleThenSplashEachAboutOneAndAHalfSecondsThenTheMainMenu() {
        TrialOnLaunches.paid = true;
        long start = System.currentTimeMillis();
        Emulator.launch();
        Emulator.waitFor("title image", () -> GameCanvas.state == -1 && Emulator.screenAt(64, 64) == 0x282878);
        Emulator.waitFor("splash", () -> GameCanvas.state == 1);
        // The title span runs from just before the launch until state 1 is first seen, so it also
        // includes the launch itself.
        long title = System.currentTimeMillis() - start;
        Emulator.waitFor("splash image", () -> Emulator.screenAt(64, 64) == 0x782828);
        Emulator.waitFor("main menu", () -> GameCanvas.state == 2);
        // Subtracting the title span makes the splash span run from when state 1 was seen until
        // state 2 was seen.
        long splash = System.currentTimeMillis() - start - title;
        assertTrue("title " + title, title >= 1500 && title < 3000);
        assertTrue("splash " + splash, splash >= 1400 && splash < 3000);
    }
}
