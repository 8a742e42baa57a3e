/*
 * Dispatches broadcasts to a target chosen by kind. For kind 0 the target is a MainActivity:
 * "status" broadcasts set its status text, and "localDevice" broadcasts point the activity at the
 * NSD helper's service map, fill its device spinner with the service names and show the spinner
 * and its label, then call onDevicesUpdated. Any other kind casts the target to g_2 and calls h on
 * it.
 */
package discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.g_2;

import fi.embelin.bcw.MainActivity;

import java.util.ArrayList;

public final class StatusReceiver extends BroadcastReceiver {
    /**
     * The target's type must match kind, or the cast in onReceive throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public StatusReceiver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                if (intent.getAction() != null) {
                    String action = intent.getAction();
                    if (action.equals("status")) {
                        String status = intent.getStringExtra("status");
                        // The senders shown set one of these three values; any other value leaves
                        // the text unchanged.
                        switch (status) {
                            case "start":
                                activity.statusText.setText("Discovering local devices...");
                                break;
                            case "fail":
                                activity.statusText.setText("Discovering local devices failed!");
                                break;
                            case "stop":
                                activity.statusText.setText("No devices found");
                                break;
                        }
                    } else if (action.equals("localDevice")) {
                        // This assigns the helper's map itself, not a copy, so later puts by the
                        // resolve listener also show in activity.services.
                        activity.services = activity.nsdHelper.discoveredServices;
                        // With an empty map the spinner and label keep their earlier state, but
                        // onDevicesUpdated still runs.
                        if (activity.services.size() > 0) {
                            ArrayList<String> devices = new ArrayList<>(activity.services.keySet());
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity.context, android.R.layout.simple_spinner_dropdown_item, devices);
                            activity.deviceSpinner.setAdapter(arrayAdapter);
                            activity.deviceSpinner.setVisibility(View.VISIBLE);
                            activity.deviceLabel.setVisibility(View.VISIBLE);
                        }
                        activity.onDevicesUpdated();
                    }
                }
                return;
            }
            default:
                ((g_2) target).h();
        }
    }
}
