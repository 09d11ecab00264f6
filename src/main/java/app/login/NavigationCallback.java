/*
 * Finishes a server request started from MainActivity and routes the result to the next screen.
 * action chooses the destination: 0 opens CoreActivity, 1 BasketActivity, 2 BeldenixActivity and
 * any other value SpareActivity. Every branch runs the same ladder on the response: null offers
 * reconnect or cancel, 999 shows the server's message, and 200 opens the destination. 201 shows
 * the message with an OK button, and any other code shows the message alone.
 */
package app.login;

import android.content.Intent;

import kr.co.rennovel.common.activity.basket.BasketActivity;
import kr.co.rennovel.common.activity.core.CoreActivity;
import kr.co.rennovel.common.activity.core.SpareActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivity;
import app.model.ServerResponse;
import R.NotifyDialog;
import app.core.AppConstants;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;

public final class NavigationCallback implements ScheduleCallback {

    /**
     * code is kept as given and not read in this class; action picks the case in onScheduleLoaded.
     */
    public final int code, action;
    public final MainActivity activity;

    public NavigationCallback(MainActivity activity, int code, int action) {
        this.action = action;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onScheduleLoaded(ServerResponse response) {
        // The four cases differ only in destination and in the ids given to the dispatchers. For
        // action n from 0 to 2, CallbackDispatcher and ActionDispatcher get 0xB+n and Dispatcher
        // gets 0x9+n, so action 1 uses 0xC and 0xA. The default case uses 0xE and 0xC.
        switch (this.action) {
            case 0: {
                MainActivity activity = this.activity;

                // Dismissed first, on every outcome including a null response, so the wait ends
                // whichever branch follows.
                activity.dismissProgress();

                // A null response is the only case given two buttons, reconnect and cancel.
                if (response == null) {
                    Dispatcher messages = AppConstants.messages;

                    NotifyDialog dialog = NotifyDialog.create(activity, messages.getText("alert_msg_07"));

                    dialog.addPositiveButton(messages.getText("text_reconnect"));
                    dialog.addNegativeButton(messages.getText("text_cancel"));

                    dialog.cancelListener = new CallbackDispatcher(0xB, this);

                    dialog.showIfAllowed();
                } else if (response.code == 999) {
                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());

                    dialog.showIfAllowed();

                    // Here the listener is set after showIfAllowed, while the 201 branch sets it
                    // before.
                    dialog.cancelListener = new Dispatcher(0x9, this);
                } else if (response.code == 200) {

                    // Main data is requested before the next screen starts; the default case skips
                    // this call.
                    activity.requestMainData();

                    Intent intent = new Intent(activity, CoreActivity.class);
                    // MainActivity is not finished here, so it stays below the new screen.
                    activity.startActivity(intent);
                } else if (response.code == 201) {

                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());

                    // 201 shows the server's text with a single OK button and ActionDispatcher as
                    // listener.
                    dialog.addPositiveButton(AppConstants.messages.getText("text_ok"));

                    dialog.cancelListener = new ActionDispatcher(0xB, this);

                    dialog.showIfAllowed();
                } else {

                    // Other codes show the message with no listener attached.
                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());
                    dialog.showIfAllowed();
                }
            }
            break;

            case 1: {
                MainActivity activity = this.activity;

                activity.dismissProgress();

                if (response == null) {

                    Dispatcher messages = AppConstants.messages;

                    NotifyDialog dialog = NotifyDialog.create(activity, messages.getText("alert_msg_07"));

                    dialog.addPositiveButton(messages.getText("text_reconnect"));
                    dialog.addNegativeButton(messages.getText("text_cancel"));

                    dialog.cancelListener = new CallbackDispatcher(0xC, this);

                    dialog.showIfAllowed();
                } else if (response.code == 999) {
                    // As in action 0, a 999 shows the server's text; Dispatcher gets 0xA here.
                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());

                    dialog.showIfAllowed();

                    dialog.cancelListener = new Dispatcher(0xA, this);
                } else if (response.code == 200) {

                    // Action 1 leads to the basket screen after the same main-data request.
                    activity.requestMainData();

                    Intent intent = new Intent(activity, BasketActivity.class);
                    activity.startActivity(intent);
                } else if (response.code == 201) {

                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());

                    dialog.addPositiveButton(AppConstants.messages.getText("text_ok"));

                    dialog.cancelListener = new ActionDispatcher(0xC, this);

                    dialog.showIfAllowed();
                } else {

                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());
                    dialog.showIfAllowed();
                }
            }
            break;

            case 2: {
                MainActivity activity = this.activity;

                activity.dismissProgress();

                if (response == null) {
                    Dispatcher messages = AppConstants.messages;

                    NotifyDialog dialog = NotifyDialog.create(activity, messages.getText("alert_msg_07"));

                    dialog.addPositiveButton(messages.getText("text_reconnect"));
                    dialog.addNegativeButton(messages.getText("text_cancel"));

                    dialog.cancelListener = new CallbackDispatcher(0xD, this);

                    dialog.showIfAllowed();
                } else if (response.code == 999) {
                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());

                    dialog.showIfAllowed();

                    dialog.cancelListener = new Dispatcher(0xB, this);
                } else if (response.code == 200) {

                    activity.requestMainData();

                    // Action 2 leads to BeldenixActivity after the same main-data request.
                    Intent intent = new Intent(activity, BeldenixActivity.class);
                    activity.startActivity(intent);
                } else if (response.code == 201) {

                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());

                    dialog.addPositiveButton(AppConstants.messages.getText("text_ok"));

                    dialog.cancelListener = new ActionDispatcher(0xD, this);

                    dialog.showIfAllowed();
                } else {

                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());
                    dialog.showIfAllowed();
                }
            }
            break;

            default: {
                MainActivity activity = this.activity;
                activity.dismissProgress();

                if (response == null) {
                    Dispatcher messages = AppConstants.messages;

                    NotifyDialog dialog = NotifyDialog.create(activity, messages.getText("alert_msg_07"));

                    dialog.addPositiveButton(messages.getText("text_reconnect"));
                    dialog.addNegativeButton(messages.getText("text_cancel"));

                    // The default case's ids run one past action 2: 0xE here, 0xC for Dispatcher
                    // and 0xE for ActionDispatcher.
                    dialog.cancelListener = new CallbackDispatcher(0xE, this);

                    dialog.showIfAllowed();
                } else if (response.code == 999) {
                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());

                    dialog.showIfAllowed();

                    dialog.cancelListener = new Dispatcher(0xC, this);
                } else if (response.code == 200) {

                    // There is no requestMainData call here, unlike the three numbered cases;
                    // SpareActivity starts straight away.
                    Intent intent = new Intent(activity, SpareActivity.class);
                    activity.startActivity(intent);
                } else if (response.code == 201) {

                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());

                    dialog.addPositiveButton(AppConstants.messages.getText("text_ok"));

                    dialog.cancelListener = new ActionDispatcher(0xE, this);

                    dialog.showIfAllowed();
                } else {

                    NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());
                    dialog.showIfAllowed();
                }
            }
            break;
        }
    }
}
