/*
 * Stores local task progress, a capped API error log and notification read flags in a version-1
 * SQLite database with three tables. Task rows are matched mostly by package name, while one reset
 * matches offerid instead. Each public method gets the writable database itself, and most write
 * methods close it before returning, so callers follow no open or close sequence. Reads walk a
 * Cursor by fixed column positions that follow the CREATE_DAILYTASKS column order.
 */
package com.solvatix.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.solvatix.model.ApiError;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskDatabase extends SQLiteOpenHelper {
    static String idColumn="id";
    static String offerIdColumn="offerid";
    static String installStatusColumn="installstatus";
    static String packageNameColumn="packagename";
    static String typeColumn="type";
    static String apGroupColumn="ap_group";
    static String isApiColumn="isapi";
    static String isVisitOpenColumn="isvisitopen";
    static String dateColumn="date";
    /**
     * Column positions in this table are 0 id, 1 offerid, 2 packagename, 3 installstatus, 4 type,
     * 5 ap_group, 6 isapi, 7 isvisitopen, 8 date. The cursor reads below depend on this order, so
     * new columns have to be appended at the end.
     */
    public static final String CREATE_DAILYTASKS = "CREATE TABLE IF NOT EXISTS DAILYTASKS(" + idColumn +" INTEGER PRIMARY KEY AUTOINCREMENT," + offerIdColumn + " INTEGER,"+ packageNameColumn + " text,"+installStatusColumn+" INTEGER," + typeColumn + " INTEGER," + apGroupColumn + " text,"+isApiColumn+" INTEGER ,"+isVisitOpenColumn+" INTEGER ,"+dateColumn+" text )";

    static String apiIdColumn="api_id";
    static String apiTypeColumn="api_type";
    static String apiErrorColumn="api_error";
    /**
     * api_id autoincrements, so its order is insertion order, and logError relies on that to find
     * the oldest row.
     */
    public static final String CREATE_DAILYTASKS_ERROR = "CREATE TABLE IF NOT EXISTS DAILYTASKSERROR(" + apiIdColumn +" INTEGER PRIMARY KEY AUTOINCREMENT," + apiTypeColumn + " text,"+ apiErrorColumn + " text )";

    static String notificationIdColumn="notification_id";
    static String readUnreadColumn="read_unread";
    static String notificationTypeColumn="notification_type";
    /**
     * There is no key or unique constraint, so the same id and type pair can be stored twice, and
     * getReadUnread then returns the last matching row's flag.
     */
    public static final String CREATE_DAILYTASKS_NOTIFICATION = "CREATE TABLE IF NOT EXISTS DAILYTASKS_NOTIFICATION(" + notificationIdColumn + " INTEGER,"+ notificationTypeColumn + " INTEGER,"+ readUnreadColumn + " INTEGER )";

    public TaskDatabase(Context context) {
        // The file name and version 1 are fixed, and onCreate runs only when the database file
        // does not yet exist.
        super(context, "DailyTasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DAILYTASKS);
        db.execSQL(CREATE_DAILYTASKS_ERROR);
        db.execSQL(CREATE_DAILYTASKS_NOTIFICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertTask(int offerId,int installStatus,String packageName,int type,int isapi)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(offerIdColumn,offerId);
        values.put(packageNameColumn,packageName);
        values.put(installStatusColumn,installStatus);
        values.put(typeColumn,type);
        // New tasks start with ap_group "0" and isvisitopen 0, and date stays NULL.
        values.put(apGroupColumn,"0");values.put(isApiColumn,isapi);values.put(isVisitOpenColumn,0);
        database.insert("DAILYTASKS",null,values);
        database.close();
    }

    /**
     * Unlike insertTask, this leaves offerid and ap_group NULL but sets the visit/open flag and
     * date. Afterwards it zeroes "last_timing" in the "MyReward" preferences, and commit writes
     * that change synchronously.
     */
    public void insertTaskAndResetTimer(Context context,int installStatus,String packageName,int type,int isapi,int visitopen,String date)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(packageNameColumn,packageName);
        values.put(installStatusColumn,installStatus);
        values.put(typeColumn,type);
        values.put(isApiColumn,isapi);
        values.put(isVisitOpenColumn,visitopen);
        values.put(dateColumn,date);
        database.insert("DAILYTASKS",null,values);
        database.close();
        SharedPreferences prefs = context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putLong("last_timing",0);
	    editor.commit();
    }

     public void updateTaskStatus(String table,int installStatus,int isapi,String packageName,String apGroup)
    {
        SQLiteDatabase database = getWritableDatabase();
        // The table name, status, flag and apGroup are concatenated into the SQL. apGroup is not
        // quoted, so it must be text SQLite accepts as a literal, such as "1". Only packageName is
        // bound, and every row with that package is updated.
        String query="Update " +table+" Set "+installStatusColumn+" = "+installStatus+
        ","+isApiColumn+"= " +isapi+","+apGroupColumn+"= "+apGroup+
        " where "+packageNameColumn+" = ?";
        database.execSQL(query,new Object[] {packageName});
        database.close();
    }

    public void updateTaskByPackage(int offerId,int installStatus,String packageName,int type)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(offerIdColumn,offerId);
        values.put(packageNameColumn,packageName);
        values.put(installStatusColumn,installStatus);
        values.put(typeColumn,type);
        // Updates every DAILYTASKS row with that package, overwriting offerid and type as well.
        database.update("DAILYTASKS",values,"packagename = ?",new String[] {packageName});
    }

    public void resetIsApiByOfferId(String table,int offerId)
    {
        SQLiteDatabase database = getWritableDatabase();
        // offerId is an int, so concatenating it yields a plain numeric comparison.
        String query="Update " +table+" Set "+
        isApiColumn+" = 0  where "+offerIdColumn+" = "+offerId;
        database.execSQL(query);
        database.close();
    }

    public void resetVisitOpen(String packageName)
    {
        SQLiteDatabase database = getWritableDatabase();
        String query="Update DAILYTASKS Set "+
        isVisitOpenColumn+" = 0  where "+packageNameColumn+" = ?";
        database.execSQL(query,new Object[] {packageName});
        database.close();
    }

    public void resetIsApiByPackage(String table,String packageName)
     {
        SQLiteDatabase database = getWritableDatabase();
        String query="Update " +table+" Set "+
        isApiColumn+" = 0  where "+packageNameColumn+" = ?";
        database.execSQL(query,new Object[] {packageName});
        database.close();
     }

    public void insertNotification(int notifId,int notifType){
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(notificationIdColumn,notifId);
        values.put(notificationTypeColumn,notifType);
        // New notifications start unread (0), and markNotificationRead sets the flag to 1.
        values.put(readUnreadColumn,0);
        database.insert("DAILYTASKS_NOTIFICATION",null,values);
        database.close();
    }

    public void markNotificationRead(int notifId,int notifType)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(readUnreadColumn,1);
        // Matches on both id and type, so no rows change if that pair was never inserted.
        database.update("DAILYTASKS_NOTIFICATION",values,notificationIdColumn+"="+notifId+" and "+
        notificationTypeColumn+"="+notifType,null);
    }

    public boolean hasNotification(int notifId,int notifType)
    {
        String exQuery="SELECT * FROM DAILYTASKS_NOTIFICATION where "+notificationIdColumn+"="+notifId+" and "+
        notificationTypeColumn+"="+notifType;
        Cursor cursor = getWritableDatabase().rawQuery(exQuery, null);
        // Only existence matters, so the rows are counted and never read.
        if(cursor.getCount()<=0){
            cursor.close();
            return false;
        } else{
            cursor.close();
			return true;
        }
    }

    /**
     * True when any notification row still has read_unread 0.
     */
    public boolean hasUnreadNotifications()
    {
        String exQuery="SELECT * FROM DAILYTASKS_NOTIFICATION where "+readUnreadColumn+"=0";
        Cursor cursor = getWritableDatabase().rawQuery(exQuery, null);
        if(cursor.getCount()<=0){
            cursor.close();
            return false;
        } else {
            cursor.close();
			return true;
        }
    }
     public int getReadUnread(int notifId,int notifType)
    {
        String exQuery="SELECT "+readUnreadColumn+" FROM DAILYTASKS_NOTIFICATION where "+notificationIdColumn+"="+notifId+" and "+
        notificationTypeColumn+"="+notifType;
        Cursor cursor = getWritableDatabase().rawQuery(exQuery, null);
        if(cursor.getCount()>0){
        		int notifread=0;
                   if(cursor.moveToFirst()){
                   // With duplicate rows the loop keeps overwriting, so the last row's flag wins.
                   // For example, rows holding 0 then 1 return 1.
                   do{
                   notifread=cursor.getInt(cursor.getColumnIndex(readUnreadColumn));
                   }while(cursor.moveToNext());
                }
                if(cursor!=null && !cursor.isClosed()) {
                         cursor.close();
                 }
			return notifread;
        } else{
                    cursor.close();
    		 // An absent pair also yields 0, the same result as an unread notification.
    		 return 0;
        }
    }

    /**
     * Returns "ispackage" "no" when nothing matches. Otherwise it returns "yes" plus the value at
     * position 3 (installstatus) and, under "isUninstall", the value at position 5, which in
     * DAILYTASKS is ap_group, both taken from the last matching row.
     */
    public HashMap<String,String> getPackageStatus(String table,String packageName)
    {
        HashMap<String,String> map=new HashMap<>();
        String exQuery="SELECT * FROM "+table+" where packagename=?";
        Cursor cursor = getWritableDatabase().rawQuery(exQuery, new String[] {packageName.toString()});
        if(cursor.getCount()>0){
                   if(cursor.moveToFirst()){
                   do{
                   map.put("ispackage","yes");
                   map.put("install_status",cursor.getString(3));
                   map.put("isUninstall",cursor.getString(5));
                   }while(cursor.moveToNext());
                   }
        } else{
                    map.put("ispackage","no");
                    cursor.close();
        }
        cursor.close();
		return map;
    }

    /**
     * True when at least one DAILYTASKS row has this package name.
     */
    public boolean hasTask(String packageName)
    {
        String exQuery="SELECT * FROM DAILYTASKS where packagename=?";
        Cursor cursor = getWritableDatabase().rawQuery(exQuery, new String[] {packageName.toString()});
        if(cursor.getCount()<=0){
            cursor.close();
            return false;
        }
		cursor.close();
        return true;
    }

    /**
     * Reads every row of the given table into TaskRecord objects using DAILYTASKS column positions
     * 1 to 6, so date and the visit flag are not copied. Any exception, such as an unknown table,
     * yields the rows read so far or an empty list.
     */
    public ArrayList<TaskRecord> getTasksFromTable(String table)
    {
        ArrayList<TaskRecord> info=new ArrayList<>();
        try{
           String exQuery="SELECT * FROM "+table;
           Cursor cursor = getWritableDatabase().rawQuery(exQuery, null);
           if(cursor.getCount()>0){
                   if(cursor.moveToFirst()){
                   do{
                    TaskRecord taskRecord=new TaskRecord();
                    taskRecord.setOfferId(cursor.getInt(1));
                    taskRecord.setPackageName(cursor.getString(2));
                    taskRecord.setInstallStatus(cursor.getInt(3));
                    taskRecord.setType(cursor.getInt(4));
                    taskRecord.setApGroup(cursor.getString(5));
                    taskRecord.setIsApi(cursor.getInt(6));
                    info.add(taskRecord);
                    }while(cursor.moveToNext());
                    }
                 }
                 if(cursor!=null && !cursor.isClosed()) {
                         cursor.close();
                 }
        } catch(Exception e){

           }
         return info;
    }

    public ArrayList<TaskRecord> getVisitOpenTasks()
    {
        ArrayList<TaskRecord> info=new ArrayList<>();
        try{
           // Selects type 3 rows with the visit/open flag set, and fills only the package name and
           // date in each record.
           String exQuery="SELECT packagename,date FROM DAILYTASKS where type= 3 and isvisitopen= 1";
           Cursor cursor = getWritableDatabase().rawQuery(exQuery, null);
           if(cursor.getCount()>0){
                   if(cursor.moveToFirst()){
                   do{
                    TaskRecord taskRecord=new TaskRecord();
                    taskRecord.setPackageName(cursor.getString(0));
                    taskRecord.setDate(cursor.getString(1));
                    info.add(taskRecord);
                    }while(cursor.moveToNext());
                    }
                 }
                 if(cursor!=null && !cursor.isClosed()) {
                         cursor.close();
                 }
        } catch(Exception e){

           }
         return info;
    }

    // keeps at most 10 error rows by dropping the oldest one first
    public void logError(String apiType,String apiError)
    {
        // Example: with 10 rows holding api_id 1 to 10, id 1 is deleted and the new row gets id
        // 11, keeping the count at 10. If the delete removes nothing or throws, the new error is
        // not stored.
        int errorCount=getErrorCount();
        if(errorCount>=10){
            try{
            SQLiteDatabase sqLiteDatabase=getWritableDatabase();
            String delQuery="api_id = (select api_id from DAILYTASKSERROR order by api_id ASC limit 1)";
            if(sqLiteDatabase.delete("DAILYTASKSERROR",delQuery,null)>0){
                   insertError(apiType,apiError);
            }
            }
            catch(SQLException e){
            }
        } else {
            insertError(apiType,apiError);
        }
    }

    /**
     * Runs before each insert in logError to decide whether the oldest row must be evicted first.
     */
    private int getErrorCount(){
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
        String countQuery="SELECT count(api_id) FROM DAILYTASKSERROR";
        SQLiteStatement statement=sqLiteDatabase.compileStatement(countQuery);
        try{
            // count() comes back as a single text value that is parsed to int, and an empty table
            // gives 0.
            return Integer.parseInt(statement.simpleQueryForString());
        } finally {
            statement.close();
        }
    }

    private void insertError(String apiType,String apiError)
    {
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(apiTypeColumn,apiType);
        values.put(apiErrorColumn,apiError);
        sqLiteDatabase.insert("DAILYTASKSERROR",null,values);
        sqLiteDatabase.close();
    }

    /**
     * Returns all logged errors in table order, with api_id as a string. A failure yields whatever
     * was read before the exception.
     */
    public ArrayList<ApiError> getErrors()
    {
        ArrayList<ApiError> data = new ArrayList<ApiError>();
        try{
		String selectQuery = "SELECT * FROM DAILYTASKSERROR";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor!=null) {
			if(cursor.getCount()>0) {
				if (cursor.moveToFirst()) {
					do {
						ApiError apiError = new ApiError();
						apiError.setApiId(cursor.getString(0));
						apiError.setApiType(cursor.getString(1));
						apiError.setApiError(cursor.getString(2));
						data.add(apiError);
					} while (cursor.moveToNext());
				}
			}
			if(cursor!=null && !cursor.isClosed()) {
				cursor.close();
			}
		}
        } catch(Exception ex){
			
        }
		return data;
	}

}
