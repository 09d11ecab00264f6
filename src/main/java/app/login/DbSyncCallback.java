/*
 * Reacts to a server schedule response for MainActivity and keeps the local sqlite.db in step with
 * it. A null response offers reconnect or cancel, and code 509 shows the server's message. Code
 * 200 downloads the database again when the site code, the server date, the file's presence or the
 * session's dbChanged flag says the copy is stale. As the dialog cancel listener, option 1 stops
 * the session and ends the process.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.File;

import app.util.FileUtils;
import app.model.ServerConnection;
import app.model.ServerResponse;
import R.DialogCancelListener;
import R.NotifyDialog;
import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.Dispatcher;
import kr.co.rennovel.common.activity.main.MainActivity;

public final class DbSyncCallback implements DialogCancelListener, ScheduleCallback {
    public final MainActivity activity;

    public DbSyncCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(int option) {
        // Only option 1 acts. The running flag is cleared before the task is removed, because
        // System.exit(0) ends the process and nothing after it runs.
        if (1 == option) {
            SessionHolder.getInstance().getUserSession().running = false;

            this.activity.finishAndRemoveTask();
            System.exit(0);
        }
    }

    @Override
    public void onScheduleLoaded(ServerResponse response) {

        String userUniv = null;
        String storedUniv = "";
        String storedDate = "";
        String userId = null;
        String dbParam = null;
        String filesDir = null;
        String dbPath = null;

        Context context = this.activity;

        if (response == null) {
            Dispatcher messages = AppConstants.messages;

            NotifyDialog dialog = NotifyDialog.create(context, messages.getText("alert_msg_07"));

            dialog.addPositiveButton(messages.getText("text_reconnect"));
            dialog.addNegativeButton(messages.getText("text_cancel"));

            // This callback is handed to the Dispatcher with id 13 as the dialog's cancel
            // listener.
            dialog.cancelListener = new Dispatcher(13, this);

            dialog.showIfAllowed();
        } else {
            int code = response.code;

            if (code == 200) {

                // SaveSqliteInfo holds the site code and server date of the last successful
                // download; on a first run the empty defaults differ from any non-empty site code
                // and date.
                SharedPreferences prefs = context.getSharedPreferences("SaveSqliteInfo", Context.MODE_PRIVATE);
                if (prefs != null) {
                    storedUniv = prefs.getString("dbuniv", "");
                    storedDate = prefs.getString("dbdate", "");
                }

                SessionHolder session = SessionHolder.getInstance();

                userUniv = session.getUserSession().siteCode;

                ServerConnection connection = session.getConnectionInfo().getConnection(userUniv);

                filesDir = context.getFilesDir().getAbsolutePath();
                dbPath = context.getFilesDir().getAbsolutePath() + "/sqlite.db";

                File sqliteDB = new File(dbPath);

                userId = SessionHolder.getInstance().getUserSession().id;

                if (userId != null) {
                    "".equals(userId);
                }

                boolean isDbChanged = SessionHolder.getInstance().getUserSession().dbChanged;

                dbParam = session.getUserSession().dbParam;

                //날짜가 같으면 db 파일을 다시 받지 않는다.
                if (!userUniv.equals(storedUniv) || !(response.getMessage().equals(storedDate)) || !sqliteDB.exists() || isDbChanged) {
                    // A download runs if any one of these holds: another site code, a response
                    // message (the server date) unlike the stored date, no sqlite.db in the files
                    // folder, or dbChanged set. The same site and date, with the file present and
                    // the flag false, skips it.
                    try {

                        String dbSyncUrl = DeviceUrlBuilder.buildUrl(connection, dbParam);

                        FileUtils.downloadFile(dbSyncUrl, filesDir);

                        if (prefs != null) {
                            // Site and date are recorded only after downloadFile returns, so a
                            // thrown download leaves the old values and the mismatch stays.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("dbuniv", userUniv);
                            editor.putString("dbdate", response.getMessage());

                            editor.commit();
                        }

                        // Cleared on success only, so a forced refresh stays pending after a
                        // failure.
                        SessionHolder.getInstance().getUserSession().dbChanged = false;

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // A failed download is told without taking the one dialog a section may
                        // show; nothing is recorded as downloaded, so the next sync tries again.
                        Toast.makeText(context, AppConstants.messages.getText("text_loading03"), Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (code == 509) {
                // A 509 shows the server's own text; any code other than 200 or 509 gets no
                // reaction.
                NotifyDialog dialog = NotifyDialog.create(context, response.getMessage());
                dialog.showIfAllowed();

                dialog.cancelListener = new ActionDispatcher(15, this);
            }
        }
    }
}
