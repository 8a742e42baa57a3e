/*
 * Drives the main activity's discovery, device list, web page and login handling under
 * Robolectric. Found and resolved services are fed in through LocalNetwork, and results are read
 * from the views after idling the main looper. Each test gets a freshly set-up activity and
 * destroys it afterward.
 */
package fi.embelin.bcw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewClient;

import androidx.fragment.app.g_2;

import discovery.AuthWebViewClient;
import discovery.StatusReceiver;

import network.LocalNetwork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test starts from its own created,
     * started and resumed activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final LocalNetwork network = new LocalNetwork(activity);

    @After
    public void destroy() {
        // Destroying runs onDestroy, which stops discovery, so the next test's activity registers
        // its own listener.
        controller.pause().stop().destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, since status text changes arrive as local broadcasts on the main looper.
     */
    private String status() {
        idle();
        return activity.statusText.getText().toString();
    }

    private NsdManager.DiscoveryListener discovery() {
        // Takes the first listener registered for the type; if discovery never started, the list
        // is empty and get throws.
        return shadowOf(activity.getSystemService(NsdManager.class)).getDiscoveryListeners("_bcw._tcp.").get(0);
    }

    private String page() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(activity.webView).getWebViewClient();
    }

    @Test
    public void startDiscoversBcwDevices() {
        assertEquals("Discovering local devices...", status());
        assertSame(activity.nsdHelper.discoveryListener, discovery());
    }

    @Test
    public void failedAndStoppedDiscoveryAreShown() {
        // A failed start shows the failure message, and a later stop replaces it with the
        // no-devices message.
        discovery().onStartDiscoveryFailed("_bcw._tcp.", NsdManager.FAILURE_INTERNAL_ERROR);
        assertEquals("Discovering local devices failed!", status());
        discovery().onDiscoveryStopped("_bcw._tcp.");
        assertEquals("No devices found", status());
    }

    @Test
    public void resolvedBcwDevicesAreListedOnce() {
        // LocalNetwork reports Printer to the BCW browser despite its _ipp._tcp. type, so the
        // activity must drop it. The repeated Kitchen must not start a second resolve.
        network.announce("Kitchen", "_bcw._tcp.", 8080);
        network.announce("Printer", "_ipp._tcp.", 631);
        network.announce("Hall", "_bcw._tcp.", 8081);
        NsdServiceInfo again = network.announce("Kitchen", "_bcw._tcp.");
        idle();
        assertEquals(2, activity.deviceSpinner.getCount());
        assertFalse(activity.services.containsKey("Printer"));
        assertEquals(1, shadowOf(activity.getSystemService(NsdManager.class)).getResolveListeners(again).size());
        assertEquals(View.VISIBLE, activity.deviceSpinner.getVisibility());
        assertEquals(View.VISIBLE, activity.deviceLabel.getVisibility());
    }

    @Test
    public void nonIpv4HostIsIgnoredAndAlreadyActiveResolveIsRetried() throws Exception {
        // An IPv6 loopback host leaves the spinner hidden, while the service stays recorded
        // without a host.
        network.resolve(network.announce("Six", "_bcw._tcp."), InetAddress.getByName("::1"), 8080);
        idle();
        assertEquals(View.GONE, activity.deviceSpinner.getVisibility());
        assertNull(activity.nsdHelper.discoveredServices.get("Six").getHost());

        NsdServiceInfo busy = network.announce("Busy", "_bcw._tcp.");
        // An already-active failure must lead to a new resolve request. LocalNetwork answers it
        // with port 8082 because the failed request is already marked answered.
        network.failResolve(busy, NsdManager.FAILURE_ALREADY_ACTIVE);
        network.resolve(busy, InetAddress.getLoopbackAddress(), 8082);
        idle();
        assertEquals(8082, activity.services.get("Busy").getPort());
        assertNull(page());
    }

    @Test
    public void chosenDeviceIsOpened() {
        network.announce("Kitchen", "_bcw._tcp.", 8080);
        network.announce("Hall", "_bcw._tcp.", 8081);
        idle();
        assertTrue(client() instanceof AuthWebViewClient);
        // The first resolved device is selected and opened without user action, and choosing
        // position 1 opens Hall's port.
        assertEquals("Kitchen", activity.deviceSpinner.getSelectedItem());
        assertEquals("http://127.0.0.1:8080/", page());
        activity.deviceSpinner.setSelection(1);
        idle();
        assertEquals("http://127.0.0.1:8081/", page());
    }

    @Test
    public void loginIsAnsweredWithTheAppsUserAndPassword() {
        String[] given = new String[1];
        client().onReceivedHttpAuthRequest(activity.webView, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                given[0] = username + ":" + password;
            }
        }, "127.0.0.1", "BCW");
        // The credentials come from the device_user and device_password string resources.
        assertEquals(activity.getString(R.string.device_user) + ":" + activity.getString(R.string.device_password), given[0]);
    }

    @Test
    public void obrLinksLeaveTheApp() {
        String outside = "http://127.0.0.1:8080/help?obr=1";
        // A URL with obr=1 is handed to another app through ACTION_VIEW. Other URLs stay in the
        // web view and start nothing.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, outside));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(outside, intent.getDataString());

        assertFalse(client().shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:8080/settings"));
        assertEquals("http://127.0.0.1:8080/settings", page());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void receiverOfAnotherKindHandsOnToItsTarget() {
        int[] calls = {0};
        // A receiver of kind 1 calls h on its target for the broadcast, once here.
        new StatusReceiver(1, (g_2) () -> calls[0]++).onReceive(activity, new Intent("status"));
        assertEquals(1, calls[0]);
    }
}
