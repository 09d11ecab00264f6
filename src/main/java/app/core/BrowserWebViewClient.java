/*
 * Drives a WebView inside a BaseActivity. The activity's progress dialog shows while a page loads
 * and hides when it finishes. An SSL error cancels the load and shows an alert. A URL containing
 * the configured browser marker goes to an ACTION_VIEW intent, and any other URL loads in the same
 * WebView.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class BrowserWebViewClient extends WebViewClient {
    public final BaseActivity activity;
    public final Context context;
    /**
     * Uses the hybridCallBrowser string when it is non-empty, otherwise "swit_call_browser".
     */
    public final String callBrowserScheme = "".equals(AppConstants.strings.lookupText("hybridCallBrowser")) ? "swit_call_browser" : AppConstants.strings.lookupText("hybridCallBrowser");

    public BrowserWebViewClient(BaseActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.activity.showProgress();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.activity.dismissProgress();
    }

    @Override
    public final void onLoadResource(WebView webview, String url) {
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.context);

        String errMsg = AppConstants.messages.getText("alert_msg_ssl");
        StringBuffer message = new StringBuffer();
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                message.append("The certificate is not yet valid.");
                break;
            case SslError.SSL_EXPIRED:
                message.append("The certificate has expired.");
                break;
            case SslError.SSL_IDMISMATCH:
                message.append("The certificate Hostname mismatch.");
                break;
            case SslError.SSL_UNTRUSTED:
                message.append("The certificate authority is not trusted.");
                break;
            default:
                message.append("보안 인증서에 오류가 있습니다.");
                break;
        }

        // The load is cancelled before the dialog is built, so the OK button only closes the
        // alert.
        handler.cancel();

        // A configured alert_msg_ssl text replaces the English reason as the dialog message;
        // otherwise the reason chosen above is shown.
        if (errMsg == null || "".equals(errMsg)) {
            alertBuilder.setTitle("SSL Certificate Error");
            alertBuilder.setMessage(message.toString());
        } else {
            message.append(errMsg);
            alertBuilder.setTitle("SSL Certificate Error");
            alertBuilder.setMessage(errMsg);
        }
        alertBuilder.setPositiveButton(android.R.string.ok, null);
        alertBuilder.create().show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Uses contains, not startsWith, so the marker anywhere in the URL, even in a query
        // string, opens the URL outside the app.
        if (url.contains(this.callBrowserScheme)) {
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        // Always true, since both paths handle the URL themselves.
        return true;
    }
}
