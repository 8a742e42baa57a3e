/*
 * A text view that reapplies a line height from the text appearance style each time
 * setTextAppearance runs, when textAppearanceLineHeightEnabled resolves true (true by default).
 * getFirstDimensionPixelSize tries the given style indices in order and returns the first
 * non-negative pixel size, resolving theme attribute references through the context's theme.
 */
package textappearance;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import fi.embelin.bcw.R;

import helpers.MaterialHelpers;

import styleable.StyleableArrays;

import widget.CompatTextView;

public final class LineHeightTextView extends CompatTextView {
    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Returns -1 when no index yields a size, including for an empty index list. Example with
     * indices 1 and 2: if index 1 has no value, getDimensionPixelSize gives -1 and the loop goes
     * on to 2; if index 2 refers to a theme attribute, that attribute is looked up in the theme
     * and its size returned.
     */
    public static int getFirstDimensionPixelSize(Context context, TypedArray styleAttributes, int... indices) {
        int dimensionPixelSize = -1;
        for (int i = 0; i < indices.length && dimensionPixelSize < 0; i++) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            // A missing value and a non-attribute value both go straight to getDimensionPixelSize
            // with default -1.
            if (!styleAttributes.getValue(index, typedValue) || typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
                dimensionPixelSize = styleAttributes.getDimensionPixelSize(index, -1);
            } else {
                TypedArray resolvedThemeAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                dimensionPixelSize = resolvedThemeAttributes.getDimensionPixelSize(0, -1);
                // The temporary array is recycled right after its one read.
                resolvedThemeAttributes.recycle();
            }
        }

        return dimensionPixelSize;
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        if (MaterialHelpers.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray textAppearance = context
                    .getTheme()
                    .obtainStyledAttributes(resid, StyleableArrays.textAppearance);
            int lineHeight = getFirstDimensionPixelSize(
                    getContext(),
                    textAppearance,
                    1,
                    2);
            textAppearance.recycle();
            // A negative result means neither index gave a size, so the current line height is
            // kept.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
