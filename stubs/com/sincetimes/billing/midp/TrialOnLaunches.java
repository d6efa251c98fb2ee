/*
 * Stand-in for the billing SDK's launch check, which no registry serves. It bills nothing and
 * answers unpaid, so a normal start ends at the launch check. Only a test's own call sets paid.
 */
package com.sincetimes.billing.midp;

import javax.microedition.midlet.MIDlet;

public class TrialOnLaunches {

    /** Assigned only by tests. */
    public static boolean paid = false;

    public static boolean checkOnLaunchesBilling(MIDlet midlet) {
        return paid;
    }
}
