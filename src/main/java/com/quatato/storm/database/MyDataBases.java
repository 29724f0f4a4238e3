/*
 * SQLite helper for a single table, StromHis: an integer id plus eight TEXT columns. Each public
 * method opens the database through getWritableDatabase or getReadableDatabase, and some of them
 * close it afterwards. Rows are added one at a time, counted, deleted all at once or by time and
 * date, and read back as a list of string maps. getAllAddedRecord reads columns by position, so it
 * depends on the column order in onCreate.
 */
package com.quatato.storm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDataBases extends SQLiteOpenHelper {

    static String DATABASE_NAME = "strom";
    public static final String tableName = "StromHis";
    public static final String KEY_ID = "id";
    public static String  KEY_date = "date";
    public static String  KEY_time = "time";
    public static String  KEY_statusColor = "statusColor";
    public static String  KEY_km = "km";
    public static String  KEY_mapType = "mapType";
    public static String  KEY_lati = "lati";
    public static String  KEY_longi = "longi";
    public static String  KEY_degree = "degree";
    String TAG = "MyDataBases ";

    public MyDataBases(Context context) {
        // Schema version 1; onUpgrade is empty, so this class never alters the table after
        // onCreate builds it.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // This order fixes the cursor indices used later: id 0, date 1, time 2, km 3, statusColor
        // 4, mapType 5, lati 6, longi 7, degree 8. An INTEGER PRIMARY KEY aliases SQLite's rowid,
        // so id is assigned automatically when inserts leave it out.
        String CREATE_TABLE = "CREATE TABLE " + tableName
                + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_date + " TEXT, "
                + KEY_time + " TEXT, "
                + KEY_km + " TEXT, "
                + KEY_statusColor + " TEXT, "
                + KEY_mapType + " TEXT , "
                + KEY_lati + " TEXT , "
                + KEY_longi + " TEXT , "
                + KEY_degree + " TEXT "
                + ")";
        db.execSQL(CREATE_TABLE);

        System.out.println("Table is Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertRecord(String date, String time, String km, String strStromStatus, String strMapType,
                             String lat, String lng, Double degree) {

        SQLiteDatabase db = this.getWritableDatabase();
        Log.e(TAG+" insertRecord","<>time="+time+"<>  km="+km+"<> date="+date+"<>  status="+strStromStatus+"<>  strMapType="+strMapType+"<>  lat="+lat+"<>  lng="+lng+"<>  degree="+degree);
        try {

            ContentValues values = new ContentValues();
            values.put(KEY_date, date);
            values.put(KEY_time, time);
            values.put(KEY_km, km);
            values.put(KEY_statusColor,strStromStatus );
            values.put(KEY_mapType, strMapType);
            values.put(KEY_lati, lat);
            values.put(KEY_longi, lng);
            // String concatenation turns 45.0 into "45.0", and a null Double into the text "null".
            values.put(KEY_degree, degree+"");
            // The id column is omitted, so SQLite picks the next rowid.
            db.insert(tableName, null, values);
            Log.e(TAG+"","insertRecord");
        } catch (Exception e) {
            Log.e(TAG +"cart item add", "exceptiong");
        }
    }

    public int getCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        int totalRecord = 0;
        try {

            String query = "SELECT * FROM " + tableName;
            Cursor cursor = db.rawQuery(query, null);
            // The count comes from fetching every row and asking the cursor how many it holds.
            totalRecord = cursor.getCount();
            cursor.close();

        } catch (Exception ex) {
            Log.e(TAG +"excep getAllCartProdu", "" + ex);
        }
        db.close();
        return totalRecord;
    }

    public void delall() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row but keeps the table.
        db.delete(tableName, null, null);
    }

    public void delById(String itemId) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // The argument is matched against the time column, not id, so every row with that time
            // string is removed. The value is bound through the ? placeholder rather than spliced
            // into the SQL.
            db.execSQL("DELETE FROM " + tableName + " WHERE " + KEY_time + " = ?", new Object[]{itemId});
            db.close();

            Log.e(TAG+" item deleted", "sucess  itemId=" + itemId);
        } catch (Exception e) {
            Log.e(TAG+" item deleted", "exceptiong" + e.toString() + "  itemId=" + itemId);
        }
    }
    public void delByTimeDate(String time,String date) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // A row is removed only when both its time and date strings equal the arguments
            // exactly.
            db.execSQL("DELETE FROM " + tableName + " WHERE " + KEY_time + " = ? AND "
                    + KEY_date + " = ?", new Object[]{time, date});
            db.close();

            Log.e(TAG+" item deleted", "sucess  where KEY_time="+time +"   KEY_date="+date);
        } catch (Exception e) {
            Log.e(TAG+" item deleted", "exceptiong" + e.toString() + "  where KEY_time="+time +"   KEY_date="+date);
        }
    }

    public ArrayList<HashMap<String, String>> getAllAddedRecord() {

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> hashmaplist = new ArrayList<>();

        try {

            String query = "SELECT * FROM "+tableName;

            Cursor cursor = db.rawQuery(query, null);

            // A new cursor sits before the first row, where isLast is false, so the loop is always
            // reached. With no rows, moveToNext returns false at once and the list stays empty.
            if (!cursor.isLast()) {

                while (cursor.moveToNext()) {
                    HashMap<String, String> hashMap = new HashMap<>();

                    hashMap.put(KEY_ID, cursor.getString(0));
                    hashMap.put(KEY_date, cursor.getString(1));
                    hashMap.put(KEY_time, cursor.getString(2));
                    hashMap.put(KEY_km, cursor.getString(3));
                    // statusColor and mapType are exposed under the keys "status" and "img" rather
                    // than their column names, so readers must use those keys.
                    hashMap.put("status",cursor.getString(4));
                    hashMap.put("img", cursor.getString(5));
                    hashMap.put(KEY_lati, cursor.getString(6));
                    hashMap.put(KEY_longi, cursor.getString(7));
                    hashMap.put(KEY_degree, cursor.getString(8));


                    hashmaplist.add(hashMap);


                }

            }
            cursor.close();
        } catch (Exception ex) {
            // If reading fails partway, the rows collected so far are still returned.
            Log.e("excep getAllCartProduLi", ex + "");
        }
        db.close();
        // Every value in each map is a string, including id and degree, so callers parse them as
        // needed.
        return hashmaplist;
    }
}
