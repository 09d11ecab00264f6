package app.bridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import app.util.FileUtils;
import R.NotifyDialog;
import app.basket.ui.SharedCallback;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3Web;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * JavaScript bridge for the basket list web page.
 */
public final class BasketWebJsBridge
{
    public final BasketActivityTab3Web activity;

    public BasketWebJsBridge(BasketActivityTab3Web activity)
    {
        this.activity = activity;
    }

    /**
     * Page script calls this through the WebView. The action is parsed leniently, so a missing or
     * non-numeric action becomes 0 and shows the plain dialog.
     */
    @JavascriptInterface
    public void onSwitCall(String action, String message)
    {
        int cmd = FileUtils.parseInt(action);
        BasketActivityTab3Web host = this.activity;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        host.runOnUiThread(() -> {
            NotifyDialog dialog;

            if(cmd == 999)
            {
                (dialog = NotifyDialog.create(host, message)).showIfAllowed();
                // The cancel listener is attached after showIfAllowed and receives 11 and this
                // bridge.
                dialog.cancelListener = new SharedCallback(11, this);
            }
            else if (cmd == 118)
            {
                // Request code 1, so the result comes back to the host's onActivityResult.
                host.startActivityForResult(new Intent(host, BeldenixMacro.class), 1);
            }
            else
            {
                NotifyDialog.create(host, message).showIfAllowed();
            }
        });
    }
}
