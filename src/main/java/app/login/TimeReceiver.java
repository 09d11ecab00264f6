/*
 * Copies the long "atime" extra of each received broadcast into MainActivity.startTime, the point
 * from which WorkerThread mode 0 measures the session timeout; a broadcast without the extra sets
 * 0.
 */
package app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rennovel.common.activity.main.MainActivity;

public final class TimeReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public TimeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        long atime = intent.getLongExtra("atime", 0);

        this.activity.startTime = atime;
    }

}
