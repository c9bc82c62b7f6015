/*
 * The start command's entry (the phone's part, not a device): runs Session under Robolectric, which takes
 * the user's actions from standard input, one a line, and prints the screen after each.
 */
package device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses("native".equals(System.getProperty("phone.graphics")) ? NativeSession.class : Session.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
