/*
 * Browses the local network over DNS-SD for SERVICE_TYPE through one listener kept for the
 * helper's whole life. It holds the services found, keyed by name, and a local broadcast manager
 * that receivers register on for status updates. discoverServices must come before stopDiscovery,
 * because NsdManager rejects stopping a listener it is not using and rejects starting one already
 * in use.
 */
package discovery;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public final class NsdHelper {
    public static final String SERVICE_TYPE = "_bcw._tcp.";
    public final NsdManager nsdManager;
    public final LocalBroadcastManager statusSink;
    public final HashMap<String, NsdServiceInfo> discoveredServices = new HashMap<>();
    public final NsdDiscoveryListener discoveryListener = new NsdDiscoveryListener(this);

    public NsdHelper(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        statusSink = LocalBroadcastManager.getInstance(context);
    }

    public final void discoverServices() {
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    public final void stopDiscovery() {
        nsdManager.stopServiceDiscovery(discoveryListener);
    }
}
