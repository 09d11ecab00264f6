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

    public NoticeWebBridge(NoticeActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onSwitCall(String action, String message) {
        // Parsed before the null check, so parseCode receives action even when action is null.
        int code = FileUtils.parseInt(action);
        final NoticeActivity act = activity;

        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        act.runOnUiThread(() -> {
            // Only a non-null action attaches a cancel handler; with null action the dialog is shown with
            // no follow-up.
            if (action != null) {
                NotifyDialog dialog = NotifyDialog.create(act, message);
                dialog.showIfAllowed();
                // The listener is assigned after showIfAllowed, so it must only be read when the
                // dialog is dismissed.
                dialog.cancelListener = new DialogHandler(this, code, 2);
            } else {
                NotifyDialog dialog = NotifyDialog.create(act, message);
                dialog.showIfAllowed();
            }
        });
    }
}
