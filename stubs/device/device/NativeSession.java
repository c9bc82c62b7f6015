/*
 * The start's session with real (native) drawing, for `shot` (the phone's part, not a device). Started by
 * Start when -Dphone.graphics=native is given. Images that Glide loads from the network don't show in it.
 */
package device;

import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeSession extends Session {
}
