/*
 * A horizontal strip at the start of a TextInputLayout holding a checkable start icon followed by
 * a prefix text view. The constructor builds both children and reads icon tint, drawable,
 * description, size and scale type, plus prefix text and appearance, from the given styled
 * attributes. The strip is shown only while the icon or the prefix is visible, and each visibility
 * pass calls back into the TextInputLayout. Prefix padding is recomputed from the layout's
 * EditText on every measure and whenever the icon appears or disappears, so the prefix lines up
 * with the edited text.
 */
package textfield;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import compat.StyledAttributes;

import fi.embelin.bcw.R;

import helpers.MaterialHelpers;

import tint.TintHelpers;

import widget.CompatTextView;

public final class PrefixStartLayout extends LinearLayout {
    /**
     * When true the prefix stays hidden even if prefixText is set; read by updateVisibility.
     */
    public boolean textHidden;
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    public final CompatTextView prefixTextView;
    /**
     * Null whenever there is no prefix, because empty text is stored as null, so updateVisibility
     * tests a single case.
     */
    public CharSequence prefixText;
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public ImageView.ScaleType startIconScaleType;
    public View.OnLongClickListener startIconLongClickListener;
    /**
     * Starts at 0, and the icon's minimum sizes are set only when the styled size differs from it.
     */
    public int startIconSize;

