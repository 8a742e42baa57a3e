package fi.embelin.bcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LocalNetwork network;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        network = new LocalNetwork(activity);
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NsdManager.DiscoveryListener discovery() {
        return shadowOf((NsdManager) activity.getSystemService(NsdManager.class)).getDiscoveryListeners("_bcw._tcp.").get(0);
    }

    private String page() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void startDiscoversBcwDevices() {
        idle();
        assertEquals("Discovering local devices...", activity.statusText.getText().toString());
        assertEquals(activity.nsdHelper.discoveryListener, discovery());
    }

    @Test
    public void failedAndStoppedDiscoveryAreShown() {
        discovery().onStartDiscoveryFailed("_bcw._tcp.", NsdManager.FAILURE_INTERNAL_ERROR);
        idle();
        assertEquals("Discovering local devices failed!", activity.statusText.getText().toString());
        discovery().onDiscoveryStopped("_bcw._tcp.");
        idle();
        assertEquals("No devices found", activity.statusText.getText().toString());
    }

    @Test
    public void resolvedBcwDevicesAreListedOnce() {
        assertEquals(View.GONE, activity.deviceSpinner.getVisibility());
        network.announce("Kitchen", "_bcw._tcp.", 8080);
        network.announce("Printer", "_ipp._tcp.", 631);
        network.announce("Hall", "_bcw._tcp.", 8081);
        NsdServiceInfo again = network.announce("Kitchen", "_bcw._tcp.");
        idle();
        assertEquals(2, activity.deviceSpinner.getCount());
        assertTrue(activity.services.keySet().containsAll(List.of("Kitchen", "Hall")));
        assertFalse(activity.services.containsKey("Printer"));
        assertEquals(1, shadowOf(activity.getSystemService(NsdManager.class)).getResolveListeners(again).size());
        assertEquals(View.VISIBLE, activity.deviceSpinner.getVisibility());
        assertEquals(View.VISIBLE, activity.deviceLabel.getVisibility());
    }

    @Test
    public void nonIpv4HostIsIgnoredAndAlreadyActiveResolveIsRetried() throws Exception {
        network.resolve(network.announce("Six", "_bcw._tcp."), InetAddress.getByName("::1"), 8080);
        idle();
        assertEquals(View.GONE, activity.deviceSpinner.getVisibility());
        assertNull(page());

        NsdServiceInfo busy = network.announce("Busy", "_bcw._tcp.");
        network.failResolve(busy, NsdManager.FAILURE_ALREADY_ACTIVE);
        network.resolve(busy, InetAddress.getLoopbackAddress(), 8082);
        idle();
        assertEquals(View.VISIBLE, activity.deviceSpinner.getVisibility());
        assertEquals(8082, activity.services.get("Busy").getPort());
        assertNull(activity.services.get("Six").getHost());
    }

    @Test
    public void chosenDeviceIsOpened() {
        network.announce("Kitchen", "_bcw._tcp.", 8080);
        network.announce("Hall", "_bcw._tcp.", 8081);
        idle();
        assertTrue(shadowOf(activity.webView).getWebViewClient() instanceof AuthWebViewClient);
        assertEquals(url(0), page());
        activity.deviceSpinner.setSelection(1);
        idle();
        assertEquals(url(1), page());
    }

    private String url(int position) {
        return "http://127.0.0.1:" + (activity.deviceSpinner.getItemAtPosition(position).equals("Kitchen") ? 8080 : 8081) + "/";
    }

    @Test
    public void loginIsAnsweredWithTheAppsUserAndPassword() {
        String[] given = new String[2];
        client().onReceivedHttpAuthRequest(activity.webView, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }
        }, "127.0.0.1", "BCW");
        assertEquals(activity.getString(R.string.device_user), given[0]);
        assertEquals(activity.getString(R.string.device_password), given[1]);
    }

    @Test
    public void obrLinksLeaveTheApp() {
        String outside = "http://127.0.0.1:8080/help?obr=1";
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, outside));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(outside, intent.getDataString());

        assertFalse(client().shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:8080/settings"));
        assertEquals("http://127.0.0.1:8080/settings", page());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private WebViewClient client() {
        return shadowOf(activity.webView).getWebViewClient();
    }

    @Test
    public void receiverOfAnotherKindHandsOnToItsTarget() {
        int[] calls = {0};
        g_2 target = () -> calls[0]++;
        new StatusReceiver(1, target).onReceive(activity, new Intent("status"));
        assertEquals(1, calls[0]);
    }
}
