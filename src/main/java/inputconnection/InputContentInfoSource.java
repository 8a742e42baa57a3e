/*
 * Exposes committed input content the way InputContentInfo does: content URI, clip description,
 * link URI, a permission request and an untyped underlying object.
 */
package inputconnection;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoSource {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    void requestPermission();

    Object getUnderlyingInfo();
}
