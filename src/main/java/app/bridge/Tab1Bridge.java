package app.bridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import app.util.FileUtils;
import R.NotifyDialog;
import app.core.ActionListener;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * JavaScript bridge for basket tab 1.
 */
public final class Tab1Bridge
{
    public final BasketActivityTab1 activity;
    
    public Tab1Bridge(BasketActivityTab1 activity)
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
        // Same codes as the other bridges, except 200 closes the host without a dialog.
        int cmd = FileUtils.parseInt(action);
        BasketActivityTab1 host = this.activity;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        host.runOnUiThread(() -> {
            NotifyDialog dialog;

            if(cmd == 999)
            {
                (dialog = NotifyDialog.create(host, message)).showIfAllowed();
                dialog.cancelListener = new ActionListener(3, this);
            }
            else if (cmd == 118)
            {
                Intent intentSg = new Intent(host.activity, BeldenixMacro.class);

                // The result comes back with request code 1.
                host.startActivityForResult(intentSg, 1);

            }
            else if (cmd == 200)
            {
                host.finish();
            }
            else
            {
                NotifyDialog.create(host, message).showIfAllowed();
            }
        });
    }
}
