/*
 * Keeps an ordered set of playlists and tracks two indexes into it: the list that is playing
 * (current) and the list on screen (current_show). It moves the playing position forward and back
 * with wrap-around, supports random and reverse orders, and can hold a temporary play-next queue.
 * Lists are filled on background threads from the remote audio endpoint, a second search source or
 * the phone cache, and remote add, remove, follow and edit requests are sent fire-and-forget on
 * their own threads. push, shift and destroyItem must keep both indexes naming the same lists, and
 * setCurrentAudio must run after each position change so getAudio returns the right track. Loader
 * callbacks run on the worker thread, except when the list is already loaded; then they run at
 * once on the caller's thread.
 */
package com.tordania.syxme.vkmp.space;

import android.content.Context;
import android.os.Handler;

import com.tordania.syxme.vkmp.Muzlo_me;
import com.tordania.syxme.vkmp.auth;
import com.tordania.syxme.vkmp.compleateGetLinks;
import com.tordania.syxme.vkmp.httpSync;
import com.tordania.syxme.vkmp.muzofond;
import com.tordania.syxme.vkmp.onPlayListChanged;
import com.tordania.syxme.vkmp.space.vkact.actReloadResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each VPlayListField in array is one list with its own position, random table and flags, while
 * the Boolean fields here only mirror the last choice made through this class.
 */
public class VPlayList {
    /*
    * VPlayList Контролирует воспроизведение плей листов,
    * Имеет возможность добавлять, удалять, и пропускать плей листы
    * Может восстанавливатся, и удалять списки при переключении
    * */
    public Headers headers;
    /**
     * Receives onPlayListChange when lists are added or removed, onItemPlayListChange when tracks
     * change, and onDestroyNextPlaylist when the play-next queue is dropped; every call site
     * checks for null first.
     */
    public VPlayListEvents events;
    public Cookie cookie;
    public String OWNER_ID;
    public onPlayListChanged changeListener;
    /**
     * Order matters: the indexes current and current_show point into this list, so any insert or
     * removal must shift them too.
     */
    public final ArrayList<VPlayListField> array = new ArrayList<VPlayListField>();
    /**
     * Index in array of the list being played, as opposed to current_show, which is the list being
     * displayed.
     */
    public int current=0;
    public String current_code = "MAIN";
    public Boolean isRandom=false,isRevert=false,isRepeat=false;
    public Boolean online=false;
    public int current_show=0;
    /**
     * Cached track returned by getAudio; setCurrentAudio refreshes it, so it stays this
     * placeholder until a position is first set.
     */
    private PlayListField current_qqq = new PlayListField("VKMP","Player","123","null");
    private Context ctx;
    /**
     * True while the play-next queue exists and is being played; it is set when the queue is
     * created and cleared when it is destroyed.
     */
    public Boolean isPlayNextList = false;
    /**
     * Track position in the interrupted list, restored when the play-next queue runs out in
     * AudioPositionInc.
     */
    private int position_memory = 0;
    /**
     * Code of the list that was playing when the play-next queue was created, looked up again when
     * the queue is left.
     */
    private String playlist_memory="MAIN";
    private muzofond mz;
    public List<String> phone_playlist;
    private Muzlo_me muzlo_me;
    public ArrayList<String> vk_lost_track;
    /**
     * Starts with a single "MAIN" list at index 0, so current and current_show (both 0) are valid
     * from the start.
     */
    public VPlayList(Context _c){
        ctx=_c;
        phone_playlist = new ArrayList<String>();
        muzlo_me = new Muzlo_me();
        mz = new muzofond();
        push("MAIN","Главный");
        current_code = "MAIN";
    }

    /**
     * Resets to the state the constructor builds: only a fresh "MAIN" list, with both indexes at
     * 0.
     */
    public void flush(){
        array.clear();
        current_show = 0;
        current = 0;
        push("MAIN","Главный");
        current_code = "MAIN";
        if(events!=null){
            events.onPlayListChange();
        }
    }

    public void setOnChangeListener(VPlayListEvents v){
        events = v;
    }

    /**
     * The four- and thirteen-argument forms fire onItemPlayListChange, while the shorter forms
     * below fire onPlayListChange; listeners relying on one event must not assume the other.
     */
    public void push(String code,String name,String artist_id,String track_id){
        array.add(new VPlayListField(code,name,artist_id,track_id));
        if(events!=null){
            events.onItemPlayListChange();
        }
    }
    public void push(String code,String name,String artist_id,String track_id,
                     String _thumbnail,
                     String _album_id,
                     String _a_owner_id,
                     String _owner_id,
                     String _duration,
                     String _title,
                     String _performer,
                     String _access_hash,
                     String _album_access_hash){
        array.add(new VPlayListField(code,name,artist_id,track_id,
                _thumbnail,_album_id,_a_owner_id,_owner_id,_duration,_title,_performer,_access_hash,_album_access_hash
                ));
        if(events!=null)
            events.onItemPlayListChange();
    }

    /**
     * Toggles and returns the new repeat flag; nothing in the navigation code here reads it.
     */
    public Boolean setRepeat(){
        isRepeat=!isRepeat;
        return isRepeat;
    }

    public String getCurrent_code(int pos){
        return array.get(pos).code_name;
    }

    /**
     * Returns the first index whose code matches, or 0 when none does, so a missing code is
     * indistinguishable from the list at index 0.
     */
    public int getPlaylistIndex(String code_name){
        int v=0;
        boolean find=false;
        if(array!=null){
            for (int i = 0; i != -1 && i<=array.size()-1; i++) {
                if(array.get(i).code_name.equals(code_name)){
                    find=true;
                    v=i;
                    break;
                }
            }
        }
        if(find){
            return v;
        }else{
            return 0;
        }
    }

