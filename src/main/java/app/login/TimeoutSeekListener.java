/*
 * Maps a seek bar to the session timeout in minutes. Dragging updates
 * AppConstants.sessionTimeoutSec and the label, and releasing saves the seconds to SaveUserInfo
 * under timeOut.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.AppConstants;
import kr.co.rennovel.common.R;
import kr.co.rennovel.common.activity.main.SettingActivity;

public final class TimeoutSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingActivity activity;

    public TimeoutSeekListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero is pushed back to 1, which calls this method again with progress 1, so the timeout
        // is at least one minute. For example, progress 5 stores 300 seconds and shows 5 followed
        // by the minutes text.
        if (progress == 0) {
            seekBar.setProgress(1);
        } else {
            AppConstants.sessionTimeoutSec = progress * 60;
            TextView view = activity.findViewById(R.id.text_view_time);

            view.setText((AppConstants.sessionTimeoutSec / 60) + AppConstants.messages.getText("text_min"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SharedPreferences pref = activity.getSharedPreferences("SaveUserInfo", Context.MODE_PRIVATE);

        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();

            editor.putLong("timeOut", AppConstants.sessionTimeoutSec);
            editor.commit();
        }
    }

}
