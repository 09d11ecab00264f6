/*
 * Keeps two untyped slots, source and handle, whose contents depend on the mode fixed at
 * construction. For database work, the single-String constructor stores a file path. open() turns
 * that path into a read-only SQLite handle, query() runs a statement looked up by id in
 * AppConstants.configTable, and close() releases the handle, so open must run before query. As a
 * schedule callback it expects a LoginActivity in source and a ServerConnection in handle, and it
 * either reloads cached resource files or starts a download. As a dialog listener it passes the
 * pressed button on to a callback object held in source.
 */
package app.login;

import app.core.AppConstants;
import app.core.SessionHolder;
import R.DialogCancelListener;
import R.NotifyDialog;
import app.model.CourseItem;
import app.model.ReturnInfo;
import app.model.ServerConnection;
import app.model.ServerResponse;
import app.remote.ScheduleCallback;
import app.bridge.Tab1DetailRetryCallback;
import app.bridge.Tab2Callback;
import app.beldenix.DetailRequestCallback;
import app.beldenix.BeldenixRequestCallback;
import app.beldenix.TabResultCallback;
import app.ui.ActionDispatcher;
import app.ui.DialogHandler;
import app.util.FileUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;

// Multi-purpose holder; the mode chosen by the constructor decides what source and handle contain
public final class DatabaseHelper implements ScheduleCallback, DialogCancelListener
{
    /**
     * Set once by the constructor. The fixed constructors use 5 for a path, 6 for package info, 7
     * for empty, 8 for colors and 9 for two tags. The three-argument constructor accepts any
     * value, and onCancelled branches on it.
     */
    public final int mode;

    /**
     * Holds the SQLiteDatabase after open(), the Context in mode 6, the int color array in mode 8,
     * or the response or connection object passed to the three-argument constructor.
     */
    public Object handle;

    /**
     * Holds the database path in mode 5, the PackageInfo in mode 6 (null if the lookup failed),
     * the float positions in mode 8, or the owner object that onCancelled and onScheduleLoaded
     * cast.
     */
    public Object source;

    /**
     * Both slots stay null.
     */
    public DatabaseHelper ()
    {

        this.mode = 7;
    }

    /**
     * Maps each bind-parameter name, ignoring case, to a value. SBJT_TYPE, STUD_HAKGWA,
     * HAKGWA_TYPE, PROF_TYPE and STUD_PROF take fields of the current user session. LIKE, find_cd,
     * HAKGWA_CODE and PROF_CODE take paramKey. Any other name takes paramValue, or stays null when
     * paramValue is null or empty. The query argument is not read. For example, names
     * {HAKGWA_TYPE, LIKE} with paramKey "%" give {session hakgwaType, "%"}.
     */
    public static String[] buildQueryArgs (String query, String[] sqliteParams, String paramKey, String paramValue)
    {
        // The session must already be set: its fields are read here, before the loop, even when no
        // parameter uses them.
        final ReturnInfo userInfo = SessionHolder.getInstance ().getUserSession ();
        final String sbjtType = userInfo.sbjtType;
        final String hakgwaType = userInfo.hakgwaType;
        final String profType = userInfo.profType;
        final String studHakgwa = userInfo.studHakgwa;
        final String studProf = userInfo.studProf;
        // A null name list counts as zero parameters and gives an empty array.
        final int paramCount = (sqliteParams == null) ? 0 : sqliteParams.length;
        final String[] result = new String[paramCount];

        for (int i = 0; i < paramCount; i = i + 1)
        {
            if ("SBJT_TYPE".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = sbjtType;
            }
            else if ("LIKE".equalsIgnoreCase (sqliteParams[i]) ||
                     "find_cd".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = paramKey;
            }
            else if ("HAKGWA_CODE".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = paramKey;
            }
            else if ("PROF_CODE".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = paramKey;
            }
            else if ("STUD_HAKGWA".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = studHakgwa;
            }
            else if ("HAKGWA_TYPE".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = hakgwaType;
            }
            else if ("HAKGWA_CODE".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = paramKey;
            }
            else if ("PROF_TYPE".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = profType;
            }
            else if ("STUD_PROF".equalsIgnoreCase (sqliteParams[i]))
            {
                result[i] = studProf;
            }
            else if (paramValue != null && !"".equals (paramValue))
            {
                result[i] = paramValue;
            }
        }

        return result;
    }

