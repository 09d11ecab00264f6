/*
 * Click handling for SettingActivity. In mode 0, the clicked view's Integer tag picks one of four
 * rows. Tag 0 checks the app version against the server's latest and offers an update download;
 * tags 1 to 3 each open an OK/cancel confirmation wired to its own dispatcher. Any other mode
 * serves the theme buttons: a change is saved to SaveUserInfo, copied into
 * DeviceUrlBuilder.darkMode, and the activity restarts to apply it.
 */
package app.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import R.NotifyDialog;
import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import kr.co.rennovel.common.activity.main.SettingActivity;

public final class SettingClickListener implements View.OnClickListener {

    /**
     * 0 for the tagged setting rows; any other value for the theme buttons.
     */
    public final int mode;

    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (this.mode) {
            case 0:
                // The tag must be an Integer: a missing tag throws on unboxing, and a value
                // outside 0 to 3 does nothing.
                int viewTag = (Integer) view.getTag();
                SettingActivity context = activity;
                final NotifyDialog dialog;
                Dispatcher messages;

                switch (viewTag) {
                    case 0x0: {
                        DatabaseHelper checker = new DatabaseHelper(context.getApplicationContext());

                        SessionHolder session = SessionHolder.getInstance();

                        String currentVer = checker.getVersionName();
                        String latestVer = session.getConnectionInfo().latestVersion;

                        // A plain string comparison, not an ordering: any difference from the
                        // server's version, older or newer, offers the update.
                        if (!currentVer.equals(latestVer)) {
                            String downUrl = session.getConnectionInfo().latestVersionDownloadAddress;

                            messages = AppConstants.messages;

                            dialog = NotifyDialog.create(context,
                                    messages.getFormattedText("alert_msg_19_an", latestVer));

                            dialog.addPositiveButton(messages.getText("text_update"));

                            // The download address goes to the dialog's listener with option 1.
                            dialog.cancelListener = new DatabaseHelper(this, downUrl, 1);

                            dialog.showIfAllowed();
                        } else {
                            messages = AppConstants.messages;
                            // When the versions are equal, the message quotes the current version
                            // and has no listener.
                            dialog = NotifyDialog.create(context, messages.getFormattedText("alert_msg_20_an", currentVer));
                            dialog.showIfAllowed();
                        }
                    }
                    break;

                    case 0x1: {
                        // Tags 1 to 3 differ only in message and listener: Dispatcher 0xE,
                        // ActionDispatcher 0x10 and CallbackDispatcher 0xf.
                        messages = AppConstants.messages;

                        dialog = NotifyDialog.create(context, messages.getText("alert_msg_16"));

                        dialog.addPositiveButton(messages.getText("text_ok"));
                        dialog.addNegativeButton(messages.getText("text_cancel"));

                        dialog.cancelListener = new Dispatcher(0xE, this);

                        dialog.showIfAllowed();
                    }
                    break;

                    case 0x2: {
                        messages = AppConstants.messages;

                        dialog = NotifyDialog.create(context, messages.getText("alert_msg_17"));

                        dialog.addPositiveButton(messages.getText("text_ok"));
                        dialog.addNegativeButton(messages.getText("text_cancel"));

                        dialog.cancelListener = new ActionDispatcher(0x10, this);

                        dialog.showIfAllowed();
                    }
                    break;

                    case 0x3: {
                        messages = AppConstants.messages;

                        dialog = NotifyDialog.create(context, messages.getText("alert_msg_27"));

                        dialog.addPositiveButton(messages.getText("text_ok"));
                        dialog.addNegativeButton(messages.getText("text_cancel"));

                        dialog.cancelListener = new CallbackDispatcher(0xf, this);

                        dialog.showIfAllowed();
                    }
                    break;
                }
                break;

            default:
                // nothing to do when the button of the current theme is pressed
                if (DeviceUrlBuilder.darkMode) {
                    // isChecked is read after the click, so a checked button matching the current
                    // mode means no change and no restart.
                    if (this.activity.darkThemeButton.isChecked()) {
                        break;
                    }
                } else {
                    if (this.activity.lightThemeButton.isChecked()) {
                        break;
                    }
                }

                SharedPreferences pref = this.activity.getSharedPreferences("SaveUserInfo", Context.MODE_PRIVATE);

                if (pref != null) {
                    SharedPreferences.Editor editor = pref.edit();
                    // Both the stored flag and darkMode come from the light button: dark is true
                    // exactly when that button is unchecked.
                    editor.putBoolean("theme", !this.activity.lightThemeButton.isChecked());

                    DeviceUrlBuilder.darkMode = !this.activity.lightThemeButton.isChecked();

                    // dialogTheme is set only when switching to dark; the light path leaves it
                    // unchanged.
                    if (DeviceUrlBuilder.darkMode) {
                        DeviceUrlBuilder.dialogTheme = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
                    }

                    // commit writes synchronously, so the restarted screen reads the new value.
                    editor.commit();
                }

                // Reusing the launch intent with no animation reopens the same screen under the
                // new theme.
                Intent intent = this.activity.getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.activity.finish();

                this.activity.startActivity(intent);
                break;
        }
    }
}
