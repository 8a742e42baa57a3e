/*
 * Checks the toolkit pieces under Robolectric: the start layout read from styled attributes, line
 * height from a text appearance, theme overlays, and content committed through
 * CommitContentConnection. Attribute values are given as strings, as XML would give them, and read
 * back through StyleableArrays.textInputLayout.
 */
package textfield;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;

import compat.StyledAttributes;
import fi.embelin.bcw.R;
import helpers.TaggedObject;
import inputconnection.CommitContentConnection;
import inputconnection.InputContentInfoSource;
import styleable.StyleableArrays;
import textappearance.LineHeightTextView;
import theme.ThemedContextWrapper;
import themeoverlay.ThemeOverlays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Unlike Example, the edit text is not added as a child, and the start layout is built but not
     * attached to the field.
     */
    private PrefixStartLayout startLayout(AttributeSetBuilder attributes) {
        TextInputLayout field = new TextInputLayout(activity);
        field.editText = new EditText(activity);
        return new PrefixStartLayout(field, new StyledAttributes(activity,
                activity.obtainStyledAttributes(attributes.build(), StyleableArrays.textInputLayout)));
    }

    @Test
    public void startIconAndPrefixComeFromTheStyledAttributes() {
        // "14" becomes MULTIPLY, "6" the seventh scale type CENTER_CROP, and "40px" a 40-pixel
        // minimum width.
        PrefixStartLayout start = startLayout(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.prefixText, "bcw://")
                .addAttribute(R.attr.startIconDrawable, "@android:drawable/ic_menu_search")
                .addAttribute(R.attr.startIconTintMode, "14")
                .addAttribute(R.attr.startIconScaleType, "6")
                .addAttribute(R.attr.startIconMinSize, "40px")
                .addAttribute(R.attr.startIconContentDescription, "Search")
                .addAttribute(R.attr.startIconCheckable, "false"));
        assertEquals(View.VISIBLE, start.prefixTextView.getVisibility());
        assertEquals(PorterDuff.Mode.MULTIPLY, start.startIconTintMode);
        assertEquals(ImageView.ScaleType.CENTER_CROP, start.startIconView.getScaleType());
        assertEquals(40, start.startIconView.getMinimumWidth());
        assertFalse(start.startIconView.checkable);
        assertEquals("Search", start.startIconView.getContentDescription());
        assertEquals(2, start.prefixTextView.getPaddingEnd());
        // measure(0, 0) passes UNSPECIFIED specs, so the icon gets a measured width; the prefix
        // offset is that width plus 4.
        start.measure(0, 0);
        assertEquals(start.startIconView.getMeasuredWidth() + 4, start.getPrefixOffset());

        // Removing the drawable hides the icon and clears its description as well.
        start.setStartIconDrawable(null);
        assertEquals(View.GONE, start.startIconView.getVisibility());
        assertNull(start.startIconView.getContentDescription());
    }

    @Test
    public void startLayoutWithoutPrefixOrIconIsGoneAndANegativeIconSizeIsRefused() {
        // With neither a prefix nor an icon, the whole start layout is GONE. A negative minimum
        // icon size is rejected while the attributes are read.
        assertEquals(View.GONE, startLayout(Robolectric.buildAttributeSet()).getVisibility());
        assertThrows(IllegalArgumentException.class,
                () -> startLayout(Robolectric.buildAttributeSet().addAttribute(R.attr.startIconMinSize, "-1px")));
    }

    @Test
    public void lineHeightComesFromTheTextAppearanceUnlessTheThemeTurnsItOff() {
        LineHeightTextView text = new LineHeightTextView(activity, null, 0);
        // The text appearance's line height, 28 here, replaces the view's own.
        text.setTextAppearance(activity, R.style.LineHeightTextAppearance);
        assertEquals(28, text.getLineHeight());

        // Forcing LineHeightFromTextAppearanceOff onto the theme makes views created afterward
        // ignore the appearance's line height, so it stays as it was.
        activity.getTheme().applyStyle(R.style.LineHeightFromTextAppearanceOff, true);
        LineHeightTextView off = new LineHeightTextView(activity, null, 0);
        int lineHeight = off.getLineHeight();
        off.setTextAppearance(activity, R.style.LineHeightTextAppearance);
        assertEquals(lineHeight, off.getLineHeight());
    }

    @Test
    public void themeOverlayIsWornOnceWithTheViewsThemeOverIt() {
        AttributeSetBuilder overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@android:style/ThemeOverlay.Material.Dark");
        // The view's android:theme, a light overlay, is layered over the dark material overlay.
        // The wrapper therefore records the dark one yet reads as a light theme.
        Context themed = ThemeOverlays.getThemeOverlayContext(activity,
                overlay.addAttribute(android.R.attr.theme, "@android:style/ThemeOverlay.Material.Light").build(), 0, 0);
        assertEquals(android.R.style.ThemeOverlay_Material_Dark, ((ThemedContextWrapper) themed).themeResId);
        assertTrue(themed.getTheme().obtainStyledAttributes(new int[]{android.R.attr.isLightTheme}).getBoolean(0, false));

        // A context that already carries the overlay is returned as is, and without an overlay
        // attribute the activity comes back unwrapped.
        assertSame(themed, ThemeOverlays.getThemeOverlayContext(themed, overlay.build(), 0, 0));
        assertSame(activity, ThemeOverlays.getThemeOverlayContext(activity, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    @Test
    public void committedContentReachesTheHandlerOrElseTheWrappedConnection() {
        InputContentInfo info = new InputContentInfo(Uri.parse("content://media/image/1"), new ClipDescription("image", new String[0]));
        Object[] got = new Object[2];
        // Records whatever content reaches the wrapped connection in got[1] and reports true for
        // non-null content.
        InputConnectionWrapper wrapped = new InputConnectionWrapper(null, false) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                return (got[1] = content) != null;
            }
        };
        // A handler returning true consumes the content: it receives tag 9 wrapping a source with
        // the same URI, and the wrapped connection sees nothing.
        assertTrue(new CommitContentConnection(wrapped, (content, flags, opts) -> (got[0] = content) != null).commitContent(info, 0, null));
        assertEquals(9, ((TaggedObject) got[0]).tag);
        assertEquals(info.getContentUri(), ((InputContentInfoSource) ((TaggedObject) got[0]).object).getContentUri());
        assertNull(got[1]);

        // When the handler returns false, the same InputContentInfo goes on to the wrapped
        // connection, and its true result comes back.
        assertTrue(new CommitContentConnection(wrapped, (content, flags, opts) -> false).commitContent(info, 0, null));
        assertSame(info, got[1]);
    }
}
