/*
 * Reads drawables and color state lists from a TypedArray. Resource references are loaded through
 * the kept Context, so they resolve against its theme. Inline values fall back to the array's own
 * parsing.
 */
package compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public final class StyledAttributes {
    public final Context context;
    public final TypedArray wrapped;

    public StyledAttributes(Context context, TypedArray wrapped) {
        this.context = context;
        this.wrapped = wrapped;
    }

    public final Drawable getDrawable(int index) {
        int resourceId = wrapped.getResourceId(index, 0);
        return resourceId != 0 ? context.getDrawable(resourceId) : wrapped.getDrawable(index);
    }

    public final ColorStateList getColorStateList(int index) {
        // An inline color such as #ff1565c0 has no resource id, so 0 comes back and the array
        // parses the value itself.
        int resourceId = wrapped.getResourceId(index, 0);
        return resourceId != 0 ? context.getColorStateList(resourceId) : wrapped.getColorStateList(index);
    }
}
