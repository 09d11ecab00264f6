package bridge;

import app.basket.ui.SharedCallback;
import app.core.ActionListener;
import app.core.AppConstants;
import app.model.CourseItem;
import app.model.ServerResponse;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import R.NotifyDialog;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3;

/**
 * Handles the delete of one basket entry on tab 3: the queue result and the server's answer.
 */
public final class DeleteCallback implements QuaviFenListener, ScheduleCallback {
    public final BasketActivityTab3 activity;
    public final CourseItem item;
    public final String sectionCode;

    public DeleteCallback(BasketActivityTab3 activity, CourseItem item, String sectionCode) {
        this.activity = activity;
        this.item = item;
        this.sectionCode = sectionCode;
    }

    /**
     * Shown when the queue blocks the request; nothing is sent to the server.
     */
    public final void onBlocked() {
        NotifyDialog dialog = new NotifyDialog(this.activity.activity, AppConstants.messages.getText("alert_title_quavifen_block"), AppConstants.messages.getText("alert_msg_quavifen_block"));
        dialog.showIfAllowed();
    }

    /**
     * The progress view is closed before any branch, so every outcome leaves it dismissed.
     */
    public final void onScheduleLoaded(ServerResponse response) {
        BasketActivityTab3 host = this.activity;
        host.dismissProgress();
        NotifyDialog dialog;
        // No reply is treated as a connection failure. The dialog offers reconnect or cancel and
        // hands the answer to action 10 on this callback.
        if(response == null) {
            dialog = NotifyDialog.create(host, AppConstants.messages.getText("alert_msg_07"));
            dialog.addPositiveButton(AppConstants.messages.getText("text_reconnect"));
            dialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));
            dialog.cancelListener = new ActionListener(10, this);
            dialog.showIfAllowed();
        } else if(response.code == 999) {
            dialog = NotifyDialog.create(host, response.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new SharedCallback(10, this);
        } else {
            // Every other code shows the message. Codes 200 and 100 also change the list.
            NotifyDialog.create(host, response.getMessage()).showIfAllowed();
            if(response.code == 200) {
                // On 200 the entry is removed locally and the credit total in the title is
                // recomputed, with no reload from the server.
                host.adapter.remove(this.item);
                host.adapter.notifyDataSetChanged();
                host.updateTitleWithCredits();
            } else if(response.code == 100) {
                // On 100 the whole screen is rebuilt through onCreate(null).
                host.onCreate(null);
            }
        }
    }

    /**
     * A retry sends the same delete again with the same item and section.
     */
    public final void onRetry() {
        BasketActivityTab3.deleteBeldenix(this.activity, this.item, this.sectionCode);
    }

    /**
     * A bypass also resends the identical delete.
     */
    public final void onBypass() {
        BasketActivityTab3.deleteBeldenix(this.activity, this.item, this.sectionCode);
    }
}