    public PrefixStartLayout(TextInputLayout textInputLayout, StyledAttributes style) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // Starts hidden; updateVisibility at the end of the constructor settles the real state.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        // Fills the parent's height and wraps its width, pinned to the start edge of the
        // FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT,
                Gravity.START));

        // prefix_start_icon
        startIconView = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.textinput_start_icon, this, false);

        // prefix_start_text_view
        prefixTextView = new CompatTextView(getContext(), null);

        // At large font scales the icon loses its end margin, which also shrinks getPrefixOffset.
        if (MaterialHelpers.isLargeFontScale(getContext())) {
            MarginLayoutParams startIconMLP = (MarginLayoutParams) startIconView.getLayoutParams();
            startIconMLP.setMarginEnd(0);
        }

        // Set no click listeners
        this.startIconView.setOnClickListener(null);
        // The long-click field is still null here, so this sequence leaves the icon with no click
        // or long-click listener.
        MaterialHelpers.setIconOnLongClickListener(this.startIconView, this.startIconLongClickListener);
        this.startIconLongClickListener = null;
        this.startIconView.setOnLongClickListener(null);
        MaterialHelpers.setIconOnLongClickListener(this.startIconView, null);

        TypedArray typedArray = style.wrapped;
        // Tint values are read before the drawable so that setStartIconDrawable can apply them.
        if (typedArray.hasValue(69)) {
            this.startIconTintList = MaterialHelpers.getColorStateList(getContext(), style, 69);
        }
        if (typedArray.hasValue(70)) {
            this.startIconTintMode =
                    TintHelpers.parseTintMode(
                            typedArray.getInt(70, -1), null);
        }
        // Description and checkable state are read only when a drawable attribute is present;
        // checkable defaults to true.
        if (typedArray.hasValue(66)) {
            setStartIconDrawable(style.getDrawable(66));
            if (typedArray.hasValue(65)) {
                CharSequence contentDescription = typedArray.getText(65);
                // Compares references, so the description is set unless it is the very same
                // object.
                if (startIconView.getContentDescription() != contentDescription) {
                    startIconView.setContentDescription(contentDescription);
                }
            }
            startIconView.setCheckable(typedArray.getBoolean(64, true));
        }
        // Falls back to the textinput_start_icon_min_size dimension when the attribute is unset,
        // and a negative value is rejected below.
        int startIconSize =
                typedArray.getDimensionPixelSize(
                        67,
                        getResources().getDimensionPixelSize(R.dimen.textinput_start_icon_min_size));
        if (startIconSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (startIconSize != this.startIconSize) {
            this.startIconSize = startIconSize;
            // Set the minimum sizes of both width and height to have 1:1 aspect ratio of the icon
            startIconView.setMinimumWidth(startIconSize);
            startIconView.setMinimumHeight(startIconSize);
        }
        if (typedArray.hasValue(68)) {
            this.startIconScaleType = MaterialHelpers.toScaleType(typedArray.getInt(68, -1));
            startIconView.setScaleType(startIconScaleType);
        }

        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        prefixTextView.setAccessibilityLiveRegion(ACCESSIBILITY_LIVE_REGION_POLITE);

        prefixTextView.setTextAppearance(typedArray.getResourceId(60, 0));
        if (typedArray.hasValue(61)) {
            prefixTextView.setTextColor(style.getColorStateList(61));
        }
        // The view gets the raw text, possibly empty, while the field holds null for empty, so an
        // empty prefix is hidden.
        CharSequence prefixText = typedArray.getText(59);
        this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
        prefixTextView.setText(prefixText);
        updateVisibility();

        // The icon is added first and the prefix second; getPrefixOffset assumes the icon comes
        // before the text.
        addView(startIconView);
        addView(prefixTextView);
    }

    /**
     * Distance from the strip's start to the prefix text. Example: padding start 4, visible icon
     * measured 48 wide with end margin 8, prefix padding start 0 gives 4 + 56 + 0 = 60; with the
     * icon hidden it gives 4. Before the first measure the icon width reads 0.
     */
    public final int getPrefixOffset() {
        int startMargin = 0;
        if (startIconView.getVisibility() == VISIBLE) {
            final int width = startIconView.getMeasuredWidth();
            final int marginEnd = ((MarginLayoutParams) startIconView.getLayoutParams()).getMarginEnd();
            startMargin = width + marginEnd;
        }
        return getPaddingStart() + startMargin + prefixTextView.getPaddingStart();
    }

    public final void setStartIconDrawable(Drawable startIconDrawable) {
        startIconView.setImageDrawable(startIconDrawable);
        // A non-null drawable is tinted, shown and has its drawable state refreshed; null hides
        // the icon and clears its listeners and description.
        if (startIconDrawable != null) {
            MaterialHelpers.applyIconTint(textInputLayout, startIconView, startIconTintList, startIconTintMode);
            setStartIconVisible(true);
            MaterialHelpers.refreshIconDrawableState(textInputLayout, startIconView, startIconTintList);
        } else {
            setStartIconVisible(false);
            // Set no click listeners
            startIconView.setOnClickListener(null);
            MaterialHelpers.setIconOnLongClickListener(startIconView, startIconLongClickListener);
            startIconLongClickListener = null;
            startIconView.setOnLongClickListener(null);
            MaterialHelpers.setIconOnLongClickListener(startIconView, null);
            // Clear the content description when the icon is removed.
            if (startIconView.getContentDescription() != null) {
                startIconView.setContentDescription(null);
            }
        }
    }

    public final void setStartIconVisible(boolean visible) {
        // Parsed as (visibility != VISIBLE) == visible, so it acts only when the requested state
        // differs from the current one, avoiding repeated padding and visibility passes.
        if (startIconView.getVisibility() != VISIBLE == visible) {
            startIconView.setVisibility(visible ? VISIBLE : GONE);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    /**
     * Does nothing until the TextInputLayout has an EditText. Start padding is 0 while the icon
     * occupies the start and otherwise copies the EditText's start padding. Top and bottom follow
     * its compound padding so the prefix sits level with the text, and the end gap comes from
     * textinput_prefix_padding.
     */
    public final void updatePrefixPadding() {
        EditText editText = textInputLayout.editText;
        if (editText == null) {
            return;
        }
        final int paddingStart;
        if (startIconView.getVisibility() == VISIBLE) {
            paddingStart = 0;
        } else {
            paddingStart = editText.getPaddingStart();
        }
        int paddingTop = editText.getCompoundPaddingTop();
        final int paddingRes = getContext().getResources().getDimensionPixelSize(R.dimen.textinput_prefix_padding);
        int paddingBottom = editText.getCompoundPaddingBottom();
        prefixTextView.setPaddingRelative(paddingStart, paddingTop, paddingRes, paddingBottom);
    }

    public final void updateVisibility() {
        final int prefixVisibility = (prefixText == null || textHidden) ? GONE : VISIBLE;
        // The strip is visible if either child is, and hidden only when both are.
        final int startIconVisibility = startIconView.getVisibility() == VISIBLE ? VISIBLE : GONE;

        setVisibility(startIconVisibility == VISIBLE || prefixVisibility == VISIBLE ? VISIBLE : GONE);
        prefixTextView.setVisibility(prefixVisibility);

        // Every visibility pass ends by calling q on the TextInputLayout.
        textInputLayout.q();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure so the prefix follows later padding changes on the EditText.
        updatePrefixPadding();
    }
}
