/*
 * Starts the main activity under Robolectric and announces the devices listed in the devices
 * system property on the simulated network. It prints the status, the listed devices and the
 * loaded page, then saves a screenshot.
 */
package fi.embelin.bcw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import network.LocalNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The start: mvn -q test -Dtest=Launch -Ddevices=name:port[:type],...
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalNetwork network = new LocalNetwork(activity);
        // "Kitchen:8080" announces a _bcw._tcp. device on port 8080, and "Printer:631:_ipp._tcp."
        // also sets the type. An empty property splits into one empty item, which is skipped; an
        // item without a port throws.
        for (String device : System.getProperty("devices", "").split(",")) {
            if (!device.isEmpty()) {
                String[] parts = device.split(":");
                network.announce(parts[0], parts.length > 2 ? parts[2] : "_bcw._tcp.", Integer.parseInt(parts[1]));
            }
        }
        // Delivers the discovery results and status broadcasts queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("status: " + activity.statusText.getText());
        for (int i = 0; i < activity.deviceSpinner.getCount(); i++) {
            System.out.println("device: " + activity.deviceSpinner.getItemAtPosition(i));
        }
        System.out.println("page: " + shadowOf(activity.webView).getLastLoadedUrl());

        save(activity, "target/screen.png");
    }

    /**
     * Draws the decor view into a bitmap of its size. A zero width or height makes createBitmap
     * throw, so the window must already be laid out. PNG is lossless, so the quality of 100
     * changes nothing.
     */
    static void save(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
