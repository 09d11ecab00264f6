package app.notice.bridge;

import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.DialogHandler;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.notice.NoticeActivity;

// NoticeActivity의 WebView JavaScript 인터페이스
public final class NoticeWebBridge {

    /**
     * Set once in the constructor; every call routes its dialogs through this activity.
     */
    public final NoticeActivity activity;

    public NoticeWebBridge(NoticeActivity a) {
        this.activity = a;
    }

    @JavascriptInterface
    public void onSwitCall(String s, String c) {
        // Parsed before the null check, so parseCode receives s even when s is null.
        int code = FileUtils.parseInt(s);
        final NoticeActivity act = activity;

        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        act.runOnUiThread(() -> {
            // Only a non-null s attaches a cancel handler; with null s the dialog is shown with no
            // follow-up.
            if (s != null) {
                NotifyDialog dialog = NotifyDialog.create(act, c);
                dialog.showIfAllowed();
                // The listener is assigned after showIfAllowed, so it must only be read when the
                // dialog is dismissed.
                dialog.cancelListener = new DialogHandler(this, code, 2);
            } else {
                NotifyDialog dialog = NotifyDialog.create(act, c);
                dialog.showIfAllowed();
            }
        });
    }
}
