/*
 * Starts the game as a MIDP MIDlet. The first start runs a billing trial check on launch and
 * destroys the app if the check fails. Each start that passes shows the game canvas and clears
 * paused.
 */
import com.sincetimes.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class presidentMidlet extends MIDlet {
    /**
     * Static, so the check runs once per process even when the platform calls startApp again after
     * a pause.
     */
    private static boolean isMasTrialStarted = false;
    public boolean paused;
    public GameCanvas canvas = new GameCanvas(this);
    public static presidentMidlet instance;

    protected void startApp() throws MIDletStateChangeException {
        if (!isMasTrialStarted) {
            if (!TrialOnLaunches.checkOnLaunchesBilling(this)) {
                notifyDestroyed();
                return;
            }
            isMasTrialStarted = true;
        }
        this.mas_startApp();
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
        this.paused = true;
    }

    public void mas_startApp() {
        Display.getDisplay(this).setCurrent(this.canvas);
        this.paused = false;
    }

    public presidentMidlet() {
        this.paused = false;
        instance = this;
    }
}
