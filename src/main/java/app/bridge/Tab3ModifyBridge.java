package app.bridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import app.util.FileUtils;
import R.NotifyDialog;
import app.core.ActionListener;
import app.core.ListenerDispatcher;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3Modify;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * JavaScript bridge for the basket modify web page.
 */
public final class Tab3ModifyBridge
{
    public final BasketActivityTab3Modify activity;

    public Tab3ModifyBridge(BasketActivityTab3Modify activity)
    {
        this.activity = activity;
    }

    /**
     * Page script calls this through the WebView. A missing or non-numeric action parses as 0 and
     * falls to the plain dialog at the end.
     */
    @JavascriptInterface
    public void onSwitCall(String action, String message)
    {
        int cmd = FileUtils.parseInt(action);
        BasketActivityTab3Modify host = this.activity;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        host.runOnUiThread(() -> {
            NotifyDialog dialog;

            if(cmd == 999)
            {
                (dialog = NotifyDialog.create(host, message)).showIfAllowed();
                // Here cancel goes to a ListenerDispatcher built with 9 and this bridge.
                dialog.cancelListener = new ListenerDispatcher(9, this);
            }
            else if (cmd == 100)
            {
                (dialog = NotifyDialog.create(host, message)).showIfAllowed();
                // Code 100 shows the same dialog as 999, but cancel runs an ActionListener built
                // with 11.
                dialog.cancelListener = new ActionListener(11, this);
            }
            else if (cmd == 118)
            {
                host.startActivityForResult(new Intent(host, BeldenixMacro.class), 1);
            }
            else
            {
                NotifyDialog.create(host, message).showIfAllowed();
            }
        });
    }
}
