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

    /** The RGB of the emulator's screen in the rectangle, row by row, as last painted; null before. */
    static int[] screen(int x, int y, int width, int height) {
        MutableImage screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        if (screen == null) {
            return null;
        }
        int[] rgb = new int[width * height];
        screen.getRGB(rgb, 0, width, x, y, width, height);
        return rgb;
    }

    /** The RGB of the emulator's screen at (x, y), as last painted. */
    static int screenAt(int x, int y) {
        int[] rgb = screen(x, y, 1, 1);
        return rgb == null ? -1 : rgb[0] & 0xffffff;
    }

    /** Whether the emulator's screen shows the colour anywhere in the rectangle. */
    static boolean screenHas(int color, int x, int y, int width, int height) {
        int[] rgb = screen(x, y, width, height);
        for (int i = 0; rgb != null && i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) == color) {
                return true;
            }
        }
        return false;
    }
}
