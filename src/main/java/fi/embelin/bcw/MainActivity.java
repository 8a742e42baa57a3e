/*
 * Lists local devices found over DNS-SD in a spinner and opens the chosen one's web page in a
 * WebView. onCreate wires the views and the login-answering client. It then registers a status
 * receiver for the "status" and "localDevice" actions on the helper's local broadcast manager and
 * starts discovery. onDestroy undoes both registrations. Choosing a device in the spinner leads to
 * onDevicesUpdated, which looks the selected name up in services.
 */
package fi.embelin.bcw;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import discovery.AuthWebViewClient;
import discovery.NsdHelper;
import discovery.StatusReceiver;

import java.util.HashMap;

public class MainActivity extends Activity implements AdapterView.OnItemSelectedListener {
    public Context context;
    public TextView statusText;
    public TextView deviceLabel;
    public Spinner deviceSpinner;
    public WebView webView;
    /**
     * Keyed by service name, the same strings the spinner shows, so the selected item can be used
     * directly as the key.
     */
    public HashMap<String, NsdServiceInfo> services = new HashMap<>();
    public NsdHelper nsdHelper;
    public StatusReceiver statusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        statusText = findViewById(R.id.status_text);
        deviceLabel = findViewById(R.id.device_label);
        deviceSpinner = findViewById(R.id.device_spinner);
        deviceSpinner.setOnItemSelectedListener(this);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new AuthWebViewClient(this));

        nsdHelper = new NsdHelper(this);
        statusReceiver = new StatusReceiver(0, this);
        IntentFilter filter = new IntentFilter("status");
        filter.addAction("localDevice");
        nsdHelper.statusSink.registerReceiver(statusReceiver, filter);
        nsdHelper.discoverServices();
    }

    // opens the device chosen in the spinner
    public void onDevicesUpdated() {
        NsdServiceInfo device = services.get(deviceSpinner.getSelectedItem());
        if (device != null && device.getHost() != null) {
            webView.loadUrl("http://" + device.getHost().getHostAddress() + ":" + device.getPort() + "/");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onDevicesUpdated();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onDestroy() {
        // Releases the listener and the receiver registered in onCreate; stopDiscovery relies on
        // discoverServices having run first.
        nsdHelper.stopDiscovery();
        nsdHelper.statusSink.unregisterReceiver(statusReceiver);
        super.onDestroy();
    }
}
