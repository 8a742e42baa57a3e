/*
 * Builds a sample screen with a text field, whose start icon and prefix come from styled
 * attributes, and a text view sized by a text appearance. It lays the screen out under Robolectric
 * and prints what is shown. It then applies a theme overlay, commits a content URI through a
 * wrapped input connection, and saves the drawn screen as a PNG. The prefix and URI come from
 * system properties, with defaults when unset.
 */
package fi.embelin.bcw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import compat.StyledAttributes;
import helpers.TaggedObject;
import inputconnection.CommitContentConnection;
import inputconnection.InputContentInfoSource;
import styleable.StyleableArrays;
import textappearance.LineHeightTextView;
import textfield.PrefixStartLayout;
import theme.ThemedContextWrapper;
import themeoverlay.ThemeOverlays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The toolkit's example: mvn -q test -Dtest=Example -Dprefix=... -Duri=content://...
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    @Test
    public void example() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextInputLayout field = new TextInputLayout(activity);
        field.editText = new EditText(activity);
        field.addView(field.editText);
        // The attribute set is styled against textInputLayout, so each value lands at the index
        // the start layout reads. The tint is an inline color, so StyledAttributes uses the
        // array's own value.
        PrefixStartLayout start = new PrefixStartLayout(field, new StyledAttributes(activity, activity.obtainStyledAttributes(
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.prefixText, System.getProperty("prefix", "https://"))
                        .addAttribute(R.attr.startIconDrawable, "@android:drawable/ic_menu_search")
                        .addAttribute(R.attr.startIconTint, "#ff1565c0").build(),
                StyleableArrays.textInputLayout)));
        field.addView(start);
        LineHeightTextView text = new LineHeightTextView(activity, null, 0);
        text.setText("A text appearance's line height\nover two lines");
        text.setTextAppearance(activity, R.style.LineHeightTextAppearance);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        screen.addView(text);
        activity.setContentView(screen);
        // Running queued main-looper work lets layout finish before visibility and the prefix
        // offset are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("prefix shown: " + (start.prefixTextView.getVisibility() == View.VISIBLE)
                + ", icon shown: " + (start.startIconView.getVisibility() == View.VISIBLE)
                + ", prefix offset: " + start.getPrefixOffset());
        System.out.println("line height: " + text.getLineHeight());

        // The cast needs an overlay to have been applied; with no overlay attribute, the activity
        // itself comes back.
        ThemedContextWrapper themed = (ThemedContextWrapper) ThemeOverlays.getThemeOverlayContext(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, "@android:style/ThemeOverlay.Material.Dark").build(), 0, 0);
        System.out.println("overlay: " + activity.getResources().getResourceName(themed.themeResId));

        // A one-element array lets the lambda store the content, since captured locals must be
        // effectively final.
        TaggedObject[] committed = new TaggedObject[1];
        // Returning true keeps the content from reaching the edit text's own connection.
        new CommitContentConnection(field.editText.onCreateInputConnection(new EditorInfo()), (content, flags, opts) -> {
            committed[0] = content;
            return true;
        }).commitContent(new InputContentInfo(Uri.parse(System.getProperty("uri", "content://media/image/1")),
                new ClipDescription("image", new String[0])), 0, null);
        System.out.println("committed: tag " + committed[0].tag + ", " + ((InputContentInfoSource) committed[0].object).getContentUri());
        // Reuses Launch's helper, which needs the window already laid out.
        Launch.save(activity, "target/example.png");
    }
}
