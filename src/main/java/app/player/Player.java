package app.player;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Holds the ordered playlist list. currentIndex and selectedIndex are positions in it and must be
 * shifted whenever entries are inserted or removed.
 */
public final class Player {
    // контроллер плеера
    public final ArrayList playlists = new ArrayList(); // плейлисты
    public int currentIndex = 0; // номер воспроизводимого плейлиста
    public final Boolean repeat = false; // повторять список
    public int selectedIndex = 0; // индекс выбранного плейлиста
    public final Track log = new Track("Player");
    public final ArrayList history = new ArrayList();
    public PlayerSession session;

    public Player () {

        // The list always starts with the MAIN playlist at index 0.
        playlists.add(new Playlist("MAIN", "Главный"));

        if (session != null) session.onPlaylistsChanged();
    }

    public static String md5(String str) {
        // md5 хеш из строки
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(str.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder builder = new StringBuilder();
            for (byte aByte : bytes) {
                builder.append(Integer.toHexString(aByte & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }
        // An empty string is returned when MD5 is unavailable.
        return "";
    }

    // найти плейлист по уникальному номеру
    public final Playlist findPlaylistById(final int id) {
        // Returns the first playlist whose number equals id, or null when none does.
        if (playlists == null) return null;
        int p = 0;
        Boolean found = false;
        // поиск по всем плейлистам
        for (int i = 0; i <= playlists.size() - 1; i++)
            if (((Playlist) playlists.get(i)).number == id) {
                p = i;
                found = true;
                break;
            }
        // возврат плейлиста
        if (found) return (Playlist) playlists.get(p);
        else
            return null;
    }

    // удалить плейлист
    public final void removePlaylist(final String tag, final Boolean reload) {
        // Only the first playlist with the tag is removed. selectedIndex and currentIndex are
        // adjusted first because they still refer to positions before the removal. Indexes above
        // the removed one drop by one, and a currentIndex of -1 is left alone.
        if (playlists != null)
            for (int i = 0; i <= playlists.size() - 1; i++)
                if (((Playlist) playlists.get(i)).tag.equals(tag)) {
                    // корректировка выбранного плейлиста
                    if (i == selectedIndex) {
                        // Removing the selected playlist moves the selection one step back, or one
                        // step forward when it was first.
                        if (i != 0) selectedIndex = selectedIndex - 1;
                        else selectedIndex = 0;
                    } else if (i < selectedIndex) selectedIndex = selectedIndex - 1;
                    // корректировка проигрываемого плейлиста
                    if (currentIndex != -1)
                        if (i == currentIndex) currentIndex = 0;
                        else if (i < currentIndex) currentIndex = currentIndex - 1;
                    // очередь
                    if (!tag.equals("NEXT_PLAYLIST") && findPlaylist("NEXT_PLAYLIST") != null) {
                        // While a NEXT_PLAYLIST queue exists, removing any other playlist makes
                        // the queue the playing one, using its index after the removal.
                        int nextIndex = 0;
                        for (int j = 0; j <= playlists.size() - 1; j++)
                            if (((Playlist) playlists.get(j)).tag.equals("NEXT_PLAYLIST")) {
                                nextIndex = j;
                                break;
                            }
                        currentIndex = (i < nextIndex) ? nextIndex - 1 : nextIndex;
                    }
                    playlists.remove(i);
                    break;
                }
        // The session is refreshed only when reload is set and at least one playlist remains.
        if (session != null && reload) if (playlists.size() != 0) {
            session.onPlaylistsChanged();
            session.onTracksChanged();
        }
    }

    // получить плейлист по индексу
    public final Playlist getPlaylist(final int num) {
        // An index past the end yields a new ERROR placeholder rather than null. A negative index
        // still throws.
        if (playlists.size() > num) return (Playlist) playlists.get(num);
        else
            return new Playlist("ERROR", "Error indexOf");
    }

    // индекс плейлиста по тегу
    public final int indexOfKey(final String tag) {
        // A missing tag returns 0, the same as the first playlist, so a miss cannot be told apart
        // from index 0.
        if (playlists == null) return 0;
        int p = 0;
        Boolean found = false;
        // поиск по всем плейлистам
        for (int i = 0; i <= playlists.size() - 1; i++)
            if (((Playlist) playlists.get(i)).tag.equals(tag)) {
                p = i;
                found = true;
                break;
            }
        // возврат индекса
        if (found) return p;
        else
            return 0;
    }

    // найти плейлист по индексу
    public final Playlist getPlaylistAt(final int index) {
        // No bounds check; an index outside the list throws IndexOutOfBoundsException.
        return (Playlist) playlists.get(index);
    }

    // найти плейлист по тегу
    public final Playlist findPlaylist(final String tag) {
        // Returns the first playlist with this tag, compared case-sensitively, or null.
        if (playlists == null) return null;
        int p = 0;
        Boolean found = false;
        // поиск по всем плейлистам
        for (int i = 0; i <= playlists.size() - 1; i++)
            if (((Playlist) playlists.get(i)).tag.equals(tag)) {
                p = i;
                found = true;
                break;
            }
        // возврат плейлиста
        if (found) return (Playlist) playlists.get(p);
        else
            return null;
    }

    // индекс плейлиста по тегу
    public final int indexOfPlaylist(final String tag) {
        // Same 0-on-miss rule as indexOfKey.
        if (playlists == null) return 0;
        int p = 0;
        // поиск по всем плейлистам
        for (int i = 0; i <= playlists.size() - 1; i++)
            if (((Playlist) playlists.get(i)).tag.equals(tag)) {
                p = i;
                break;
            }
        return p;
    }

    // добавление плейлиста
    public final void addPlaylist(final int number, final String small, final String text) {
        // Appending at the end leaves currentIndex and selectedIndex valid.
        playlists.add(new Playlist(number, small, text));
        if (session != null) session.onPlaylistsChanged();
    }

    // добавление плейлиста
    public final void addNamedPlaylist(final String id, final String title, final String image) {
        playlists.add(new Playlist(id, title, image));
        if (session != null) session.onPlaylistsChanged();
    }

    // поиск
    public final void search(String text) {

        // общий поиск по исполнителю и названию трека
        // если плейлиста поиска нет, то создаем, иначе очищаем
        if (findPlaylist("SEARCH") == null)
            insertPlaylist("SEARCH", "Поиск");
        else {
            // An existing SEARCH playlist is reused: its tracks are cleared and shuffling and
            // lastIndex are reset, keeping its place in the list.
            findPlaylist("SEARCH").tracks.items.clear();
            findPlaylist("SEARCH").shuffling = false;
            findPlaylist("SEARCH").lastIndex = -1;
        }
        // текст поискового запроса
        text = text.toLowerCase().replace(" ", "");
        // The query is lowercased with spaces removed, so "Foo Bar" searches for "foobar". A query
        // shorter than two characters leaves SEARCH empty.
        if (text.length() > 1) {
            final ArrayList items;
            items = playlists;
            // The lock on the playlists list is held for the whole scan.
            synchronized (items) {
                for (int i = 0; i <= playlists.size() - 1; i++)
                    if (!((Playlist) playlists.get(i)).tag.matches("SEARCH|NEXT_PLAYLIST")) {
                        final TrackList copy = ((Playlist) playlists.get(i)).tracks;
                        // A track matches when its searchKey contains the query anywhere, and it
                        // is appended to SEARCH in list order.
                        for (int j = 0; j <= copy.items.size() - 1; j++)
                            // если трек подходит, добавляем в плейлист поиска
                            if (((Track) copy.items.get(j)).searchKey.contains(text))
                                findPlaylist("SEARCH").addTrack(((Track) copy.items.get(j)));
                    }
            }
        }
    }

    // вставить плейлист
    public final void insertPlaylist(final String small, final String text) {
        playlists.add(0, new Playlist(small, text));
        // Inserting at index 0 shifts every playlist down one, so currentIndex moves along to keep
        // the same playlist playing, and selectedIndex to keep the same one selected.
        if (playlists.get(currentIndex + 1) != null) currentIndex = currentIndex + 1;
        selectedIndex = selectedIndex + 1;
        if (session != null) session.onPlaylistsChanged();
    }
}
