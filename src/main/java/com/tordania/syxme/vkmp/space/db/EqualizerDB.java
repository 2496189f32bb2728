/*
 * Stores one comma-joined string of float band values per "aid" key, in a separate SQLite file
 * "eqdb" under the caller's directory. Two tables, eq and eq5, share one shape, and each method
 * takes the table name from the caller and concatenates it into the SQL. updateEqualizer upserts
 * by first looking up the row id with checkIsFond, and getEqualizer parses the string back into a
 * list the caller supplies.
 */
package com.tordania.syxme.vkmp.space.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public class EqualizerDB extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "eqdb";
    private int[] DEFAULT_BANDS = new int[]
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private int[] DEFAULT_BANDS5 = new int[]
            {0, 0, 0, 0, 0};

    public EqualizerDB(Context context,String path) {
        super(context, path+"/"+DATABASE_NAME, null, DATABASE_VERSION);
        setWriteAheadLoggingEnabled(true);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_EQ_TABLE = "CREATE TABLE eq (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "aid TEXT,bands TEXT)";
        db.execSQL(CREATE_EQ_TABLE);
        String CREATE_EQ_TABLE5 = "CREATE TABLE eq5 (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "aid TEXT,bands TEXT)";
        db.execSQL(CREATE_EQ_TABLE5);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    @Override
     public  void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // databases created before the 5-band table existed get it here
        Cursor cursor = db.rawQuery("PRAGMA table_info(eq5);",null);
        if (!cursor.moveToFirst()){
            db.execSQL("CREATE TABLE eq5 (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    "aid TEXT,bands TEXT)");
        }
        cursor.close();
    }

    /**
     * Returns the id of the first row with this aid, or -1 if there is none.
     */
    private int checkIsFond(String aid,String Table)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM "+Table+" WHERE aid=?;",new String[]{String.valueOf(aid)});
        if (cursor.moveToFirst()) {
           int id = cursor.getInt(cursor.getColumnIndex("id"));
           cursor.close();
           return id;
        }
        return -1;

    }

    public void updateEqualizer(String aid, ArrayList<Float> bands, String Table)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        short i = 0;
        String[] temp = new String[bands.size()];
        for (Float item:bands) {
            temp[i] = String.valueOf(item);
            i++;
        }
        // For example, bands [1.5, -2.0, 0.0] are stored as "1.5,-2.0,0.0".
        String Sbands = TextUtils.join(",",temp);
        int isFound = checkIsFond(aid,Table);
        // If several rows share the aid, only the first one found is updated.
        if (isFound!=-1)
        {
            ContentValues values = new ContentValues();
            values.put("bands",Sbands);
            db.update(Table, values, "id = ?", new String[]{String.valueOf(isFound)});
        }
        else
        {
            insertEqualizer(aid,Sbands,Table);
        }
    }

    public void removeEqualizer(String aid,String Table)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(Table, "aid = ?",  new String[]{String.valueOf(aid)});
        db.close();

    }

    /**
     * containList must already have at least as many elements as the stored string has values,
     * because set() replaces by index. If no row is found, every element is set to 0 and the
     * method returns false.
     */
    public boolean getEqualizer(String aid,ArrayList<Float> containList,String Table)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM "+Table+" WHERE aid=?;",new String[]{String.valueOf(aid)});

       if (cursor.moveToFirst()) {

           String bands = cursor.getString(cursor.getColumnIndex("bands"));
           cursor.close();
           String[] words = bands.split(",");

           for (int i = 0; i < words.length; i++) {
               containList.set(i,Float.parseFloat(words[i]));

           }
           return true;
       }
       else
       {
           cursor.close();

           Collections.fill(containList, 0.0f);
           return false;
       }
    }

    private void insertEqualizer(String aid, String bands, String Table)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("aid",aid);
        values.put("bands",bands);
        db.insert(Table, null, values);

    }



}
