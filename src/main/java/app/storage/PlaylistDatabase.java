/*
 * Keeps audio tracks, playlists and their membership in SQLite and rebuilds a Player's playlists
 * from them. playlist_data links audios to playlists, and insert triggers give each new row a sort
 * value equal to its id, so the default order is insertion order. Both load methods register each
 * playlist on the Player under the key "dbx_" plus its id. They then walk the joined track rows
 * and attach a Track built from the cursor to the playlist with the matching key. createPlaylist
 * and addAudioToPlaylist write rows and return the new id. onOpen turns on foreign keys for each
 * connection and adds any playlist columns that are missing.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.player.Player;
import app.player.Playlist;
import app.player.Track;

public final class PlaylistDatabase extends SQLiteOpenHelper {


    public PlaylistDatabase(Context context, String context_cache_path) {
        // The version stays at 1 and onUpgrade is empty, so schema changes are applied in onOpen.
        super(context, context_cache_path + "/audioListing", null, 1);

        String DATABASE_PATH = context_cache_path + "/audioListing";
        System.out.println("DATABASE_PATH:"+DATABASE_PATH);
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE audios (id INTEGER PRIMARY KEY AUTOINCREMENT,sort INTEGER, artist TEXT,title TEXT,artist_id TEXT,time TEXT,hash TEXT,url TEXT,mid TEXT,loc INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT ,name TEXT,sort INTEGER,online INTEGER DEFAULT 0,code_name TEXT DEFAULT '-')");
        db.execSQL("CREATE TABLE playlist_data (id INTEGER PRIMARY KEY AUTOINCREMENT,audio INTEGER,playlist INTEGER,sort INTEGER,  " +
                "FOREIGN KEY(audio) REFERENCES audios ON DELETE CASCADE," +
                "FOREIGN KEY(playlist) REFERENCES playlists(id) ON DELETE CASCADE) " +
                "");
        // Each trigger copies the new id into sort; the third inserted row gets id 3 and sort 3,
        // and the loads order tracks by that sort value.
        db.execSQL("create trigger insert_example AFTER INSERT ON audios FOR EACH ROW " +
                "BEGIN UPDATE audios SET sort = NEW.id WHERE id = NEW.id;" +
                "END;");
        db.execSQL("create trigger insert_A AFTER INSERT ON playlists FOR EACH ROW " +
                "BEGIN UPDATE playlists SET sort = NEW.id WHERE id = NEW.id;" +
                "END;");
        db.execSQL("create trigger insert_B AFTER INSERT ON playlist_data FOR EACH ROW " +
                "BEGIN UPDATE playlist_data SET sort = NEW.id WHERE id = NEW.id;" +
                "END;");


    }


    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys=ON");
        try{
            Boolean online = false;
            String sql = "PRAGMA table_info(playlists);";
            Cursor pc = db.rawQuery(sql, null);
            if (pc.moveToFirst()) {
                do {
                    // Column 1 of each table_info row is the column name.
                    String name = pc.getString(1);
                    System.out.println(name);
                    if("online".equals(name)){
                        online = true;
                        break;
                    }
                }while (pc.moveToNext());
            }
            // Older databases lack the online and code_name columns.
            if(!online){
                // Only online is checked, so code_name is added on the assumption that it is
                // missing whenever online is; an ALTER failure is caught and ignored below.
                db.execSQL("ALTER TABLE playlists ADD COLUMN online INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE playlists ADD COLUMN code_name TEXT DEFAULT '-';");
            }
        }catch(SQLException ex) {

        }

    }


    /**
     * With recollect true, a playlist whose id the Player already knows keeps its object but has
     * its tracks cleared, and unknown ones are added. With false, every row is added. Track rows
     * are then attached in ascending sort order.
     */
    public final void loadPlaylists(Player player, Boolean recollect) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM playlists",null);
        // The audio_id alias keeps audios.id apart from playlist_data.id, which occupies the id
        // column of the same row.
        Cursor ca = db.rawQuery("SELECT playlist_data.id, playlist_data.sort ,playlist_data.playlist,audios.artist,audios.title,audios.artist_id,audios.mid,audios.time,audios.hash,audios.url,audios.loc,audios.id as audio_id FROM playlist_data INNER JOIN audios ON audios.id = playlist_data.audio ORDER BY playlist_data.sort ASC",null);

        if(c.moveToFirst()){
            do{
                int pcap_id = c.getInt(c.getColumnIndex("id"));
                String prcap_name = c.getString(c.getColumnIndex("name"));
                if(recollect) {
                    if (player.findPlaylistById(pcap_id) != null) {
                        player.findPlaylistById(pcap_id).clearTracks();
                    } else {
                        player.addPlaylist(pcap_id, "dbx_" + pcap_id, prcap_name);
                    }
                }
                else {
                    player.addPlaylist(pcap_id, "dbx_" + pcap_id, prcap_name);
                }

            }while(c.moveToNext());

            // The track pass runs only when at least one playlist row exists. Any exception ends
            // the pass silently, so rows after that point are not attached.
            try {
               if(ca.moveToFirst()){
                   do{
                       int id = ca.getInt(ca.getColumnIndex("id"));
                       // The playlist id is read as text to build the "dbx_" key used at
                       // registration.
                       String al = ca.getString(ca.getColumnIndex("playlist"));
                       player.findPlaylist("dbx_"+al).addTrack(new Track(ca,0));

                   }while(ca.moveToNext());
               }
            }catch (Exception ignored){

            }
        }
    }

    /**
     * The audios row id of a track the database holds, found by its hash (a track marked cached
     * from its hash alone has no id of its own); 0 when there is none.
     */
    public final int getAudioId(Track track) {
        // loc = 0 limits the lookup to those rows, and LIMIT 1 picks a single row when several
        // share the hash; try-with-resources closes the cursor.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM audios WHERE hash = ? AND loc = 0 LIMIT 1", new String[]{track.hash})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public final int addAudioToPlaylist(int aid, int pid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("audio",aid);
        values.put("playlist",pid);
        // insert returns the new row id, or -1 when it fails, narrowed here to int.
        int id = (int) db.insert("playlist_data",null,values);
        // Closing the helper's connection means the next getWritableDatabase or
        // getReadableDatabase reopens it, which runs onOpen again.
        db.close();
        return id;
    }


    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }



    public final int createPlaylist(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",name);
        // online = 1 makes the new playlist appear in loadOnlinePlaylists; the trigger sets its
        // sort.
        values.put("online",1);
        int id = (int) db.insert("playlists",null,values);
        db.close();

        return id;
    }

    /**
     * Works like loadPlaylists but only for playlists with online = 1, and with tracks in
     * descending sort order, so later-added tracks come first. An SQLiteException anywhere in the
     * method is swallowed.
     */
    public final void loadOnlinePlaylists(Player player, Boolean recollect) {

        try {

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM playlists WHERE online = 1", null);
            Cursor ca = db.rawQuery("SELECT playlist_data.id, playlist_data.sort ,playlist_data.playlist,audios.artist,audios.title,audios.artist_id,audios.mid,audios.time,audios.hash,audios.url,audios.loc,audios.id as audio_id FROM playlist_data INNER JOIN audios ON audios.id = playlist_data.audio ORDER BY playlist_data.sort DESC", null);

            if (c.moveToFirst()) {
                do {
                    int pcap_id = c.getInt(c.getColumnIndex("id"));
                    String prcap_name = c.getString(c.getColumnIndex("name"));
                    if(recollect) {
                        if (player.findPlaylistById(pcap_id) != null) {
                            player.findPlaylistById(pcap_id).clearTracks();
                        } else {
                            player.addPlaylist(pcap_id, "dbx_" + pcap_id, prcap_name);
                        }
                    }
                    else {
                        player.addPlaylist(pcap_id, "dbx_" + pcap_id, prcap_name);

                    }

                } while (c.moveToNext());

                try {
                    if (ca.moveToFirst()) {
                        do {
                            int id = ca.getInt(ca.getColumnIndex("id"));
                            String al = ca.getString(ca.getColumnIndex("playlist"));
                            // The join also returns rows of the offline (online = 0) playlists that
                            // the downloader keeps; they have no "dbx_" entry here and are skipped.
                            Playlist target = player.findPlaylist("dbx_" + al);
                            if (target != null) target.addTrack(new Track(ca, 0));

                        } while (ca.moveToNext());
                    }
                } catch (Exception ignored) {

                }
            }
        }catch (SQLiteException ae){
        }
    }
}
