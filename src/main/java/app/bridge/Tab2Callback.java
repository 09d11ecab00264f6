/*
 * Handles the server reply to the tab-2 saveBeldenix request for one lecture and section. It first
 * dismisses the host's progress indicator. A null reply then offers reconnect or cancel, and code
 * 999 shows the server notice. Codes 300 and 301 split the message at @, storing the part after
 * the first @ in the host's extraValue. Every other code shows the message as is. Retry and bypass
 * both resend saveBeldenix for the same lecture and section, with a null extra argument.
 */
package app.bridge;

import app.core.ActionListener;
import app.core.AppConstants;
import app.core.ListenerDispatcher;
import app.login.DatabaseHelper;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.model.ServerResponse;
import R.NotifyDialog;
import app.basket.ui.SharedCallback;
import kr.co.rennovel.common.activity.basket.BasketActivityTab2;

public final class Tab2Callback implements QuaviFenListener, ScheduleCallback {
    public final BasketActivityTab2 activity;
    public final String lectureCode;
    public final String sectionCode;

    public Tab2Callback(BasketActivityTab2 activity, String lectureCode, String sectionCode) {
        this.activity = activity;
        this.lectureCode = lectureCode;
        this.sectionCode = sectionCode;
    }

    public final void onBlocked() {
        NotifyDialog dialog = new NotifyDialog(this.activity.activity, AppConstants.messages.getText("alert_title_quavifen_block"), AppConstants.messages.getText("alert_msg_quavifen_block"));
        dialog.showIfAllowed();
    }

    public final void onScheduleLoaded(ServerResponse response) {
        // Runs before any branch, so progress clears for failures, notices and successes alike.
        this.activity.dismissProgress();
        NotifyDialog dialog;
        if(response == null) {
            dialog = NotifyDialog.create(this.activity, AppConstants.messages.getText("alert_msg_07"));
            dialog.addPositiveButton(AppConstants.messages.getText("text_reconnect"));
            dialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));
            dialog.cancelListener = new SharedCallback(7, this);
            dialog.showIfAllowed();
        } else if(response.code == 999) {
            dialog = NotifyDialog.create(this.activity, response.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new ListenerDispatcher(8, this);
        } else {
            int value = response.code;
            String text = "";
            if(value == 300) {
                String[] messageParts = response.getMessage().split("@");
                // value is reused to hold the part count, because the code is no longer needed
                // once this branch is chosen.
                value = messageParts.length;
                text = "";
                if(value > 0) {
                    text = messageParts[0];
                    // The tail starts after the first @. For example, "Full@x@y" gives the title
                    // "Full" and extraValue "x@y". A message without @ has indexOf -1 and stores
                    // the whole message.
                    this.activity.extraValue = response.getMessage().substring(response.getMessage().indexOf("@") + 1);
                }

                // An empty text before the @, as in "@abc", opens the ReBeldenix web screen for
                // this lecture and section instead of showing a notice.
                if(!"".equals(text)) {
                    dialog = NotifyDialog.create(this.activity, text);
                    dialog.showIfAllowed();
                } else {
                    this.activity.openReBeldenixWeb(this.lectureCode, this.sectionCode);
                    dialog = null;
                }
            } else if(value == 301) {
                String[] messageParts = response.getMessage().split("@");
                value = messageParts.length;
                String title = text;
                if(value > 0) {
                    String first = messageParts[0];
                    this.activity.extraValue = response.getMessage().substring(response.getMessage().indexOf("@") + 1);
                    title = first;
                }

                dialog = NotifyDialog.create(this.activity, title);
                dialog.addPositiveButton(AppConstants.messages.getText("text_ok"));
                dialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));
                dialog.cancelListener = new ActionListener(8, this);
                dialog.showIfAllowed();
                // Cleared so the final step does not replace the ActionListener set on this
                // confirmation dialog.
                dialog = null;
            } else {
                dialog = NotifyDialog.create(this.activity, response.getMessage());
                dialog.showIfAllowed();
            }

            // Only the plain notices from code 300 and from unlisted codes reach here non-null,
            // and they get a DatabaseHelper cancel listener carrying the response.
            if(dialog != null) {
                dialog.cancelListener = new DatabaseHelper(this, response, 11);
            }
        }

    }

    public final void onRetry() {
        BasketActivityTab2.saveBeldenix(this.activity, this.lectureCode, this.sectionCode, null);
    }

    public final void onBypass() {
        BasketActivityTab2.saveBeldenix(this.activity, this.lectureCode, this.sectionCode, null);
    }
}
