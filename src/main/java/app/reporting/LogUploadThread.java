/*
 * Background thread that sends one crash report. It reads the user's univ and id from the
 * SaveUserInfo preferences, then builds a form with fixed OS and APP tags, the package and version
 * from DatabaseHelper, the device model, the SDK level and the crash text. The form is posted
 * UTF-8 encoded to the log URL through HttpPoster. Any Exception is printed and the thread ends,
 * so none escapes run.
 */
package app.reporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import app.login.DatabaseHelper;

public final class LogUploadThread
extends Thread {
    public final CrashHandler crashHandler;
    public final String message;
    public final String logUrl;

    public LogUploadThread(CrashHandler crashHandler, String message, String logUrl) {
        this.crashHandler = crashHandler;
        this.message = message;
        this.logUrl = logUrl;
    }

    @Override
    public final void run() {
        String univ;
        String userId;
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = CrashHandler.getContext(this.crashHandler).getSharedPreferences("SaveUserInfo", Context.MODE_PRIVATE);
            // Both values stay "unknown" when the preferences are null, and getString also returns
            // "unknown" for a missing key.
            userId = "unknown";
            univ = "unknown";
            if (sharedPreferences != null) {
                univ = sharedPreferences.getString("univ", "unknown");
                userId = sharedPreferences.getString("id", "unknown");
            }
            DatabaseHelper databaseHelper = new DatabaseHelper(CrashHandler.getContext(this.crashHandler));
            ArrayList<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("OS", "AND"));
            params.add(new BasicNameValuePair("APP", "DEF"));
            params.add(new BasicNameValuePair("PACKAGE", databaseHelper.getPackageName()));
            params.add(new BasicNameValuePair("VERSION", databaseHelper.getVersionName()));
            params.add(new BasicNameValuePair("UNIV", univ));
            params.add(new BasicNameValuePair("SID", userId));
            params.add(new BasicNameValuePair("MODEL", Build.MODEL));
            params.add(new BasicNameValuePair("SDK_VERSION", String.valueOf(Build.VERSION.SDK_INT)));
            params.add(new BasicNameValuePair("MESSAGE", this.message));
            // Form encoding percent-encodes the multi-line stack trace, so its newlines survive in
            // the request body.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
            // Runs on this thread and not the main thread, where Android forbids network calls.
            HttpPoster.post(this.logUrl, urlEncodedFormEntity);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
