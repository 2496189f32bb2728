/*
 * Stores equalizer band values per app id in SQLite as comma-joined text, in one of two tables
 * with the same layout, eq and eq5, which the caller picks with the table argument. saveBands
 * turns the band list into text such as "1.5,0.0" and then updates the row found for that aid or
 * inserts a new one. loadBands splits that text back into the caller's list by position. onOpen
 * creates eq5 whenever it is absent, because onCreate runs only when the file is first made.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public final class EqualizerDatabase extends SQLiteOpenHelper {


    public EqualizerDatabase(Context context, String context_cache_path) {
        // The database file sits under the given cache path at version 1, and onUpgrade is empty,
        // so schema additions are made in onOpen instead.
        super(context, context_cache_path + "/eqdb", null, 1);
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE eq (id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT,bands TEXT)");
        db.execSQL("CREATE TABLE eq5 (id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT,bands TEXT)");
    }


    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Cursor cursor = db.rawQuery("PRAGMA table_info(eq5);", null);
        if(!cursor.moveToFirst()){
            db.execSQL("CREATE TABLE eq5 (id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT,bands TEXT)");
        }
        cursor.close();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }



    /**
     * Values are written by index with set, so bandsReceiver must already hold at least as many
     * elements as the stored text has values. Stored "1.5,-2.0" in a list of 5 sets positions 0
     * and 1 and leaves positions 2 to 4 unchanged. With no row, every element becomes 0.0f and the
     * method returns false.
     */
    public final boolean loadBands(String app_id, ArrayList bandsReceiver, String table) {
        boolean ok = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // A placeholder can only bind values, so the table name is concatenated into the query and
        // only aid is bound.
        Cursor c = db.rawQuery("SELECT * FROM "+table+" WHERE aid=?;",new String[]{String.valueOf(app_id)});
        if(c.moveToFirst()) {
            int col_band = c.getColumnIndex("bands");
            String bn = c.getString(col_band);
            String[] xx = bn.split(",");
            for (int i = 0; i < xx.length - 0; i++) {
                bandsReceiver.set(i, Float.parseFloat(xx[i]));
            }
            ok = true;
            c.close();
        }else{
            c.close();
            Collections.fill(bandsReceiver, 0.0f);
        }
        return ok;
    }

    public final void saveBands(String app_id, ArrayList bands, String table) {
        SQLiteDatabase db = this.getWritableDatabase();

        int sz = bands.size();
        String[] s = new String[sz];
        for (short i = 0; i < sz; i++){
            s[i] = String.valueOf(bands.get(i));
        }

        String bnd = TextUtils.join(",", s);
        // -1 marks "no row found"; AUTOINCREMENT ids start at 1, so no stored row can carry it.
        int id = -1;
        SQLiteDatabase rdb = this.getReadableDatabase();
        Cursor c = rdb.rawQuery("SELECT * FROM "+table+" WHERE aid=?;",new String[]{String.valueOf(app_id)});
        if(c.moveToFirst()) {
            id = c.getInt(c.getColumnIndex("id"));
            c.close();
        }
        if(id != -1){
            ContentValues cv = new ContentValues();
            cv.put("bands",bnd);
            db.update(table,cv,"id = ?",new String[]{String.valueOf(id)});
        }
        else{
            SQLiteDatabase dbb = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("aid",app_id);
            values.put("bands",bnd);
            dbb.insert(table,null,values);
        }
    }
}
