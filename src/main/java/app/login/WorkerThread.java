/*
 * One thread class with two jobs picked by mode. Mode 0 wakes each second and compares the time
 * since the MainActivity's startTime with sessionTimeoutSec. Once it is reached, it posts the
 * current activity's sessionCallback to the handler; it also stops when a LoginActivity is
 * current. Any other mode makes one request to the QuaviFenClient server and sends the parsed map
 * to the handler.
 */
package app.login;

import android.os.Handler;

import java.util.HashMap;

import app.core.AppConstants;
import app.quavifen.HttpFetcher;
import app.quavifen.QuaviFenClient;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;

public final class WorkerThread extends Thread {

    public final int mode;
    public final Object target;
    public final Handler handler;

    public WorkerThread(Object target, Handler handler, int mode) {
        this.mode = mode;
        this.target = target;
        this.handler = handler;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                {
                    MainActivity activity = (MainActivity) this.target;

                    try {

                        while (true) {

                            // Leaving the loop needs an InterruptedException; when
                            // activity.timerThread is this thread, the interrupt below makes the
                            // next sleep throw.
                            Thread.sleep(1000);

                            // With sessionTimeoutSec at 300, an elapsed 299999 ms gives 299 and
                            // keeps waiting, while 300000 ms gives 300 and fires.
                            long elapsedMs = System.currentTimeMillis() - activity.startTime;

                            if ((elapsedMs / 1000) >= AppConstants.sessionTimeoutSec) {
                                this.handler.post(MainActivity.currentActivity.sessionCallback);

                                activity.timerThread.interrupt();
                                activity.timerThread = null;
                            } else if (MainActivity.currentActivity instanceof LoginActivity) {
                                activity.timerThread.interrupt();
                                activity.timerThread = null;
                            }
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
                break;

            default:
                HashMap data = null;

                StringBuilder quaviFenUrl = new StringBuilder();

                quaviFenUrl.append(QuaviFenClient.serverUrl).append("/ts.wseq?opcode=5101&sid=")
                        .append(QuaviFenClient.sessionIp).append("&aid=").append(QuaviFenClient.sessionPort);

                // sessionPath is appended only when sessionTag is "Y" and the path is set.
                if ("Y".equals(QuaviFenClient.sessionTag) && QuaviFenClient.sessionPath != null) {
                    quaviFenUrl.append(QuaviFenClient.sessionPath);
                }

                String url = quaviFenUrl.toString();

                try {
                    String responseBody = HttpFetcher.fetch(url);

                    data = QuaviFenClient.parseResponse(responseBody);
                } catch (Exception e) {
                    // a failed request is reported with null data
                }

                // Sent as message what 0 on both outcomes, with data null when the fetch or parse
                // threw, so the receiver must check for null.
                this.handler.sendMessage(this.handler.obtainMessage(0, data));
                break;
        }
    }

}
