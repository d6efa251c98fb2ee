import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;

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
        MutableImage screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        if (screen == null) {
            return -1;
        }
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Whether the emulator's screen shows the colour anywhere in the rectangle. */
    static boolean screenHas(int color, int x, int y, int width, int height) {
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                if (screenAt(i, j) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
