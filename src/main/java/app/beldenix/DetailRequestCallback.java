/*
 * Handles the server's answer to a course request made from the Tab3 detail screen, and the
 * QuaviFen outcomes for that request. The constructor stores the screen and the three request
 * arguments. onRetry and onBypass pass those same arguments back to
 * BeldenixActivityTab3Detail.saveBeldenix, so a repeated request matches the first one.
 * onScheduleLoaded first clears the screen's progress and ticket. It then branches on a null
 * result, on code 999, or on codes 300, 301, 118 and the rest. Dialog choices are routed to
 * dispatcher objects that carry a number and this callback.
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
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * BeldenixActivityTab3Detail 수강 신청 요청의 QuaviFen/서비스 콜백
 */
public final class DetailRequestCallback implements QuaviFenListener, ScheduleCallback {

    public final BeldenixActivityTab3Detail detail;
    /**
     * These are final, so every retry or bypass resends exactly the request this callback was
     * built for.
     */
    public final String code, sectionCode, extra; // 요청 인자

    public DetailRequestCallback(BeldenixActivityTab3Detail detail, String code, String sectionCode, String extra) {
        this.detail = detail;
        this.code   = code;
        this.sectionCode   = sectionCode;
        this.extra  = extra;
    }

    // ── QuaviFenListener ──

    @Override
    public void onBlocked() {
        // Shows a notice whose title and text come from the shared message table; nothing is
        // resent from here.
        Dispatcher messages = AppConstants.messages;
        new NotifyDialog(detail.activity,
            messages.getText("alert_title_quavifen_block"),
            messages.getText("alert_msg_quavifen_block")).showIfAllowed();
    }

    // ── ScheduleCallback ──

    @Override
    public void onScheduleLoaded(ServerResponse result) {
        final BeldenixActivityTab3Detail self = detail;

            // Progress and the pending ticket are cleared before any branch, so every outcome,
            // including a null result, leaves the screen idle.
            self.dismissProgress();
            self.ticket = null;
            // With no answer at all, the user gets a reconnect or cancel choice, and that choice
            // is handed to a Dispatcher tagged 22 with this callback.
            if(result == null){
                Dispatcher messages = AppConstants.messages;
                NotifyDialog alertDialog = NotifyDialog.create(self, messages.getText("alert_msg_07"));
                alertDialog.addPositiveButton(messages.getText("text_reconnect"));
                alertDialog.addNegativeButton(messages.getText("text_cancel"));
                alertDialog.cancelListener = new Dispatcher(22, this);
                alertDialog.showIfAllowed();
            }else{
                // Code 999 shows the server text unchanged, with an ActionDispatcher tagged 26 as
                // its listener.
                if(result.code == 999){
                    NotifyDialog dialog = NotifyDialog.create(self, result.getMessage());
                    dialog.showIfAllowed();
                    dialog.cancelListener = new ActionDispatcher(26, this);
                }else{
                    int code   = result.code;

                    NotifyDialog dialog = null;

                    switch (code) {
                    case 300:
                        // Messages have the form text@rest: the part before the first '@' is shown
                        // and the rest is stored in self.extra. For example, "Full@A12" shows
                        // "Full" and sets extra to "A12".
                        String tokens[] = result.getMessage().split("@");
                        String tokenMsg = "";
                        if (tokens.length > 0) {
                            tokenMsg = tokens[0];
                            // Takes the text after the first '@'. With no '@' in the message,
                            // extra becomes the whole message unchanged.
                            self.extra = result.getMessage().substring(result.getMessage().indexOf("@") + 1);
                        }
                        // An empty text part means there is nothing to show. For example, "@A12"
                        // splits into "" and "A12", so extra becomes "A12" and the request is
                        // reopened with the original code and section code.
                        if("".equals(tokenMsg)){
                            self.openReBeldenix(this.code,sectionCode);
                        }else{
                            dialog = NotifyDialog.create(self, tokenMsg);
                            dialog.showIfAllowed();
                        }

                        break;

                    case 301:
                        // Code 301 splits the message the same way but always asks for OK or
                        // Cancel, even when the text part is empty. The answer goes to a
                        // CallbackDispatcher tagged 23.
                        tokens = result.getMessage().split("@");
                        tokenMsg = "";
                        if (tokens.length > 0) {
                            tokenMsg = tokens[0];
                            self.extra = result.getMessage().substring(result.getMessage().indexOf("@") + 1);
                        }

                        NotifyDialog confirm = NotifyDialog.create(self, tokenMsg);
                        Dispatcher messages = AppConstants.messages;
                        confirm.addPositiveButton(messages.getText("text_ok"));
                        confirm.addNegativeButton(messages.getText("text_cancel"));
                        confirm.cancelListener = new CallbackDispatcher(23, this);
                        confirm.showIfAllowed();
                        break;

                    case 118:
                        // Code 118 keeps the server message as the pending ticket and opens the
                        // BeldenixMacro screen for a result with request code 1.
                        self.pendingTicket = result.getMessage();
                        Intent intent = new Intent(self.activity, BeldenixMacro.class);
                        self.startActivityForResult(intent,1);
                        break;
                    default:
                        // Any other code only shows the server message.
                        dialog = NotifyDialog.create(self, result.getMessage());
                        dialog.showIfAllowed();
                        break;
                    }
                    // Only case 300 with text and the default case set dialog. Those dialogs get the
                    // result-aware listener with 4.
                    if(dialog != null) {
                        dialog.cancelListener =
                            new DatabaseHelper(this, result, 4);
                    }
                }
            }
    }

    // ── QuaviFen 콜백 ──
    @Override
    public void onRetry() {
        // Retry and bypass both resend the stored arguments, so the two QuaviFen outcomes behave
        // the same here.
        BeldenixActivityTab3Detail.saveBeldenix(detail, code, sectionCode, extra);
    }

    @Override
    public void onBypass() {
        BeldenixActivityTab3Detail.saveBeldenix(detail, code, sectionCode, extra);
    }
}
