/*
 * Wraps a context in the theme overlay named by materialThemeOverlay in a view's attributes or
 * default style. If an overlay is found and the context is not already a ThemedContextWrapper for
 * that overlay, a new wrapper is returned. A theme set on the view through android:theme, or
 * failing that the app theme attribute, is then reapplied with force so it wins over the overlay.
 * Otherwise the original context comes back unchanged.
 */
package themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import fi.embelin.bcw.R;

import theme.ThemedContextWrapper;

public abstract class ThemeOverlays {
    public static final int[] THEME_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};
    public static final int[] THEME_OVERLAY_ATTRS = new int[]{R.attr.materialThemeOverlay};


    public static Context getThemeOverlayContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(
                attributeSet, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int themeOverlayId = a.getResourceId(0, 0);
        a.recycle();

        // Stops double wrapping when a view is inflated from a context this method already
        // produced for the same overlay.
        boolean attrsThemeEqualsWrapperTheme = context instanceof ThemedContextWrapper && ((ThemedContextWrapper) context).themeResId == themeOverlayId;

        if (themeOverlayId != 0 && !attrsThemeEqualsWrapperTheme) {
            Context wrappedContext = new ThemedContextWrapper(context, themeOverlayId);
            // Check if it has wrapped theme attributes
            a = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
            int themeId = a.getResourceId(0, 0);
            int appThemeId = a.getResourceId(1, 0);
            a.recycle();
            // android:theme takes precedence; the app theme attribute is used only when
            // android:theme is absent.
            if (themeId == 0) {
                themeId = appThemeId;
            }
            if (themeId != 0) {
                // Force true lets the view's own theme override values the overlay set.
                wrappedContext.getTheme().applyStyle(themeId, true);
            }
            return wrappedContext;
        }
        return context;
    }
}