    /**
     * Queues the track at position of the shown list to play next and returns true only when this
     * call had to create the queue. The first time, it remembers the playing list and position,
     * inserts "NEXT_PLAYLIST" at index 0, bumps current_show so the same list stays on screen, and
     * switches playback to the queue.
     */
    public Boolean setNextPlayAudio(int position){
        Boolean show=false;
        VPlayListField nextPlayList = item("NEXT_PLAYLIST");
        if(nextPlayList==null){
            isPlayNextList = true;
            playlist_memory = currentCode();
            position_memory = array.get(current).position;
            // Inserting at index 0 moves every other list up by one, which is why current_show is
            // raised on the next line.
            array.add(0,new VPlayListField("NEXT_PLAYLIST","Список воспроизведения",null,null));
            current_show = current_show + 1;
            current = 0;
            current_code = "NEXT_PLAYLIST";
            System.out.println("current_show:"+current_show+
                " playlist_memory:"+playlist_memory+" position_memory:"+position_memory
            );
            show=true;
        }
        System.out.println("current_show:"+current_show);
        List<PlayListField> m = item("NEXT_PLAYLIST").list.array;
        Boolean isJoin = false;
        // Duplicates are detected by hashCode of the track field, so a track already in the queue
        // is not added a second time.
        int fieldCode = array.get(current_show).getField(position).hashCode();
        for (int i = 0; i != -1 && i<=m.size()-1; i++) {
            if(m.get(i).hashCode()==fieldCode){
                isJoin = true;
                break;
            }
        }
        // regenerateRandom keeps the queue's random order covering the newly added track.
        if(!isJoin){
            item("NEXT_PLAYLIST").list.array.add(array.get(current_show).getField(position));
            item("NEXT_PLAYLIST").regenerateRandom();
            if(events!=null){
                events.onPlayListChange();
            }
        }
        return show;
    }

    /**
     * Unlike the string-based forms, these list-based pushes take ready-made VPlayListField
     * objects and fire onPlayListChange.
     */
    public void push(VPlayListField item){
        array.add(item);
        if(events!=null)
        events.onPlayListChange();
    }

    public void push(List<VPlayListField> add){
        array.addAll(add);
        if(events!=null)
            events.onPlayListChange();
    }

    public void push(String code,String name){
        array.add(new VPlayListField(code,name));
        if(events!=null){
            events.onPlayListChange();
        }
    }

    public void push(String code,String name,int id){
        array.add(new VPlayListField(code,name,id));
        if(events!=null)
            events.onPlayListChange();
    }

    /**
     * Puts a list at index 0 and bumps current and current_show so they still name the lists that
     * were playing and shown.
     */
    public void shift(String code,String name){
        // Inserting at index 0 moves every existing list up by one.
        array.add(0,new VPlayListField(code,name));
        current_show++;
        if(array.get(current+1)!=null){
            current++;
        }
        if(events!=null)
            events.onPlayListChange();
    }
    public void push(String code,String name,String artist_id){
        array.add(new VPlayListField(code,name,artist_id));
        if(events!=null)
            events.onPlayListChange();
    }

    /**
     * Copies another instance's lists without firing any event.
     */
    public void push(VPlayList v){
        array.addAll(v.getArray());
    }

    /**
     * Drops the play-next queue only when it exists and is not the list on screen. Playback then
     * moves to the shown list via current = current_show. Returns whether the queue was removed.
     */
    public Boolean destroyNextPlayList(int position){
        Boolean destroyNext=false;
        if(item("NEXT_PLAYLIST")!=null){
            if(!item(current_show).code_name.equals("NEXT_PLAYLIST")){
                isPlayNextList = false;
                // destroyItem is called with offset -5 and no change events; only
                // onDestroyNextPlaylist is fired below.
                destroyItem("NEXT_PLAYLIST", -5, false);
                current = current_show;
                destroyNext=true;
                if(events!=null)
                    events.onDestroyNextPlaylist();
            }
        }
        return destroyNext;
    }

    /**
     * Like itemIndex, returns 0 when the code is absent.
     */
    public int itemPosition(String code){
        int index=0;
        if(array==null) return 0;
        for (int i = 0; i <= array.size()-1; i++){
            if(array.get(i).code_name.equals(code)){
                index = i;
                break;
            }
        }
        return index;
    }

    public int length(){
        return array.size();
    }

    /**
     * An index at or past the end yields a fresh "ERROR" field instead of throwing; a negative
     * index still throws from ArrayList.get.
     */
    public VPlayListField get(int _pos){
        if(array.size()>_pos){
            return array.get(_pos);
        }else{
            return new VPlayListField("ERROR","Error indexOf");
        }
    }

    /**
     * Sets the playing list's position and refreshes the cached track in one step.
     */
    public void setAudioPosition(int _pos){
        array.get(current).position = _pos;
        setCurrentAudio();
    }

    public void setCurrentAudio(){
        current_qqq = array.get(current).getField(array.get(current).position);
    }

    /**
     * Steps back with wrap-around: position 0 in a 3-track list becomes 2. An empty list is left
     * untouched.
     */
    public void AudioPositionDec(){
        if(array.get(current).list.size()>0){
            if(array.get(current).position==0){
                array.get(current).position = array.get(current).list.size()-1;
            }else{
                array.get(current).position--;
            }
            setCurrentAudio();
        }
    }

    /**
     * Advances the playing position. When the play-next queue is playing off screen and its last
     * track has just been used, the queue is destroyed first and the interrupted list and position
     * are restored. The normal advance then moves past the remembered track.
     */
    public void AudioPositionInc(){
        Boolean backFromNextPlaylist = false;
        if(array.get(current).code_name.equals("NEXT_PLAYLIST")){
            if(!array.get(current_show).code_name.equals("NEXT_PLAYLIST")){
                if(array.get(current).position>=array.get(current).list.size()-1){
                    if(item("NEXT_PLAYLIST")!=null){
                        isPlayNextList = false;
                        destroyItem("NEXT_PLAYLIST", -5, false);
                        // getPlaylistIndex returns 0 when the remembered list is gone, so playback
                        // falls back to the first list.
                        current = getPlaylistIndex(playlist_memory);
                        array.get(current).position = position_memory;
                        if(current == -1){
                            current = 0;
                        }
                        backFromNextPlaylist = true;
                    }
                    System.out.println("playlist_memory"+playlist_memory+"   position_memory:"+position_memory);
                }
            }
        }
        // Wraps to the start: in a 3-track list, position 2 becomes 0.
        if(array.get(current).list.size()>0){
            if((array.get(current).position+1)>=array.get(current).list.size()){
                array.get(current).position = 0;
            }else{
                array.get(current).position++;
            }
            setCurrentAudio();
        }
        // The listener learns the queue is gone only after the new position and cached track are
        // set.
        if(events!=null)
            if(backFromNextPlaylist)
            events.onDestroyNextPlaylist();
    }

    public int getAudioPosition(){
        return array.get(current).position;
    }

    public int getAudioPositionReal(){
        return array.get(current).getRealPosition(array.get(current).position);
    }

    public int getAudioPositionReal(int position){
        return array.get(current).getRealPosition(position);
    }