    /**
     * Does nothing if open() was never called. The cast fails if handle holds anything else, such
     * as the Context of mode 6 or the int array of mode 8.
     */
    public void close ()
    {
        Log.d ("[DatabaseHelper]", "close");
        if (this.handle != null)
        {
            ((SQLiteDatabase) this.handle).close ();
        }
    }

    /**
     * Uses the PackageInfo when it is present. Otherwise it asks the Context in handle, which
     * covers a failed lookup in the Context constructor.
     */
    public String getPackageName ()
    {
        if (this.source == null)
        {
            return ((Context) this.handle).getPackageName ();
        }

        return ((PackageInfo) this.source).packageName;
    }

    /**
     * A null reply shows a reconnect/cancel dialog. Its cancel listener is an ActionDispatcher
     * built with 10 and this object. A 200 reply decides between loading the cached resource files
     * and downloading them again. Any other code does nothing here.
     */
    @Override
    public void onScheduleLoaded (ServerResponse parse)
    {
        final LoginActivity activity = (LoginActivity) this.source;

        if (parse == null)
        {
            NotifyDialog dialog = NotifyDialog.create (activity, AppConstants.messages.getText ("alert_msg_07"));
            dialog.addPositiveButton (AppConstants.messages.getText ("text_reconnect"));
            dialog.addNegativeButton (AppConstants.messages.getText ("text_cancel"));
            dialog.cancelListener = new ActionDispatcher (10, this);
            dialog.showIfAllowed ();
        }
        // After receiving the response from the server
        else if (parse.code == 200)
        {
            // Load the cached resources when university and date match, otherwise download them again
            final SharedPreferences preferences = activity.getSharedPreferences ("SaveResourceInfo", Context.MODE_PRIVATE);
            // Defaults used when the preferences object is unavailable.
            String univ = "";
            String datetime = "";

            if (preferences != null)
            {
                univ = preferences.getString ("resuniv", "");
                datetime = preferences.getString ("resdate", "");
            }

            // The code comes from the ServerConnection in handle. The connection found by that
            // code in the session's list is what any download uses.
            final String univCode = ((ServerConnection) this.handle).code;
            final ServerConnection connection = SessionHolder.getInstance ().getConnectionInfo ().getConnection (univCode);
            final String imagesPath = activity.getFilesDir ().getAbsolutePath () + "/resource/images_enc.xml";
            final File file = new File (imagesPath);

            // All three must hold for the cache to be used: the same university code, the same
            // resource date (the reply message) and images_enc.xml present on disk. With saved
            // resdate "X" and reply message "X", the files load from disk; with any other message,
            // they are downloaded.
            if (univCode.equals (univ) && parse.getMessage ().equals (datetime) && file.exists ())
            {
                if (file.exists ())
                {
                    final DialogHandler images = AppConstants.images;
                    images.mode = 2;
                    final String resourceDir = activity.getFilesDir ().getAbsolutePath () + "/resource/";

                    try
                    {
                        FileInputStream fis = new FileInputStream (new File (resourceDir + "images_enc.xml"));
                        FileInputStream rls = new FileInputStream (new File (resourceDir + "messages_enc.xml"));
                        FileInputStream cs = new FileInputStream (new File (resourceDir + "config_enc.xml"));
                        FileInputStream sqls = new FileInputStream (new File (resourceDir + "sqlite_enc.xml"));
                        // All four resource files are opened before any of them is loaded, so a
                        // missing file skips every load and the pack is downloaded again.
                        FileUtils.loadImages (fis, images, true);
                        FileUtils.loadMessages (rls, AppConstants.messages, true);
                        FileUtils.loadConfig (cs, AppConstants.strings, true);
                        FileUtils.loadSqlite (sqls, AppConstants.configTable, true);
                        // Runs only after all four loads return without throwing.
                        activity.applyQuaviFenSettings ();
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace ();
                        // A missing file falls back to a fresh download with the connection found
                        // above.
                        new ResourceDownloadTask (activity, connection).execute ();
                    }
                }
                else
                {
                    activity.applyQuaviFenSettings ();
                }
            }
            else
            {
                // The new university and date are saved before the download starts. commit writes
                // them synchronously, so the next reply with the same date will take the cache
                // path once the files exist.
                if (preferences != null)
                {
                    final SharedPreferences.Editor prefEditor = preferences.edit ();
                    prefEditor.putString ("resuniv", univCode);
                    prefEditor.putString ("resdate", parse.getMessage ());
                    prefEditor.commit ();
                }

                ResourceDownloadTask downloadTask = new ResourceDownloadTask (activity, connection);
                final String[] taskInitArg = new String[0];
                downloadTask.execute (taskInitArg);
            }
        }
    }

