/*
 * Receives the result of the tab-1 detail list request and updates the host screen. A null
 * response means the request failed and offers reconnect or cancel. Code 999 shows the server's
 * notice. Any other response is taken as a course list whose entries are appended to the host's
 * adapter. The loading view is set to 3 on failure, 0 when rows arrived and 2 when the list is
 * empty. Retry and bypass both rerun the host's loadDetail, and onBlocked shows the quavifen-block
 * alert.
 */
package app.bridge;

import app.core.ActionListener;
import app.core.AppConstants;
import app.core.ListenerDispatcher;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.Dispatcher;
import app.model.CourseList;
import app.model.ServerResponse;
import R.NotifyDialog;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Detail;

/**
 * Handles the detail list load and the quavifen result for the tab-1 detail screen.
 */
public final class Tab1DetailCallback implements QuaviFenListener, ScheduleCallback
{
    public final BasketActivityTab1Detail activity;
    
    public Tab1DetailCallback(BasketActivityTab1Detail activity)
    {
        this.activity = activity;
    }
    
    /**
     * Despite the name, this shows the "quavifen block" alert.
     */
    public final void onBlocked()
    {
        Dispatcher msgs = AppConstants.messages;
        (new NotifyDialog(
                this.activity.activity,
                msgs.getText("alert_title_quavifen_block"),
                msgs.getText("alert_msg_quavifen_block") )).showIfAllowed();
    }

    public final void onScheduleLoaded(ServerResponse response)
    {
        BasketActivityTab1Detail host = this.activity;

        if(response == null)
        {
            // Sets the loading view to its failure state before the reconnect dialog appears.
            host.loadingView.setState(3);
            NotifyDialog dialog = NotifyDialog.create(host, AppConstants.messages.getText("alert_msg_07"));
            dialog.addPositiveButton(AppConstants.messages.getText("text_reconnect"));
            dialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));
            dialog.cancelListener = new ListenerDispatcher(4, this);
            dialog.showIfAllowed();
        }
        else if(response.code == 999)
        {
            NotifyDialog dialog = NotifyDialog.create(host, response.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new ActionListener(4, this);
        }
        else
        {
            // Every non-null response other than code 999 is cast to CourseList, so a response of
            // another type throws ClassCastException here.
            host.courseList = (CourseList)response;

            if(host.courseList.size() > 0)
            {
                // Rows are appended, not replaced, so entries already in the adapter stay ahead of
                // them.
                for(int i = 0; i < host.courseList.size(); ++i)
                    host.adapter.add(host.courseList.get(i));

                host.adapter.notifyDataSetChanged();
                host.loadingView.setState(0);
            }
            else
            {
                host.loadingView.setState(2);
            }
        }
    }

    public final void onRetry()
    {
        BasketActivityTab1Detail.loadDetail(this.activity);
    }

    public final void onBypass()
    {
        BasketActivityTab1Detail.loadDetail(this.activity);
    }
}
