/*
 * Static helpers for theme attributes, font scale and a text field's start icon. They resolve a
 * boolean theme attribute, map scale-type values, and tint an icon so that each change works on a
 * mutated copy of its drawable.
 */
package helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import compat.StyledAttributes;

public final class MaterialHelpers {
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs set to true follows references to the final value. A missing attribute, or
        // one of another type such as a dimension, yields defaultValue.
        if (context.getTheme().resolveAttribute(attr, typedValue, true) && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
            return typedValue.data != 0;
        }
        return defaultValue;
    }

    public static boolean isLargeFontScale(Context context) {
        // A scale of 1.3 or more counts as large; 1.15 does not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static void setIconOnLongClickListener(CheckableImageButton iconView, View.OnLongClickListener listener) {
        iconView.setOnLongClickListener(listener);
        iconView.setLongClickable(listener != null);
        // The icon is long-clickable only while a listener is set. It stays focusable if either
        // kind of click is handled, so clearing the listener on an icon with no click listener
        // also drops focus.
        iconView.setFocusable(listener != null || iconView.hasOnClickListeners());
    }

    public static ColorStateList getColorStateList(Context context, StyledAttributes attributes, int index) {
        return attributes.getColorStateList(index);
    }

    // the values of android:scaleType
    public static ImageView.ScaleType toScaleType(int value) {
        // Indexes the enum in declared order: 6 gives CENTER_CROP, as ToolkitTest checks. Values
        // outside 0 to 7 throw ArrayIndexOutOfBoundsException.
        return ImageView.ScaleType.values()[value];
    }

    public static void applyIconTint(TextInputLayout layout, CheckableImageButton iconView, ColorStateList tint, PorterDuff.Mode mode) {
        Drawable icon = iconView.getDrawable();
        if (icon != null && (tint != null || mode != null)) {
            // mutate keeps the tint off other views that share this drawable's constant state. A
            // null tint clears any earlier tint list, and the mode is left unchanged when it is
            // null.
            icon = icon.mutate();
            icon.setTintList(tint);
            if (mode != null) {
                icon.setTintMode(mode);
            }
            iconView.setImageDrawable(icon);
        }
    }

    public static void refreshIconDrawableState(TextInputLayout layout, CheckableImageButton iconView, ColorStateList tint) {
        Drawable icon = iconView.getDrawable();
        if (icon != null && tint != null && tint.isStateful()) {
            // Picks the color for the layout's current drawable state, not the icon's, falling
            // back to the list's default color.
            icon.mutate().setTint(tint.getColorForState(layout.getDrawableState(), tint.getDefaultColor()));
        }
    }
}