    public int getCurrentLength(){
        return array.get(current).list.size();
    }

    public String getCurrentCode(){
        return array.get(current).code_name;
    }

    /**
     * Looks at the previous track without moving: position 0 in a 4-track list gives the field at
     * 3.
     */
    public PlayListField getAudioPrev(){
        int nextPosition = array.get(current).position-1;
        if(nextPosition<0){
            nextPosition = array.get(current).list.size()-1;
        }
        return array.get(current).getField(nextPosition);
    }

    public PlayListField getAudio(){
        return current_qqq;
    }

    /**
     * Looks at the next track without moving; at the last index it wraps to 0.
     */
    public PlayListField getAudioNext(){
        int nextPosition = array.get(current).position+1;
        if(nextPosition>array.get(current).list.size()-1){
            nextPosition = 0;
        }
        return array.get(current).getField(nextPosition);
    }

    /**
     * Switches random order for list id and returns its new position. Turning it on rebuilds the
     * random table and resets the position to 0 for a non-empty list. Turning it off maps the
     * position back through the random table to a real index. If reverse order was also set, the
     * flag is cleared and revertSort runs; seeing the flag off, it turns reverse order back on.
     */
    public int setListSort(Boolean isRandom,int id){
        if(isRandom){
            array.get(id).regenerateRandom(array.get(id).position);
            array.get(id).isRandom = true;
            array.get(id).isRevertSort=false;
            // A position of -1 means no track is chosen, so it is left alone by both branches and
            // by revertSort.
            if(array.get(id).position!=-1){
                if(array.get(id).list.length()>0){
                    array.get(id).position = 0;
                }
            }
            this.isRandom=true;
        }else{
            if(array.get(id).position!=-1){
                array.get(id).position = array.get(id).random.get(array.get(id).position);
            }
            this.isRandom=false;
            array.get(id).isRandom=false;
            if(array.get(id).isRevertSort){
                array.get(id).isRevertSort = false;
                return revertSort(id);
            }
        }
        return array.get(id).position;
    }

    /**
     * Toggles reverse order for list id and returns the new position. Turning it off maps the
     * position through the random table, which the code also uses for the reversed order. Turning
     * it on rebuilds that table with regenerateRevert and converts the position with
     * getRealPosition. Reverse and random are never left both on, because random is cleared first.
     */
    public int revertSort(int id){
        if(array.get(id).isRandom){
            array.get(id).isRandom = false;
        }
        if(array.get(id).isRevertSort){
            array.get(id).isRevertSort = false;
            if(array.get(id).position!=-1){
                array.get(id).position = array.get(id).random.get(array.get(id).position);
            }
        }
        else{
            array.get(id).isRevertSort = true;
            array.get(id).regenerateRevert();
            if(array.get(id).position!=-1){
                if(array.get(id).list.length()>0){
                    array.get(id).position = array.get(id).getRealPosition(array.get(id).position);
                }
            }
        }

        return array.get(id).position;
    }

    /**
     * Rebuilds the random table of every list, for example after tracks were added or removed in
     * bulk.
     */
    public void updateRandom(){
        for (VPlayListField i:array) {
            i.regenerateRandom();
        }
    }

    /**
     * Reports "MAIN" whenever the playing list has no chosen track (position -1), whatever its
     * real code is.
     */
    public String currentCode(){
        if(array.get(current).position==-1){
            return "MAIN";
        }
        return array.get(current).code_name;
    }

    public String currentShowCode(){
        if(array.get(current_show).position==-1){
            return "MAIN";
        }
        return array.get(current_show).code_name;
    }

    /**
     * Returns a placeholder track when nothing is chosen instead of indexing with -1.
     */
    public PlayListField current(){
        if(array.get(current).position==-1){
            return new PlayListField("VKMP","Music","0","");
        }
        return array.get(current).list.get(array.get(current).position);
    }

    public VPlayListField currentVPlayListField(){
        return array.get(current);
    }

    /**
     * Returns null only when there are no lists at all.
     */
    public PlayList list(){
        if(array.size()>0){
            return array.get(current).list;
        }
        return null;
    }

    /**
     * Throws for an index out of range, unlike get.
     */
    public VPlayListField item(int pos){
        return array.get(pos);
    }
    public void destroyItem(int pos) {
        destroyItem(array.get(pos).code_name);
    }
    public void destroyItem(String code_name) {
        destroyItem(code_name, -5, true);
    }
    /**
     * Removal variant with simpler index handling. current_show moves back only when the removed
     * list was the shown one and also the last. current becomes 0 if it was removed, then points
     * to the play-next queue if one exists. Finally any offset other than -5 overrides it.
     */
    public void destroyItemOld(String code_name, int offset, Boolean callChangeListenerEvent) {
        if (array != null) {
            for (int i = 0; i <= array.size() - 1; i++) {
                if (array.get(i).code_name.equals(code_name)) {
                    if (i == current_show) {
                        if ((current_show + 1) == array.size()) {
                            current_show--;
                        }
                    }
                    if (current == i) {
                        current = 0;
                    }

                    /** Возвращение маршрута к плейлисту автоматически **/
                    if (!code_name.equals("NEXT_PLAYLIST")) {
                        if (item("NEXT_PLAYLIST") != null) {
                            current = itemIndex("NEXT_PLAYLIST");
                        }
                    }
                    if (offset != -5) {
                        current = offset;
                    }
                    array.remove(i);
                    break;
                }

            }
        }
        if (events != null) {
            if (callChangeListenerEvent && array.size() != 0) {
                events.onPlayListChange();
                events.onItemPlayListChange();
            }
        }
    }

