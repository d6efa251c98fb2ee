import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

import com.sincetimes.billing.midp.TrialOnLaunches;

/**
 * Runs presidentMidlet in MicroEmulator without a window, in this JVM, as the emulator starts it.
 */
class Emulator {

    private static presidentMidlet started;

    static void launch() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "presidentMidlet"});
    }

    /** One paid start per JVM, shared by the tests that play the game. */
    static synchronized presidentMidlet paidStart() {
        if (started == null) {
            TrialOnLaunches.paid = true;
            launch();
            started = presidentMidlet.instance;
            waitFor("main menu", () -> GameCanvas.state == 2);
        }
        return started;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The RGB of the emulator's screen at (x, y), as last painted. */
    static int screenAt(int x, int y) {
        int[] rgb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
