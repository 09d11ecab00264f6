/*
 * Receives calls from page script through the WebView JavaScript interface and turns each numeric
 * command into UI work on the host activity. Codes 999 and 200 show the message as a notice with a
 * cancel listener attached, code 118 starts the BeldenixMacro screen for a result, and any other
 * code only shows the message.
 */
package app.bridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import app.util.FileUtils;
import R.NotifyDialog;
import app.core.ListenerDispatcher;
import app.basket.ui.SharedCallback;
import kr.co.rennovel.common.activity.basket.BasketActivityReBeldenixWeb;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

public final class ReBeldenixWebBridge
{
    public final BasketActivityReBeldenixWeb activity;
    
    public ReBeldenixWebBridge(BasketActivityReBeldenixWeb activity)
    {
        this.activity = activity;
    }

    /**
     * Executes an action.
     *
     * @param action The action/command code
     * @param message The message to show
     */
    @JavascriptInterface
    public void onSwitCall(String action, String message)
    {
        // The command arrives as text, and FileUtils.parseInt turns it into the code compared
        // below.
        int cmd = FileUtils.parseInt(action);
        BasketActivityReBeldenixWeb host = this.activity;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        host.runOnUiThread(() -> {
            NotifyDialog dialog;

            if(cmd == 999)
            {
                (dialog = NotifyDialog.create(host, message)).showIfAllowed();
                dialog.cancelListener = new SharedCallback(3, this);
            }
            else if (cmd == 118)
            {
                // The intent is built from the host's activity field; request code 1 routes the
                // result back to the host's onActivityResult.
                Intent intentSg = new Intent(host.activity, BeldenixMacro.class);

                host.startActivityForResult(intentSg, 1);
            }
            else if (cmd == 200)
            {
                (dialog = NotifyDialog.create(host, message)).showIfAllowed();
                dialog.cancelListener = new ListenerDispatcher(2, this);
            }
            else
            {
                // Any value that matches none of the codes above, whatever it parsed to, only
                // shows the message.
                NotifyDialog.create(host, message).showIfAllowed();
            }
        });
    }
}
