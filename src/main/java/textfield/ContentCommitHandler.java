/*
 * Receives committed content wrapped in a TaggedObject. Returning false lets
 * CommitContentConnection pass the content on to the connection it wraps.
 */
package textfield;

import android.os.Bundle;

import helpers.TaggedObject;

public interface ContentCommitHandler {
    boolean onCommitContent(TaggedObject contentInfo, int flags, Bundle opts);
}
