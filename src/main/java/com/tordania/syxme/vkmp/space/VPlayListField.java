/*
 * Holds one playlist: its tracks in list, the metadata parsed from page fields, and random, a list
 * of indices into list.array that sets the play order while shuffle (isRandom) or reverse order
 * (isRevertSort) is on. In those modes getField, getRealPosition and removeAudio first turn a
 * display position into a real index through random; otherwise they use the position directly.
 * Each push appends the new track's index to random, and the regenerate methods rebuild random
 * from scratch. setListSort and setRevertSound switch modes, rebuild the order, and, when a mode
 * is turned off, return the real index behind a display position.
 */
package com.tordania.syxme.vkmp.space;

import android.os.Build;
import android.text.Html;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VPlayListField {
    /**
     * Final, so clear empties the track list in place rather than replacing it.
     */
    final public PlayList list;

    /**
     * Display position i in shuffle or reverse mode plays list.array.get(random.get(i)). The list
     * doubles as the lock in regenerateRandom(int) and setListSort.
     */
    final public ArrayList<Integer> random;
    public boolean isRandom, isRevertSort, online, sub_playlist, isRepeat, sub_changed;

    /**
     * position stays -1 after every constructor; the int constructor stores its position argument
     * in db_id instead.
     */
    public int sub_position, sub_show_position, db_id, position, sort, acVisibility;

    /**
     * A size of "-" means unknown, and sizeText then reports the track count instead. Every
     * constructor replaces title with the HTML-decoded argument.
     */
    public String title = "Неизвестный", url = "", thumb = "", artist_cover = "", code_name,
            id, owner_id, access_hash, edit_hash, size, author_name, artist_name,
            follow_hash, info_line_size, artistUID, description, type;

    public List<VPlayListField> albums;

    /**
     * Every constructor sets isLoaded to true, except the owner_id one and the full one, which set
     * it to false.
     */
    public Boolean urlDecode, isLoaded, isAllLoad;

    public ArrayList<String> grid_covers;

    /**
     * Each constructor first resets every field to the same defaults and then applies its own
     * arguments, so any field it does not take keeps its default.
     */
    public VPlayListField(String code_name, String title) {
        this.urlDecode = true;
        this.isRepeat = false;
        this.isLoaded = true;
        this.isRandom = false;
        this.isRevertSort = false;
        this.sub_playlist = false;
        this.online = false;
        this.code_name = "";
        this.isAllLoad = true;
        this.sub_changed = false;
        this.position = -1;
        this.id = "-1";
        this.owner_id = "-1";
        this.access_hash = "";
        this.size = "-";
        this.edit_hash = "";
        this.follow_hash = "";
        this.author_name = "-";
        this.artist_name = "";
        this.artistUID = "";
        this.info_line_size = "-";
        this.type = "playlist";
        this.sort = 0;
        this.acVisibility = 0;
        this.grid_covers = new ArrayList<>();
        this.description = "";

        list = new PlayList();
        this.sub_position = 0;
        this.sub_show_position = 0;
        this.db_id = 0;
        this.random = new ArrayList<>();

        this.title = txt(title);
        this.code_name = code_name;
        this.position = -1;
    }

    public VPlayListField(String code_name, String title, String thumb) {
        this.urlDecode = true;
        this.isRepeat = false;
        this.isLoaded = true;
        this.isRandom = false;
        this.isRevertSort = false;
        this.sub_playlist = false;
        this.online = false;
        this.code_name = "";
        this.isAllLoad = true;
        this.sub_changed = false;
        this.position = -1;
        this.id = "-1";
        this.owner_id = "-1";
        this.access_hash = "";
        this.size = "-";
        this.edit_hash = "";
        this.follow_hash = "";
        this.author_name = "-";
        this.artist_name = "";
        this.artistUID = "";
        this.info_line_size = "-";
        this.type = "playlist";
        this.sort = 0;
        this.acVisibility = 0;
        this.grid_covers = new ArrayList<>();
        this.description = "";

        list = new PlayList();
        this.sub_position = 0;
        this.sub_show_position = 0;
        this.db_id = 0;
        this.random = new ArrayList<>();

        this.title = txt(title);
        this.thumb = thumb;
        this.code_name = code_name;
        this.position = -1;
    }

    public VPlayListField(String code_name, String title, String url, String thumb) {
        this.urlDecode = true;
        this.isRepeat = false;
        this.isLoaded = true;
        this.isRandom = false;
        this.isRevertSort = false;
        this.sub_playlist = false;
        this.online = false;
        this.code_name = "";
        this.isAllLoad = true;
        this.sub_changed = false;
        this.position = -1;
        this.id = "-1";
        this.owner_id = "-1";
        this.access_hash = "";
        this.size = "-";
        this.edit_hash = "";
        this.follow_hash = "";
        this.author_name = "-";
        this.artist_name = "";
        this.artistUID = "";
        this.info_line_size = "-";
        this.type = "playlist";
        this.sort = 0;
        this.acVisibility = 0;
        this.grid_covers = new ArrayList<>();
        this.description = "";

        list = new PlayList();
        this.sub_position = 0;
        this.sub_show_position = 0;
        this.db_id = 0;
        this.random = new ArrayList<>();

        this.title = txt(title);
        this.url = url;
        this.thumb = thumb;
        this.position = -1;
        this.code_name = code_name;
    }

    public VPlayListField(String code_name, String title, String url, String thumb, String owner_id) {
        this.urlDecode = true;
        this.isRepeat = false;
        this.isLoaded = true;
        this.isRandom = false;
        this.isRevertSort = false;
        this.sub_playlist = false;
        this.online = false;
        this.code_name = "";
        this.isAllLoad = true;
        this.sub_changed = false;
        this.position = -1;
        this.id = "-1";
        this.owner_id = "-1";
        this.access_hash = "";
        this.size = "-";
        this.edit_hash = "";
        this.follow_hash = "";
        this.author_name = "-";
        this.artist_name = "";
        this.artistUID = "";
        this.info_line_size = "-";
        this.type = "playlist";
        this.sort = 0;
        this.acVisibility = 0;
        this.grid_covers = new ArrayList<>();
        this.description = "";

        list = new PlayList();
        this.sub_position = 0;
        this.sub_show_position = 0;
        this.db_id = 0;
        this.random = new ArrayList<>();

        this.title = txt(title);
        this.url = url;
        this.thumb = thumb;
        this.position = -1;
        this.code_name = code_name;
        this.owner_id = owner_id;
        this.isLoaded = false;
    }

    /**
     * Package-private. The position argument goes to db_id, and position itself stays -1.
     */
    VPlayListField(String code_name, String title, int position) {
        this.urlDecode = true;
        this.isRepeat = false;
        this.isLoaded = true;
        this.isRandom = false;
        this.isRevertSort = false;
        this.sub_playlist = false;
        this.online = false;
        this.code_name = "";
        this.isAllLoad = true;
        this.sub_changed = false;
        this.position = -1;
        this.id = "-1";
        this.owner_id = "-1";
        this.access_hash = "";
        this.size = "-";
        this.edit_hash = "";
        this.follow_hash = "";
        this.author_name = "-";
        this.artist_name = "";
        this.artistUID = "";
        this.info_line_size = "-";
        this.type = "playlist";
        this.sort = 0;
        this.acVisibility = 0;
        this.grid_covers = new ArrayList<>();
        this.description = "";

        list = new PlayList();
        this.sub_position = 0;
        this.sub_show_position = 0;
        this.db_id = 0;
        this.random = new ArrayList<>();

        this.title = txt(title);
        this.code_name = code_name;
        this.db_id = position;
        this.position = -1;
    }

    public VPlayListField(String code_name, String title, String url, String thumb, String id, String owner_id, String access_hash, String edit_hash, String follow_hash, String size, String author_name, String info_line_size, String covers) {
        this.urlDecode = true;
        this.isRepeat = false;
        this.isLoaded = true;
        this.isRandom = false;
        this.isRevertSort = false;
        this.sub_playlist = false;
        this.online = false;
        this.code_name = "";
        this.isAllLoad = true;
        this.sub_changed = false;
        this.position = -1;
        this.id = "-1";
        this.owner_id = "-1";
        this.access_hash = "";
        this.size = "-";
        this.edit_hash = "";
        this.follow_hash = "";
        this.author_name = "-";
        this.artist_name = "";
        this.artistUID = "";
        this.info_line_size = "-";
        this.type = "playlist";
        this.sort = 0;
        this.acVisibility = 0;
        this.grid_covers = new ArrayList<>();
        this.description = "";

        list = new PlayList();
        this.sub_position = 0;
        this.sub_show_position = 0;
        this.db_id = 0;
        this.random = new ArrayList<>();

        this.title = txt(title);
        this.url = url;
        this.size = size;
        // A null or empty thumb keeps the default "".
        if (thumb != null && !thumb.equals(""))
            this.thumb = thumb;
        this.position = -1;
        this.code_name = code_name;
        this.id = id;
        this.owner_id = owner_id;
        this.access_hash = access_hash;
        this.isLoaded = false;

        // The artist id is read from the raw HTML before txt strips the markup. For example, text
        // containing vk.com/artist/abc" sets artist_name to abc.
        if (!author_name.isEmpty()) {
            if (author_name.contains("vk.com/artist")) {
                Pattern p = Pattern.compile("vk.com\\/artist\\/(.*?)\"", Pattern.MULTILINE);
                Matcher matcher1 = p.matcher(author_name);
                if (matcher1.find()) {
                    this.artist_name = matcher1.group(1);
                }
            }
        }

        this.author_name = txt(author_name);
        this.follow_hash = follow_hash;
        this.info_line_size = txt(info_line_size);
        this.edit_hash = edit_hash;

        if (covers != null && covers.length() > 0) {
            // Collects every url('...') in the covers markup, in order. For example, url('a.jpg')
            // … url('b.jpg') gives [a.jpg, b.jpg].
            Pattern p = Pattern.compile("url\\('(.*?)'", Pattern.MULTILINE);
            Matcher matcher = p.matcher(covers);
            while (matcher.find()) {
                this.grid_covers.add(matcher.group(1));
            }
        }
    }

    public String sizeText() {
        if (this.size.equals("-"))
            return String.valueOf(list.size());
        else
            return this.size;
    }

    /**
     * Flips the repeat flag and returns its new value.
     */
    public boolean changeRepeat() {
        return this.isRepeat = !this.isRepeat;
    }

    private void setupSort() {
        if (this.code_name.equals("MAIN")) {

        } else {

        }
    }

    /**
     * Builds indices 0..n-1 and shuffles them. Here size holds the last index, so an empty list
     * leaves random empty.
     */
    public void regenerateRandom() {
        random.clear();
        int size = list.array.size() - 1;
        for (int i = 0; i <= size; i++) {
            random.add(i);
        }

        Collections.shuffle(random);
    }

    /**
     * With edit_hash "h", owner_id "5" and id "7" this gives
     * al=1&hash=h&page_owner_id=5&playlist_id=7&playlist_owner_id=5. owner_id fills both owner
     * parameters.
     */
    public String getRemoveParams() {
        return "al=1&hash=" + edit_hash + "&page_owner_id=" + owner_id + "&playlist_id=" + id + "&playlist_owner_id=" + owner_id;
    }

    public String getUnfollowParams() {
        return "al=1&hash=" + edit_hash + "&page_owner_id=" + owner_id + "&playlist_id=" + id + "&playlist_owner_id=" + owner_id;
    }

    /**
     * Code names containing "_MYPS" use the playlist title. Every other playlist gets the fixed
     * label.
     */
    public String get_code_name_by_custom() {
        if (this.code_name.contains("_MYPS"))
            return this.title;
        else
            return "Главный";
    }

    /**
     * -1 means there is no current track, so the order is just shuffled.
     */
    public void regenerateRandom(int position) {
        if (position == -1) {
            regenerateRandom();
            return;
        }

        // In reverse mode the argument is a display position, so it is turned into a real index
        // through the old order before that order is cleared.
        if (isRevertSort)
            position = random.get(position);

        random.clear();
        synchronized (random) {
            int size = list.array.size();
            for (int i = 0; i < size; i++) {
                random.add(i);
            }

            Collections.shuffle(random);

            // move the current track to the front of the shuffled order
            for (int i = 0; i < size; i++) {
                if (random.get(i) == position) {
                    Collections.swap(random, 0, i);
                    break;
                }
            }
        }
    }

    /**
     * Fills random from n-1 down to 0, then moves the real index position to the front. With four
     * tracks and position 1, [3,2,1,0] becomes [1,2,3,0].
     */
    public void regenerateRevert(int position) {
        if (position == -1) {
            regenerateRevert();
            return;
        }

        random.clear();
        int size = list.array.size() - 1;
        for (int i = size; i >= 0; i--) {
            random.add(i);
        }

        for (int i = 0; i <= size; i++) {
            if (random.get(i) == position) {
                Collections.swap(random, 0, i);
                break;
            }
        }
    }

    /**
     * Plain reverse order with no current track, e.g. [3,2,1,0] for four tracks.
     */
    public void regenerateRevert() {
        random.clear();
        int size = list.array.size() - 1;
        for (int i = size; i >= 0; i--) {
            random.add(i);
        }
    }

    /**
     * Never returns null. An out-of-range position or -1 gives a placeholder track, and so does
     * any exception, such as a negative index passed to list.get. Each placeholder has a different
     * title, so the branch that made it can be told apart.
     */
    public PlayListField getField(int position) {
        try {
            if (isRandom || isRevertSort)
                position = random.get(position);

            if (position <= list.size() - 1 && position != -1)
                return list.get(position);
            else
                return new PlayListField("VKMP", "Music player 1", "123", "null");
        } catch (Exception e) {
            e.printStackTrace();
            return new PlayListField("VKMP", "Music player 2", "123", "null");
        }
    }

    /**
     * Same as getField, but the position is always used as a real index.
     */
    public PlayListField getFieldnotRandom(int position) {
        try {
            if (position <= list.size() - 1 && position != -1)
                return list.get(position);
            else
                return new PlayListField("VKMP", "Music player 3", "123", "null");
        } catch (Exception e) {
            e.printStackTrace();
            return new PlayListField("VKMP", "Music player 4", "123", "null");
        }
    }

    /**
     * Not guarded, so a position outside random throws IndexOutOfBoundsException.
     */
    public int getRealPosition(int position) {
        if (isRandom || isRevertSort)
            return random.get(position);

        return position;
    }

    /**
     * Linear scan that compares getHash values.
     */
    public boolean isMatchHash(PlayListField item) {
        for (int i = 0; i < list.array.size(); i++) {
            String hash = list.array.get(i).getHash();
            if (hash.equals(item.getHash())) {
                return true;
            }
        }
        return false;
    }

    /**
     * indexOf relies on PlayListField.equals. A track that is not found maps to index 0. The
     * result is a real index, not a display position.
     */
    public int getAudioPosition(PlayListField currentSong) {
        int position = list.array.indexOf(currentSong);
        if (position < 0) position = 0;
        return position;
    }

    public void removeAudio(int position) {
        try {
            // The display position is mapped to a real index, and its entry is dropped from the
            // order. Every remaining index at or above it is lowered by one to follow the shift in
            // list.array. Example: [2,0,3,1] with display 0 removes real index 2, and [0,3,1]
            // becomes [0,2,1]. The shift is skipped when the removed index was the highest, since
            // no remaining entry is larger.
            if (isRandom || isRevertSort) {
                int pos = position;
                position = random.get(pos);

                random.remove(pos);

                if (position < random.size()) {
                    for (int i = 0; i < random.size(); i++) {
                        if (random.get(i) >= position) {
                            random.set(i, random.get(i) - 1);
                        }
                    }
                }
            }

            list.array.remove(position);
        } catch (Exception ignored) {

        }
    }

    /**
     * Prepends the value Hosts.url gives for the mobile base address to the stored relative url.
     */
    public String getUrl() {
        return app.player.Hosts.url("https://m.vk.com") + this.url;
    }

    public void push(String code_name, String title, String url, String thumb, Boolean loaded) {
        list.array.add(new PlayListField(code_name, title, url, thumb, loaded));
        // The new track's index is appended, so in shuffle mode it plays last rather than at a
        // random place.
        random.add(list.array.size() - 1);
    }

    public void push(String code_name, String title, String url, String thumb, Boolean loaded, String id, String owner_id) {
        list.array.add(new PlayListField(code_name, title, url, thumb, loaded, id, owner_id));
        random.add(list.array.size() - 1);
    }

    public void push(String code_name, String title, String url, String thumb, Boolean loaded, int position) {
        list.array.add(new PlayListField(code_name, title, url, thumb, loaded));
        random.add(list.array.size() - 1);
    }

    /**
     * Returns the new track so the caller can adjust it further.
     */
    public PlayListField push(String code_name, String title, String url, String thumb, Boolean loaded, String id, String owner_id, String access_hash, String edit_hash, String follow_hash, String size, String author_name) {
        PlayListField field = new PlayListField(code_name, title, url, thumb, loaded, id, owner_id, access_hash, edit_hash, follow_hash, size, author_name);
        list.array.add(field);
        random.add(list.array.size() - 1);

        return field;
    }

    /**
     * Replaces, in place, the first track whose hash contains url, so existing random entries stay
     * valid. If nothing matches, nothing is added.
     */
    public void pushLost(String code_name, String title, String url, String thumb, Boolean loaded, String id, String owner_id, String access_hash, String edit_hash, String follow_hash, String size) {
        for (int i = 0; i < list.array.size(); i++) {
            if (list.array.get(i).getHash().contains(url)) {
                list.array.set(i, new PlayListField(code_name, title, url, thumb, loaded, id, owner_id, access_hash, edit_hash, follow_hash, size, null));
                break;
            }
        }
    }

    /**
     * Rebuilds random as a fresh shuffle of all indices, whatever mode is active.
     */
    public void push(PlayList playlist_list) {
        this.list.array.addAll(playlist_list.getArray());
        this.regenerateRandom();
    }

    public void push(PlayListField field) {
        list.array.add(field);
        random.add(list.array.size() - 1);
    }

    /**
     * Inserting at index 0 shifts every existing track up by one, so each entry in random is
     * raised before 0 is put first. Example: [1,0] becomes [2,1], then [0,2,1].
     */
    public void pushStart(PlayListField field) {
        list.array.add(0, field);
        for (int i = 0; i < random.size(); i++)
            random.set(i, random.get(i) + 1);
        random.add(0);
    }

    public void clear() {
        list.array.clear();
        random.clear();
    }

    /**
     * Decodes HTML entities and drops tags. null gives "". API 24 and later use the flags overload
     * with 0; older versions use the single-argument form.
     */
    private String txt(String str) {
        if (str == null)
            return "";

        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(str, 0).toString();
        } else {
            return Html.fromHtml(str).toString();
        }
    }

    /**
     * Turning shuffle on puts the current track first and returns 0, its new display position.
     * isRevertSort is cleared first, so regenerateRandom treats position as a real index. Turning
     * it off returns the real index behind the display position, or -1 when the position is -1.
     */
    public int setListSort(Boolean sort, int position) {
        synchronized (random) {
            if (sort) {
                this.isRevertSort = false;
                this.regenerateRandom(position);
                this.isRandom = true;
                if (position != -1)
                    this.list.length();
                return 0;
            } else {
                this.isRevertSort = false;
                this.isRandom = false;
                if (position == -1)
                    return -1;

                return this.random.get(position);
            }
        }
    }

    /**
     * The reverse-order counterpart of setListSort. Turning the mode on rebuilds the order with
     * the given real index first and returns 0. Turning it off maps the display position through
     * the current order.
     */
    public int setRevertSound(Boolean sort, int position) {
        if (sort) {
            this.isRandom = false;
            this.isRevertSort = true;
            this.regenerateRevert(position);

            return 0;
        } else {
            this.isRandom = false;
            this.isRevertSort = false;
            if (position == -1)
                return -1;

            return this.random.get(position);
        }
    }
}
