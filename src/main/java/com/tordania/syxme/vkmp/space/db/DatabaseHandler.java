/*
 * Keeps audio tracks, playlists and playlist membership in one SQLite file opened at a directory
 * the caller gives. onCreate builds the schema: audios, playlists, and playlist_data, whose rows
 * point at both with cascading deletes, plus triggers that copy each new row's id into its sort
 * column. onOpen turns on foreign key enforcement and adds the online and code_name columns to
 * older playlists tables, so each connection sees the same schema. The playlist loaders fill a
 * VPlayList under keys "dbx_" plus the playlist id, and swapAudio reorders rows by exchanging
 * their sort values. Most write methods open the writable database, run one statement and close
 * it.
 */
package com.tordania.syxme.vkmp.space.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.VPlayList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper implements IDatabaseHandler {

    private static final int DATABASE_VERSION = 1;
    boolean isAlternativeStorage = false;
    private static final String DATABASE_NAME = "audioListing";
    private static final String TABLE_CONTACTS = "audios";
    byte[] chunk = new byte[1024 * 32];
    String dbPath;
    Context ctx;



    /**
     * Because the name passed to SQLiteOpenHelper contains a path separator, it is used as a full
     * file path, e.g. path "/sdcard/app" opens "/sdcard/app/audioListing".
     */
    public DatabaseHandler(Context context,String path,boolean isAltStorage) {
        super(context, path+"/"+DATABASE_NAME, null, DATABASE_VERSION);
        dbPath=path+"/"+DATABASE_NAME;
        ctx = context;
        System.out.println("DATABASE_PATH:"+dbPath);
        isAlternativeStorage = isAltStorage;
        // Write-ahead logging lets reads go on while a write is in progress.
        setWriteAheadLoggingEnabled(true);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // loc defaults to 0, and getAllCachedAudios selects only rows where loc=0.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "sort INTEGER, "+"artist TEXT,"
                + "title TEXT,artist_id TEXT,time TEXT,hash TEXT,url TEXT,mid TEXT,loc INTEGER DEFAULT 0)";

        db.execSQL(CREATE_CONTACTS_TABLE);

        String CREATE_PLAYLISTS_TABLE = "CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "name TEXT," +
                "sort INTEGER," +
                "online INTEGER DEFAULT 0,"+
                "code_name TEXT DEFAULT '-')" ;

        db.execSQL(CREATE_PLAYLISTS_TABLE);

        // "REFERENCES audios" without a column points at the audios primary key, so deleting a
        // track or a playlist also removes its membership rows, but only while foreign_keys is on
        // (see onOpen).
        String CREATE_PLAYLISTS_DATA = "CREATE TABLE playlist_data (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "audio INTEGER," +
                "playlist INTEGER,"  +
                "sort INTEGER," +
                "  FOREIGN KEY(audio) REFERENCES audios ON DELETE CASCADE,"+
                "FOREIGN KEY(playlist) REFERENCES playlists(id) ON DELETE CASCADE) ";
        db.execSQL(CREATE_PLAYLISTS_DATA);

        // After each insert, the row's sort is set to its own id, e.g. id 7 gets sort 7. New
        // tracks therefore come first under "ORDER BY sort DESC" until swapAudio changes the
        // order.
        String CREATE_EXAMPLE = ("create trigger insert_example AFTER INSERT ON "+TABLE_CONTACTS+
                " FOR EACH ROW BEGIN UPDATE audios SET sort = NEW.id WHERE id = NEW.id;"+"END;");

        db.execSQL(CREATE_EXAMPLE);

        String CREATE_A = ("create trigger insert_A AFTER INSERT ON playlists FOR EACH ROW BEGIN "+
                "UPDATE playlists SET sort = NEW.id WHERE id = NEW.id;"+"END;");
        db.execSQL(CREATE_A);

        String CREATE_B = ("create trigger insert_B AFTER INSERT ON playlist_data FOR EACH ROW BEGIN "+
                "UPDATE playlist_data SET sort = NEW.id WHERE id = NEW.id;"+"END;");
        db.execSQL(CREATE_B);

    }

    /**
     * Looks through MediaStore for a file named "vkmpDatabase" under Downloads/vkmp/ and copies
     * its bytes into the app's database location. RELATIVE_PATH and MediaStore.Downloads need
     * Android 10 or later.
     */
    public static void restoreDataBaseFromDownloadFolder(Context ctx) {


        byte[] chunk = new byte[1024 * 32];
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues contentValues = new ContentValues();
        Uri MediaCollection = MediaStore.Files.getContentUri("external");

        Cursor c = resolver.query(MediaCollection, null, MediaStore.Downloads.RELATIVE_PATH + "=?", new String[]{Environment.DIRECTORY_DOWNLOADS + "/" + "vkmp/"}, null);

       Uri ub = null;
        // An empty result only shows a toast; ub stays null and the method returns below.
        if (c.getCount() != 0) {

            while (c.moveToNext()) {
                String displayName = c.getString(c.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME));
                System.out.println("DW::"+displayName);
                // The first row whose display name matches exactly is used, and the scan stops
                // there.
                if (displayName.equals("vkmpDatabase")) {
                    ub = ContentUris.withAppendedId(MediaCollection,
                            c.getLong(c.getColumnIndex(MediaStore.Downloads._ID)));
                    break;
                }
            }
        } else {
            Toast.makeText(ctx, "No file found in \"" + Environment.DIRECTORY_DOCUMENTS + "/" + "Kamen Rider Decade/\"", Toast.LENGTH_LONG).show();
        }


        if (ub == null)
        {
            return;
        }
        else {
            try {
                InputStream fis = resolver.openInputStream(ub);
                int r = 0;
                // The target is the audioListing file inside the "vkmpdb" database path, which is
                // not the directory this helper's constructor opens.
                FileOutputStream fos = new FileOutputStream(new File(ctx.getDatabasePath("vkmpdb").getAbsolutePath()+"/"+DATABASE_NAME));

                // read returns -1 at end of stream and may fill less than the 32 KiB buffer, so
                // only the r bytes actually read are written.
                while ((r = fis.read(chunk, 0, chunk.length)) != -1)
                    fos.write(chunk, 0, r);

                fos.close();


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void _version_upgrade_playlist_field_online(SQLiteDatabase db) {
        try {
            Boolean Found = false;
            Cursor cursor = db.rawQuery("PRAGMA table_info(playlists);",null);
            if (cursor.moveToFirst()){
                do{
                    String columnName=cursor.getString(1);
                    System.out.println(columnName);
                    if ("online".equals(columnName)){
                        Found = true;
                        break;
                    }
                }while(cursor.moveToNext());
            }
            if(!Found) {
                db.execSQL("ALTER TABLE playlists ADD COLUMN online INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE playlists ADD COLUMN code_name TEXT DEFAULT '-';");
            }
        }
        catch (SQLException e)
        {

        }
    }


    @Override
    public  void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps the foreign key setting per connection, so it has to be set on every open;
        // without it the ON DELETE CASCADE clauses do nothing.
        db.execSQL("PRAGMA foreign_keys=ON");
        _version_upgrade_playlist_field_online(db);
    }

    @Override
    public int pushAudio(PlayListField AudioObject,int idx) {
        SQLiteDatabase db = this.getWritableDatabase();

        // insert returns the new row id, or -1 on failure, narrowed here to int.
        int lastInsert =  (int)db.insert(TABLE_CONTACTS, null, AudioObject.getContentValues(idx));

        db.close(); // Closing database connection

        return lastInsert;
    }

    /**
     * online=1 makes this playlist show up in getPlaylists. The overload below leaves online at
     * its default of 0 and sets code_name instead.
     */
    public int createPLaylist(String Name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", Name);
        values.put("online", 1);
        int lastInsert  = (int)db.insert("playlists", null, values);
        db.close();
        return lastInsert;
    }

    public int createPLaylist(String Name,String code_name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", Name);
        values.put("code_name", code_name);
        int lastInsert  = (int) db.insert("playlists", null, values);
        db.close();
        return lastInsert;
    }

    /**
     * First pass: each playlist with online=1 is added or reused. Second pass: every membership
     * row joined to its track, highest sort first, is pushed into the playlist under "dbx_" plus
     * its playlist id. Any exception in the second pass ends it at that row, and SQLiteExceptions
     * from the whole method are swallowed.
     */
    public void getPlaylists(VPlayList object,Boolean soft_refresh) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor playlists_c = db.rawQuery("SELECT * FROM playlists WHERE online = 1", null);
            Cursor playlists_c_data = db.rawQuery("SELECT playlist_data.id, playlist_data.sort ,playlist_data.playlist," +
                    "audios.artist,audios.title,audios.artist_id,audios.mid,audios.time,audios.hash,audios.url,audios.loc,audios.id as audio_id " +
                    "FROM playlist_data " +
                    "INNER JOIN audios ON audios.id = playlist_data.audio ORDER BY playlist_data.sort DESC", null);
            if (playlists_c.moveToFirst()) {
                do {
                    int id = playlists_c.getInt(playlists_c.getColumnIndex("id"));
                    String name = playlists_c.getString(playlists_c.getColumnIndex("name"));

                    // On a soft refresh, an existing playlist found through dbid keeps its object
                    // and only has its tracks cleared; unknown ids are pushed as new.
                    if(soft_refresh) {
                        if (object.dbid(id) != null) {
                            object.dbid(id).clear();
                        } else {
                            object.push("dbx_" + id, name, id);
                        }
                    }else
                    {
                        object.push("dbx_" + id, name, id);
                    }



                } while (playlists_c.moveToNext());



                try{
                    if (playlists_c_data.moveToFirst()) {
                        do {
                            int id = playlists_c_data.getInt(playlists_c_data.getColumnIndex("id"));
                            String owner_id = playlists_c_data.getString(playlists_c_data.getColumnIndex("playlist"));




                            // The joined row's "id" is playlist_data.id, and the track's own id
                            // comes through the audio_id alias. Playlist 3's rows go to "dbx_3",
                            // the key pushed in the first pass.
                            object.item("dbx_" + owner_id).push(new PlayListField(playlists_c_data,true));
                            object.item("dbx_" + owner_id).online = true;

                        } while (playlists_c_data.moveToNext());
                    }



                }
                catch (Exception e)
                {

                }
            }



        }
        catch (SQLiteException e)
        {

        }



    }



    /**
     * Same two passes as getPlaylists, but over every playlist whatever its online value, with
     * tracks in ascending sort order, and each playlist that receives a track is marked
     * online=false. Only the track pass is wrapped in a try.
     */
    public void getPlaylistsOffline(VPlayList object,Boolean soft_refresh) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor playlists_c = db.rawQuery("SELECT * FROM playlists", null);
        Cursor playlists_c_data = db.rawQuery("SELECT playlist_data.id, playlist_data.sort ,playlist_data.playlist," +
                "audios.artist,audios.title,audios.artist_id,audios.mid,audios.time,audios.hash,audios.url,audios.loc,audios.id as audio_id " +
                "FROM playlist_data " +
                "INNER JOIN audios ON audios.id = playlist_data.audio ORDER BY playlist_data.sort ASC", null);
        if (playlists_c.moveToFirst()) {
            do {
                int id = playlists_c.getInt(playlists_c.getColumnIndex("id"));
                String name = playlists_c.getString(playlists_c.getColumnIndex("name"));

                if(soft_refresh) {
                    if (object.dbid(id) != null) {
                        object.dbid(id).clear();
                    } else {
                        object.push("dbx_" + id, name, id);
                    }
                }else
                {
                    object.push("dbx_" + id, name, id);
                }



            } while (playlists_c.moveToNext());



            try{
                if (playlists_c_data.moveToFirst()) {
                    do {
                        int id = playlists_c_data.getInt(playlists_c_data.getColumnIndex("id"));
                        String owner_id = playlists_c_data.getString(playlists_c_data.getColumnIndex("playlist"));




                        object.item("dbx_" + owner_id).push(new PlayListField(playlists_c_data,true));
                        object.item("dbx_" + owner_id).online = false;

                    } while (playlists_c_data.moveToNext());
                }



            }
            catch (Exception e)
            {

            }
        }

    }



    /**
     * The insert trigger sets sort to the new row's id, which puts the track last in ascending
     * order. No unique constraint exists, so the same track can be added to a playlist more than
     * once.
     */
    public int pushAudioToPlaylist(int Audio,int Playlist)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("audio", Audio);
        values.put("playlist", Playlist);
        int lastInsert  = (int)db.insert("playlist_data", null, values);
        db.close();
        return lastInsert;
    }

    /**
     * Deletes every membership row for this track and playlist pair, including duplicates.
     */
    public void removeAudioFromPlaylist(int Audio,int Playlist)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("playlist_data", "playlist = ? and audio = ?",  new String[]{String.valueOf(Playlist),String.valueOf(Audio)});
        db.close();
    }


    /**
     * Renames the playlist with this id; if no row has that id, nothing changes.
     */
    public void updatePlaylistName(int PlaylistId,String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.update("playlists", values, "id = ?", new String[]{String.valueOf(PlaylistId)});
    }



    /**
     * When several playlists share the code_name, the one with the highest sort is used. If none
     * exists, an offline playlist (online=0) is created with that name. The two-int overload then
     * does the insert and closes the database.
     */
    public int pushAudioToPlaylist(int Audio,String code_name,String name)
    {
        int playlist_id = 0;
        Boolean Found = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM playlists WHERE code_name=? ORDER BY sort DESC;";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code_name)});

        if (cursor.moveToFirst()) {
               playlist_id =  cursor.getInt(cursor.getColumnIndex("id"));
               Found = true;

        }

        // no playlist with this code name yet, create an offline one
        if (!Found)
        {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("code_name", code_name);
            values.put("online", 0);
             playlist_id = (int)db.insert("playlists", null, values);
        }



            return pushAudioToPlaylist(Audio,playlist_id);


    }


    @Override
    public PlayListField getAudio(int id) {

        // Returns null for any id.
        return null;
    }

    @Override
    public List<PlayListField> getAllAudio() {
        List<PlayListField> audioList = new ArrayList<PlayListField>();

        // Newest first, since sort starts out equal to the row id.
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS+" ORDER BY sort DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                PlayListField DataJSONObject = new PlayListField(cursor);
                audioList.add(DataJSONObject);
            } while (cursor.moveToNext());
        }

        return audioList;
    }
    @Override
    public List<PlayListField> getAllCachedAudios() {
        List<PlayListField> CachedAudio = new ArrayList<PlayListField>();
        try {
            // Returns only rows with loc=0; on an SQLException, the list collected so far is
            // returned.
            String selectQuery = "SELECT * FROM " + TABLE_CONTACTS +" WHERE loc=0 ORDER BY sort DESC;";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    PlayListField DataJSONObject = new PlayListField(cursor);
                    CachedAudio.add(DataJSONObject);
                } while (cursor.moveToNext());
            }
        }
        catch(SQLException error)
        {
        }


        return CachedAudio;
    }

    /**
     * Exchanges the sort values of two rows in a single UPDATE, with the CTE Tmp holding the new
     * values. Example: IDSRC=4 with SORT_SRC=10 and IDDST=9 with SORT_DST=15 gives row 4 sort 15
     * and row 9 sort 10. When playlist_mode > 0, the ids are playlist_data row ids instead of
     * audio ids.
     */
    public void swapAudio(int IDSRC, int IDDST,int SORT_SRC,int SORT_DST,int playlist_mode) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.enableWriteAheadLogging();
            String SWAP = "WITH Tmp(id, sort) AS (VALUES ("+IDSRC+", "+SORT_DST+"),("+IDDST+", "+SORT_SRC+")) UPDATE audios SET sort =  (SELECT sort FROM Tmp WHERE audios.id = Tmp.id) WHERE audios.id IN (SELECT id FROM Tmp)";

            if(playlist_mode>0) SWAP = "WITH Tmp(id, sort) AS (VALUES ("+IDSRC+", "+SORT_DST+"),("+IDDST+", "+SORT_SRC+")) UPDATE playlist_data SET sort = (SELECT sort FROM Tmp WHERE playlist_data.id = Tmp.id) WHERE playlist_data.id IN (SELECT id FROM Tmp)";

            System.out.println("ID:"+IDSRC+"="+SORT_DST+" ID:"+IDDST+" ="+SORT_SRC);

            db.execSQL(SWAP);
            db.close();

    }

    @Override
    public int updateContact(PlayListField contact) {


        // Returns 0 and changes nothing.
        return 0;
    }

    @Override
    public void deleteContact(PlayListField audio) {


    }

    /**
     * Deletes by the track id; with foreign keys on, its membership rows are removed too.
     */
    public void deleteAudio(PlayListField audio) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, "id = ?", new String[]{String.valueOf(audio.id)});
        db.close();
    }


    public void deletePlaylist(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("playlists", "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Here id is a playlist_data row id, not a track id, so only that one membership entry is
     * removed.
     */
    public void deleteAudioInPlaylist(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("playlist_data", "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }



    @Override
    public void deleteAll() {

        // With foreign keys on, removing both parent tables also empties playlist_data.
        // AUTOINCREMENT does not reuse old ids, so new sort values keep climbing.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, null, null);
        db.delete("playlists", null, null);
        db.close();
    }


    @Override
    public int getContactsCount() {
        // Counts by fetching every row and reading the cursor's row count.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

}
