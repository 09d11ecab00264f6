/*
 * Installs a new AlertChromeClient, built with argument 0, as the given WebView's chrome client.
 */
package app.bridge;

import android.webkit.WebView;

import app.core.AlertChromeClient;

public abstract class WebViewSetup
{
    public static void setChromeClient(WebView webView)
    {
        webView.setWebChromeClient(new AlertChromeClient(0));
    }
}
