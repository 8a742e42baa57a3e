/*
 * Routes WebView navigation and answers HTTP authentication for pages shown in the app, using a
 * MainActivity for string resources and for launching other apps. Links whose query carries an
 * "obr" parameter leave the WebView through an ACTION_VIEW intent, and every other link is loaded
 * in place.
 */
package discovery;

import android.content.Intent;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fi.embelin.bcw.MainActivity;
import fi.embelin.bcw.R;

public final class AuthWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public AuthWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Every challenge gets the same username and password from resources, whatever the host or
        // realm.
        handler.proceed(activity.getString(R.string.device_user), activity.getString(R.string.device_password));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Only the parameter's presence is tested, so "?obr=1" and any other value of it send the
        // URL out of the app.
        if (uri.getQueryParameter("obr") == null) {
            // load the url inside the WebView
            view.loadUrl(url);
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
        // Returning true marks the URL as handled so the WebView does not load it itself.
        return true;
    }
}
