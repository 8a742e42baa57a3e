/*
 * Finishes resolving a discovered service. A result with an IPv4 host replaces the entry stored
 * under its name in the helper's discoveredServices, and a "localDevice" broadcast tells receivers
 * the device list has changed. A resolve rejected because another is already active is retried at
 * once with a fresh listener, and other failures are dropped.
 */
package discovery;

import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import java.net.Inet4Address;

public final class NsdResolveListener implements NsdManager.ResolveListener {
    public final NsdHelper helper;

    public NsdResolveListener(NsdHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
            helper.nsdManager.resolveService(serviceInfo, new NsdResolveListener(helper));
        }
    }

    @Override
    public final void onServiceResolved(NsdServiceInfo serviceInfo) {
        Log.d("NsdHelper: ", "onServiceResolved() called with: serviceInfo = [" + serviceInfo + "]");
        // Results whose host is not an IPv4 address, such as IPv6, are ignored and send no
        // broadcast.
        if (!(serviceInfo.getHost() instanceof Inet4Address)) {
            return;
        }
        for (int i = 0; i < helper.discoveredServices.size(); ++i) {
            String key = serviceInfo.getServiceName();
            helper.discoveredServices.put(key, serviceInfo);
        }
        // The broadcast has no extras; receivers read the helper's map directly.
        Intent intent = new Intent("localDevice");
        helper.statusSink.sendBroadcast(intent);
    }
}
