/*
 * Relays network service discovery callbacks to the app. Start, stop and start failure go out
 * through the helper's statusSink as "status" broadcasts whose "status" extra is "start", "stop"
 * or "fail". Each new service of type "_bcw._tcp." is stored by name in the helper's
 * discoveredServices map, then resolved with an NsdResolveListener that later replaces the entry
 * with the resolved info.
 */
package discovery;

import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

public final class NsdDiscoveryListener implements NsdManager.DiscoveryListener {
    public final NsdHelper helper;

    public NsdDiscoveryListener(NsdHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onDiscoveryStarted(String serviceType) {
        Log.d("NsdHelper: ", "Service discovery started");
        Intent intent = new Intent("status");
        intent.putExtra("status", "start");
        helper.statusSink.sendBroadcast(intent);
    }

    @Override
    public final void onServiceFound(NsdServiceInfo service) {
        Log.d("NsdHelper: ", "Service discovery success: " + service);
        String type = service.getServiceType();
        String name = service.getServiceName();
        // The type is compared with its trailing dot; services of any other type are only logged.
        if (type.equals("_bcw._tcp.")) {
            // The map is keyed by service name, so a repeated announcement of a known name is not
            // resolved again, and the unresolved entry stays until resolution overwrites it.
            if (!helper.discoveredServices.containsKey(name)) {
                helper.discoveredServices.put(name, service);
                helper.nsdManager.resolveService(service, new NsdResolveListener(helper));
            } else {
                Log.d("NsdHelper: ", "already found one service");
            }
        } else {
            Log.d("NsdHelper: ", "Unknown service: " + type);
        }
    }

    @Override
    public final void onServiceLost(NsdServiceInfo service) {
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {
        Log.i("NsdHelper: ", "Discovery stopped: " + serviceType);
        Intent intent = new Intent("status");
        intent.putExtra("status", "stop");
        helper.statusSink.sendBroadcast(intent);
    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
        Log.e("NsdHelper: ", "onStartDiscoveryFailed: Error code:" + errorCode);
        Intent intent = new Intent("status");
        intent.putExtra("status", "fail");
        helper.statusSink.sendBroadcast(intent);
    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
        // A stop failure is only logged and sends no status broadcast.
        Log.e("NsdHelper: ", "onStopDiscoveryFailed: Error code:" + errorCode);
    }
}