    /**
     * Removes the first list with this code and keeps both indexes on the same lists. Example:
     * with [A,B,C,D], shown 2 and playing 3, removing B gives shown 1 and playing 2, still C and
     * D. Removing the shown list itself steps the shown index back, or keeps it at 0.
     */
    public void destroyItem(String code_name, int offset, Boolean callChangeListenerEvent) {
        if (array != null) {
            for (int i = 0; i <= array.size() - 1; i++) {
                if (array.get(i).code_name.equals(code_name)) {
                    // When the shown list itself is removed, the shown index steps back one, or
                    // stays at 0 when it was the first, so it names the next list.
                    if (i == current_show) {
                        if (i != 0) {
                            current_show--;
                        } else {
                            current_show = 0;
                        }
                    }
                    else {
                        if (i < current_show) {
                            current_show--;
                        }
                    }
                    // A playing list that is removed resets playback to index 0; lists before it
                    // shift the index down by one.
                    if (current != -1) {
                        if (i == current) {
                            current = 0;
                        }
                        else {
                            if (i < current) {
                                current--;
                            }
                        }
                    }
                    /** Возвращение маршрута к плейлисту автоматически **/
                    if (!code_name.equals("NEXT_PLAYLIST")) {
                        // Unless the queue itself is being removed, playback is redirected to the
                        // play-next queue when one exists; its index is read before the removal
                        // below.
                        if (item("NEXT_PLAYLIST") != null) {
                            current = itemIndex("NEXT_PLAYLIST");
                        }
                    }
                    // Removal happens after the index updates because those compare against
                    // positions in the list as it was.
                    array.remove(i);
                    break;
                }

            }
        }
        // Events fire only when the caller asks for them and at least one list remains.
        if (events != null) {
            if (callChangeListenerEvent && array.size() != 0) {
                events.onPlayListChange();
                events.onItemPlayListChange();
            }
        }
    }

    /**
     * Linear search for the first list with an equal code; returns null when absent, which callers
     * use as an "exists" test.
     */
    public VPlayListField item(String code_name){
        int pos=0;
        boolean find = false;
        if(array==null) return null;
        for (int i = 0; i != -1 && i<=array.size()-1; i++) {
            if(array.get(i).code_name.equals(code_name)){
                find=true;
                pos = i;
                break;
            }
        }
        if(find){
            return array.get(pos);
        }else{
            return null;
        }
    }

    /**
     * Same search keyed by db_id, returning null when nothing matches.
     */
    public VPlayListField dbid(int dbid){
        int pos=0;
        Boolean find=false;
        if(array==null) return null;
        for (int i = 0; i != -1 && i<=array.size()-1; i++) {
            if(array.get(i).db_id==dbid){
                find=true;
                pos = i;
                break;
            }
        }
        if(find){
            return array.get(pos);
        }else{
            return null;
        }
    }

    /**
     * Index form of item(String); returns 0 when the code is absent.
     */
    public int itemIndex(String code_name){
        int pos=0;
        boolean find = false;
        if(array==null) return 0;
        for (int i = 0; i != -1 && i<=array.size()-1; i++) {
            if(array.get(i).code_name.equals(code_name)){
                find=true;
                pos = i;
                break;
            }
        }
        if(find){
            return pos;
        }else{
            return 0;
        }
    }

    public List<VPlayListField> getArray(){
        return array;
    }

    public int size(){
        return array.size();
    }

    /**
     * Adds every file in the app cache directory whose name contains "_vk_" to the list at index
     * 0. The id is the file name with its first three characters dropped. Returns whether any such
     * file was found.
     */
    public boolean load_cache_from_disk(){
        File[] all_checkers = ctx.getCacheDir().listFiles();
        Boolean incache=false;
        for (File child : all_checkers) {
            String filename = child.getName();
            System.out.println("FILE:"+filename);
            if(filename.contains("_vk_")){
                array.get(0).list.push(new PlayListField("Noname","name",filename.substring(3),"",true));
                incache=true;
            }
        }
        return incache;
    }



    /**
     * Callback for link loading; getUrlsFunc passes (true,false) when links were stored or the
     * connection probe succeeded, (false,false) when the probe failed, and (true,true) after an
     * automatic re-login.
     */
    public interface urlRequest{
        void cb(Boolean result,Boolean error);
    }

