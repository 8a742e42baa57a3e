/*
 * Adapts the platform InputContentInfo to InputContentInfoSource by forwarding each call to the
 * held object, and getUnderlyingInfo returns that object itself. It can wrap an existing info or
 * build a new one from a content URI, a description and a link URI.
 */
package inputconnection;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoSource {
    public final InputContentInfo info;

    public InputContentInfoWrapper(Object inputContentInfo) {
        // The parameter is typed Object, so anything but an InputContentInfo fails here with
        // ClassCastException.
        this.info = (InputContentInfo) inputContentInfo;
    }

    @Override
    public final void requestPermission() {
        // Asks for the temporary read permission on the content URI before a receiver reads it.
        info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return info.getDescription();
    }

    @Override
    public final Object getUnderlyingInfo() {
        return info;
    }

    @Override
    public final Uri getContentUri() {
        return info.getContentUri();
    }

    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
