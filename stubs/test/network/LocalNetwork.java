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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class LocalNetwork {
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
        // Every announcement goes to the BCW browsers whatever its type; real DNS-SD browsing
        // reports only services of the browsed type.
        nsd.getDiscoveryListeners("_bcw._tcp.").forEach(listener -> listener.onServiceFound(service));
        return service;
    }

    public void resolve(NsdServiceInfo service, InetAddress host, int port) {
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(service.getServiceName());
        resolved.setServiceType(service.getServiceType());
        resolved.setHost(host);
        resolved.setPort(port);
        answer(service, listener -> listener.onServiceResolved(resolved));
    }

    public void failResolve(NsdServiceInfo service, int errorCode) {
        answer(service, listener -> listener.onResolveFailed(service, errorCode));
    }

    // answers the resolve requests for the service that are not answered yet
    private void answer(NsdServiceInfo service, Consumer<NsdManager.ResolveListener> answer) {
        List<NsdManager.ResolveListener> requests = nsd.getResolveListeners(service);
        if (requests != null) {
            requests.stream().filter(answered::add).forEach(answer);
        }
    }
}