    /**
     * Loads links around the playing list's current position; -5 is the marker getUrlsFunc reads
     * as "use current list and position".
     */
    public void getUrls(final urlRequest callback){
        getUrlsFunc(-5,-5,callback);
    }
    public void getUrlsForDownload(int idx, int idx2, final urlRequest callback){
        getUrlsFunc(idx,idx2,callback);
    }
    /**
     * Fetches playback links for up to six tracks on a background thread, starting at a list and
     * position. It requests only tracks whose URL is empty, stores the links returned, and reports
     * through callback. Any exception is printed and ends the thread without a callback.
     */
    public void getUrlsFunc(final int aidx,final int aidx2,final urlRequest callback){
        //это функция которая получает ссылки воспроизведения
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {try{
                int ci = current;
                if(aidx!=-5)ci=aidx;//Выбираем какое воспроизведение
                int max = array.get(ci).list.size()-1;//Берем макимальное максимальное количество
                int first = array.get(ci).position;
                if(aidx!=-5)
                first=aidx2;
                // Caps the window at the list end: with 13 tracks (max 12) and first 10, len
                // becomes 2 and tracks 10 to 12 are checked; with first 0 in a long list, tracks 0
                // to 5 are checked.
                int len = 5;
                if(first+len>max){
                    len = max-first;//корректировка
                }
                String params = "act=reload_audio&al=1&ids=";
                int helper_idx=0;
                int helper_count=0;
                // The first pass only counts the empty URLs so the helper array can be sized; the
                // second pass records which list positions were requested.
                for (int i = first; i <= first+len; i++) {
                    if(array.get(ci).getField(i).getUrl().equals("")) helper_count++;
                }
                int[] helper = new int[helper_count];
                for (int i = first; i <= first+len; i++) {
                    if(array.get(ci).getField(i).getUrl().equals("")){
                        params += array.get(ci).getField(i).getUrlIdHash()+",";
                        helper[helper_idx] = i;
                        helper_idx++;
                    }
                }
                // Drops the trailing comma after the last id.
                params = params.substring(0,params.length()-1);
                System.out.println(params);
                httpSync async = new httpSync();
                httpResponse res = async.get(app.player.Hosts.url("https://vk.com/al_audio.php"),"POST",params,"",
                        headers.headersString());
                System.out.println("GET_URLS:"+res.body);
                actReloadResponse r = new actReloadResponse(res.body);
                // When the response asks for re-login, headers are restored after auth completes
                // and the callback gets (true,true); no links are stored on this path.
                if(r.isReconnect()){
                    auth a = new auth(VPlayList.this, ctx);
                    a.reloginAuto(new auth.CB() {
                        @Override
                        public void cb(final authResponse result) {
                            headers.setHeader("x-requested-with","XMLHttpRequest");
                            headers.setHeader("referer","https://m.vk.com/audio");
                            headers.setHeader("origin","https://m.vk.com");
                            callback.cb(true,true);
                        }
                    });
                    return;
                }
                Boolean load_all_links = false;
                // Only the requested positions in helper are matched against the response by their
                // url id.
                for (int i = 0; i <= helper_idx-1; i++) {
                    String temp_url = r.getUrlFromID(array.get(ci).getField(helper[i]).getUrlId());
                    if(temp_url!=null){
                        load_all_links=true;
                        array.get(ci).getField(helper[i]).setUrl(temp_url);
                    }
                }
                // If no link came back at all, a socket connect to a fixed address with a 1.5 s
                // timeout decides between "online but nothing found" and "offline".
                if(!load_all_links){
                    try {
                        int timeoutMs = 1500;
                        Socket sock = new Socket();
                        SocketAddress sockaddr = new InetSocketAddress("8.8.8.8", 53);
                        sock.connect(sockaddr, timeoutMs);
                        sock.close();
                        callback.cb(true,false);
                    } catch (IOException e) {
                        callback.cb(false,false);
                    }
                } else {
                    callback.cb(true,false);
                }
                } catch(Exception ee){ee.printStackTrace();}
            }
        }).start();
    }

    /**
     * Loads the tracks of album position_list of the shown list on a background thread, once.
     * Later calls see isLoaded and complete at once on the caller's thread. A failed request
     * reports false; a parse exception is printed and still reports true.
     */
    public void openInsidePlaylist(final int position_list, final compleateGetLinks compleate){
        if(!array.get(current_show).albums.get(position_list).isLoaded){
            final VPlayListField a = array.get(current_show).albums.get(position_list);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {try{
                    String url = app.player.Hosts.url("https://vk.com/al_audio.php");
                    // All parameters come from the album entry itself, and its owner id fills both
                    // from_id and owner_id.
                    String param =
                            "access_hash=" + a.access_hash
                                    + "&act=load_section&al=1&claim=0&offset=0&from_id=" + a.owner_id
                                    + "&owner_id=" + a.owner_id
                                    + "&playlist_id=" + a.id
                                    + "&is_loading_all=1&type=" + a.type;


                    System.out.println("LOAD_PARAMS::::"+param);
                    httpSync async = new httpSync();
                    httpResponse response = async.get(
                            url,
                            "POST",
                            param,
                            "",
                            headers.headersString(),
                            "windows-1251");
                    if(response.error){
                        compleate.cb(false);
                        return;
                    }
                    JSONArray audioArray = null;
                    try{String jarray;
                        // The response arrives either as JSON with a "payload" array, where the
                        // list sits in payload[1][0].list, or as text with the JSON between
                        // "<!json>" and "<!>" markers.
                        if(response.body.contains("payload\":")){
                            JSONObject body_array = new JSONObject(response.body);
                            jarray = body_array.getJSONArray("payload")
                                    .getJSONArray(1)
                                    .getJSONObject(0)
                                    .getJSONArray("list").toString();
                            audioArray = new JSONArray(jarray);
                        }else{
                            response.body = findOne("<!json>(.*?)<!>",response.body);
                            JSONObject body_array = new JSONObject(response.body);
                            jarray = body_array.getJSONArray("list").toString();
                            audioArray = new JSONArray(jarray);
                        }
                    }catch (Exception e){e.printStackTrace();}

                    // If parsing failed above, audioArray is still null and this loop throws; the
                    // outer catch then reports true without setting isLoaded.
                    for (int i = 0; i <= audioArray.length()-1; i++) {
                        JSONArray cur = audioArray.getJSONArray(i);
                        Boolean inCache = false;
                        // The track hash is owner id and audio id joined by "_", from row fields 1
                        // and 0.
                        String id_audio_hash = cur.getString(1)+"_"+cur.getString(0);
                        String url_track = cur.getString(2);
                        // Rows whose field 12 contains "claim" get the marker "VKBLOCK" instead of
                        // a URL.
                        if(cur.getString(12).contains("claim"))
                            url_track = "VKBLOCK";
                        String artist_id = null;
                        // Field 17 is either an empty string or an array of artists; only the
                        // first artist's id is kept here.
                        if(!cur.getString(17).equals("")){
                            artist_id = cur.getJSONArray(17).getJSONObject(0).getString("id");
                        }
                        a.list.push(
                                cur.getString(4),//еxecutor
                                cur.getString(3),//Имя трека
                                id_audio_hash,//id хеш
                                url_track,
                                inCache,
                                getDurationString(cur.getInt(5)),
                                cur.getString(0),//audio id
                                cur.getString(1),//owner id
                                cur.getString(14),//thumb
                                cur.getString(13),//album id
                                cur.getString(20),
                                artist_id
                        );

                    }
                    a.isLoaded = true;
                    compleate.cb(true);
                }catch(Exception e){
                        e.printStackTrace();
                        compleate.cb(true);
                    }
                }
            });
            thread.start();
        }else{
            compleate.cb(true);
            return;
        }
    }

    public void loadPlaylist(PlayList phone,PlayList promolist,String playlistCode,compleateGetLinks startEvent, compleateGetLinks compleate) {
        loadPlaylist(phone,promolist,itemIndex(playlistCode),startEvent,compleate);
    }
    /**
     * Fills list playlistIndex once on a background thread: from muzofond when its owner_id is
     * "MUZOFOND", otherwise from the remote endpoint. startEvent runs first on the caller's
     * thread, but only when loading is actually needed.
     */
    public void loadPlaylist(final PlayList phone,final PlayList promolist,final int playlistIndex, compleateGetLinks startEvent, final compleateGetLinks compleate){
        if(!array.get(playlistIndex).isLoaded){
            startEvent.cb(true);
            final ArrayList<String> hashlist = new ArrayList<String>();
            // The count comes from phone, but the hashes are read from the "CACHE" list, so that
            // list must hold at least phone.length() entries.
            if(phone!=null){
                for (int i = 0; i < phone.length(); i++) {
                    hashlist.add(item("CACHE").list.get(i).getHash());
                }
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // In this branch the callback runs before isLoaded is set, and an exception
                    // reports true without marking the list loaded.
                    if(array.get(playlistIndex).owner_id.equals("MUZOFOND")){
                        try {
                            array.get(playlistIndex).list.push(mz.getCurrentPlaylist(array.get(playlistIndex).url));
                            compleate.cb(true);
                            array.get(playlistIndex).isLoaded=true;
                        }catch (Exception e){
                            e.printStackTrace();
                            compleate.cb(true);
                        }
                        return;
                    }try{
                    String url = app.player.Hosts.url("https://vk.com/al_audio.php");
                    // Unlike openInsidePlaylist, the request adds track_type=default and takes all
                    // values from the list entry being filled.
                    String param =
                            "access_hash=" + array.get(playlistIndex).access_hash
                                    + "&act=load_section&al=1&claim=0&offset=0&is_loading_all=1&owner_id="
                                    + array.get(playlistIndex).owner_id
                                    + "&playlist_id=" + array.get(playlistIndex).id
                                    + "&track_type=default&type=" + array.get(playlistIndex).type;

                    System.out.println("LOAD_PARAMS::::"+param);
                    httpSync async = new httpSync();
                    httpResponse response = async.get(
                            url,
                            "POST",
                            param,
                            "",
                            headers.headersString(),
                            "windows-1251");
                    if(response.error){
                        compleate.cb(false);
                        return;
                    }
                    JSONArray audioArray = null;
                    try{String jarray;
                        if(response.body.contains("payload\":")){
                            JSONObject body_array = new JSONObject(response.body);
                            jarray = body_array.getJSONArray("payload")
                                    .getJSONArray(1)
                                    .getJSONObject(0)
                                    .getJSONArray("list").toString();
                            audioArray = new JSONArray(jarray);
                        }else{
                            response.body = findOne("<!json>(.*?)<!>",response.body);
                            JSONObject body_array = new JSONObject(response.body);
                            jarray = body_array.getJSONArray("list").toString();
                            audioArray = new JSONArray(jarray);
                        }
                    }catch (Exception e){e.printStackTrace();}
                    // promo_idx walks promolist so one promo entry follows each track until promos
                    // run out: 3 tracks and 2 promos give t1, p1, t2, p2, t3.
                    int promo_idx = 0;
                        for (int i = 0; i <= audioArray.length()-1; i++) {
                        JSONArray cur = audioArray.getJSONArray(i);
                        Boolean inCache = false;
                        String id_audio_hash = cur.getString(1)+"_"+cur.getString(0);
                        // A track is marked as cached when its hash appears among the cache hashes
                        // collected before the thread started.
                        if(hashlist.contains(id_audio_hash)) inCache=true;
                            String url_track = cur.getString(2);
                            if(cur.getString(12).contains("claim"))
                                url_track = "VKBLOCK";
                            String artist_id = null;
                        if(!cur.getString(17).equals("")){
                            artist_id = cur.getJSONArray(17).getJSONObject(0).getString("id");
                        }
                            // The artist id is passed as null here; the full artist list is filled
                            // below instead.
                            PlayListField added = array.get(playlistIndex).push(
                                    cur.getString(4),//еxecutor
                                    cur.getString(3),//Имя трека
                                    id_audio_hash,//id хеш
                                    url_track,
                                    inCache,
                                    getDurationString(cur.getInt(5)),
                                    cur.getString(0),//audio id
                                    cur.getString(1),//owner id
                                    cur.getString(14),//thumb
                                    cur.getString(13),//album id
                                    cur.getString(20),
                                    null
                            );
                            // Every artist in field 17 is copied into the track's artists, and
                            // artist_id is set to the marker "T" to show the list is filled.
                            if(!cur.getString(17).equals("")){
                                JSONArray j = cur.getJSONArray(17);
                                for (int ii = 0; ii < j.length(); ii++) {
                                    JSONObject a = j.getJSONObject(ii);
                                    String id = a.getString("id");
                                    added.artists.add(new Artist(a.getString("id"),a.getString("name")));
                                }
                                added.artist_id = "T";
                            }
                        if(promolist!=null&&promolist.length()>0&&promo_idx<promolist.length()){
                            array.get(playlistIndex).list.push(promolist.get(promo_idx));
                            promo_idx++;
                        }
                    }
                        array.get(playlistIndex).isLoaded=true;
                        compleate.cb(true);
                    }catch(Exception e){
                        e.printStackTrace();
                        compleate.cb(true);
                    }
                }
            });
            thread.start();
        }else{
            compleate.cb(true);
            return;
        }
    }

    /**
     * Returns the index of the first cache entry containing id_audio and removes that entry, so a
     * second call finds the next match; returns -1 if none.
     */
    private int isCache(ArrayList<String> cache,String id_audio){
        for (int i = 0; i < cache.size(); i++) {
            if(cache.get(i).contains(id_audio)){
                cache.remove(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Reuses the "SEARCH" list if present, emptying it and setting position -1 so no track counts
     * as chosen. Otherwise it is inserted at index 0 via shift so the indexes stay right. Then it
     * is filled from the local lists.
     */
    public void searchInPhone(String search){
        if(item("SEARCH")==null){
            shift("SEARCH","Поиск");
        }else{
            item("SEARCH").list.array.clear();
            item("SEARCH").isRandom = false;
            item("SEARCH").position = -1;
        }
        Search(search);
    }

    /**
     * Fills "SEARCH" on a background thread. When isGlobal is false it first reads up to two pages
     * of remote results, then always appends results from muzofond. A failed remote response
     * reports false and skips the muzofond step; otherwise the callback reports true.
     */
    public void searchinVk(final String search, Boolean isGlobal ,
                           compleateGetLinks startShowMessageEvent,
                           final compleateGetLinks compleate) {

        if(item("SEARCH")==null){
            shift("SEARCH","Поиск");
        }
        item("SEARCH").acVisibility=30;
        startShowMessageEvent.cb(true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String section_id="";
                String start_from = "";
                item("SEARCH");
                String encoded = "";
                try {
                    encoded = URLEncoder.encode(search,"UTF-8");
                } catch (UnsupportedEncodingException e) {e.printStackTrace();}
                // at most two pages: the first search page and one continuation
                int page = 0;
                // Page 0 sends the search query. Page 1 uses the section id and next offset from
                // page 0's payload and is skipped when no offset came back. Any exception ends the
                // paging.
                if(!isGlobal)while(true){try {
                    if(page >= 2) break;
                    String response_json = "";
                    String param_string = "act=section&al=1&is_layer=0&owner_id=" + OWNER_ID + "&q=" + encoded + "&section=search";
                    String push_url = app.player.Hosts.url("https://vk.com/al_audio.php");
                    if (page != 0) {
                        if(start_from.isEmpty()) break;
                        param_string = "al=1&section_id=" + section_id + "&start_from=" + start_from;
                        push_url = app.player.Hosts.url("https://vk.com/al_audio.php?act=load_catalog_section");
                    }
                    headers.print();
                    // These headers are removed before each search request; getUrlsFunc sets them
                    // again after a re-login.
                    headers.remove("referer");
                    headers.remove("origin");
                    httpSync async = new httpSync();
                    httpResponse response = async.get(
                            push_url,
                            "POST",
                            param_string,
                            "",
                            headers.headersString(),
                            "windows-1251");
                    if(response.error){
                        compleate.cb(false);
                        return;
                    }
                    // In the payload form the results are in payload[1][1], which also carries the
                    // section id and next offset used by the second page.
                    if(response.body.contains("payload\":")){
                        JSONObject body_array = new JSONObject(response.body);
                        JSONArray audios = body_array.getJSONArray("payload").getJSONArray(1);
                        JSONObject firstItem = audios.getJSONObject(1);
                        section_id = firstItem.getString("sectionId");
                        start_from = firstItem.getString("nextFrom");
                        response_json = firstItem.getJSONObject("playlist").toString();
                    }else{
                        response.body = findOne("<!json>(.*?)<!>",response.body);
                        JSONObject a = new JSONObject(response.body);
                        response_json = a.getJSONObject("playlist").toString();
                    }

                    JSONObject list_body = null;
                    list_body = new JSONObject(response_json);
                    JSONArray body_array = list_body.getJSONArray("list");
                    JSONArray all = body_array;
                    for (int i = 0; i <= all.length() - 1; i++) {
                        JSONArray cur = all.getJSONArray(i);
                        String id = cur.getString(0);
                        String owner_id = cur.getString(1);
                        String url = cur.getString(2);
                        String track = cur.getString(3);
                        String artist = cur.getString(4);
                        String duration = getDurationString(cur.getInt(5));
                        String thumb = cur.getString(13);
                        String album_id = cur.getString(14);
                        String accesskey = cur.getString(20);
                        // This line reads the first artist id without keeping it; the artists are
                        // copied in full after the push below.
                        if(!cur.getString(17).equals("")){
                            cur.getJSONArray(17).getJSONObject(0).getString("id");
                        }

                        String final_url = url;
                        // Blocked tracks get "VKBLOCK" in place of their URL, as in the other
                        // loaders.
                        if(cur.getString(12).contains("claim"))
                            final_url = "VKBLOCK";
                        PlayListField add =
                        item("SEARCH").push(artist,track,owner_id+"_"+id,final_url,false,
                                duration,id,owner_id,album_id,
                                thumb,accesskey,null);
                        if(!cur.getString(17).equals("")){
                            JSONArray j = cur.getJSONArray(17);
                            for (int ii = 0; ii < j.length(); ii++) {
                                JSONObject a = j.getJSONObject(ii);
                                String iid = a.getString("id");
                                add.artists.add(new Artist(a.getString("id"),a.getString("name")));
                            }
                            add.artist_id="T";
                        }
                    }
                    page++;
                }catch(Exception e){e.printStackTrace(); break;}}
                // muzofond results are appended after the remote ones even when the remote part
                // broke off with an exception.
                try {
                    PlayList cache = mz.search(search);
                    item("SEARCH").push(cache);
                } catch (Exception e) {e.printStackTrace();}
                compleate.cb(true);
            }
        });
        thread.start();
    }

    /**
     * Returns a new array holding arr1's elements followed by arr2's; neither input is changed.
     */
    private JSONArray concatArray(JSONArray arr1, JSONArray arr2) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < arr1.length(); i++) {
            result.put(arr1.get(i));
        }
        for (int i = 0; i < arr2.length(); i++) {
            result.put(arr2.get(i));
        }
        return result;
    }

    /**
     * Puts track _audio of list _prev at the front of "MAIN" right away, then sends the add
     * request in the background. Its result is ignored, so the local list changes even if the
     * request fails.
     */
    public void AddToMainPlaylist(final int _prev, final int _audio) {
        if (item("MAIN") == null) return;
        item("MAIN").list.pushStart(item(_prev).list.get(_audio));
        // The random table is rebuilt so random play includes the new first entry.
        item("MAIN").regenerateRandom();
        new Thread(() -> {try {
            String param_string = item(_prev).list.get(_audio).getAddParams();
            httpSync async = new httpSync();
            async.get(
                    app.player.Hosts.url("https://vk.com/al_audio.php"),
                    "POST",
                    param_string,
                    "",
                    headers.headersString(),
                    "windows-1251"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        }).start();
    }

    /**
     * Same as the index form but takes the track directly; the add parameters come from the track
     * itself.
     */
    public void AddToMainPlaylist(final PlayListField a) {
        if (item("MAIN") == null) return;
        item("MAIN").list.pushStart(a);
        item("MAIN").regenerateRandom();
        new Thread(() -> {
            try {
                String param_string = a.getAddParams();
                httpSync async = new httpSync();
                async.get(
                        app.player.Hosts.url("https://vk.com/al_audio.php"),
                        "POST",
                        param_string,
                        "",
                        headers.headersString(),
                        "windows-1251"
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Sends caller-built parameters to the save_playlist action in the background and ignores the
     * response.
     */
    public void editVKPlaylist(final String param_string) {
        new Thread(() -> {
            try {
                httpSync async = new httpSync();
                async.get(
                        app.player.Hosts.url("https://vk.com/al_audio.php?act=save_playlist"),
                        "POST",
                        param_string,
                        "",
                        headers.headersString(),
                        "windows-1251"
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Parameters are read before destroyItem, because after removal index no longer names the same
     * list.
     */
    public void removePlaylistVK(int index) {
        String param_string = item(index).getRemoveParams();
        destroyItem(item(index).code_name,-5,false);
        if (events != null) {
            events.onPlayListChange();
        }
        new Thread(() -> {
            try {
                httpSync async = new httpSync();
                async.get(
                        app.player.Hosts.url("https://vk.com/al_audio.php?act=delete_playlist"),
                        "POST",
                        param_string,
                        "",
                        headers.headersString(),
                        "windows-1251"
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Toggles following of list a and returns true when it was added locally, false when it was
     * removed. The request parameters are built from the entry passed in, before a may be replaced
     * below. The same request is sent in both cases.
     */
    public boolean followPlaylist(VPlayListField a) {
        String param_string = "showcase=0&act=follow_playlist&al=1&hash="
                + a.follow_hash
                + "&playlist_id=" + a.id
                + "&playlist_owner_id=" + a.owner_id;
        boolean ret = false;
        // For an entry from "RECOMS", the local copy is looked up by id among other lists; if none
        // exists, a new list coded "_MYPS_" plus the id is built, left unloaded so it fetches its
        // tracks when opened.
        if("RECOMS".equals(a.code_name)){
            int idx=-1;
            for (int i = 0; i < array.size(); i++) {
                if(array.get(i).id.equals(a.id)&&!array.get(i).code_name.equals("RECOMS")){
                    idx=i;
                    a = array.get(i);
                    break;
                }
            }
            if(idx<0){
                VPlayListField temp_data = new VPlayListField("_MYPS_"+a.id,a.title);
                temp_data.id = a.id;
                temp_data.author_name = a.author_name;
                temp_data.access_hash = a.access_hash;
                temp_data.follow_hash = a.follow_hash;
                temp_data.thumb = a.thumb;
                temp_data.type = a.type;
                temp_data.owner_id = a.owner_id;
                temp_data.acVisibility = a.acVisibility;
                temp_data.isLoaded = false;
                temp_data.isRandom = false;
                a = temp_data;
            }
        }
        // Membership is tested with contains, so a matching local list is removed without events
        // and followed by one onPlayListChange; otherwise it is pushed.
        if(array.contains(a)) {
            destroyItem(a.code_name,-5,false);
            if (events != null) {
                events.onPlayListChange();
            }
        } else {
            push(a);
            ret = true;
        }
        new Thread(() -> {
            try {
                httpSync async = new httpSync();
                async.get(
                        app.player.Hosts.url("https://vk.com/al_audio.php?act=follow_playlist"),
                        "POST",
                        param_string,
                        "",
                        headers.headersString(),
                        "windows-1251"
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        return ret;
    }

    /**
     * Removes the chosen track from "MAIN" locally, refreshes random order and notifies listeners,
     * then sends the remove request in the background.
     */
    public void removeFromPlaylist(int _prev, int _audio) {
        if (item("MAIN") == null) return;
        String param = item(_prev).list.get(_audio).getRemoveParams();
        // ArrayList.remove(Object) removes the first entry equal to the track; if "MAIN" holds
        // none, the local list stays as it is.
        item("MAIN").list.array.remove(item(_prev).list.get(_audio));
        item("MAIN").regenerateRandom();
        if (events != null) {
            events.onItemPlayListChange();
        }
        new Thread(() -> {
            try {
                httpSync async = new httpSync();
                async.get(
                        app.player.Hosts.url("https://vk.com/al_audio.php"),
                        "POST",
                        param,
                        "",
                        headers.headersString(),
                        "windows-1251");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /*
    =============================================================
    =                                                           =
    =      УТИЛИТНЫЕ ФУНКЦИИ (ИЛИ ПРОСТО ВСЯКАЯ СРАЧ)          =
    =                                                           =
    =============================================================
    **/

    private String getDurationString(int intDuration) {
        // Splits seconds into h:mm:ss or m:ss: 3725 gives 1 hour, 2 minutes, 5 seconds, so
        // "1:02:05"; 65 gives "1:05".
        int hours = (int) intDuration / 3600;
        int remainder = (int) intDuration - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        String duration = "";
        if (hours > 0) {
            duration = hours + ":" + twoDigitString(mins) + ":" + twoDigitString(secs);
        } else {
            duration = mins + ":" + twoDigitString(secs);
        }
        return duration;
    }

    /**
     * Pads single digits with a zero: 7 gives "07", 0 gives "00", 12 stays "12".
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * Returns capture group 1 of the first match; when nothing matches, Matcher.group throws
     * IllegalStateException, which the callers' try blocks catch.
     */
    private static String findOne(String regex, String where) {
        Matcher m = Pattern.compile(regex).matcher(where);
        m.find();
        return m.group(1);
    }


    /**
     * Hex-encodes each MD5 byte as an unsigned value with Integer.toHexString and joins them; it
     * returns an empty string if MD5 is unavailable.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < a.length; i++) {
                sb.append(Integer.toHexString(a[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Stores the MD5 of each non-null hash in phone_playlist; null is ignored.
     */
    public void addPhoneHash(String hash) {
        if(hash != null) {
            phone_playlist.add(md5(hash));
        }
    }

    /**
     * Copies every track whose search_field contains the query into "SEARCH", which must already
     * exist (searchInPhone ensures it). The query is lowercased and its spaces removed, so "Ab C"
     * becomes "abc"; queries of zero or one character do nothing.
     */
    public void Search(String _search){
        _search = _search.toLowerCase().replaceAll(" ", "");
        if(_search.length()<=1) return;
        synchronized (array) {
            for (int i = 0; i < array.size(); i++) {
                // The whole code must equal "SEARCH" or "NEXT_PLAYLIST" for the list to be
                // skipped, so results are not copied back into themselves.
                if (array.get(i).code_name.matches("SEARCH|NEXT_PLAYLIST")) continue;
                PlayList a = array.get(i).list;
                for (int ii = 0; ii < a.array.size(); ii++) {
                    if (a.array.get(ii).search_field.contains(_search)) {
                        item("SEARCH").push(a.array.get(ii));
                    }
                }
            }
        }
    }

    /**
     * In each list, removes only the first track whose hash matches, then rebuilds that list's
     * random table.
     */
    public void removeCacheFromHash(String currentCacheHash) {
        for (VPlayListField i: array) {
            for (int j = 0; j < i.list.length(); j++) {
                // String.matches treats currentCacheHash as a regular expression that must match
                // the entire hash.
                if(i.list.get(j).getHash().matches(currentCacheHash)){
                    i.list.array.remove(j);
                    i.regenerateRandom();
                    break;
                }
            }
        }
    }

    /**
     * Builds lists from the cache: "CACHE" gets every track, "Главный" gets tracks with no
     * playlist name, and each named track goes to a list whose code and title are that name,
     * created on first sight. All these lists start with isAllLoad false.
     */
    public void parseByPlaylist(PlayList CACHE) {
        push("CACHE", "Вся музыка", "");
        push("Главный", "Главный", "");
        item("CACHE").isAllLoad=false;
        item("Главный").isAllLoad=false;
        for (PlayListField i : CACHE.array) {
            item("CACHE").push(i);
            // Tracks with a playlist name are not added to "Главный", only to "CACHE" and their
            // own list.
            if (i.playlist == null) {
                item("Главный").push(i);
            } else {
                if (item(i.playlist) == null) {
                    push(i.playlist, i.playlist, "");
                    item(i.playlist).isAllLoad=false;
                }
                item(i.playlist).push(i);
            }
        }

    }

    public void reloadAllPlaylistFromDatabase() {

    }
}
