/*
 * Completes a pending JavaScript dialog result when a dialog button is clicked: kind 1 cancels it,
 * and kind 0 or any other kind confirms it. AlertChromeClient passes 0 for alert OK, 2 for confirm
 * OK and 1 for confirm Cancel.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final JsResult jsResult;

    public JsResultClickListener(JsResult res, int kind) {
        this.kind = kind;
        this.jsResult = res;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        switch (this.kind) {
            case 0:
                jsResult.confirm();
                return;
            case 1:
                jsResult.cancel();
                return;
            default:
                jsResult.confirm();
                return;
        }
    }
}
