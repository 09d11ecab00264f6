/*
 * Settles a pending WebView SSL error from a dialog button: kind 0 proceeds with the load and any
 * other kind cancels it. The clicked button's which value is ignored, so only kind decides.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SslErrorHandler handler;

    public SslClickListener(SslErrorHandler errorHandler, int kind) {
        this.kind = kind;
        this.handler = errorHandler;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        switch (kind) {
            case 0:
                handler.proceed();
                return;
            default:
                handler.cancel();
                return;
        }
    }
}
