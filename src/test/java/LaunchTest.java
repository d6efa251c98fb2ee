/*
 * Checks that an unpaid launch is destroyed before its canvas ever shows, then that a paid launch
 * in the same JVM shows its own canvas and reaches the main menu while the first canvas stays
 * hidden.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sincetimes.billing.midp.TrialOnLaunches;

public class LaunchTest {

    @Test
    public void unpaidStartEndsAtTheLaunchCheckAndPaidStartReachesTheMainMenu() {
        TrialOnLaunches.paid = false;
        Emulator.launch();
        presidentMidlet unpaid = presidentMidlet.instance;
        // Once a MIDlet is destroyed, MIDletBridge reports no context for it.
        assertNull("destroyed", MIDletBridge.getMIDletContext(unpaid));
        assertFalse(unpaid.canvas.isShown());

        TrialOnLaunches.paid = true;
        Emulator.launch();
        final presidentMidlet paid = presidentMidlet.instance;
        Emulator.waitFor("canvas shown", () -> paid.canvas.isShown());
        // the main menu's sword cursor beside its first item
        Emulator.waitFor("main menu", () -> GameCanvas.state == 2 && Emulator.screenAt(10, 35) == 0xdcdcdc);
        // The unpaid canvas is checked again after the paid one shows.
        assertFalse(unpaid.canvas.isShown());
    }
}
