/*
 * Tracks package installs and removals against the DAILYTASKS table of TaskDatabase. onReceive
 * opens a writable database. For PACKAGE_ADDED it checks that the installer is one of two store
 * packages and passes the package name to handlePackage, which reads that package's flags and
 * either updates its status or records a finished task. For PACKAGE_REMOVED it updates the row
 * only if the table exists. The context, helper and preferences fields are set at the start of
 * each broadcast and read later by handlePackage.
 */
package com.solvatix.reciever;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.solvatix.database.TaskDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MyReceiver extends BroadcastReceiver {

    TaskDatabase dbHelper;
    SharedPreferences preferences;
    Context context;
    String tableName = "DAILYTASKS";

    @Override
    public void onReceive(Context context, Intent intent) {

        // handlePackage reads these fields, so it is only called after they are assigned here.
        this.context = context;
        dbHelper = new TaskDatabase(context);
        preferences = context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);

        // Opening the database here also creates it if needed, and tableExists below queries this
        // handle.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            if (intent.getAction().equals(
                    "android.intent.action.PACKAGE_ADDED")) {

                String myDataString = intent.getData().toString();
                // The intent data is a package URI, so "package:com.example.app" becomes
                // "com.example.app".
                String packageName = myDataString.replace("package:", "");

                if (isInstalledFromStore(context, packageName)) {
                    handlePackage(packageName);
                }
            } else if (intent.getAction().equals(
                    "android.intent.action.PACKAGE_REMOVED")) {
                String myDataString = intent.getData().toString();
                String packageName = myDataString.replace("package:", "");

                // The update runs only when the table exists, so a removal seen before the table
                // is created changes nothing.
                if (tableExists(db, tableName))
                    dbHelper.updateTaskStatus(tableName, 0, 1, packageName, "1");
            }

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Reached after normal completion or after the IllegalArgumentException catch, since that
        // catch does not rethrow.
        dbHelper.close();
    }

    /**
     * Ignores null or empty names. Rows marked ispackage "yes" get a status update whose second
     * argument depends on install_status and isUninstall; other packages are recorded as finished
     * only when the install falls inside the timing window.
     */
    private void handlePackage(String packageName) {
        if (packageName != null && !packageName.equals("")) {


            HashMap<String, String> pack = dbHelper.getPackageStatus(tableName, packageName);

            String ispackage = pack.get("ispackage");
            String installStatus = pack.get("install_status");
            String isUninstall = pack.get("isUninstall");

            // if it is a package
            if (ispackage.equals("yes")) {

                // Examples: install_status "0" gives 1; status "1" with isUninstall "1" gives 0;
                // status "1" with isUninstall null gives 1, because "1".equals(null) is false.
                if (installStatus.equals("0") || !"1".equals(isUninstall))
                    dbHelper.updateTaskStatus(tableName, 1, 1, packageName, "0");
                else
                    dbHelper.updateTaskStatus(tableName, 0, 1, packageName, "0");


            }
            else
            {
                // A stored last_timing of 0 (the default) never finishes the task.
                long timer = preferences.getLong("last_timing", 0);
                long mCurrentTimeMs = System.currentTimeMillis();
                String date = new SimpleDateFormat("d-MMM-yyyy", Locale.getDefault()).format(new Date());
                // The window comes from "Time1" and defaults to 300000 ms. With last_timing
                // 1000000 and a current time of 1200000, the difference is 200000, which is below
                // 300000, so the task is finished.
                if (timer > 0 && mCurrentTimeMs - timer < preferences.getInt("Time1", 5 * 60 * 1000)) {
                    // finish task
                    dbHelper.insertTaskAndResetTimer(context, 1, packageName, 3, 1, 1, date);
                }

            }
        }
    }

    /**
     * Returns true only when the installer is exactly one of the two listed packages; a null
     * installer gives false.
     */
    boolean isInstalledFromStore(Context context, String packageName) {


        String installerPackage = context.getPackageManager().getInstallerPackageName(packageName);

        if (installerPackage != null && (installerPackage.equals("com.android.vending") || installerPackage.equals("com.google.android.feedback"))) {
            return true;
        }

        return false;

    }

    /**
     * Counts sqlite_master rows of type "table" with this name. It returns false for a null name,
     * a null or closed database, or an empty cursor. The rawQuery overload that takes a
     * CancellationSignal needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    boolean tableExists(SQLiteDatabase db, String tableName) {

        if (tableName == null || db == null || !db.isOpen()) return false;

        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{"table", tableName}, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        if (count > 0)
            return true;
        else
            return false;
    }


}
