/*
 * Part of the start's phone (not app code): ImageView.setImageURI of a picked file. Under Robolectric (SDK 35)
 * the ImageDecoder it uses gets no decoder from a file descriptor and throws, so the file is decoded here
 * instead, as a phone would show it. Session and the tests register it.
 */
package device;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

@Implements(ImageView.class)
public class FileUriImageView extends ShadowView {
    @RealObject
    private ImageView real;

    @Implementation
    protected void setImageURI(Uri uri) {
        real.setImageBitmap(uri == null ? null : BitmapFactory.decodeFile(uri.getPath()));
    }
}
