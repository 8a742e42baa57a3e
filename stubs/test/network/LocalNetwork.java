// Stand-in for the local network with BCW devices on it: through Robolectric's ShadowNsdManager it
// announces each device to the app's browsing for BCW devices (an announcement reaches every
// browser, whatever the device's type) and answers the app's resolve requests, as devices on this
// machine's loopback address.
package network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LocalNetwork {
    public static final String BCW_TYPE = "_bcw._tcp.";
    private final ShadowNsdManager nsd;
    private final Set<NsdManager.ResolveListener> answered = new HashSet<>();

    public LocalNetwork(Context context) {
        nsd = shadowOf((NsdManager) context.getSystemService(Context.NSD_SERVICE));
    }

    // a device on the IPv4 loopback address
    public void announce(String name, String type, int port) {
        resolve(announce(name, type), InetAddress.getLoopbackAddress(), port);
    }

    public NsdServiceInfo announce(String name, String type) {
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName(name);
        service.setServiceType(type);
        for (NsdManager.DiscoveryListener listener : nsd.getDiscoveryListeners(BCW_TYPE)) {
            listener.onServiceFound(service);
        }
        return service;
    }

    // answers the resolve requests for the service that are not answered yet
    public void resolve(NsdServiceInfo service, InetAddress host, int port) {
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(service.getServiceName());
        resolved.setServiceType(service.getServiceType());
        resolved.setHost(host);
        resolved.setPort(port);
        for (NsdManager.ResolveListener listener : unanswered(service)) {
            listener.onServiceResolved(resolved);
        }
    }

    public void failResolve(NsdServiceInfo service, int errorCode) {
        for (NsdManager.ResolveListener listener : unanswered(service)) {
            listener.onResolveFailed(service, errorCode);
        }
    }

    private List<NsdManager.ResolveListener> unanswered(NsdServiceInfo service) {
        List<NsdManager.ResolveListener> requests = new ArrayList<>();
        if (nsd.getResolveListeners(service) != null) {
            for (NsdManager.ResolveListener listener : nsd.getResolveListeners(service)) {
                if (answered.add(listener)) {
                    requests.add(listener);
                }
            }
        }
        return requests;
    }
}
