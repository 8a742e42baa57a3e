/*
 * Attribute id arrays passed to obtainStyledAttributes, where each attribute's position is the
 * TypedArray index its readers use.
 */
package styleable;

import fi.embelin.bcw.R;

public final class StyleableArrays {
    // a place that nothing reads holds 0
    public static final int[] textAppearance = {0, android.R.attr.lineHeight, R.attr.lineHeight};
    /**
     * Only slots 59 to 70 are filled: prefixText at 59, startIconDrawable at 66, startIconTint at
     * 69 and startIconTintMode at 70. The rest stay 0 and match no attribute.
     */
    public static final int[] textInputLayout = new int[71];

    static {
        int[] prefixAndStartIcon = {R.attr.prefixText, R.attr.prefixTextAppearance, R.attr.prefixTextColor, 0, 0,
                R.attr.startIconCheckable, R.attr.startIconContentDescription, R.attr.startIconDrawable,
                R.attr.startIconMinSize, R.attr.startIconScaleType, R.attr.startIconTint, R.attr.startIconTintMode};
        System.arraycopy(prefixAndStartIcon, 0, textInputLayout, 59, prefixAndStartIcon.length);
    }
}
