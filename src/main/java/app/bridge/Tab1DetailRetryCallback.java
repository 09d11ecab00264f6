/*
 * Handles the server reply to the host's saveBeldenix request for one lecture and section. It
 * keeps the codes and the extra argument so that onRetry and onBypass can resend the same request.
 * The progress indicator is dismissed first. A null reply then offers reconnect or cancel, and
 * code 999 shows the server notice. Codes 300 and 301 carry a message of the form text@value, and
 * the part after the first @ is stored in the host's extraValue. Other codes show the message as
 * is.
 */
package app.bridge;

import app.core.ActionListener;
import app.core.AppConstants;
import app.core.ListenerDispatcher;
import app.login.DatabaseHelper;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.Dispatcher;
import app.model.ServerResponse;
import R.NotifyDialog;
import app.basket.ui.SharedCallback;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Detail;

public final class Tab1DetailRetryCallback implements QuaviFenListener, ScheduleCallback
{
    public final String extra;
    public final String lectureCode;
    public final String sectionCode;
    public final BasketActivityTab1Detail activity;
    
    public Tab1DetailRetryCallback(BasketActivityTab1Detail activity,
                                   String lectureCode, String sectionCode, String extra)
    {
        this.activity = activity;
        this.lectureCode = lectureCode;
        this.sectionCode = sectionCode;
        this.extra = extra;
    }
    
    public final void onBlocked()
    {
        Dispatcher msgs = AppConstants.messages;
        (new NotifyDialog(this.activity.activity,
                msgs.getText("alert_title_quavifen_block"),
                msgs.getText("alert_msg_quavifen_block"))).showIfAllowed();
    }

    public final void onScheduleLoaded(ServerResponse response)
    {
        BasketActivityTab1Detail host = this.activity;
        // Dismissed before any branch, so the progress indicator clears whatever the reply is.
        host.dismissProgress();

        if(response == null)
        {
            Dispatcher msgs = AppConstants.messages;
            NotifyDialog dialog = NotifyDialog.create(host, msgs.getText("alert_msg_07"));
            dialog.addPositiveButton(msgs.getText("text_reconnect"));
            dialog.addNegativeButton(msgs.getText("text_cancel"));
            dialog.cancelListener = new ListenerDispatcher(5, this);
            dialog.showIfAllowed();
        }
        else if(response.code == 999)
        {
            NotifyDialog dialog = NotifyDialog.create(host, response.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new ActionListener(5, this);
        }
        else
        {
            int messageCode = response.code;
            String text = "";
            NotifyDialog dialog;

            // For code 300, a non-empty text before the first @ is shown as a notice, and an empty
            // one opens the ReBeldenix web screen instead. For example, "@abc" splits to ["",
            // "abc"], so the title is empty, extraValue becomes "abc" and the web screen opens.
            if(messageCode == 300)
            {
                String[] messageParts = response.getMessage().split("@");
                String title = "";

                // A message of just "@" splits to an empty array, so extraValue keeps its old
                // value and the empty title opens the web screen. A message with no @ has indexOf
                // -1, so extraValue gets the whole message.
                if(messageParts.length > 0)
                {
                    title = messageParts[0];
                    // extraValue takes the text after the first "@".
                    host.extraValue = response.getMessage().substring(response.getMessage().indexOf("@") + 1);
                }

                if(!"".equals(title))
                {
                    (dialog = NotifyDialog.create(host, title)).showIfAllowed();
                }
                else
                {
                    host.openReBeldenixWeb(this.lectureCode, this.sectionCode);
                    dialog = null;
                }
            }
            else if (messageCode != 301)
            {
                (dialog = NotifyDialog.create(host, response.getMessage())).showIfAllowed();
            }
            else
            {
                // For code 301, the text before the first @ is shown with OK and Cancel buttons
                // wired to SharedCallback, and extraValue is set the same way as for 300.
                String[] messageParts = response.getMessage().split("@");

                if(messageParts.length > 0)
                {
                    text = messageParts[0];
                    host.extraValue = response.getMessage().substring(response.getMessage().indexOf("@") + 1);
                }

                dialog = NotifyDialog.create(host, text);
                Dispatcher msgs = AppConstants.messages;
                dialog.addPositiveButton(msgs.getText("text_ok"));
                dialog.addNegativeButton(msgs.getText("text_cancel"));
                dialog.cancelListener = new SharedCallback(5, this);
                dialog.showIfAllowed();
                // Cleared so the DatabaseHelper listener below is not attached over this dialog's
                // own listener.
                dialog = null;
            }

            // Only the plain notices, from code 300 with a title or from other codes, get a
            // DatabaseHelper cancel listener that carries the response.
            if(dialog != null)
                dialog.cancelListener = new DatabaseHelper(this, response, 10);
        }
    }

    /**
     * Resends saveBeldenix with the same lecture, section and extra values captured at
     * construction.
     */
    public final void onRetry()
    {
        BasketActivityTab1Detail.saveBeldenix(
                this.activity, this.lectureCode, this.sectionCode, this.extra);
    }

    public final void onBypass()
    {
        BasketActivityTab1Detail.saveBeldenix(
                this.activity, this.lectureCode, this.sectionCode, this.extra);
    }
}
