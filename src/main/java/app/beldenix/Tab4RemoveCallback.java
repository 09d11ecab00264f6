/*
 * Handles the answer to deleting one course from the Tab4 list, and the QuaviFen outcomes for that
 * delete. The constructor keeps the screen, the course and its section code, and onRetry and
 * onBypass pass them to deleteBeldenix again. onScheduleLoaded hides progress first. It then
 * offers a reconnect, shows a 999 message, or shows the server message and updates the list
 * according to the code.
 */
package app.beldenix;

import app.core.AppConstants;
import R.NotifyDialog;
import app.model.CourseItem;
import app.model.ServerResponse;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4;

/**
 * Tab4 과목 삭제 요청의 QuaviFen/서비스 콜백
 */
public final class Tab4RemoveCallback implements QuaviFenListener, ScheduleCallback {

    public final CourseItem item;
    public final BeldenixActivityTab4 tab;
    public final String sectionCode;

    public Tab4RemoveCallback(BeldenixActivityTab4 tab, CourseItem item, String sectionCode) {
        this.tab = tab;
        this.item = item;
        this.sectionCode = sectionCode;
    }

    // ── QuaviFenListener ──

    @Override
    public void onBlocked() {
        Dispatcher messages = AppConstants.messages;
        new NotifyDialog(tab.activity,
            messages.getText("alert_title_quavifen_block"),
            messages.getText("alert_msg_quavifen_block")).showIfAllowed();
    }

    // ── ScheduleCallback ──

    @Override
    public void onScheduleLoaded(ServerResponse result) {
        final BeldenixActivityTab4 self = this.tab;
            // Progress is hidden before any branch, so no outcome leaves it showing.
            self.dismissProgress();
            if(result == null){
                Dispatcher messages = AppConstants.messages;
                NotifyDialog alertDialog = NotifyDialog.create(self, messages.getText("alert_msg_07"));
                alertDialog.addPositiveButton(messages.getText("text_reconnect"));
                alertDialog.addNegativeButton(messages.getText("text_cancel"));
                // The reconnect dialog and the 999 dialog both use tag 26, but through different
                // dispatcher types.
                alertDialog.cancelListener = new CallbackDispatcher(26, this);
                alertDialog.showIfAllowed();
            }else{
                if(result.code == 999){
                    NotifyDialog dialog = NotifyDialog.create(self, result.getMessage());
                    dialog.showIfAllowed();
                    dialog.cancelListener = new Dispatcher(26, this);
                }else{
                    int code   = result.code;

                    // The message is shown for every code other than 999, before the list changes.
                    // Code 200 removes this item, refreshes the adapter and updates the title.
                    // Code 100 reruns onCreate with null to rebuild the screen. Any other code
                    // changes nothing.
                    NotifyDialog.create(self, result.getMessage()).showIfAllowed();
                    if(code == 200){
                        self.adapter.remove(this.item);
                        self.adapter.notifyDataSetChanged();
                        self.updateTitle();

                    } else if (code == 100) {
                        self.onCreate(null);
                    }
                }
            }


    }

    // ── QuaviFen 콜백 ──
    @Override
    public void onRetry() {
        BeldenixActivityTab4.deleteBeldenix(tab, item, sectionCode);
    }

    @Override
    public void onBypass() {
        BeldenixActivityTab4.deleteBeldenix(tab, item, sectionCode);
    }
}
