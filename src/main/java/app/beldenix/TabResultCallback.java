/*
 * Handles the outcome of one save request from BeldenixActivityTab2, made with the lecture and
 * section codes given at construction. On a server response, it first clears the screen's progress
 * indicator and ticket. It then opens a dialog, the re-request screen or BeldenixMacro, depending
 * on the response code. The retry and bypass hooks both call saveBeldenix again with the same two
 * codes and a null last argument. The block hook only shows a titled message.
 */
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
    /**
     * The two codes are reused unchanged by every resend and by the re-request screen opened for
     * code 300.
     */
    public final String lectureCode;
    public final String sectionCode;

    public TabResultCallback(BeldenixActivityTab2 activity, String lectureCode, String sectionCode) {
        this.tab = activity;
        this.lectureCode = lectureCode;
        this.sectionCode = sectionCode;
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
        // The progress indicator is dismissed and the ticket cleared before any branch runs, so
        // this holds for a null result too.
        BeldenixActivityTab2 host = this.tab;
        NotifyDialog dialog;
        host.dismissProgress();
        host.ticket = null;
        // A null result offers reconnect and cancel buttons, and a Dispatcher built on this
        // callback handles the dialog's outcome.
        if (result == null) {
            Dispatcher messages = AppConstants.messages;
            NotifyDialog notifyDialog = NotifyDialog.create(
                    host, messages.getText("alert_msg_07"));
            notifyDialog.addPositiveButton(messages.getText("text_reconnect")); // 다시접속
            notifyDialog.addNegativeButton(messages.getText("text_cancel")); // 취소
            notifyDialog.cancelListener = new Dispatcher(18, this);
            notifyDialog.showIfAllowed();
        } else if (result.code == 999) {
            dialog = NotifyDialog.create(host, result.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new ActionDispatcher(22, this);
        } else {
            NotifyDialog resultDialog = null;
            switch (result.code) {
                case 200:
                    resultDialog = NotifyDialog.create(host, result.getMessage());
                    resultDialog.showIfAllowed();
                    // A success clears both input fields so the next code can be entered.
                    host.courseCodeInput.setText("");
                    host.bunbanInput.setText("");
                    break;
                case 300:
                    // the message is "<text>@<extra>"; an empty text opens the re-request screen
                    String[] messageParts = result.getMessage().split("@");
                    String firstMessage = "";
                    if (messageParts.length > 0) {
                        firstMessage = messageParts[0];
                        // Example: "Full@X1" gives the text "Full" and the extra "X1", while "@X1"
                        // gives an empty text and opens the re-request screen. Without an "@",
                        // indexOf returns -1, so the extra becomes the whole message. A message of
                        // just "@" splits to no parts, which leaves the extra unchanged and the
                        // text empty.
                        host.extra = result.getMessage().substring(result.getMessage().indexOf("@") + 1);
                    }
                    if (!"".equals(firstMessage)) {
                        resultDialog = NotifyDialog.create(host, firstMessage);
                        resultDialog.showIfAllowed();
                        break;
                    } else {
                        host.openReBeldenix(this.lectureCode, this.sectionCode);
                        break;
                    }
                case 301:
                    // Code 301 parses the message like 300, but it always shows an OK/cancel
                    // dialog, even when the text is empty.
                    String[] confirmParts = result.getMessage().split("@");
                    String confirmMessage = "";
                    if (confirmParts.length > 0) {
                        confirmMessage = confirmParts[0];
                        host.extra = result.getMessage().substring(result.getMessage().indexOf("@") + 1);
                    }
                    NotifyDialog confirmDialog = NotifyDialog.create(host, confirmMessage);
                    Dispatcher messages = AppConstants.messages;
                    confirmDialog.addPositiveButton(messages.getText("text_ok")); // 확인
                    confirmDialog.addNegativeButton(messages.getText("text_cancel")); // 취소
                    confirmDialog.cancelListener = new CallbackDispatcher(21, this);
                    confirmDialog.showIfAllowed();
                    break;
                case 118:
                    // The message is stored as the pending ticket before BeldenixMacro opens under
                    // request code 1.
                    host.pendingTicket = result.getMessage();
                    host.startActivityForResult(new Intent(host.activity, BeldenixMacro.class), 1);
                    break;
                default:
                    resultDialog = NotifyDialog.create(host, result.getMessage());
                    resultDialog.showIfAllowed();
                    break;
            }
            // Only the dialogs from codes 200, 300 with text, and unlisted codes get this
            // listener. Code 301, code 118 and an empty 300 leave resultDialog null.
            if (resultDialog != null) {
                resultDialog.cancelListener = new DatabaseHelper(this, result, 3);
            }
        }
    }

    @Override
    public void onRetry() {
        // Sends the same save again, with the codes this callback was built with.
        BeldenixActivityTab2.saveBeldenix(this.tab, this.lectureCode, this.sectionCode, null);
    }

    @Override
    public void onBypass() {
        BeldenixActivityTab2.saveBeldenix(this.tab, this.lectureCode, this.sectionCode, null);
    }
}
