/*
 * A ContextThemeWrapper that keeps its theme resource id public, so callers can check which
 * overlay a themed context carries.
 */
package theme;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class ThemedContextWrapper extends ContextThemeWrapper {
    public final int themeResId;

    public ThemedContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}