    /**
     * Returns "none" when source is null, which is the case after a failed package lookup or when
     * the object was not built from a Context.
     */
    public String getVersionName ()
    {
        if (this.source == null)
        {
            return "none";
        }

        return ((PackageInfo) this.source).versionName;
    }

    /**
     * source must hold a String path, as set by the single-String constructor. The resulting
     * database is stored in handle for query() and close().
     */
    public void open ()
    {
        Log.d ("[DatabaseHelper]", "open");
        this.handle = SQLiteDatabase.openDatabase ((String) this.source, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * index picks the branch in onCancelled, tag is the owner that gets cast, and data is the
     * response or connection.
     */
    public DatabaseHelper (Object tag, Object data, int index)
    {

        this.mode = index;
        this.source = tag;
        this.handle = data;
    }

    public DatabaseHelper (String initData)
    {

        this.mode = 5;
        this.source = initData;
    }

    /**
     * Builds parallel arrays with one entry per color. position must have at least as many entries
     * as color, and a null element in either list throws when it is unboxed.
     */
    public DatabaseHelper (ArrayList<Integer> color, ArrayList<Float> position)
    {

        this.mode = 8;
        int oLen = color.size ();
        this.handle = new int[oLen];
        this.source = new float[oLen];
        for (int i = 0; i < oLen; i++)
        {
            ((int[]) this.handle)[i] = color.get (i).intValue ();
            ((float[]) this.source)[i] = position.get (i).floatValue ();
        }
    }

    /**
     * Two colors placed at positions 0.0 and 1.0.
     */
    public DatabaseHelper (int pColor, int vColor)
    {

        this.mode = 8;
        this.handle = new int[]{pColor, vColor};
        this.source = new float[]{0.0F, 1.0F};
    }

    /**
     * Three colors at 0.0, 0.5 and 1.0, with the middle one halfway.
     */
    public DatabaseHelper (int pColor, int sColor, int vColor)
    {

        this.mode = 8;
        this.handle = new int[] {pColor, sColor, vColor};
        this.source = new float[] {0.0F, 0.5F, 1.0F};
    }

    /**
     * Stores the Context in handle and looks up this app's own PackageInfo. If the lookup throws,
     * source stays null, which getPackageName and getVersionName both check.
     */
    public DatabaseHelper (Context context)
    {

        this.mode = 6;
        this.handle = context;
        try
        {
            this.source = context.getPackageManager ().getPackageInfo (
                context.getPackageName (), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {

            e.printStackTrace ();
        }
    }

    public DatabaseHelper (String tag, String wakeLockTag)
    {

        this.mode = 9;
        this.handle = tag;
        this.source = wakeLockTag;
    }

    /**
     * Mode 1 acts only on button 1. Every other mode ignores which and reads the code from the
     * ServerResponse in handle. A 300 reopens the retry path of the owning screen. A 200 finishes
     * the screen (modes 4 and 10) or clears the course and section inputs (default). Modes 2 and 3
     * ignore 200.
     */
    @Override
    public void onCancelled (int which)
    {
        switch (this.mode)
        {
            case 1:
            {
                // Opens the URL string kept in handle with the activity of the
                // SettingClickListener in source.
                if (1 == which)
                {
                    Uri uri = Uri.parse ((String) this.handle);
                    Intent intent = new Intent (Intent.ACTION_VIEW, uri);
                    ((SettingClickListener) this.source).activity.startActivity (intent);
                }

                break;
            }
            case 2:
            {
                // Only code 300 acts; other codes do nothing.
                if (((ServerResponse) this.handle).code == 300)
                {
                    BeldenixRequestCallback callback = (BeldenixRequestCallback) this.source;
                    ((BeldenixActivityTab1) callback.holder).openReBeldenix ((CourseItem) callback.certificates, callback.title);
                }
                break;
            }
            case 3:
            {
                if (((ServerResponse) this.handle).code == 300)
                {
                    TabResultCallback callback = (TabResultCallback) this.source;
                    callback.tab.openReBeldenix (callback.lectureCode, callback.sectionCode);
                }
                break;
            }
            case 4:
            {
                int code = ((ServerResponse) this.handle).code;
                DetailRequestCallback callback = (DetailRequestCallback) this.source;
                if (code == 200)
                {
                    callback.detail.finish ();
                }
                else
                {
                    if (code == 300)
                    {
                        callback.detail.openReBeldenix (callback.code, callback.sectionCode);
                    }
                }
                break;
            }
            case 10:
            {
                int code = ((ServerResponse) this.handle).code;
                Tab1DetailRetryCallback callback = (Tab1DetailRetryCallback) this.source;

                if (code == 200)
                {
                    callback.activity.finish ();
                }
                else
                {
                    if (code == 300)
                    {
                        callback.activity.openReBeldenixWeb (callback.lectureCode, callback.sectionCode);
                    }
                }
                break;
            }
            default:
            {
                // Every mode not listed above, including 0 and 5 to 9, lands here. It casts handle
                // to ServerResponse and source to Tab2Callback.
                int code = ((ServerResponse) this.handle).code;

                Tab2Callback callback = (Tab2Callback) this.source;
                if (code == 200)
                {
                    callback.activity.courseCodeInput.setText ("");
                    callback.activity.bunbanInput.setText ("");
                }
                else
                {
                    if (code == 300)
                    {
                        callback.activity.openReBeldenixWeb (callback.lectureCode, callback.sectionCode);
                    }
                }
                break;
            }
        }
    }

    /**
     * Looks up the SQL under "select_" + queryId and the @-separated parameter names under "bind_"
     * + queryId. It fills the parameters through buildQueryArgs, with filterValue as the key ("%"
     * when null or empty) and request as the fallback. The first nine columns of each row go into
     * a map under fixed keys. Any exception, such as a missing handle or fewer than nine columns,
     * is swallowed, and the rows read so far are returned, possibly none.
     */
    public ArrayList query (String filterValue, String queryId, String request)
    {
        ArrayList<HashMap<String, String>> resultList = new ArrayList<> ();
        Cursor mCursor = null;
        try
        {
            final ActionDispatcher configTable = AppConstants.configTable;
            final String queryString = configTable.translate ("select_" + queryId);
            final String bindParams = configTable.translate ("bind_" + queryId);
            // An empty bind string means no parameters; for example, "LIKE@HAKGWA_TYPE" splits
            // into two names.
            final String[] paramArray = ("".equals (bindParams)) ? null : bindParams.split ("@");
            // In a LIKE comparison, "%" matches any value, so an empty filter does not narrow the
            // rows.
            final String resolved = (filterValue == null || "".equals (filterValue)) ? "%" : filterValue;
            final String[] mQueryParams = buildQueryArgs (queryString, paramArray, resolved, request);

            mCursor = ((SQLiteDatabase) this.handle).rawQuery (queryString, mQueryParams);

            // The cursor starts before the first row, so each pass moves forward once and then
            // reads.
            for (int i = 0; mCursor.getCount () > i; ++i)
            {
                HashMap<String, String> item = new HashMap<> ();
                mCursor.moveToNext ();

                item.put ("code", mCursor.getString (0));
                item.put ("code_disp", mCursor.getString (1));
                item.put ("name", mCursor.getString (2));
                item.put ("fgcolor", mCursor.getString (3));
                item.put ("bgcolor", mCursor.getString (4));
                item.put ("fgcolor_dk", mCursor.getString (5));
                item.put ("bgcolor_dk", mCursor.getString (6));
                item.put ("skip_subject", mCursor.getString (7));
                item.put ("upper_name", mCursor.getString (8));
                resultList.add (item);
            }
        }
        catch (Exception e)
        {
            e.getMessage ();
        }
        finally
        {
            // Closes the cursor on both success and failure; the database itself stays open until
            // close().
            if (mCursor != null)
            {
                mCursor.close ();
            }
        }

        return resultList;
    }
}
