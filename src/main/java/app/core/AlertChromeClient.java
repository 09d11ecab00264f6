/*
 * Shows page JavaScript alert and confirm calls as native dialogs when kind is 0, and hands them
 * to the default WebChromeClient behavior for any other kind.
 */
package app.core;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AlertChromeClient extends WebChromeClient {
    public final int kind;

    public AlertChromeClient(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        switch (kind) {
            case 0:
                // Not cancelable, so the script stays blocked until OK confirms the result through
                // JsResultClickListener kind 0.
                new AlertDialog.Builder(view.getContext(), DeviceUrlBuilder.dialogTheme)
                        .setTitle("알림").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, 0))
                        .setCancelable(false).create().show();

                // Returning true tells the WebView this client shows the dialog and will complete
                // the JsResult itself.
                return true;
            default:
                return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        switch (kind) {
            case 0:
                // OK confirms through listener kind 2 and Cancel cancels through kind 1, so the
                // script's confirm() returns true or false.
                new AlertDialog.Builder(view.getContext(), DeviceUrlBuilder.dialogTheme)
                        .setTitle("알림").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, 2))
                        .setNegativeButton(android.R.string.cancel, new JsResultClickListener(result, 1))
                        .setCancelable(false).create().show();
                return true;
            default:
                return super.onJsConfirm(view, url, message, result);
        }
    }

    private void notifyViewChanged(WebView view, int change) {
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        switch (kind) {
            case 0:
                notifyViewReset(view, newProgress);
                break;
            default:

                notifyViewChanged(view, newProgress);
                break;
        }
    }

    private void notifyViewReset(WebView view, int reset) {
    }
}
