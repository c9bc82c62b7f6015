/*
 * The start's session (the phone's part, not a device): launches the app with Phone and reads actions from
 * standard input until its end or `quit`:
 *   tap ID | tap ID N | swipe ID DX DY | type ID TEXT | back | wait MS | pick FILE | shot FILE.png
 *   | reopen | reopen expired | quit
 * Graphics are Robolectric's default (no real drawing); NativeSession draws for real, for `shot`.
 */
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = FileUriImageView.class)
public class Session {
    @Test
    public void run() throws Exception {
        Phone phone = Phone.start();
        System.out.println(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // At most three words, so type keeps the spaces in its text, and swipe finds both
            // offsets in its third word.
            String[] w = line.split(" +", 3);
            try {
                switch (w[0]) {
                    case "tap":
                        phone.tap(w[1], w.length > 2 ? Integer.parseInt(w[2].trim()) : -1);
                        break;
                    case "swipe":
                        String[] d = w[2].trim().split(" +");
                        phone.swipe(w[1], Integer.parseInt(d[0]), Integer.parseInt(d[1]));
                        break;
                    case "type":
                        phone.type(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "wait":
                        phone.waitMs(Long.parseLong(w[1]));
                        break;
                    case "pick":
                        phone.pick(new File(line.substring(5).trim()));
                        break;
                    case "shot":
                        phone.shot(new File(line.substring(5).trim()));
                        break;
                    case "reopen":
                        if (w.length > 1 && w[1].equals("expired")) {
                            synchronized (phone.backend.world) {
                                for (backend.User u : phone.backend.world.users.values()) u.token = null;
                            }
                        }
                        phone.reopen();
                        break;
                    case "quit":
                        phone.stop();
                        return;
                    default:
                        System.out.println("unknown action: " + w[0]);
                        continue;
                }
            } catch (RuntimeException e) {
                // Only the first line of a runtime error is printed, and the session reads the
                // next action.
                System.out.println("! " + String.valueOf(e.getMessage()).split("\n")[0]);
                continue;
            }
            if (phone.activity() == null) {
                System.out.println("(the app has closed)");
                break;
            }
            System.out.println(phone.screen());
        }
        phone.stop();
    }
}
