package app.beldenix;

import android.content.Intent;

import app.core.AppConstants;
import R.NotifyDialog;
import app.login.DatabaseHelper;
import app.model.ServerResponse;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab2;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * Callback for a save request from BeldenixActivityTab2: shows the QuaviFen block
 * message and handles the server result.
 */
public final class TabResultCallback implements QuaviFenListener, ScheduleCallback {

    public final BeldenixActivityTab2 tab;
    public final String retryArg1;
    public final String retryArg2;

    /**
     * The lecture code and section code are kept so a retry can resend the same request.
     */
    public TabResultCallback(BeldenixActivityTab2 activity, String lectureCode, String sectionCode) {
        this.tab = activity;
        this.retryArg1 = lectureCode;
        this.retryArg2 = sectionCode;
    }

    @Override
    public void onBlocked() {
        // The block message is shown on the activity's own activity field, not on this.tab
        // directly.
        BeldenixActivityTab2 beldenixActivityTab2 = this.tab.activity;
        Dispatcher messages = AppConstants.messages;
        String title = messages.getText("alert_title_quavifen_block");
        String message = messages.getText("alert_msg_quavifen_block");
        NotifyDialog notifyDialog = new NotifyDialog(beldenixActivityTab2, title, message);
        notifyDialog.showIfAllowed();
    }

    @Override
    public void onScheduleLoaded(ServerResponse result) {
        // The progress indicator and ticket are cleared before any branch, so every outcome ends
        // the pending request.
        BeldenixActivityTab2 sa = this.tab;
        NotifyDialog dialog;
        sa.dismissProgress();
        sa.ticket = null;
        // A null response offers reconnect or cancel, with the choice handled by Dispatcher 18.
        if (result == null) {
            Dispatcher messages = AppConstants.messages;
            NotifyDialog notifyDialog = NotifyDialog.create(
                    sa, messages.getText("alert_msg_07"));
            notifyDialog.addPositiveButton(messages.getText("text_reconnect")); // 다시접속
            notifyDialog.addNegativeButton(messages.getText("text_cancel")); // 취소
            notifyDialog.cancelListener = new Dispatcher(18, this);
            notifyDialog.showIfAllowed();
        } else if (result.code == 999) {
            dialog = NotifyDialog.create(sa, result.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new ActionDispatcher(22, this);
        } else {
            NotifyDialog resultDialog = null;
            switch (result.code) {
                case 200:
                    resultDialog = NotifyDialog.create(sa, result.getMessage());
                    resultDialog.showIfAllowed();
                    // On success (200) both input fields are emptied for the next entry.
                    sa.courseCodeInput.setText("");
                    sa.bunbanInput.setText("");
                    break;
                case 300:
                    // the message is "<text>@<extra>"; an empty text opens the re-request screen
                    String[] split = result.getMessage().split("@");
                    String str = "";
                    if (split.length > 0) {
                        str = split[0];
                        sa.extra = result.getMessage().substring(result.getMessage().indexOf("@") + 1);
                    }
                    // Only a non-empty text gets a dialog. In that case the result listener below
                    // is attached.
                    if (!"".equals(str)) {
                        resultDialog = NotifyDialog.create(sa, str);
                        resultDialog.showIfAllowed();
                        break;
                    } else {
                        sa.openReBeldenix(this.retryArg1, this.retryArg2);
                        break;
                    }
                case 301:
                    String[] split2 = result.getMessage().split("@");
                    String st2 = "";
                    if (split2.length > 0) {
                        st2 = split2[0];
                        sa.extra = result.getMessage().substring(result.getMessage().indexOf("@") + 1);
                    }
                    // 301 asks for confirmation with OK and Cancel, handled by CallbackDispatcher
                    // 21. Since resultDialog stays null, no result listener is added.
                    NotifyDialog confirmDialog = NotifyDialog.create(sa, st2);
                    Dispatcher messages2 = AppConstants.messages;
                    confirmDialog.addPositiveButton(messages2.getText("text_ok")); // 확인
                    confirmDialog.addNegativeButton(messages2.getText("text_cancel")); // 취소
                    confirmDialog.cancelListener = new CallbackDispatcher(21, this);
                    confirmDialog.showIfAllowed();
                    break;
                case 118:
                    // The message is stored as the pending ticket before BeldenixMacro opens under
                    // request code 1.
                    sa.pendingTicket = result.getMessage();
                    sa.startActivityForResult(new Intent(sa.activity, BeldenixMacro.class), 1);
                    break;
                default:
                    resultDialog = NotifyDialog.create(sa, result.getMessage());
                    resultDialog.showIfAllowed();
                    break;
            }
            // Only the 200 case, the 300 case with text and the default case set resultDialog, so
            // only they get the DatabaseHelper listener.
            if (resultDialog != null) {
                resultDialog.cancelListener = new DatabaseHelper(this, result, 3);
            }
        }
    }

    @Override
    public void onRetry() {
        // A retry resubmits the same lecture and section, with null as the last argument.
        BeldenixActivityTab2.saveBeldenix(this.tab, this.retryArg1, this.retryArg2, null);
    }

    @Override
    public void onBypass() {
        // Bypass resubmits exactly like a retry.
        BeldenixActivityTab2.saveBeldenix(this.tab, this.retryArg1, this.retryArg2, null);
    }
}
