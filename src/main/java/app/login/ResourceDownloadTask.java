/*
 * Downloads a site's resource archive in the background and installs it under files/resource/.
 * onPreExecute shows a start toast. doInBackground empties the folder, copies bundled assets into
 * it and unzips the archive from the URL built from the connection and the session's
 * resourceParam, deleting the folder on any failure. onPostExecute then either encrypts the four
 * XML files with connection.key, loads them into the AppConstants tables and calls
 * applyQuaviFenSettings, or clears the stored resource info and shows a failure toast.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.ServerConnection;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.main.LoginActivity;

/**
 * The task holds the LoginActivity strongly until it finishes; the annotation only silences lint's
 * warning about that.
 */
@SuppressLint("StaticFieldLeak")
public final class ResourceDownloadTask extends AsyncTask<String, Void, Boolean> {

    public final LoginActivity activity;
    public final ServerConnection connection;
    /**
     * Set in onPreExecute, which AsyncTask runs before onPostExecute, so both cancel calls below
     * find it non-null.
     */
    public Toast toast;

    public ResourceDownloadTask(LoginActivity activity, ServerConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }

    @Override
    protected Boolean doInBackground(String... param) {

        InputStream urlIns = null;

        // onPostExecute rebuilds this same path, and the two must match.
        String baseResPath  = activity.getFilesDir().getAbsolutePath() + "/resource/";

        HttpURLConnection conn = null;
        try {

            String resourceParam = SessionHolder.getInstance().getUserSession().resourceParam;

            String resourcePath = DeviceUrlBuilder.buildUrl(this.connection, resourceParam);

            File rFolder = new File(baseResPath);

            // Wiping and recreating the folder means no file from an earlier download stays
            // behind; bundled assets go in next, and the archive is unzipped over them.
            if (rFolder.exists()) {
                FileUtils.deleteRecursively(rFolder);
            }
            rFolder.mkdirs();

            activity.copyAssetsDir(baseResPath, "");

            URL url = new URL(resourcePath);
            conn = (HttpURLConnection) url.openConnection();

            // An HTTP status of 400 or above makes getInputStream throw, which sends the task to
            // the catch below.
            urlIns = conn.getInputStream();

            FileUtils.unzipToDirectory(urlIns, baseResPath);

        } catch(Exception e) {
            // A failed run removes the partly filled folder before returning false.
            File rFolder = new File(baseResPath);

            if (rFolder.exists()) {
                FileUtils.deleteRecursively(rFolder);
            }

            e.printStackTrace();
            return false;
        } finally {
            // Runs on both return paths: the stream is closed, then the connection is released.
            try {
                if (urlIns != null)	urlIns.close();
            } catch (Exception e) {
                // a failed close does not affect the download result
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return true;
    }


    @Override
    protected void onPreExecute() {
        this.toast = Toast.makeText(activity.activity, "대학 정보 다운을 시작합니다.", Toast.LENGTH_SHORT);
        toast.show();
    }


    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {

            // images.mode is 2 after a successful download and 1 after a failed one.
            AppConstants.images.mode = 2;

            FileInputStream imageIns = null;
            FileInputStream messageIns = null;
            FileInputStream configIns = null;
            FileInputStream sqliteIns = null;

            String imageFilePath = null;
            String messageFilePath = null;
            String configFilePath = null;
            String sqliteFilePath = null;
            String ivKey = null;

            String baseResPath  = activity.getFilesDir().getAbsolutePath() + "/resource/";

            try {
                ivKey = connection.key;

                imageFilePath   = baseResPath + "images.xml";
                messageFilePath = baseResPath + "messages.xml";
                configFilePath  = baseResPath + "config.xml";
                sqliteFilePath  = baseResPath + "sqlite.xml";

                // Each file is encrypted with the connection key to a sibling file; for example,
                // resource/config.xml becomes resource/config_enc.xml, and the loaders below read
                // only these copies.
                FileUtils.encryptFile(new File(imageFilePath), new File(baseResPath + "images_enc.xml"), ivKey);
                FileUtils.encryptFile(new File(messageFilePath), new File(baseResPath + "messages_enc.xml"), ivKey);
                FileUtils.encryptFile(new File(configFilePath), new File(baseResPath + "config_enc.xml"), ivKey);
                FileUtils.encryptFile(new File(sqliteFilePath), new File(baseResPath + "sqlite_enc.xml"), ivKey);
                imageIns = new FileInputStream(new File(baseResPath + "images_enc.xml"));
                messageIns = new FileInputStream(new File(baseResPath + "messages_enc.xml"));
                configIns = new FileInputStream(new File(baseResPath + "config_enc.xml"));
                sqliteIns = new FileInputStream(new File(baseResPath + "sqlite_enc.xml"));

                // The plain files are deleted once the encrypted ones are open, so only the _enc
                // copies remain.
                File imageFile = new File(imageFilePath);
                if (imageFile.exists()) {
                    imageFile.delete();
                }

                File messageFile = new File(messageFilePath);
                if (messageFile.exists()) {
                    messageFile.delete();
                }

                File configFile = new File(configFilePath);
                if (configFile.exists()) {
                    configFile.delete();
                }

                File sqliteFile = new File(sqliteFilePath);
                if (sqliteFile.exists()) {
                    sqliteFile.delete();
                }

                /* 이미지 리소스를 파싱한다.*/
                FileUtils.loadImages(imageIns, AppConstants.images, true);

			    /* 메세지 리소스를 파싱한다.*/
                FileUtils.loadMessages(messageIns, AppConstants.messages, true);
			    /* 콘피그 리소스를 파싱한다.*/
                FileUtils.loadConfig(configIns, AppConstants.strings, true);

			    /* sqlite 리소스를 파싱한다.*/
                FileUtils.loadSqlite(sqliteIns, AppConstants.configTable, true);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }

            // Both exceptions are caught above, so this runs even when a file step fails; the
            // settings are then applied with whatever tables loaded.
            this.toast.cancel();

            this.activity.applyQuaviFenSettings();
        } else {
            AppConstants.images.mode = 1;

            SharedPreferences prefs = activity.getSharedPreferences("SaveResourceInfo", Context.MODE_PRIVATE);

            if(prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                // Putting null removes a key, so neither resuniv nor resdate is left recorded
                // after a failure.
                editor.putString("resuniv", null);
                editor.putString("resdate", null);

                editor.commit();
            }

            this.toast.cancel();

            String msg = "대학 정보 다운에 실패하였습니다.";

            Toast.makeText(this.activity.activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
