/*
 * Wraps an InputConnection so that rich content committed by a keyboard is first offered to a
 * ContentCommitHandler. If the handler reports it consumed the content the call ends there;
 * otherwise it falls through to the wrapped connection.
 */
package inputconnection;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import helpers.TaggedObject;

import textfield.ContentCommitHandler;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final ContentCommitHandler commitListener;

    public CommitContentConnection(InputConnection target, ContentCommitHandler onCommitContent) {
        // Passing false makes the wrapper immutable, so setTarget cannot swap the wrapped
        // connection later.
        super(target, false);
        commitListener = onCommitContent;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // Stays null below API 25 or when no content info is given, and the handler then receives
        // null.
        TaggedObject contentInfo = null;
        if (inputContentInfo != null) {
            // API 25 or later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                contentInfo = new TaggedObject(9, new InputContentInfoWrapper(inputContentInfo));
            }
        }
        if (commitListener.onCommitContent(contentInfo, flags, opts)) {
            return true;
        }
        // Reached only when the handler declines, so the original platform object, not the
        // wrapper, goes to the target.
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
